/*
 * Opens the Quran reader activity with AsyncTask work run inline and inspects what it shows. The
 * checks cover the HTML last loaded into the visible one of its three page WebViews, the sura and
 * juz header TextViews, and the seek bar. Helpers simulate a horizontal drag, a seek-bar release,
 * and clicks on the height and bookmark buttons; the last test queries QuranParser directly.
 * QuranIndexTest also uses open, text, html and clearBookmarkCache, so changing them changes both
 * files' tests.
 */
package com.elnetia.azkar.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.elnetia.azkar.R;
import com.elnetia.azkar.quran.ui.fahrast.QuranBookmarksManager;
import com.elnetia.azkar.quran.ui.fahrast.QuranIndexType;

import java.lang.reflect.Field;
import java.util.Map;

/** Quran reader: page HTML and header, swipe, seek bar, bookmark, last page read; parser rules. */
@RunWith(RobolectricTestRunner.class)
public class QuranReaderTest {

	/** Page builds run in place; the bookmark cache (static) starts empty like the fresh preferences. */
	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		clearBookmarkCache();
	}

	/**
	 * The map is private, so it is reached by reflection; get(null) works only because the field
	 * is static.
	 */
	static void clearBookmarkCache() throws Exception {
		Field f = QuranBookmarksManager.class.getDeclaredField("indexMapByType");
		f.setAccessible(true);
		((Map<?, ?>) f.get(null)).clear();
	}

	/** Starts the reader as MainMenu does (no extras) and lets the page builds finish. */
	static QuranActivityByPageWebView open() {
		QuranActivityByPageWebView a = Robolectric.buildActivity(QuranActivityByPageWebView.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/**
	 * current() returns the first of these three views that is VISIBLE, while pageView() searches
	 * all three whatever their visibility.
	 */
	private static final int[] PAGE_VIEWS = { R.id.quranPageWebView1, R.id.quranPageWebView2, R.id.quranPageWebView3 };

	static WebView current(QuranActivityByPageWebView a) {
		for (int id : PAGE_VIEWS) {
			WebView w = a.findViewById(id);
			if (w.getVisibility() == View.VISIBLE)
				return w;
		}
		// Failing here gives a clear message instead of a null pointer in a later call.
		throw new AssertionError("no page shown");
	}

	/** The view of the three whose last build is the given page, or null. */
	private static WebView pageView(QuranActivityByPageWebView a, int page) {
		for (int id : PAGE_VIEWS) {
			WebView w = a.findViewById(id);
			// The trailing comma stops a search for page 60 from matching "var pageNum = 604,".
			if (html(w).contains("var pageNum = " + page + ","))
				return w;
		}
		return null;
	}

	/** Moves the seek bar to the page and lets go, as the user does. */
	private static void seekTo(QuranActivityByPageWebView a, int page) {
		SeekBar seek = a.findViewById(R.id.seekBar);
		// The bar runs backwards, with progress 604 - page: page 1 is progress 603 and page 604 is
		// 0.
		seek.setProgress(604 - page);
		// Only the stop-tracking callback is fired, as when the finger lifts, so the jump happens
		// on release and not while dragging.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String html(QuranActivityByPageWebView a) {
		return html(current(a));
	}

	private static String html(WebView w) {
		// The shadow keeps only the data from the last loadDataWithBaseURL call, so each view
		// shows its newest build.
		return shadowOf(w).getLastLoadDataWithBaseURL().data;
	}

	static String text(QuranActivityByPageWebView a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void swipe(QuranActivityByPageWebView a, float from, float to) {
		WebView w = current(a);
		long t = SystemClock.uptimeMillis();
		// All three events share y 300 and one down time, so the only movement is horizontal, from
		// x "from" to x "to", within 100 ms.
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, 300, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 300, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstOpeningShowsPageOneWithTextSuraAndJuz() {
		QuranActivityByPageWebView a = open();
		String page = html(a);
		assertTrue(page.contains("<span>الفاتحة</span><span>الجزء الأول صفحة     1</span>"));
		assertTrue(page.contains("ٱلۡحَمۡدُ") && page.contains("ٱلۡعَٰلَمِينَ ٢\n"));
		assertTrue(page.contains("<div class=\"suraname\">الفاتحة</div>"));
		assertTrue(page.contains("var pageNum = 1,"));
		assertEquals("الفاتحة", text(a, R.id.suraName));
		assertEquals("الجزء الأول صفحة     1", text(a, R.id.PageNum));
		// Page 1 gives progress 604 - 1 = 603.
		assertEquals(603, ((SeekBar) a.findViewById(R.id.seekBar)).getProgress());
	}

	@Test
	public void swipeTurnsToNextAndBackToPreviousPage() {
		QuranActivityByPageWebView a = open();
		// A drag from x 100 to 400 turns to the next page, and the reverse drag turns back.
		swipe(a, 100, 400);
		assertEquals("البقرة", text(a, R.id.suraName));
		assertTrue(html(a).contains("var pageNum = 2,"));
		assertTrue(html(a).contains("<span>البقرة</span>"));
		// Besmala of al-Baqara: the template draws it, the div is left empty.
		assertTrue(html(a).contains("<div class=\"besmeallsh\">&nbsp;</div>"));
		swipe(a, 400, 100);
		assertEquals("الفاتحة", text(a, R.id.suraName));
		assertTrue(html(a).contains("var pageNum = 1,"));
		// No page before the first.
		swipe(a, 400, 100);
		assertEquals("الجزء الأول صفحة     1", text(a, R.id.PageNum));
		// No page after the last.
		seekTo(a, 603);
		swipe(a, 100, 400);
		assertTrue(html(a).contains("var pageNum = 604,"));
		// After page 604 no view holds a build for page 605, so turning forward from the last page
		// built nothing new.
		assertEquals(null, pageView(a, 605));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeNeighbourPageTwoKeepsItsOwnHeight() {
		QuranActivityByPageWebView a = open();
		seekTo(a, 3);
		// Heights are per page: the shown page 3 is built at 350.0vh while its neighbour, page 2,
		// keeps 96.6vh and a 23px font.
		assertTrue(html(pageView(a, 3)).contains("#page { height: 350.0vh;"));
		assertTrue(html(pageView(a, 2)).contains("#page { height: 96.6vh;"));
		assertTrue(html(pageView(a, 2)).contains("font-size: 23.0px"));
		// the height buttons refresh each page with its own height too
		a.findViewById(R.id.font_size_default).performClick();
		assertEquals("javascript:refresh(350.0)", shadowOf(pageView(a, 3)).getLastLoadedUrl());
		assertEquals("javascript:refresh(96.6)", shadowOf(pageView(a, 2)).getLastLoadedUrl());
		// turned to portrait, the height buttons start from portrait's own stored offset
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
		// Offsets are stored per orientation under "PageHeightOffset" plus the Configuration
		// orientation constant, and portrait's is preset to 20 before rotating.
		prefs.edit().putFloat("PageHeightOffset" + Configuration.ORIENTATION_PORTRAIT, 20).commit();
		RuntimeEnvironment.setQualifiers("port");
		a.onConfigurationChanged(a.getResources().getConfiguration());
		a.findViewById(R.id.font_size_up).performClick();
		// One press of the up button turns 20 into 30, which shows the step is 10 and that the
		// portrait key, not the landscape one, was read and written.
		assertEquals(30f, prefs.getFloat("PageHeightOffset" + Configuration.ORIENTATION_PORTRAIT, 0), 0f);
	}

	@Test
	public void seekBarJumpsToPageAndNextOpeningResumesThere() {
		QuranActivityByPageWebView a = open();
		seekTo(a, 50);
		assertTrue(text(a, R.id.gotoPageNumber).contains("آل عمران"));
		assertEquals("آل عمران", text(a, R.id.suraName));
		assertEquals("الجزء الثالث صفحة     50", text(a, R.id.PageNum));
		assertTrue(html(a).contains("var pageNum = 50,"));

		// The second opening has no extras, so it lands on page 50 only because the reader
		// recorded that page as the last one read.
		a.finish();
		QuranActivityByPageWebView again = open();
		assertEquals("الجزء الثالث صفحة     50", text(again, R.id.PageNum));
		assertTrue(html(again).contains("<span>آل عمران</span>"));
	}

	@Test
	public void bookmarkButtonMarksAndUnmarksPage() {
		QuranActivityByPageWebView a = open();
		ImageView tag = a.findViewById(R.id.tagPage);
		QuranBookmarksManager m = QuranBookmarksManager.getInstance(a);
		// The first click stores page 1 as a manual bookmark and swaps the icon; the second click
		// removes it, leaving no manual entries.
		tag.performClick();
		assertEquals(R.drawable.tag_page_tagged, shadowOf(tag.getDrawable()).getCreatedFromResId());
		assertEquals(1, m.filterByType(a, QuranIndexType.MANUALLY).get(0).getPageNumber());
		tag.performClick();
		assertEquals(R.drawable.tag_page_white, shadowOf(tag.getDrawable()).getCreatedFromResId());
		assertEquals(0, m.filterByType(a, QuranIndexType.MANUALLY).size());
	}

	@Test
	public void parserFindsSuraAndJuzAtTheEdges() {
		QuranParser p = QuranParser.getInstance(RuntimeEnvironment.getApplication().getAssets());
		assertEquals(144, p.getQuranIndex().size());
		assertEquals("الفاتحة", p.getSuarByPage(1));
		assertEquals("البقرة", p.getSuarByPage(2));
		// Three suras start on 604: the first one is named.
		assertEquals("الإخلاص", p.getSuarByPage(604));
		// Page 604 reports the number of the first sura starting on it, 112, matching the name
		// above.
		assertEquals(112, p.getSuarNumByPage(604));
		assertEquals("الجزء الأول", p.getJuzaaByPage(1));
		assertEquals("الجزء الأول", p.getJuzaaByPage(2));
		assertEquals("الجزء الثلاثون", p.getJuzaaByPage(604));
		// A page inside a sura takes the sura begun before it.
		assertEquals("البقرة", p.getSuarByPage(49));
	}
}
