/*
 * Sends boot and package-replaced broadcasts and checks which receivers then have alarms in
 * Robolectric's AlarmManager. Each scheduled alarm is reduced to the short class name of its
 * PendingIntent's target component. The names are collected in a TreeSet, so the expected string
 * is sorted and has no duplicates. A replace of this app's own package arms alarms for both
 * OnPrayTimeReceiver and OnRemindersAlarmReceiver, while another package's replace arms none.
 */
package com.elnetia.azkar.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class ReArmAlarmsTest {
	private Application app;
	private AlarmManager alarms;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	private Set<String> armed() {
		Set<String> receivers = new TreeSet<String>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			// getShortClassName gives names relative to the app's package, hence the leading
			// ".receiver.".
			receivers.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName());
		}
		return receivers;
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// The broadcast is delivered through the main looper, so idling runs the receiver before
		// alarms are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bootCompletedArmsBothAlarms() {
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals("[.receiver.OnPrayTimeReceiver, .receiver.OnRemindersAlarmReceiver]", armed().toString());
	}

	// Robolectric registers manifest receivers by their actions only (the package data scheme is
	// dropped), so the PACKAGE_REPLACED broadcast is handed to the receiver as the system would.
	private void packageReplaced(Intent intent) {
		new OnPackageUpdatesReceiver().onReceive(app, intent);
	}

	@Test
	public void ownPackageReplacedArmsBothAlarms() {
		packageReplaced(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName()))
				.putExtra(Intent.EXTRA_UID, Process.myUid()));
		assertEquals("[.receiver.OnPrayTimeReceiver, .receiver.OnRemindersAlarmReceiver]", armed().toString());
	}

	@Test
	public void otherPackageReplacedArmsNothing() {
		// Both the package name and the uid, one above this process's, differ from this app's.
		packageReplaced(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:other.app"))
				.putExtra(Intent.EXTRA_UID, Process.myUid() + 1));
		assertEquals("[]", armed().toString());
	}
}
