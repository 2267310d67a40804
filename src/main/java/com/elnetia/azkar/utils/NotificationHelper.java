/*
 * Chooses which reminder notification fits the current moment and keeps the timing state behind
 * that choice. getNowNotificationType compares the hour of day with the times array, which is
 * refreshed from the prayer-time cache. It uses random draws, so some types appear on only some
 * calls, and getRelevantNotificationByPryTime adds a check against the current prayer's
 * azan-to-eqama delay. Two repeating alarms broadcast to receivers: one to the reminder receiver
 * at the user's chosen interval, and one to the prayer receiver every minute. Reminder spacing is
 * kept in default shared preferences, and per-prayer minute settings are parsed into fractions of
 * an hour.
 */
package com.elnetia.azkar.utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import com.elnetia.azkar.R;
import com.elnetia.azkar.data.NotificationType;
import com.elnetia.azkar.prayer.IPrayTime;
import com.elnetia.azkar.prayer.PrayTimeFactory;
import com.elnetia.azkar.receiver.OnPrayTimeReceiver;
import com.elnetia.azkar.receiver.OnRemindersAlarmReceiver;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class NotificationHelper {
	/**
	 * One minute in milliseconds; it is the prayer alarm's fixed interval and the default reminder
	 * interval.
	 */
	private static final int PERIOD = 1000 * 60;
    public static final String PREFRENCES_LAST_AZKAR_REMINDER_NOTIFIED_TIME_AT = "lastAzkarReminderNotifiedTimeAt";

	/**
	 * Seven times of day in hours; on each call getNowNotificationType passes this array to the
	 * prayer-time cache lookup and stores whatever comes back.
	 */
	public static double[] times = new double[]{4, 6, 12, 15, 17, 17, 20};

	public static Map<String,Integer> azanList = null;
    /**
     * Fractions of an hour, indexed by prayer; each getter below replaces its array after a
     * successful parse and otherwise returns the previous one, starting from these values.
     */
    private static double[] timeToEqama = new double[]{1.0/3,1.0/3,1.0/3,1.0/3,7.0/60,7.0/60,7.0/60};
	private static double[] silentInBeforeEqama = new double[]{5.0/60,5.0/60,5.0/60,5.0/60,5.0/60,5.0/60,5.0/60};
    private static double[] silentOutAfterEqama = new double[]{20.0/60,20.0/60,20.0/60,20.0/60,20.0/60,20.0/60,20.0/60};
    public static final  int NUM_TIMES_TO_SHOW_WEAKUP_DUAA = 1;

    /**
     * Builds the file-name to raw-resource map once and returns the same instance afterwards; the
     * check and build run under the caller's lock, so callers need to share one lock object for
     * the build to happen only once.
     */
    public static  Map<String,Integer> getAzanList(Object lock){
        synchronized(lock){
        if(azanList!=null) return azanList ;
        azanList =  new Hashtable<String, Integer>();
        azanList.put("alahw_akbar_2.mp3", R.raw.alahw_akbar_2);
        azanList.put("fj1002.mp3", R.raw.fj1002);
        azanList.put("fj1003.mp3", R.raw.fj1003);
        azanList.put("fj168410.mp3", R.raw.fj168410);
        azanList.put("fj168411.mp3", R.raw.fj168411);
        azanList.put("az1009.mp3", R.raw.az1009);
        azanList.put("az4027.mp3", R.raw.az4027);
        azanList.put("az168409.mp3", R.raw.az168409);
        azanList.put("az283864.mp3", R.raw.az283864);
        azanList.put("az285101.mp3", R.raw.az285101);
        azanList.put("az317546.mp3", R.raw.az317546);
        azanList.put("az317698.mp3", R.raw.az317698);
        azanList.put("az400266.mp3", R.raw.az400266);
        azanList.put("az400861.mp3", R.raw.az400861);
        azanList.put("az1330868.mp3", R.raw.az1330868);
        azanList.put("azathan_16.mp3", R.raw.azathan_16);
        }
        return azanList;
    }

    public static NotificationType getNowNotificationType(Context context) {
        times = PrayTimeFactory.getCachePrayTimes(context,times);
        Calendar now = Calendar.getInstance();

        // Hour as a fraction so it compares directly with the times array, e.g. 18:45 gives 18.75.
        double currentHour = (double) now.get(Calendar.HOUR_OF_DAY) + (double)now.get(Calendar.MINUTE)/60 ;
        int day_of_week = now.get(Calendar.DAY_OF_WEEK);//Sunday=1
        // Checks run in order and the first match wins, so a prayer-azkar or fasting draw
        // overrides the plain time-of-day types below.
        if(random(2) && NotificationType.AZKAR_PRAY == getRelevantNotificationByPryTime(context) )
            return NotificationType.AZKAR_PRAY;
        // With the initial times, a Sunday at 18.5 lies between 17 and 23, and random(3) passes
        // one call in four, giving MONDAY_FAST.
        if (remindFeast()  && random(3) ) {
            // fasting reminders are shown on the evening before the fasting day
            if (day_of_week == Calendar.SUNDAY && currentHour > times[5] && currentHour< times[6] + 3)
                return NotificationType.MONDAY_FAST;
            if (day_of_week == Calendar.WEDNESDAY && currentHour > times[5] && currentHour< times[6] + 3)
                return NotificationType.THURSDAY_FAST;
        }
        if (day_of_week == Calendar.FRIDAY && (currentHour > times[1] && currentHour < times[2] ))
            if(random(3))
            return NotificationType.FRIDAY_PRAY;

        // Night before dawn ends half an hour before times[0]; with the initial value 4 that is
        // before 3.5, and 3.5 to 4 falls through every branch to NONE.
        if (currentHour >= 0 && currentHour < times[0] - 0.5)
            return NotificationType.NIGHT;
        // Between times[0] and times[2], random(10) makes one call in eleven yield WAKEUP and the
        // rest MORNING.
        if (currentHour >= times[0] && currentHour < times[2])
            if(random(10)) return NotificationType.WAKEUP;
            else return NotificationType.MORNING;
        if (currentHour >= times[2] && currentHour < times[3])
            return NotificationType.REMINDER;
        // Between times[4] and times[5] no branch matches; with the initial values both are 17, so
        // that gap is empty.
        if (currentHour >= times[3] && currentHour < times[4])
            return NotificationType.EVENING;
        if (currentHour >= times[5] && currentHour < times[6])
            return NotificationType.REMINDER;
        if (currentHour >= times[6]  )
            return NotificationType.NIGHT;

        return NotificationType.NONE;
    }

    private static boolean remindFeast() { return true;}

    public static  NotificationType getRelevantNotificationByPryTime(Context context){
        IPrayTime prayers = PrayTimeFactory.getPrayTime(context);
        double timeFromLast = prayers.minutesAfterLastPrayTime();
        int currentPray = prayers.getCurrectPrayIndex();
        // currentPray selects that prayer's own azan-to-eqama delay. The window allows 0.5 beyond it.
        double shouldWaitAfterAzan = NotificationHelper.getTimeToEqama(PreferenceManager.getDefaultSharedPreferences(context))[currentPray];
        // index 1 is skipped: it has no prayer azkar
        if( timeFromLast <= shouldWaitAfterAzan + 0.5 && prayers.getCurrectPrayIndex()!= 1)
            return NotificationType.AZKAR_PRAY;

        return NotificationType.NONE;
    }

    /**
     * True with chance 1/(i+1), since nextInt(i + 1) returns 0..i uniformly; random(2) passes one
     * call in three.
     */
    private static boolean random(int i) {
        Random r = new Random();
        return (r.nextInt(i + 1) == 0);
    }


    /**
     * Milliseconds until the next reminder is due. E.g. a 60000 ms period with the last
     * notification 20000 ms ago gives 40000; a negative result means overdue, and with no stored
     * time (0) the result is hugely negative.
     */
    public static long getTimeToNextReminderTimer(Context context) {
        long now = System.currentTimeMillis();
        long lastNotifiedTime = PreferenceManager.getDefaultSharedPreferences(context).getLong(PREFRENCES_LAST_AZKAR_REMINDER_NOTIFIED_TIME_AT, 0);
        long timeToWait = getSchedulerPeriod(context) + lastNotifiedTime - now;

        return timeToWait;
    }



    /**
     * Returns the class name of the top activity of the most recent task, or an empty string when
     * the manager reports no task.
     */
    public static String getTopActivity(Service fromService,Application application) {
        ActivityManager manager = (ActivityManager) fromService.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = manager.getRunningTasks(1);
        if (taskInfo != null && taskInfo.size() > 0 && taskInfo.get(0) != null) {
            Log.d("topActivity", "CURRENT Activity ::"
                    + taskInfo.get(0).topActivity.getClassName());
            return taskInfo.get(0).topActivity.getClassName();
        }
        Log.d("topActivity", "CURRENT Activity ::");
        return "";
    }

    /**
     * Returns true at most twice in a row after a screen-off gap of over two hours, and returns
     * false from 8:00 onward.
     */
    public static boolean isFirstTimeAfterLastSleep(Context context) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());

        Calendar lastScreenOffCalendar = Calendar.getInstance();
        // Only hours 0 to 7 qualify.
        if(now.get(Calendar.HOUR_OF_DAY) > 7)
            return false;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The threshold is the screen-off time plus two hours; with no stored value it defaults to
        // now, so now is not after it and the counter path is taken.
        lastScreenOffCalendar.setTimeInMillis(sharedPreferences.getLong("lastScreenOffTime",System.currentTimeMillis()) + 1000*60*60*2);

        // A gap resets the counter to 1 and returns true; afterwards, the first call that finds
        // counter 1 raises it to 2 and returns true, and later calls return false until the next
        // reset.
        if (now.after(lastScreenOffCalendar )) {
            // commit writes synchronously, so the next call reads the updated counter.
            sharedPreferences.edit().putLong("LastScreenOnCounter",1).commit();
            return true;
        } else {
           long counter = sharedPreferences.getLong("LastScreenOnCounter",1);
            if(counter > 1)
                return false;
            else {
                sharedPreferences.edit().putLong("LastScreenOnCounter", counter + 1).commit();
                return true;
            }
        }
    }

    /**
     * Records the screen-off moment that isFirstTimeAfterLastSleep measures its two-hour gap from;
     * always returns true.
     */
    public static boolean setScreenOffTime(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putLong("lastScreenOffTime",System.currentTimeMillis()).commit();
        return true;
    }

    public static void startNotificationScheduler(Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent alarmIntent = new Intent(context, OnRemindersAlarmReceiver.class);
        // Request code 0 is shared with the prayer alarm, but the different receiver class keeps
        // the two PendingIntents distinct, so neither replaces the other.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent,
                PendingIntent.FLAG_IMMUTABLE);

        // ELAPSED_REALTIME does not wake the device; the first broadcast comes one second after
        // the call and then every getSchedulerPeriod milliseconds.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000,
                NotificationHelper.getSchedulerPeriod(context), pendingIntent);
    }

    public static void startPrayTimesScheduler(Context context) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent alarmIntent = new Intent(context, OnPrayTimeReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent,
                PendingIntent.FLAG_IMMUTABLE);

		// Fires the prayer receiver once a minute, starting one second from now; calling again
		// replaces the existing alarm for this PendingIntent.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000,
                PERIOD,pendingIntent);
	}

    /**
     * Saves the notification moment from which getTimeToNextReminderTimer counts the period.
     */
    public static void storeNowNotificationTime(Context context) {
        long now = System.currentTimeMillis();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(PREFRENCES_LAST_AZKAR_REMINDER_NOTIFIED_TIME_AT, now).commit();

    }


    public static long getSchedulerPeriod(Context context) {
        // The interval is stored as a string of milliseconds, with a default of 60000; a value
        // that is not a whole number makes Long.parseLong throw NumberFormatException to the
        // caller.
        String periodString = PreferenceManager.getDefaultSharedPreferences(context).getString("reminders_interval", String.valueOf(PERIOD));
        long period = Long.parseLong(periodString);
        return period;
    }

    public static double  [] getSilentOutAfterEqama(SharedPreferences pref){
        try {

            // Each setting holds whole minutes turned into hours, e.g. "20" gives 0.333; if any of
            // the seven fails to parse, the assignment is skipped and the previous array is
            // returned unchanged.
            silentOutAfterEqama = new double[] { ((double) Integer.parseInt(pref.getString("silent_out_after_eqama_0", "20"))) / 60,
                    ((double) Integer.parseInt(pref.getString("silent_out_after_eqama_1", "20"))) / 60,
                    ((double) Integer.parseInt(pref.getString("silent_out_after_eqama_2", "20"))) / 60,
                    ((double) Integer.parseInt(pref.getString("silent_out_after_eqama_3", "20"))) / 60,
                    ((double) Integer.parseInt(pref.getString("silent_out_after_eqama_4", "20"))) / 60,
                    ((double) Integer.parseInt(pref.getString("silent_out_after_eqama_5", "20"))) / 60,
                    ((double) Integer.parseInt(pref.getString("silent_out_after_eqama_6", "20"))) / 60 };
        } catch (Exception e) {
        }
        return silentOutAfterEqama;
    }
    public static double  [] getTimeToEqama(SharedPreferences pref){
        try {
            // The defaults are 20 minutes for indices 0 to 3 and 7 minutes for 4 to 6;
            // getRelevantNotificationByPryTime reads one entry, chosen by the current prayer
            // index.
            timeToEqama = new double[] { ((double) Integer.parseInt(pref.getString("eqama_after_azan_0", "20"))) / 60,
                    ((double) Integer.parseInt(pref.getString("eqama_after_azan_1", "20"))) / 60,
                    ((double) Integer.parseInt(pref.getString("eqama_after_azan_2", "20"))) / 60,
                    ((double) Integer.parseInt(pref.getString("eqama_after_azan_3", "20"))) / 60,
                    ((double) Integer.parseInt(pref.getString("eqama_after_azan_4", "7"))) / 60,
                    ((double) Integer.parseInt(pref.getString("eqama_after_azan_5", "7"))) / 60,
                    ((double) Integer.parseInt(pref.getString("eqama_after_azan_6", "7"))) / 60 };
        } catch (Exception e) {
        }
        return timeToEqama;
    }

    public static double [] getTimeToSilentBeforeEqama(SharedPreferences pref){
        try{
            // The same parse-or-keep rule applies; the string defaults here are 3 minutes, while
            // the array it falls back to starts at 5 minutes.
            silentInBeforeEqama = new double[]{ ((double) Integer.parseInt(pref.getString("silent_in_before_eqama_0", "3")))/60,
                    ((double)Integer.parseInt (pref.getString("silent_in_before_eqama_1","3")))/60,
                    ((double)Integer.parseInt (pref.getString("silent_in_before_eqama_2","3")))/60,
                    ((double)Integer.parseInt (pref.getString("silent_in_before_eqama_3","3")))/60,
                    ((double)Integer.parseInt (pref.getString("silent_in_before_eqama_4","3")))/60,
                    ((double)Integer.parseInt (pref.getString("silent_in_before_eqama_5","3")))/60,
                    ((double)Integer.parseInt (pref.getString("silent_in_before_eqama_6","3")))/60};
        } catch(Exception e){}

        return silentInBeforeEqama;
    }
    public static int HH2Min(double timeInHH){
        // Truncates toward zero, e.g. 1.999 hours gives 119 minutes.
        return (int)( timeInHH * 60);
    }
    public static double Minu2HH(int mins ){
        // Divides by 60.0 so minutes are not integer-divided, e.g. 90 gives 1.5.
        return mins/60.0;
    }
}
