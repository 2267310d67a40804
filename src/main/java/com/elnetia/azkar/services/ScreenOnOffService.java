package com.elnetia.azkar.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.elnetia.azkar.AzkarActivity;
import com.elnetia.azkar.data.Database;
import com.elnetia.azkar.data.NotificationType;
import com.elnetia.azkar.utils.NotificationHelper;

/**
 * Shows the wake-up duaa on the first screen-on after the sleep. The "screen_state" extra set by
 * OnScreenOnOffReceiver is true when the screen has just turned on.
 */
public class ScreenOnOffService extends WakefulIntentService {

	private static final int JOB_ID = 3;

	public ScreenOnOffService() {
		super(JOB_ID);
	}

	public static void enqueueWork(Context context, Intent intent) {
		WakefulIntentService.acquireStaticLock(ScreenOnOffService.class, context, intent, JOB_ID);
	}

	@Override
	protected void doWakefulWork(Intent intent) {
		boolean screenOn = intent.getBooleanExtra("screen_state", false);
		Log.i("Hedaya Azkar", "ScreenOnOffService screen on " + screenOn);
		if (!screenOn) {
			return;
		}
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		if (!settings.getBoolean("show_popup", false)) {
			return;
		}
		if (!NotificationHelper.isFirstTimeAfterLastSleep(this)) {
			return;
		}
		// isFirstTimeAfterLastSleep counts the screen-ons since the sleep; only the first
		// NUM_TIMES_TO_SHOW_WEAKUP_DUAA of them show the duaa.
		if (settings.getLong("LastScreenOnCounter", 1) > NotificationHelper.NUM_TIMES_TO_SHOW_WEAKUP_DUAA) {
			return;
		}
		Intent duaa = new Intent(this, AzkarActivity.class);
		duaa.putExtra("azkarIndex", Database.getRandomAzkarIndex(NotificationType.WAKEUP));
		duaa.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(duaa);
	}
}
