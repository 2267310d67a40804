/*
 * Drives the path from the main menu to Allah's names and back under Robolectric. Each click is
 * captured as a started intent rather than launched, and that intent is then used to build the
 * next activity by hand.
 */
package com.elnetia.azkar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Allah's names: opened from the main menu, its button goes back to the menu. */
@RunWith(RobolectricTestRunner.class)
public class AllahNamesActivityTest {

	@Test
	public void opensFromMainMenuAndButtonReturns() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		ListView list = (ListView) menu.findViewById(R.id.listView1);
		list.performItemClick(null, MainMenu.OPEN_ASMAA_ALLAH, MainMenu.OPEN_ASMAA_ALLAH);
		// Robolectric records started activities instead of running them, so the click's intent is
		// read from here.
		Intent open = shadowOf(menu).getNextStartedActivity();
		assertEquals(AllahNamesActivity.class.getName(), open.getComponent().getClassName());

		AllahNamesActivity a = Robolectric.buildActivity(AllahNamesActivity.class, open).setup().get();
		assertNotNull(((ImageView) a.findViewById(R.id.imageNames)).getDrawable());
		a.findViewById(R.id.mainMenuButtonImg).performClick();
		Intent back = shadowOf(a).getNextStartedActivity();
		assertEquals(MainMenu.class.getName(), back.getComponent().getClassName());
		// A true isFinishing shows the names screen closed itself after it started the menu.
		assertTrue(a.isFinishing());
	}
}
