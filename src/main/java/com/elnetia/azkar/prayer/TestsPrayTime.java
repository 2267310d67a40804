/*
 * Implements IPrayTime with every setter ignored and every prayer time set to ten minutes after
 * the current clock time. PrayTimeFactory returns it when isTesting is set. The current prayer is
 * always Isha and the next one is always Fajr.
 */
package com.elnetia.azkar.prayer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;

public class TestsPrayTime implements IPrayTime
{
	public TestsPrayTime(Context context) {
	}

	@Override
	public void setCalendar(Calendar calendar) {
	}

	@Override
	public void setLat(double lat) {
	}

	@Override
	public double getLat() {
		return 0;
	}

	@Override
	public void setLng(double lng) {
	}

	@Override
	public double getLng() {
		return 0;
	}

	@Override
	public void setTimeZone(double timeZone) {
	}

	@Override
	public double getTimeZone() {
		return 0;
	}

	@Override
	public void setImsakSiftingTimeInMinutes(int minutes) {
		
	}

	@Override
	public void setTimeFormat(int format) {
		
	}
	
	@Override
	public void setCalcMethod(int calcMethod) {
		
	}

	@Override
	public void setAsrJuristic(int asrJuristic) {
		
	}

	@Override
	public void setAdjustHighLats(int adjustHighLats) {
		
	}

	@Override
	public void tune(int[] offsetTimes) {
		
	}

	@Override
	public int getTime24() {
		return 0;
	}

	@Override
	public int getTime12() {
		return 0;
	}

	@Override
	public int getTime12NS() {
		return 0;
	}

	@Override
	public double getBaseTimeZone() {
		return 0;
	}

	@Override
	public double getSavingTimeUsing(int savingTime) {
		return 0;
	}

	@Override
	public double minutesAfterLastPrayTime() {
		// Constant value, independent of the clock.
		return 1.0/60.0;
	}

	@Override
	public double minutesToNextPrayTime() {
		return 0;
	}

	@Override
	public double detectDaylightSaving() {
		return 0;
	}

	@Override
	public double[] computeDayTimesLong() {
		// The current time plus ten minutes, as fractional hours. Calendar.add rolls over
		// midnight, so 23:55 gives 00:05, which is about 0.083. The same value fills all seven
		// slots.
		Calendar clnd = Calendar.getInstance();
		clnd.setTimeInMillis(System.currentTimeMillis());
		clnd.add(Calendar.MINUTE, 10);
		double hours = clnd.get(Calendar.HOUR_OF_DAY)
				+  clnd.get(Calendar.MINUTE)/60.0;
		return new double[] { hours, hours, hours, hours, hours, hours, hours};
	}

	@Override
	public ArrayList<String> getTimeNames() {

		ArrayList<String> strs = new ArrayList<String>();
		strs.add("fajr");
		strs.add("shoroq");
		strs.add("duhor");
		strs.add("asr");
		strs.add("geyab");
		strs.add("mghreb");
		strs.add("ishaa");
		
		return strs;
	}

	/**
	 * All arguments are ignored; the result depends only on the current clock.
	 */
	@Override
	public ArrayList<String> getPrayerTimes(Calendar cal, double latitude,
			double longitude, double timeZone) {
		return getPrayerTimes();
	}

	@Override
	public ArrayList<String> getPrayerTimes()
	{
		ArrayList<String> pts = new ArrayList<String>();
		double[] dTimes = computeDayTimesLong();
		// Each fractional hour is split into a whole hour and truncated minutes, so 13.5 gives
		// "13:30". Minutes are not zero-padded, so single-digit minutes give strings such as
		// "9:7".
		for (int i = 0; i < dTimes.length; i++) 
		{
			double d = dTimes[i];
			int hours = (int) d;
			int minuts = (int) ((d - hours) * 60);
			pts.add(hours+":"+minuts);
		}
		return pts;
	}

	@Override
	public int getCurrectPrayIndex() {
		return PrayTime.ISHA;
	}

	@Override
	public int getNextPrayerTimeIndex() {
		return PrayTime.FAJR;
	}

	@Override
	public String getImsakTime() {
		return null;
	}

	@Override
	public Calendar getCalendar() {
		return null;
	}

}
