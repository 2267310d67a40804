/*
 * Defines a prayer-time calculator. Setters configure the coordinates, time zone, calculation
 * method, Asr rule, high-latitude adjustment, time format, calendar and per-time offsets. Getters
 * return the times as strings with their names, the current and next prayer index, and the minutes
 * since the last prayer time or until the next one. PrayTimeItemsAdapter reads the time list, the
 * name list and the current index.
 */
package com.elnetia.azkar.prayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public interface IPrayTime {

	int getCurrectPrayIndex();

	double getSavingTimeUsing(int i);

	ArrayList<String> getTimeNames();

	double minutesToNextPrayTime();

	Calendar getCalendar();

	double getTimeZone();

	double getLat();

	int getNextPrayerTimeIndex();

	double getLng();

	void tune(int[] offsetTimes);

	void setTimeZone(double timeZone);

	void setLng(double longitude);

	void setLat(double latitude);

	void setAdjustHighLats(int adjustHighLats);

	void setCalcMethod(int calcMethod);

	void setAsrJuristic(int asrJuristic);

	void setCalendar(Calendar calendar);

	void setTimeFormat(int timeFormatS);

	List<String> getPrayerTimes(Calendar cal, double latitude,
			double longitude, double timeZone);

	int getTime24();

	int getTime12NS();

	int getTime12();

	List<String> getPrayerTimes();

	double minutesAfterLastPrayTime();

    double[] computeDayTimesLong();

	double getBaseTimeZone();

	double detectDaylightSaving();
	
	String getImsakTime();
	
	void setImsakSiftingTimeInMinutes(int minutes);
}
