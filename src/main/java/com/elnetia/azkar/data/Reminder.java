/*
 * Holds a reminder's title and text, plus optional limits: a prayer-index window, a day of week, a
 * day of month and a month. A value of -1 in any limit means it does not apply. Each shorter
 * constructor passes -1 for the limits it lacks and chains to the full one. isValiedToNow checks
 * every limit that is set against the values the caller passes for now. getSource and getContent
 * return null.
 */
package com.elnetia.azkar.data;

import com.elnetia.azkar.prayer.PrayTime;

import java.util.Calendar;

//exmaple: "صل على رسول الله"
public class Reminder implements IDataNotification {
	/**
	 * No constructor sets id, so it stays 0 until setId is called.
	 */
	private int id;
	private String title;
	private String textToSMS;
	private int fromPrayIndex;
	private int toPrayIndex;
	private int dayOfWeek;
	private int dayOfMonth;
	private int month;
	
	public Reminder(String title, String textToSMS) {
		this(title, textToSMS, -1, -1);
	}
	
	public Reminder(String title, String textToSMS, int fromPrayIndex, int toPrayIndex) {
		this(title, textToSMS, fromPrayIndex, toPrayIndex, -1);
	}

	public Reminder(String title, String textToSMS, int fromPrayIndex, int toPrayIndex, int dayOfWeek) {
		this(title, textToSMS, fromPrayIndex, toPrayIndex, dayOfWeek, -1);
	}
	
	public Reminder(String title, String textToSMS, int fromPrayIndex, int toPrayIndex, int dayOfWeek, int dayOfMonth) {
		this(title, textToSMS, fromPrayIndex, toPrayIndex, dayOfWeek, dayOfMonth, -1);
	}
	
	public Reminder(String title, String textToSMS, int fromPrayIndex, int toPrayIndex, int dayOfWeek, int dayOfMonth, int month) {
		this.title = title;
		this.textToSMS = textToSMS;
		this.fromPrayIndex = fromPrayIndex;
		this.toPrayIndex = toPrayIndex;
		this.dayOfWeek = dayOfWeek;
		this.dayOfMonth = dayOfMonth;
		this.month = month;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	@Override
	public String getTitle() {
		return title;
	}
	@Override
	public String getSource() {
		return null;
	}
	@Override
	public String getContent() {
		return null;
	}
	public String getTextToSMS() {
		return textToSMS;
	}
	public int getFromPrayIndex() {
		return fromPrayIndex;
	}
	public int getToPrayIndex() {
		return toPrayIndex;
	}
	public int getDayOfWeek() {
		return dayOfWeek;
	}
	public int getDayOfMonth() {
		return dayOfMonth;
	}
	public int getMonth() {
		return month;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTextToSMS(String textToSMS) {
		this.textToSMS = textToSMS;
	}
	public void setFromPrayIndex(int fromPrayIndex) {
		this.fromPrayIndex = fromPrayIndex;
	}
	public void setToPrayIndex(int toPrayIndex) {
		this.toPrayIndex = toPrayIndex;
	}
	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}
	public void setDayOfMonth(int dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}
	public void setMonth(int month) {
		this.month = month;
	}

	/**
	 * Returns true only when every limit above -1 matches. With fromPrayIndex 2 and toPrayIndex 4,
	 * a current index of 3 passes, 4 passes because both bounds are inclusive, and 5 fails.
	 */
	public boolean isValiedToNow(int currectPrayIndex, int todayWeek, int todayMonthDay, int todayMonth){
		//if now is ISHA_PRAY and already past midnight, treat it as MID_NIGHT
		int now = currectPrayIndex;
		// Only this step reads the device clock rather than the arguments. From 00:00 to 08:59 an
		// ISHA index becomes PrayTime.MID_NIGHT before the window check, while at 22:00 it stays
		// ISHA.
		if (currectPrayIndex == PrayTime.ISHA) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			if (hour < 9) {
				now = PrayTime.MID_NIGHT;
			}
		}
		
		boolean isValide = true;
		//if currentPrayIndex does not fit condition => invalide
		if (fromPrayIndex > -1 && now < fromPrayIndex) return false;
		if (toPrayIndex > -1 && now > toPrayIndex) return false;
		//if dayOf Week does not fit => invalid
		if (dayOfWeek > -1 && todayWeek != dayOfWeek) return false;
		//if dayOfMonth does not fit => invalide
		if (dayOfMonth > -1 && todayMonthDay != dayOfMonth) return false;
		//if month does not fit => invalide
		if (month > -1 && todayMonth != month) return false;
		
		return isValide;
	}

}
