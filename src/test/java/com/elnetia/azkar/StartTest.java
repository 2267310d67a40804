/*
 * Launches the app through StartApp.launch, which runs the splash with the SplashHandOver shadow
 * and then builds whichever activity the splash starts. Which screen appears depends on the stored
 * did_read_instructions value. With 4 stored, the tests also check the main menu's items, the
 * notification channels and alarms in place by then, and what the Quran, share and exit items do.
 */
package com.elnetia.azkar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elnetia.azkar.quran.QuranActivityByPageWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** After the splash: quick setup on a first run, the main menu with its eight items after it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SplashHandOver.class)
public class StartTest {

	@Test
	public void firstRunLandsOnQuickSetup() {
		// Nothing is stored beforehand, so quick setup is shown.
		assertTrue(StartApp.launch() instanceof WhatsNewActivity);
	}

	@Test
	public void afterQuickSetupLandsOnMainMenuWithEightItems() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("did_read_instructions", 4).commit();
		Activity screen = StartApp.launch();
		assertTrue(screen instanceof MainMenu);
		ListAdapter items = ((ListView) screen.findViewById(R.id.listView1)).getAdapter();
		// The menu constants double as list positions: item 0 is azkar, and OPEN_SETTINGS and
		// EXIT_APP point at their own labels.
		assertEquals(8, items.getCount());
		assertEquals(screen.getString(R.string.menu_azkar), items.getItem(0));
		assertEquals(screen.getString(R.string.menu_settings), items.getItem(MainMenu.OPEN_SETTINGS));
		assertEquals(screen.getString(R.string.menu_exit), items.getItem(MainMenu.EXIT_APP));

		NotificationManager notifications = screen.getSystemService(NotificationManager.class);
		// Launching must have created both notification channels, 100 and 200, and armed exactly
		// two alarms.
		assertNotNull(notifications.getNotificationChannel("100"));
		assertNotNull(notifications.getNotificationChannel("200"));
		assertEquals(2, shadowOf(screen.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
	}

	@Test
	public void mainMenuOpensQuranSharesTheAppAndExits() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("did_read_instructions", 4).commit();
		Activity menu = StartApp.launch();
		ListView list = menu.findViewById(R.id.listView1);
		// A click with a null view and a menu constant as position is enough for MainMenu to act.
		list.performItemClick(null, MainMenu.OPEN_QUARN, 0);
		assertEquals(QuranActivityByPageWebView.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, MainMenu.OPEN_SHARE_APP, 0);
		Intent share = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text must carry the store link.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(menu.getString(R.string.app_store_link)));
		list.performItemClick(null, MainMenu.EXIT_APP, 0);
		// Exit finishes the menu activity itself.
		assertTrue(menu.isFinishing());
	}
}
