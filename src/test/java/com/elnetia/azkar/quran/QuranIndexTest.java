/*
 * Drives the Quran index screen end to end and checks the bookmark store behind it. Bookmarks are
 * written through QuranBookmarksManager's static bookmark method, and the reader is opened to see
 * which page it resumes at. The reader's sura button then starts QuranFahrastActivity, and each of
 * the four ViewPager2 tabs is selected in turn and its ListView rows read through the adapter. Two
 * further tests check how last-read entries are capped at ten and how the trailing argument
 * decides between adding an entry and replacing one.
 */
package com.elnetia.azkar.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.elnetia.azkar.QuranFahrastActivity;
import com.elnetia.azkar.R;
import com.elnetia.azkar.quran.data.QuranIndex;
import com.elnetia.azkar.quran.ui.fahrast.QuranBookmarksManager;
import com.elnetia.azkar.quran.ui.fahrast.QuranIndexType;

import java.util.List;

/** Quran index: suras, juz, last read, bookmarks; a tap opens the page. Bookmark list rules. */
@RunWith(RobolectricTestRunner.class)
public class QuranIndexTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// AsyncTask work runs on the calling thread, so list and page loads are finished before
		// any assertion reads them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The bookmark cache is a static map that would otherwise carry entries from an earlier
		// test into this one's fresh preferences.
		QuranReaderTest.clearBookmarkCache();
	}

	/**
	 * ViewPager2's fragment adapter tags each page fragment "f" plus its item id, which equals the
	 * position here; idling the main looper first lets the selected page's fragment and view be
	 * created.
	 */
	private static ListView tab(QuranFahrastActivity a, int position) {
		((ViewPager2) a.findViewById(R.id.view_pager)).setCurrentItem(position, false);
		shadowOf(Looper.getMainLooper()).idle();
		return a.getSupportFragmentManager().findFragmentByTag("f" + position).getView().findViewById(R.id.listView1);
	}

	/**
	 * Builds a new row view with no recycled view to reuse and reads the text of one of its
	 * TextViews.
	 */
	private static String row(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void indexFromReaderListsTabsAndTapOpensPage() {
		// Two last-read pages and one manual bookmark give both the last-read and the bookmarks
		// tab a known content.
		QuranBookmarksManager.bookmark(ctx, 10, QuranIndexType.LAST_READ, 0);
		QuranBookmarksManager.bookmark(ctx, 20, QuranIndexType.LAST_READ, 0);
		QuranBookmarksManager.bookmark(ctx, 300, QuranIndexType.MANUALLY);
		// The reader opens at the newest last page read and records it again.
		QuranActivityByPageWebView reader = QuranReaderTest.open();
		assertEquals("الجزء الأول صفحة     20", QuranReaderTest.text(reader, R.id.PageNum));

		reader.findViewById(R.id.section_suar).performClick();
		Intent toIndex = shadowOf(reader).getNextStartedActivity();
		// Section 0 is the sura list, the tab the index opens on.
		assertEquals(0, toIndex.getIntExtra("section_number", -1));
		QuranFahrastActivity index = Robolectric.buildActivity(QuranFahrastActivity.class, toIndex).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		ListView suras = tab(index, 0);
		assertEquals(114, suras.getAdapter().getCount());
		assertEquals("البقرة", row(suras, 1, R.id.sura_name));
		assertEquals("٢", row(suras, 1, R.id.sura_page_num));
		assertTrue(row(suras, 1, R.id.sura_count_ayat).contains("٢٨٦ آية"));
		assertEquals("الناس", row(suras, 113, R.id.sura_name));

		ListView juz = tab(index, 1);
		assertEquals(30, juz.getAdapter().getCount());
		assertEquals("الجزء الثلاثون", row(juz, 29, R.id.juzaa_name));
		assertEquals("٥٨٢", row(juz, 29, R.id.juzaa_page_num));

		ListView lastRead = tab(index, 2);
		// Pages 10 and 20 were stored, and opening the reader stored 20 again, so the newest-first
		// list reads 20, 20, 10.
		assertEquals(3, lastRead.getAdapter().getCount());
		assertEquals("٢٠", row(lastRead, 0, R.id.page_num));
		assertEquals("٢٠", row(lastRead, 1, R.id.page_num));
		assertEquals("١٠", row(lastRead, 2, R.id.page_num));

		ListView marks = tab(index, 3);
		// Only the manual bookmark appears here; the last-read entries stay in their own tab.
		assertEquals(1, marks.getAdapter().getCount());
		assertEquals("٣٠٠", row(marks, 0, R.id.page_num));
		assertEquals("الكهف", row(marks, 0, R.id.sura_name));

		ListAdapter a = marks.getAdapter();
		// The click starts the reader for that row's page and finishes the index screen.
		marks.performItemClick(a.getView(0, null, marks), 0, a.getItemId(0));
		Intent toPage = shadowOf(index).getNextStartedActivity();
		assertTrue(index.isFinishing());
		QuranActivityByPageWebView opened = Robolectric.buildActivity(QuranActivityByPageWebView.class, toPage).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("الكهف", QuranReaderTest.text(opened, R.id.suraName));
		assertTrue(QuranReaderTest.html(opened).contains("var pageNum = 300,"));
	}

	@Test
	public void lastReadKeepsTheTenNewestFirst() throws Exception {
		for (int page = 1; page <= 12; page++)
			QuranBookmarksManager.bookmark(ctx, page, QuranIndexType.LAST_READ, 0);
		// Read back from the stored preferences, not the cache.
		QuranReaderTest.clearBookmarkCache();
		List<QuranIndex> list = QuranBookmarksManager.getInstance(ctx).filterByType(ctx, QuranIndexType.LAST_READ);
		// Twelve entries are written and ten kept, pages 12 down to 3, so the two oldest (pages 1
		// and 2) are dropped.
		assertEquals(10, list.size());
		for (int i = 0; i < 10; i++) {
			assertEquals(12 - i, list.get(i).getPageNumber());
			assertEquals(i, list.get(i).getSuraId());
		}
	}

	@Test
	public void laterPagesOfOneReadingReplaceTheNewestEntry() {
		QuranBookmarksManager.bookmark(ctx, 5, QuranIndexType.LAST_READ, 0);
		QuranBookmarksManager.bookmark(ctx, 7, QuranIndexType.LAST_READ, 0);
		// Pages 5 and 7, written with 0, become separate entries; page 8, written with 1, replaces
		// the newest entry (7) instead of adding one, leaving 8 then 5.
		QuranBookmarksManager.bookmark(ctx, 8, QuranIndexType.LAST_READ, 1);
		List<QuranIndex> list = QuranBookmarksManager.getInstance(ctx).filterByType(ctx, QuranIndexType.LAST_READ);
		assertEquals(2, list.size());
		assertEquals(8, list.get(0).getPageNumber());
		assertEquals(5, list.get(1).getPageNumber());
	}
}
