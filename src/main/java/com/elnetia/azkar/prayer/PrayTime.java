package com.elnetia.azkar.prayer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Astronomical prayer times of one day at one place. The sun's declination and the equation of
 * time come from the Julian date; Fajr and Isha from the calculation method's angles (or minutes
 * after Maghrib), Asr from the juristic shadow factor. Slots: 0 fajr, 1 sunrise, 2 dhuhr, 3 asr,
 * 4 sunset, 5 maghrib, 6 isha. Times are fractional hours in the zone given to setTimeZone.
 */
public class PrayTime implements IPrayTime
{
	public static final int FAJR = 0, GHOROB = 4, MGHREB = 5, ISHA = 6, MID_NIGHT = 7;

	private static final int TIME_24 = 0, TIME_12 = 1, TIME_12_NS = 2;

	// high latitudes: 0 none, 1 middle of the night, 2 one seventh of the night, 3 angle based
	private static final int HIGH_LATS_NONE = 0, HIGH_LATS_MID_NIGHT = 1, HIGH_LATS_ONE_SEVENTH = 2;

	/**
	 * Per calculation method: fajr angle, maghrib by minutes (1) or angle (0), its value, isha by
	 * minutes (1) or angle (0), its value. Methods: 0 Jafari, 1 Karachi, 2 ISNA, 3 Muslim World
	 * League, 4 Umm al-Qura Makkah, 5 Egyptian Authority, 6 custom, 7 Tehran.
	 */
	private static final double[][] METHOD_PARAMS = {
		{16, 0, 4, 0, 14},
		{18, 1, 0, 0, 18},
		{15, 1, 0, 0, 15},
		{18, 1, 0, 0, 17},
		{18.5, 1, 0, 1, 90},
		{19.5, 1, 0, 0, 17.5},
		{18, 1, 0, 0, 17},
		{17.7, 0, 4.5, 0, 14}
	};

	private double lat, lng, timeZone;
	private Calendar calendar = Calendar.getInstance();
	private int calcMethod = 3, asrJuristic = 0, adjustHighLats = HIGH_LATS_NONE, timeFormat = TIME_24;
	private int[] offsets = new int[7];
	private int imsakSiftingMinutes = 0;

	public PrayTime(Context context) {
	}

	@Override
	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	@Override
	public Calendar getCalendar() {
		return calendar;
	}

	@Override
	public void setLat(double lat) {
		this.lat = lat;
	}

	@Override
	public double getLat() {
		return lat;
	}

	@Override
	public void setLng(double lng) {
		this.lng = lng;
	}

	@Override
	public double getLng() {
		return lng;
	}

	@Override
	public void setTimeZone(double timeZone) {
		this.timeZone = timeZone;
	}

	@Override
	public double getTimeZone() {
		return timeZone;
	}

	@Override
	public void setImsakSiftingTimeInMinutes(int minutes) {
		imsakSiftingMinutes = minutes;
	}

	@Override
	public void setTimeFormat(int format) {
		timeFormat = format;
	}

	@Override
	public void setCalcMethod(int calcMethod) {
		this.calcMethod = calcMethod;
	}

	/**
	 * 0 Shafii (shadow factor 1), 1 Hanafi (shadow factor 2).
	 */
	@Override
	public void setAsrJuristic(int asrJuristic) {
		this.asrJuristic = asrJuristic;
	}

	@Override
	public void setAdjustHighLats(int adjustHighLats) {
		this.adjustHighLats = adjustHighLats;
	}

	/**
	 * Minutes added to each of the seven slots, in slot order.
	 */
	@Override
	public void tune(int[] offsetTimes) {
		offsets = offsetTimes;
	}

	@Override
	public int getTime24() {
		return TIME_24;
	}

	@Override
	public int getTime12() {
		return TIME_12;
	}

	@Override
	public int getTime12NS() {
		return TIME_12_NS;
	}

	/**
	 * The device zone's standard offset from UTC in hours, without daylight saving.
	 */
	@Override
	public double getBaseTimeZone() {
		return TimeZone.getDefault().getRawOffset() / 3600000.0;
	}

	/**
	 * The hours to add to the base zone: -1 detects it from the device, 0 none, 1 one hour.
	 */
	@Override
	public double getSavingTimeUsing(int savingTime) {
		if (savingTime == -1)
			return detectDaylightSaving();
		return savingTime;
	}

	/**
	 * The device zone's daylight saving now, in hours (0 outside it).
	 */
	@Override
	public double detectDaylightSaving() {
		TimeZone tz = TimeZone.getDefault();
		return tz.inDaylightTime(new Date()) ? tz.getDSTSavings() / 3600000.0 : 0;
	}

