/*
 * Robolectric tests that start an azan with one PrayerClock tick, then check each way it ends: a
 * music-volume change, the stop button in the posted notification, and a face-down orientation
 * reading. One more test checks that the fade-in reaches full volume. setUp resets audio, the
 * clock's process state and the media player shadow before each test. tearDown releases
 * AzanManager and restores the default time zone. The player field is set by the create listener
 * when a MediaPlayer is built, so it is only usable after startAzan.
 */
package com.elnetia.azkar.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import com.elnetia.azkar.R;
import com.elnetia.azkar.services.PrayerClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.util.TimeZone;

/** The azan that the prayer service starts stops by lowering the volume, the stop button or face down. */
@RunWith(RobolectricTestRunner.class)
public class AzanStopTest {
	/**
	 * Captured when the test instance is built, so tearDown can restore it as the default.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private Application app;
	private AudioManager audio;
	private ShadowMediaPlayer player;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		// Volume 10 is the baseline that loweringVolumeStopsAzan drops to 7, so the change is a
		// decrease.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
		PrayerClock.freshProcess();
		// Every source reports a 60000 ms duration, so the shadow player can prepare and play it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
		// startAzan's assertion depends on this preference being on.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("asr_azan_status", true).commit();
	}

	@After
	public void tearDown() {
		AzanManager.release();
		TimeZone.setDefault(zone);
	}

	private void startAzan() {
		PrayerClock.place(app, 3, 0);
		PrayerClock.runOneTick(app);
		assertTrue(AzanManager.isPlayingAzan());
	}

	@Test
	public void azanFadesInToFullVolume() throws InterruptedException {
		startAzan();
		assertTrue(player.getLeftVolume() < 1);
		// Polls for up to 500 × 10 ms = 5 s of real time and stops early once the volume reaches
		// 1.
		for (int i = 0; i < 500 && player.getLeftVolume() < 1; i++) {
			Thread.sleep(10);
		}
		assertEquals(1f, player.getLeftVolume(), 0f);
	}

	@Test
	public void loweringVolumeStopsAzan() {
		startAzan();
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		// The change is announced by hand on the music volume setting URI, then the main looper is
		// idled so observers run.
		app.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.VOLUME_MUSIC), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AzanManager.isPlayingAzan());
	}

	@Test
	public void notificationStopButtonStopsAzan() {
		startAzan();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// Inflates the notification's RemoteViews into a real view so the stop button can be
		// clicked.
		View view = n.contentView.apply(app, new FrameLayout(app));
		view.findViewById(R.id.notification_stop_azan_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AzanManager.isPlayingAzan());
	}

	@Test
	public void turningFaceDownStopsAzan() throws InterruptedException {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Added before startAzan so that a listener registered for orientation during playback
		// finds this sensor.
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
		startAzan();
		// A pitch of 178 degrees is near 180, face down; the loop then waits up to 2 s for
		// playback to stop.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
				.setValues(new float[] {0, 178, 0}).setTimestamp(1).build());
		for (int i = 0; i < 200 && AzanManager.isPlayingAzan(); i++) {
			Thread.sleep(10);
		}
		assertFalse(AzanManager.isPlayingAzan());
	}
}
