/*
 * Runs SchedularPrayTimeService for single ticks, with the clock arranged by PrayerClock, and
 * checks the notifications, azan playback and ringer mode that result. Each test places one prayer
 * slot a chosen number of minutes from now, using a default time zone and a stored location, then
 * lets the service's worker run once. setUp sets a normal ringer, resets the service's static
 * state, and makes every media player report a 60-second clip while recording the last one
 * created. tearDown releases the azan and restores the default time zone that PrayerClock
 * replaces.
 */
package com.elnetia.azkar.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.elnetia.azkar.R;
import com.elnetia.azkar.utils.AzanManager;
import com.elnetia.azkar.utils.NotificationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SchedularPrayTimeServiceTest {
	private static final int FAJR = 0;
	private static final int ASR = 3;
	/**
	 * Captured when the test object is built, before PrayerClock.place swaps the default zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private Application app;
	private SharedPreferences prefs;
	private NotificationManager notifications;
	private AudioManager audio;
	private ShadowMediaPlayer player;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		shadowOf(app).clearStartedServices();
		PrayerClock.freshProcess();
		// Every source reports 60 000 ms of audio with no preparation delay, so playback starts at
		// once and is still running when checked.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Keeps the shadow of the newest player so a test can read which resource it was given.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> this.player = shadow);
	}

	@After
	public void tearDown() {
		AzanManager.release();
		TimeZone.setDefault(zone);
	}

	@Test
	public void alarmRunPostsPrayerNotificationAndStartsChosenAzan() throws Exception {
		prefs.edit().putBoolean("asr_azan_status", true).putString("azan_file_path", "az4027.mp3").commit();
		// Asr is placed one whole minute before the current minute.
		PrayerClock.place(app, ASR, 1);

		NotificationHelper.startPrayTimesScheduler(app);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		alarm.operation.send(app, 0, null);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SchedularPrayTimeService.class.getName(), started.getComponent().getClassName());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		PrayerClock.runOneTick(app, started);

		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(1, shadowOf(notifications).size());
		Notification n = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("200", n.getChannelId());
		assertTrue(n.extras.getString(Notification.EXTRA_TITLE).startsWith("موعد صلاة العصر"));
		assertTrue(AzanManager.isPlayingAzan());
		// The chosen file name is played from the bundled raw resource of the same name.
		assertEquals(R.raw.az4027, player.getSourceResId());
	}

	@Test
	public void prayerNotificationAtMostOncePerFourMinutes() {
		PrayerClock.place(app, ASR, 1);
		PrayerClock.runOneTick(app);
		assertEquals(1, shadowOf(notifications).size());

		notifications.cancelAll();
		PrayerClock.runOneTick(app);
		assertEquals(0, shadowOf(notifications).size());

		// Backdating the last notification by 4 minutes and 1 second moves it outside the
		// four-minute window, so the third tick notifies again while the second did not.
		prefs.edit().putLong("lastPrayNotifiedAt", System.currentTimeMillis() - 4 * 60000 - 1000).commit();
		PrayerClock.runOneTick(app);
		assertEquals(1, shadowOf(notifications).size());
	}

	@Test
	public void suhoorAzanOnlyNineToTenMinutesBeforeFajr() {
		// A negative value places Fajr ahead: 11 minutes away gives nothing, and 10 minutes away
		// gives the suhoor notification.
		PrayerClock.place(app, FAJR, -11);
		PrayerClock.runOneTick(app);
		assertEquals(0, shadowOf(notifications).size());

		PrayerClock.place(app, FAJR, -10);
		PrayerClock.runOneTick(app);
		Notification n = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("موعد السحور", n.extras.getString(Notification.EXTRA_TITLE));
		// isha's azan is off by default, fajr's (which the suhoor azan follows) on
		assertEquals("إضغط لأيقاف الأذان وإظهار مواعيد الصلاة", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue(AzanManager.isPlayingAzan());
		assertEquals(R.raw.alahw_akbar_2, player.getSourceResId());
	}

	@Test
	public void silentWindowBeforeEqamaAndRestoreAfter() {
		// asr: eqama 20 min after the azan, silent from 3 min before it, restored 20 min after it
		int[][] ticks = {{16, AudioManager.RINGER_MODE_NORMAL}, {17, AudioManager.RINGER_MODE_VIBRATE},
				{39, AudioManager.RINGER_MODE_VIBRATE}, {40, AudioManager.RINGER_MODE_NORMAL}};
		// The ringer is not reset between iterations, so each tick starts from the previous one's
		// mode; 16 and 17 bracket the silence starting at 20 - 3, and 39 and 40 bracket the
		// restore at 20 + 20.
		for (int[] tick : ticks) {
			PrayerClock.place(app, ASR, tick[0]);
			PrayerClock.runOneTick(app);
			assertEquals("minute " + tick[0], tick[1], audio.getRingerMode());
		}
	}
}
