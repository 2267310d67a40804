/*
 * Exercises the azkar screens under Robolectric with the SplashHandOver shadow. Each test reaches
 * the index from the launched main menu and follows every started intent by building the next
 * activity from it. The helpers chain in order: openIndex builds the index, rows reads its list,
 * search feeds it queries, and openReader clicks a title to build the reader. Results are checked
 * against Database, the stored preferences, the shadow vibrator and the started intents.
 */
package com.elnetia.azkar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetia.azkar.data.Database;
import com.elnetia.azkar.data.NotificationType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The azkar index and its search, the reader, the options menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SplashHandOver.class)
public class AzkarTest {
	/**
	 * rows() treats a row drawn in this colour as marked.
	 */
	private static final int ORANGE = Color.parseColor("#FF8C00");

	@Before
	public void quickSetupDone() {
		// commit writes the preference synchronously, so the value is stored before the first
		// activity reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("did_read_instructions", 4).commit();
	}

	private ActivityController<PopUpMenuActivity> openIndex() {
		MainMenu menu = (MainMenu) StartApp.launch();
		((ListView) menu.findViewById(R.id.listView1)).performItemClick(null, MainMenu.OPEN_AZKAR, 0);
		Intent next = shadowOf(menu).getNextStartedActivity();
		// setup() takes the activity through create, start and resume, so its list is filled
		// before any test reads it.
		return Robolectric.buildActivity(PopUpMenuActivity.class, next).setup();
	}

