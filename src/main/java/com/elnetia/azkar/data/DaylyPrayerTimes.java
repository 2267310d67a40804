/*
 * Holds one day's prayer data for a location: the times, coordinates, time zone, address, two date
 * strings and when it was last updated. diffDaysFromToday compares that update time with now to
 * tell whether the stored times belong to the current calendar day.
 */
package com.elnetia.azkar.data;

import java.util.Calendar;
import java.util.Date;

public class DaylyPrayerTimes {
	
	private String address;
	/**
	 * Stored and returned by reference, so a caller changing the array changes this object's
	 * times.
	 */
	private double[] todayPrayerTimes;
	private double latitude ;
	private double longitude;
	private double timeZone;
	/**
	 * Milliseconds since the epoch; staying at 0 means diffDaysFromToday reports 1 on any day but
	 * the local epoch day.
	 */
	private long lastUpdateTimeStamp = 0;
	private String arabicHijryDate;
	private String englishHijryDate;
	
	/**
	 * The year and the day of the year are compared, so the result is 0 or 1, never a real count.
	 * With a timestamp of 0, the epoch day in local time is compared.
	 */
	public int diffDaysFromToday() {
		Date currentDate = new Date();
		Calendar todayCal = Calendar.getInstance();
		todayCal.setTime(currentDate);
		Calendar lastUpdateCal = Calendar.getInstance();
		lastUpdateCal.setTimeInMillis(lastUpdateTimeStamp);
		// Checking the year too is needed: an update on the same day of the year one year earlier
		// matches DAY_OF_YEAR alone but still returns 1.
		if(todayCal.get(Calendar.DAY_OF_YEAR) != lastUpdateCal.get(Calendar.DAY_OF_YEAR)
				|| todayCal.get(Calendar.YEAR) != lastUpdateCal.get(Calendar.YEAR))
			return 1;
		else
			return 0;
	}
	
	public String getAddress() {
		return address;
	}
	public String getArabicHijryDate() {
		return arabicHijryDate;
	}
	public String getEnglishHijryDate() {
		return englishHijryDate;
	}
	public long getLastUpdateTimeStamp() {
		return lastUpdateTimeStamp;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public double getTimeZone() {
		return timeZone;
	}
	public double[] getTodayPrayerTimes() {
		return todayPrayerTimes;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setArabicHijryDate(String arabicHijryDate) {
		this.arabicHijryDate = arabicHijryDate;
	}
	public void setEnglishHijryDate(String englishHijryDate) {
		this.englishHijryDate = englishHijryDate;
	}
	public void setLastUpdateTimeStamp(long lastUpdateTimeStamp) {
		this.lastUpdateTimeStamp = lastUpdateTimeStamp;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public void setTimeZone(double timeZone) {
		this.timeZone = timeZone;
	}
	public void setTodayPrayerTimes(double[] todayPrayerTimes) {
		this.todayPrayerTimes = todayPrayerTimes;
	}
	
}
