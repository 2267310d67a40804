/*
 * Turns one alarm tick into at most one notification. doWakefulWork checks the interval and the
 * time-of-day type through NotificationHelper, then picks a random reminder or azkar index from
 * Database. It passes a title, a text and a RedirectActivity intent to showNotification. The
 * chosen index travels as the "azkarIndex" extra, so the screen that opens shows the same entry.
 * The send time is stored only after a notification is posted, so an early return leaves the
 * interval counting from the previous post.
 */
package com.elnetia.azkar.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.text.HtmlCompat;

import com.elnetia.azkar.R;
import com.elnetia.azkar.RedirectActivity;
import com.elnetia.azkar.RemindersActivity;
import com.elnetia.azkar.data.Azkar;
import com.elnetia.azkar.data.Constants;
import com.elnetia.azkar.data.Database;
import com.elnetia.azkar.data.NotificationType;
import com.elnetia.azkar.data.Reminder;
import com.elnetia.azkar.prayer.DateHigri;
import com.elnetia.azkar.prayer.PrayTimeFactory;
import com.elnetia.azkar.utils.NotificationHelper;

import java.util.Calendar;

/**
 * Runs on each reminders alarm. Once the reminders interval has passed since the last one, it
 * posts an azkar or a reminder that fits the time of day on channel "100", and opens the reminder
 * popup too when "show_popup" is on.
 */
public class SchedulerRemindersService extends WakefulIntentService {

	/**
	 * Every reminder notification uses this id, so each one replaces the last.
	 */
	private static final int NOTE_ID = 2;
	private static final String TAG_NAME = "Hedaya Azkar";
	/**
	 * Set at the start of each doWakefulWork run and read by getRandomReminderIndex, so that
	 * method must not run before doWakefulWork has filled it.
	 */
	private SharedPreferences settings;

	public SchedulerRemindersService() {
		// Job id 2 selects the wake lock that this service's starts share in WakefulIntentService,
		// and it also names the worker thread.
		super(2);
	}

	@Override
	protected void doWakefulWork(Intent intent) {
		// A positive time means the interval has not passed yet
		if (NotificationHelper.getTimeToNextReminderTimer(this) > 0) {
			return;
		}
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		NotificationType type = NotificationHelper.getNowNotificationType(this);
		Log.i(TAG_NAME, "Scheduler Reminders Service " + type);
		// NONE means no entry fits the current time, so nothing is posted and the stored time is
		// left unchanged.
		if (type == NotificationType.NONE) {
			return;
		}

		if (type == NotificationType.REMINDER) {
			// The notification and the popup receive the same index, so both show one reminder;
			// RedirectActivity reads "to" to decide which screen to open.
			int index = getRandomReminderIndex();
			Reminder reminder = Database.getRemindersByIndex(index);
			Intent reminderIntent = new Intent(this, RedirectActivity.class);
			reminderIntent.putExtra("to", "RemindersActivity.class");
			reminderIntent.putExtra("azkarIndex", index);
			showNotification(getString(R.string.notifications_title), reminder.getTitle(), reminderIntent);
			if (settings.getBoolean("show_popup", false)) {
				Intent popup = new Intent(this, RemindersActivity.class);
				popup.putExtra("azkarIndex", index);
				// A service has no task of its own, so it needs FLAG_ACTIVITY_NEW_TASK to start an
				// activity.
				popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(popup);
			}
		} else {
			int index = Database.getRandomAzkarIndex(type);
			Azkar azkar = Database.getAzkarByIndex(index);
			Intent azkarIntent = new Intent(this, RedirectActivity.class);
			azkarIntent.putExtra("to", "AzkarActivity.class");
			azkarIntent.putExtra("azkarIndex", index);
			// The azkar content is HTML, and it is reduced to plain text for the notification
			// body.
			showNotification(azkar.getTitle(), HtmlCompat.fromHtml(azkar.getContent(),
					HtmlCompat.FROM_HTML_MODE_LEGACY).toString(), azkarIntent);
		}
		// This runs last, so the next tick measures the interval from this post.
		NotificationHelper.storeNowNotificationTime(this);
	}

	/**
	 * A reminder valid for the current prayer period, weekday, Hijri day and Hijri month.
	 */
	private int getRandomReminderIndex() {
		int currectPrayIndex = PrayTimeFactory.getPrayTime(this).getCurrectPrayIndex();
		// The adjust preference is parsed with Integer.parseInt, and its default comes from the
		// string resource; the result is passed to kuwaiticalendar.
		int adjust = Integer.parseInt(settings.getString("hijry_date_adjust",
				getString(R.string.hijry_date_adjust_default_val)));
		double[] hijriDate = DateHigri.kuwaiticalendar(adjust);
		Calendar calendar = Calendar.getInstance();
		return Database.getRandomReminderIndex(currectPrayIndex,
				calendar.get(Calendar.DAY_OF_WEEK),
				(int) hijriDate[DateHigri.FIELD_HIJRY_DAY_OF_MONTH],
				(int) hijriDate[DateHigri.FIELD_HIJRY_MONTH_NUM]);
	}

	/**
	 * Tapping the notification opens the entry that openIntent names.
	 */
	private void showNotification(String title, String text, Intent openIntent) {
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both branches target RedirectActivity with no action, so they share this request code 0
		// PendingIntent; FLAG_UPDATE_CURRENT swaps in the newest extras, in step with the single
		// NOTE_ID notification.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
				openIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder mBuilder;
		// From Android O a notification must name a channel; older versions have no channels and
		// use the plain builder.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			mBuilder = new Notification.Builder(getApplicationContext(),
					Constants.AZKAR_NOTIFICATION_CHANEL_ID);
		} else {
			mBuilder = new Notification.Builder(getApplicationContext());
		}
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(text);
		// BigTextStyle lets the expanded notification show the whole text, not just one line.
		mBuilder.setStyle(new Notification.BigTextStyle().bigText(text));
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentIntent(resultPendingIntent);
		// Tapping the notification also removes it.
		mBuilder.setAutoCancel(true);
		notificationManager.notify(NOTE_ID, mBuilder.build());
	}
}