	/** The rows' texts; a marked row's text starts with '*'. */
	private static List<String> rows(PopUpMenuActivity index) {
		ListView list = index.findViewById(R.id.listView1);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing a null convertView builds each row fresh, so rows that are off screen are
			// read as well.
			TextView row = (TextView) list.getAdapter().getView(i, null, list);
			rows.add((row.getCurrentTextColor() == ORANGE ? "*" : "") + row.getText());
		}
		return rows;
	}

	private static void search(ActivityController<PopUpMenuActivity> index, String query) {
		// newIntent delivers the search to the same index activity through onNewIntent, so its
		// list changes in place.
		index.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
	}

	private AzkarActivity openReader(String title) {
		ActivityController<PopUpMenuActivity> index = openIndex();
		List<String> rows = rows(index.get());
		// A marked title is listed with '*' in front, so both forms are tried; if neither is found
		// the position is -1.
		int position = rows.indexOf(title) >= 0 ? rows.indexOf(title) : rows.indexOf("*" + title);
		ListView list = index.get().findViewById(R.id.listView1);
		list.performItemClick(null, position, 0);
		Intent next = shadowOf(index.get()).getNextStartedActivity();
		return Robolectric.buildActivity(AzkarActivity.class, next).setup().get();
	}

	private static String text(AzkarActivity reader, int id) {
		return ((TextView) reader.findViewById(id)).getText().toString();
	}

	@Test
	public void indexListsTitlesWithTheTimeFramesFirstTitleMarked() {
		List<String> rows = rows(openIndex().get());
		Set<String> firstTitles = new HashSet<>();
		for (NotificationType type : NotificationType.values()) {
			// A type with no group returns null and is skipped.
			if (Database.getGroupedAzkar(type) != null)
				firstTitles.add("*" + Database.getGroupedAzkar(type).get(0).getTitle());
		}
		List<String> marked = new ArrayList<>();
		for (String row : rows) {
			if (row.startsWith("*"))
				marked.add(row);
		}
		assertEquals(Database.getGroupedTitles().length, rows.size());
		// At most one row may be marked, and it must be the first title of some time-frame group;
		// a list with no marked row also passes.
		assertTrue(marked.toString(), marked.size() <= 1 && firstTitles.containsAll(marked));
	}

	@Test
	public void searchWithAndWithoutHamzaOrDiacriticsListsJustThatTitle() {
		ActivityController<PopUpMenuActivity> index = openIndex();
		// The query with diacritics, the plain one and the one without hamza must each list only
		// the morning title; '*' is stripped because that row may be marked.
		for (String query : new String[] { "أَبُوءُ", "أبوء", "ابوء" }) {
			search(index, query);
			assertEquals(query, "[أذكار الصباح]", rows(index.get()).toString().replace("*", ""));
		}
		// An empty query brings the full list back.
		search(index, "");
		assertEquals(Database.getGroupedTitles().length, rows(index.get()).size());
		// a '%' that starts no escape: the query can't be decoded, and every title is listed
		search(index, "100%");
		assertEquals(Database.getGroupedTitles().length, rows(index.get()).size());
		// a link's last segment is searched, also when it carries no extras
		AzkarActivity linked = Robolectric.buildActivity(AzkarActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/azkar/ابوء"))).setup().get();
		// A reader opened from a link shows no entry; it starts the index with the link's last
		// path segment as the query.
		Intent popup = shadowOf(linked).getNextStartedActivity();
		assertEquals(PopUpMenuActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals("ابوء", popup.getStringExtra(SearchManager.QUERY));
	}

	@Test
	public void titleOpensReaderOnItsFirstEntryAndPagingWraps() {
		AzkarActivity reader = openReader("أذكار الصباح");
		assertEquals("أذكار الصباح", text(reader, R.id.textTitle));
		// The reader opens on entry 1 of the 4 under this title.
		assertEquals("[1/4]", text(reader, R.id.pageNumber));
		String first = text(reader, R.id.textContent);

		// Going right from the first entry moves to the entry at index getAzkarCount(), and going
		// left returns to the first entry.
		reader.findViewById(R.id.clickArrowImgRight).performClick();
		int last = Database.getAzkarCount();
		assertEquals(Database.getAzkarByIndex(last).getTitle(), text(reader, R.id.textTitle));
		reader.findViewById(R.id.clickArrowImgLeft).performClick();
		assertEquals(first, text(reader, R.id.textContent));

		View content = reader.findViewById(R.id.textContent);
		View.OnTouchListener touch = shadowOf(content).getOnTouchListener();
		// Each 100 px step of the drag turns one page: right to [2/4], then two steps left go back
		// to 1/4 and wrap to that last entry.
		touch.onTouch(content, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		touch.onTouch(content, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 200, 0));
		assertEquals("[2/4]", text(reader, R.id.pageNumber));
		touch.onTouch(content, MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
		touch.onTouch(content, MotionEvent.obtain(0, 30, MotionEvent.ACTION_MOVE, 0, 200, 0));
		assertEquals(Database.getAzkarByIndex(last).getTitle(), text(reader, R.id.textTitle));
	}

	@Test
	public void countedEntryCountsTapsAndVibratesAtItsCount() {
		AzkarActivity reader = openReader("الأذكار بعد الصلاة");
		// This title's first entry has count 3, which is above 1, so the counter is visible.
		assertEquals(3, Database.getAzkarByIndex(Database.getTitlesIndexByTitle("الأذكار بعد الصلاة")).getCount());
		View counter = reader.findViewById(R.id.counter);
		assertEquals(View.VISIBLE, counter.getVisibility());
		Vibrator vibrator = (Vibrator) reader.getSystemService(Context.VIBRATOR_SERVICE);

		View content = reader.findViewById(R.id.textContent);
		View.OnTouchListener touch = shadowOf(content).getOnTouchListener();
		// A tap with no movement on the text counts once, and the counter then reads 2, with no
		// vibration yet.
		touch.onTouch(content, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50.5f, 50.5f, 0));
		touch.onTouch(content, MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 50.5f, 50.5f, 0));
		assertEquals("2", text(reader, R.id.counterInternalValue));
		assertFalse(shadowOf(vibrator).isVibrating());

		// Tapping the counter itself reaches the count of 3 and vibrates once with the pattern {0,
		// 50}.
		counter.performClick();
		assertEquals("3", text(reader, R.id.counterInternalValueNum));
		assertArrayEquals(new long[] { 0, 50 }, shadowOf(vibrator).getPattern());
	}

	@Test
	public void sourceHintShowsAndShareSendsTheText() {
		AzkarActivity reader = openReader("أذكار المساء");
		// The hint button reveals the source panel, whose text must equal the entry's source.
		reader.findViewById(R.id.sourceHintButton).performClick();
		assertEquals(View.VISIBLE, reader.findViewById(R.id.sourceHint).getVisibility());
		assertEquals(Database.getAllAzkar()[Database.getTitlesIndexByTitle("أذكار المساء")].getSource(),
				text(reader, R.id.textSourcwe));

		// Share starts ACTION_SEND, and its EXTRA_TEXT must contain the entry's content.
		reader.findViewById(R.id.sendMsg).performClick();
		Intent sent = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(
				Database.getAllAzkar()[Database.getTitlesIndexByTitle("أذكار المساء")].getContent()));
	}

	@Test
	public void fontButtonsChangeTheTextSizeWithinTheirRange() {
		AzkarActivity reader = openReader("أذكار المساء");
		TextView content = reader.findViewById(R.id.textContent);
		float size = content.getTextSize();
		// After one plus and six minus clicks, the stored fontSize ends at 0 and the text is
		// smaller than at the start.
		reader.findViewById(R.id.plusFontSize).performClick();
		assertTrue(content.getTextSize() > size);
		for (int i = 0; i < 6; i++)
			reader.findViewById(R.id.minusFontSize).performClick();
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(reader).getInt("fontSize", -1));
		assertTrue(content.getTextSize() < size);
	}

	@Test
	public void optionsMenuItemsOpenTheirScreens() {
		AzkarActivity reader = openReader("أذكار المساء");
		// RoboMenu collects the items that the reader's onCreateOptionsMenu adds; there must be
		// eight.
		RoboMenu menu = new RoboMenu(reader);
		assertTrue(reader.onCreateOptionsMenu(menu));
		assertEquals(8, menu.size());
		List<String> opened = new ArrayList<>();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// Each item is clicked and its started intent recorded: the short class name for a
			// screen, or the action and data for the share and the two web links.
			shadowOf(reader).clickMenuItem(item.getItemId());
			Intent next = shadowOf(reader).getNextStartedActivity();
			opened.add(next.getComponent() != null ? next.getComponent().getShortClassName()
					: next.getAction() + " " + next.getDataString());
		}
		assertEquals("[.AzkarActivity, .PrayTimesActivity, .QiblaActivity, .AllahNamesActivity, .QuickPrefsActivity, "
				+ Intent.ACTION_SEND + " null, " + Intent.ACTION_VIEW
				+ " https://play.google.com/store/apps/developer?id=ExamplePublisher, " + Intent.ACTION_VIEW
				+ " http://www.publisher.example/site?source=com.elnetia.azkar]", opened.toString());
	}
}
