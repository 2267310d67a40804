/*
 * Opens the Qibla compass from the main menu with a stored Cairo location and checks the printed
 * Qibla angle. It then checks the north and Qibla bearings that follow from simulated sensor
 * readings, and that the menu button goes back to the main menu. The second test adds no sensors,
 * so the screen reports that the compass is not supported. Each test must call setLocation first,
 * because the screen takes its place from the cached daily prayer-times record.
 */
package com.elnetia.azkar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import com.elnetia.azkar.data.DaylyPrayerTimes;
import com.elnetia.azkar.prayer.PrayTimeFactory;

/** Qibla compass: angle for the prayer-times location, heading from the sensors, back to the menu. */
@RunWith(RobolectricTestRunner.class)
public class QiblaActivityTest {

	/** Stores today's prayer-times record for a place, as the prayer screen leaves it. */
	private static void setLocation(double lat, double lng) {
		// The record carries the position, a zone offset of 2 and the current time as its last
		// update, and it is stored through PrayTimeFactory's cache.
		DaylyPrayerTimes dt = new DaylyPrayerTimes();
		dt.setLatitude(lat);
		dt.setLongitude(lng);
		dt.setTimeZone(2);
		dt.setLastUpdateTimeStamp(System.currentTimeMillis());
		PrayTimeFactory.setCachedDaylyPrayTimes(RuntimeEnvironment.getApplication(), dt);
	}

	/** Started as MainMenu starts it. */
	private static Intent fromMainMenu() {
		// The intent carries the isFromMainMenu extra set to 1, and the new-task and clear-top
		// flags.
		return new Intent(RuntimeEnvironment.getApplication(), QiblaActivity.class).putExtra("isFromMainMenu", 1)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	/** The angle the screen prints after "القبلة °". */
	private static double shownAngle(QiblaActivity a) {
		String s = ((TextView) a.findViewById(R.id.current_qibla)).getText().toString();
		// Parses the text after the degree sign: "...°136.1" gives 136.1.
		return Double.parseDouble(s.substring(s.indexOf('\u00b0') + 1));
	}

	private static String text(QiblaActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void cairoCompassTurnsWithHeadingAndButtonReturnsToMenu() {
		setLocation(30.0444, 31.2357);
		ShadowSensorManager sm = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE));
		// The accelerometer and magnetometer feed the bearings; the orientation sensor is
		// registered too, and the test without any of these sensors gets the not-supported text.
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		sm.addSensor(acc);
		sm.addSensor(mag);
		sm.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));

		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		((ListView) menu.findViewById(R.id.listView1)).performItemClick(null, MainMenu.OPEN_THE_QIBLAH, MainMenu.OPEN_THE_QIBLAH);
		Intent open = shadowOf(menu).getNextStartedActivity();
		assertEquals(QiblaActivity.class.getName(), open.getComponent().getClassName());
		QiblaActivity a = Robolectric.buildActivity(QiblaActivity.class, open).setup().get();
		// For Cairo the Qibla bearing is about 136.1 degrees from north; this allows a difference
		// of 0.05.
		assertEquals(136.1, shownAngle(a), 0.05);
		assertEquals(getString(R.string.compass_disclaimer), text(a, R.id.qibla_disclamer_text));

		// lying flat, top towards north: heading 0, qibla 136 to the right
		sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 0, 0, 9.81f }).build());
		// Gravity is along +z and the horizontal field is along +y with a downward z part, so the
		// device's top points north and the heading is 0.
		sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(mag, new float[] { 0, 22, -40 }).build());
		assertEquals(getString(R.string.bearing_north) + " \u00b00", text(a, R.id.bearing_north));
		assertEquals(getString(R.string.bearing_qibla) + " \u00b0136", text(a, R.id.bearing_qibla));
		// turned to face east: north is now at 270, the qibla at 46
		sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(mag, new float[] { -22, 0, -40 }).build());
		assertEquals(getString(R.string.bearing_north) + " \u00b0270", text(a, R.id.bearing_north));
		assertEquals(getString(R.string.bearing_qibla) + " \u00b046", text(a, R.id.bearing_qibla));

		a.findViewById(R.id.mainMenuButtonImg).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());
		// The menu button both starts MainMenu and finishes the compass screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void withoutCompassShowsNotSupported() {
		setLocation(30.0444, 31.2357);
		QiblaActivity a = Robolectric.buildActivity(QiblaActivity.class, fromMainMenu()).setup().get();
		String notSupported = getString(R.string.compass_is_not_supported);
		assertEquals(notSupported, text(a, R.id.qibla_disclamer_text));
		assertEquals(notSupported, text(a, R.id.bearing_qibla));
	}

	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
