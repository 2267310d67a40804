/*
 * Runs the first-launch quick setup reached through StartApp.launch and checks what each of its
 * buttons stores and where it leads. Save writes the popup, azan and silent switches, including
 * one key per prayer, and then a location dialog leads to the main menu. "Later" is counted in
 * did_read_instructions, and "ignore" goes straight to the menu. The last test shows that the
 * JavaScript bridge writes the same preferences the setup screen reads, and that the settings
 * screen lists stored values.
 */
package com.elnetia.azkar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Quick setup (switches, save / later / ignore, location), the settings dump and the JS bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SplashHandOver.class)
public class QuickSetupTest {
	/**
	 * Prayer names paired by index with their slot numbers; the names form the azan keys and the
	 * slots form the silent_mode_ keys.
	 */
	private static final String[] PRAYERS = {"fajr", "duhr", "asr", "mghreb", "isha"};
	private static final int[] SLOTS = {0, 2, 3, 5, 6};

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Presses the location dialog's accept button and returns the screen the setup opens. */
	private static Intent acceptLocation(Activity setup) {
		// The location dialog is the latest one shown once the setup has been saved or put off.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.acceptButton).performClick();
		return shadowOf(setup).getNextStartedActivity();
	}

	@Test
	public void saveStoresTheSwitchesAndOpensMainMenu() {
		Activity setup = StartApp.launch();
		setup.findViewById(R.id.sw_alerts).performClick(); // popup on
		setup.findViewById(R.id.sw_azan).performClick(); // azan off
		setup.findViewById(R.id.saveButton).performClick();
		assertTrue(prefs().getBoolean("show_popup", false));
		// With azan switched off, silent mode is on overall, and every prayer gets azan off and
		// silent on.
		assertTrue(prefs().getBoolean("silent_mode_status", false));
		assertFalse(prefs().getBoolean("azan_status", true));
		for (int i = 0; i < PRAYERS.length; i++) {
			assertFalse(PRAYERS[i], prefs().getBoolean(PRAYERS[i] + "_azan_status", true));
			assertTrue(PRAYERS[i], prefs().getBoolean("silent_mode_" + SLOTS[i], false));
		}
		// no location permission yet: it is asked for, and either answer goes on to the main menu
		acceptLocation(setup);
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
				shadowOf(setup).getLastRequestedPermission().requestedPermissions[0]);
		// Request code 1 with the permission granted; the test expects the main menu to open next.
		setup.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
				new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals(MainMenu.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
		// Once the setup has been saved, a new launch goes straight to the main menu.
		assertTrue(StartApp.launch() instanceof MainMenu);
	}

	@Test
	public void laterCountsUpToFourThenTheMenuOpens() {
		// With location already granted, accepting the dialog opens the main menu without asking
		// for permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		for (int run = 1; run <= 4; run++) {
			Activity setup = StartApp.launch();
			assertTrue("run " + run, setup instanceof WhatsNewActivity);
			setup.findViewById(R.id.remindMeLaterButton).performClick();
			// Each "later" adds one to did_read_instructions, from 1 up to 4.
			assertEquals(run, prefs().getInt("did_read_instructions", 0));
			assertEquals(MainMenu.class.getName(), acceptLocation(setup).getComponent().getClassName());
		}
		// After the fourth "later", the fifth launch skips the setup.
		assertTrue(StartApp.launch() instanceof MainMenu);
	}

	@Test
	public void ignoreStopsQuickSetup() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Activity setup = StartApp.launch();
		((WhatsNewActivity) setup).ignore(null);
		assertEquals(MainMenu.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
		assertTrue(StartApp.launch() instanceof MainMenu);
	}

	@Test
	public void bridgeWritesWhatQuickSetupReadsAndDumpShowsSettings() {
		WhatsNewWebViewInterface bridge = new WhatsNewWebViewInterface(RuntimeEnvironment.getApplication());
		// The bridge takes booleans as the strings "true" and "false", and reads them back as
		// strings with a string default.
		bridge.setKeyBoolean("show_popup", "true");
		bridge.setKeyBoolean("azan_status", "false");
		assertEquals("true", bridge.getKeyBoolean("show_popup", "false"));
		Activity setup = StartApp.launch();
		// Saving straight away keeps the bridge's values: the popup stays on, and azan off becomes
		// fajr_azan_status false.
		setup.findViewById(R.id.saveButton).performClick();
		assertTrue(prefs().getBoolean("show_popup", false));
		assertFalse(prefs().getBoolean("fajr_azan_status", true));

		// commit writes the values at once, before the settings screen reads them.
		prefs().edit().putBoolean("perform_updates", true).putString("welcome_message", "hi").commit();
		ShowSettingsActivity dump = Robolectric.setupActivity(ShowSettingsActivity.class);
		// The settings screen lists one value per line after a leading newline, and the test
		// expects exactly this text.
		assertEquals("\ntrue\n-1\nhi", ((TextView) dump.findViewById(R.id.settings_text_view)).getText().toString());
	}
}
