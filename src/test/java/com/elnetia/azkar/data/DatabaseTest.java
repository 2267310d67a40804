/*
 * Checks Database's static lookups against the data it already holds when the tests run: title
 * search, titles grouped with the index of their first entry, azkar grouped by time frame with
 * their positions, and the random pickers. Each test only reads Database.
 */
package com.elnetia.azkar.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Database's rules, on the data that the application loads at its start. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	@Test
	public void searchSkipsGenericWordsOnlyInLongerQueries() {
		// A two-word query yields one title and a one-word query yields two; an unknown word gives
		// an empty array, while null gives null rather than an empty array.
		assertArrayEquals(new String[] { "أذكار المساء" }, Database.getGroupedTitles("اذكار المساء"));
		assertEquals(2, Database.getGroupedTitles("ادعيه").length);
		assertEquals(0, Database.getGroupedTitles("كلمةغيرموجودة").length);
		assertNull(Database.getGroupedTitles(null));
	}

	@Test
	public void titlesMapToTheirFirstEntryAndGroupsKeepArrayOrder() {
		Azkar[] all = Database.getAllAzkar();
		String[] titles = Database.getGroupedTitles();
		assertEquals("أذكار الصباح", titles[0]);
		for (String title : titles) {
			// The returned index must point at an entry with this title, and the entry before it
			// must have another title, making it the first of its run.
			int first = Database.getTitlesIndexByTitle(title);
			assertEquals(title, all[first].getTitle());
			assertTrue(first == 0 || !title.equals(all[first - 1].getTitle()));
		}
		// An unknown title falls back to index 0.
		assertEquals(0, Database.getTitlesIndexByTitle("لا يوجد"));

		ArrayList<Azkar> duaa = Database.getGroupedAzkar(NotificationType.DUAA);
		for (int i = 0; i < duaa.size(); i++) {
			assertEquals(NotificationType.DUAA, duaa.get(i).getTimeFrame());
			// A grouped entry's index within its group equals its position in the list, and ids
			// rise through the group.
			assertEquals(i, Database.getAzkarIndexInGroupedAzkar(duaa.get(i)));
			assertTrue(i == 0 || duaa.get(i - 1).getId() < duaa.get(i).getId());
		}
		assertTrue(duaa.size() > 1 && !duaa.get(0).getTitle().equals(duaa.get(duaa.size() - 1).getTitle()));
		// NONE has no group and gives null.
		assertNull(Database.getGroupedAzkar(NotificationType.NONE));
	}

	@Test
	public void randomPicksStayInRange() {
		int length = Database.getAllAzkar().length;
		// 200 draws, each checked against the array bounds, the NIGHT frame, and reminder validity
		// for period 2, weekday 1, hijri day 1 and month 1.
		for (int i = 0; i < 200; i++) {
			int any = Database.getRandomAzkarIndex();
			assertTrue(any >= 0 && any < length);
			int night = Database.getRandomAzkarIndex(NotificationType.NIGHT);
			assertEquals(NotificationType.NIGHT, Database.getAzkarByIndex(night).getTimeFrame());
			int reminder = Database.getRandomReminderIndex(2, 1, 1, 1);
			assertTrue(Database.getRemindersByIndex(reminder).isValiedToNow(2, 1, 1, 1));
		}
		// Asking for NONE returns index 0 instead of a random pick.
		assertEquals(0, Database.getRandomAzkarIndex(NotificationType.NONE));
	}
}