	/**
	 * Hours since the current slot's time, wrapping over midnight.
	 */
	@Override
	public double minutesAfterLastPrayTime() {
		return fixHour(nowHours() - minuteTimes()[getCurrectPrayIndex()]);
	}

	/**
	 * Hours until the next slot's time, wrapping over midnight.
	 */
	@Override
	public double minutesToNextPrayTime() {
		return fixHour(minuteTimes()[getNextPrayerTimeIndex()] - nowHours());
	}

	/**
	 * The seven times of the calendar's day after the high-latitude rule and the offsets, in
	 * fractional hours within [0, 24). A time the sun never reaches is NaN.
	 */
	@Override
	public double[] computeDayTimesLong() {
		double jDate = julianDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH)) - lng / (15 * 24.0);
		// first pass from rough guesses, second from the first pass's times
		double[] times = {5, 6, 12, 13, 18, 18, 18};
		for (int i = 0; i < 2; i++)
			times = computeTimes(jDate, times);

		double[] params = METHOD_PARAMS[calcMethod];
		for (int i = 0; i < times.length; i++)
			times[i] += timeZone - lng / 15;
		if (params[1] == 1)
			times[MGHREB] = times[GHOROB] + params[2] / 60;
		if (params[3] == 1)
			times[ISHA] = times[MGHREB] + params[4] / 60;
		if (adjustHighLats != HIGH_LATS_NONE)
			adjustHighLatTimes(times, params);

		for (int i = 0; i < times.length; i++)
			times[i] = fixHour(times[i] + offsets[i] / 60.0);
		return times;
	}

	/**
	 * Names of the seven slots, each beginning with "ال".
	 */
	@Override
	public ArrayList<String> getTimeNames() {
		ArrayList<String> names = new ArrayList<String>();
		names.add("الفجر");
		names.add("الشروق");
		names.add("الظهر");
		names.add("العصر");
		names.add("الغروب");
		names.add("المغرب");
		names.add("العشاء");
		return names;
	}

	@Override
	public ArrayList<String> getPrayerTimes(Calendar cal, double latitude,
			double longitude, double timeZone) {
		setCalendar(cal);
		setLat(latitude);
		setLng(longitude);
		setTimeZone(timeZone);
		return getPrayerTimes();
	}

	/**
	 * The seven times in the current format: "05:07" (24h), "5:07 ص" / "5:07 م" (12h) or "5:07"
	 * (12h without suffix); "-----" where the sun never reaches the angle.
	 */
	@Override
	public ArrayList<String> getPrayerTimes() {
		ArrayList<String> result = new ArrayList<String>();
		for (double time : computeDayTimesLong())
			result.add(formatTime(time));
		return result;
	}

	/**
	 * The slot whose time passed last today; before fajr it is isha (6).
	 */
	@Override
	public int getCurrectPrayIndex() {
		double[] times = minuteTimes();
		double now = nowHours();
		int index = ISHA;
		for (int i = 0; i < times.length; i++) {
			if (now >= times[i])
				index = i;
		}
		return index;
	}

	@Override
	public int getNextPrayerTimeIndex() {
		return (getCurrectPrayIndex() + 1) % 7;
	}

	/**
	 * Fajr less the imsak minutes, in the current format.
	 */
	@Override
	public String getImsakTime() {
		return formatTime(computeDayTimesLong()[FAJR] - imsakSiftingMinutes / 60.0);
	}

	// ---------------------------------------------------------------- calculation

	/**
	 * Times in local mean solar time; t holds each slot's estimate, at which the sun is taken.
	 */
	private double[] computeTimes(double jDate, double[] t) {
		double[] params = METHOD_PARAMS[calcMethod];
		return new double[] {
			midDay(jDate, t[0]) - hourAngle(jDate, -params[0], t[0]),
			midDay(jDate, t[1]) - hourAngle(jDate, -0.833, t[1]),
			midDay(jDate, t[2]),
			midDay(jDate, t[3]) + hourAngle(jDate, asrAltitude(jDate, t[3]), t[3]),
			midDay(jDate, t[4]) + hourAngle(jDate, -0.833, t[4]),
			midDay(jDate, t[5]) + hourAngle(jDate, -params[2], t[5]),
			midDay(jDate, t[6]) + hourAngle(jDate, -params[4], t[6])
		};
	}

	/**
	 * Fajr, Isha and an angle-based Maghrib are kept within their portion of the night (sunset to
	 * sunrise): half of it, a seventh of it, or angle/60 of it.
	 */
	private void adjustHighLatTimes(double[] times, double[] params) {
		double night = fixHour(times[1] - times[GHOROB]);

		double fajrLimit = nightPortion(params[0]) * night;
		if (Double.isNaN(times[FAJR]) || fixHour(times[1] - times[FAJR]) > fajrLimit)
			times[FAJR] = times[1] - fajrLimit;

		double ishaLimit = nightPortion(params[3] == 0 ? params[4] : 18) * night;
		if (Double.isNaN(times[ISHA]) || fixHour(times[ISHA] - times[GHOROB]) > ishaLimit)
			times[ISHA] = times[GHOROB] + ishaLimit;

		if (params[1] == 0) {
			double maghribLimit = nightPortion(params[2]) * night;
			if (Double.isNaN(times[MGHREB]) || fixHour(times[MGHREB] - times[GHOROB]) > maghribLimit)
				times[MGHREB] = times[GHOROB] + maghribLimit;
		}
	}

	private double nightPortion(double angle) {
		if (adjustHighLats == HIGH_LATS_MID_NIGHT)
			return 1 / 2.0;
		if (adjustHighLats == HIGH_LATS_ONE_SEVENTH)
			return 1 / 7.0;
		return angle / 60;
	}

	/**
	 * Solar noon in local mean solar time.
	 */
	private double midDay(double jDate, double t) {
		return fixHour(12 - sunPosition(jDate + t / 24)[1]);
	}

	/**
	 * Hours from noon to the moment the sun's altitude is alt degrees (negative below the horizon).
	 */
	private double hourAngle(double jDate, double alt, double t) {
		double decl = sunPosition(jDate + t / 24)[0];
		return Math.toDegrees(Math.acos((dsin(alt) - dsin(decl) * dsin(lat))
				/ (dcos(decl) * dcos(lat)))) / 15;
	}

	/**
	 * The sun's altitude when an object's shadow is the juristic factor times its length plus the
	 * noon shadow.
	 */
	private double asrAltitude(double jDate, double t) {
		double decl = sunPosition(jDate + t / 24)[0];
		double factor = 1 + asrJuristic;
		return Math.toDegrees(Math.atan(1 / (factor + Math.tan(Math.toRadians(Math.abs(lat - decl))))));
	}

	/**
	 * The sun's declination (degrees) and the equation of time (hours) at a Julian date.
	 */
	private static double[] sunPosition(double jd) {
		double d = jd - 2451545.0;
		double g = fixAngle(357.529 + 0.98560028 * d);
		double q = fixAngle(280.459 + 0.98564736 * d);
		double l = fixAngle(q + 1.915 * dsin(g) + 0.020 * dsin(2 * g));
		double e = 23.439 - 0.00000036 * d;

		double ra = fixHour(Math.toDegrees(Math.atan2(dcos(e) * dsin(l), dcos(l))) / 15);
		double eqt = q / 15 - ra;
		double decl = Math.toDegrees(Math.asin(dsin(e) * dsin(l)));
		return new double[] {decl, eqt};
	}

	private static double julianDate(int year, int month, int day) {
		if (month <= 2) {
			year -= 1;
			month += 12;
		}
		double a = Math.floor(year / 100.0);
		double b = 2 - a + Math.floor(a / 4);
		return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
	}

	// ---------------------------------------------------------------- helpers

	private String formatTime(double time) {
		if (Double.isNaN(time))
			return "-----";
		time = fixHour(time + 0.5 / 60); // round to the nearest minute
		int hours = (int) Math.floor(time);
		int minutes = (int) Math.floor((time - hours) * 60);
		if (timeFormat == TIME_24)
			return twoDigits(hours) + ":" + twoDigits(minutes);
		String suffix = hours >= 12 ? " م" : " ص";
		hours = (hours + 11) % 12 + 1;
		return hours + ":" + twoDigits(minutes) + (timeFormat == TIME_12 ? suffix : "");
	}

	/**
	 * The day's times rounded to the minute, as they are shown.
	 */
	private double[] minuteTimes() {
		double[] times = computeDayTimesLong();
		for (int i = 0; i < times.length; i++)
			times[i] = fixHour(Math.floor(times[i] * 60 + 0.5) / 60);
		return times;
	}

	private static double nowHours() {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60.0
				+ now.get(Calendar.SECOND) / 3600.0;
	}

	private static String twoDigits(int x) {
		return (x < 10) ? ("0" + x) : ("" + x);
	}

	private static double dsin(double d) {
		return Math.sin(Math.toRadians(d));
	}

	private static double dcos(double d) {
		return Math.cos(Math.toRadians(d));
	}

	private static double fixAngle(double a) {
		return a - 360 * Math.floor(a / 360);
	}

	private static double fixHour(double a) {
		return a - 24 * Math.floor(a / 24);
	}
}
