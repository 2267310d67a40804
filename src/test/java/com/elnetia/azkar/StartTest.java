package com.elnetia.azkar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 1's hand-on: quick setup on a first run, the main menu with its eight items after it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SplashHandOver.class)
public class StartTest {

	@Test
	public void firstRunLandsOnQuickSetup() {
		assertTrue(StartApp.launch() instanceof WhatsNewActivity);
	}

	@Test
	public void afterQuickSetupLandsOnMainMenuWithEightItems() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("did_read_instructions", 4).commit();
		Activity screen = StartApp.launch();
		assertTrue(screen instanceof MainMenu);
		ListAdapter items = ((ListView) screen.findViewById(R.id.listView1)).getAdapter();
		assertEquals(8, items.getCount());
		assertEquals(screen.getString(R.string.menu_azkar), items.getItem(0));
		assertEquals(screen.getString(R.string.menu_settings), items.getItem(MainMenu.OPEN_SETTINGS));
		assertEquals(screen.getString(R.string.menu_exit), items.getItem(MainMenu.EXIT_APP));
	}
}
