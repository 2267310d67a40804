/*
 * Shows numbered pages 1 to 604 as HTML in three WebViews that a controller holds as previous,
 * current and next, so a one-page move reuses a built neighbour and builds only the new far side.
 * Every page change goes through showPage, which refreshes the header, bookmark icon, seek bar and
 * last-read bookmark, then calls getWebView to swap slots or to rebuild all three with BuildPage
 * tasks. A custom touch handler turns taps, vertical drags and long horizontal swipes into control
 * toggling, scrolling and paging. A per-orientation height offset, saved in preferences, sizes
 * each page and reaches loaded pages through a script refresh call.
 */
package com.elnetia.azkar.quran;

import com.google.gson.Gson;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.gson.reflect.TypeToken;
import com.elnetia.azkar.BaseActivityClass;
import com.elnetia.azkar.QuranFahrastActivity;
import com.elnetia.azkar.R;
import com.elnetia.azkar.quran.data.QuranIndex;
import com.elnetia.azkar.quran.ui.fahrast.QuranBookmarksManager;
import com.elnetia.azkar.quran.ui.fahrast.QuranIndexType;
import com.elnetia.azkar.utils.AnalyticsManager;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Activity whose click handling covers the bookmark, navigation, index-section and page-size
 * buttons; currentPage holds the page being shown, and every change to it is followed by showPage.
 */
public class QuranActivityByPageWebView extends BaseActivityClass implements
        View.OnClickListener {
    /**
     * Horizontal drag distance in pixels that a swipe must exceed on release to change page; past
     * it, the arrow hint turns red.
     */
    public static final int PIXELS_TO_MOVE_PAGE = 240;
    /**
     * Upper bound on arrow alpha; alpha grows linearly with drag distance and reaches this cap at
     * 240 px.
     */
    public static final float MAX_ALPHA_OF_ARROWS = 0.4f;
    private static final String TAG_NAME = "QuranWebPage";
    /**
     * Step in pixels by which each size button changes pageHeightOffset.
     */
    public static final int CONTAINER_HEIGHT_ENLARAGE_IN_PIXs = 10;
    /**
     * Both orientation defaults are 23.0 and feed getInitFontSize; the template receives them
     * scaled by the page height ratio.
     */
    private static final double DEFAULT_PAGE_FONT_SIZE_LANDSCAPE = 23.0d;
    private static final double DEFAULT_PAGE_FONT_SIZE_PORTRAIT = 23.0d;
    private static final double DEFAULT_PAGE_FONT_SIZE = 85.0d;
    /**
     * Loaded in onCreate from the JSON preference under PAGE_TO_FONT_SIZE; being static, it
     * outlives a single activity instance.
     */
    public static Map pageFontSizeMap = new HashMap();
    /**
     * Static controller of the three page slots; onCreate replaces it through
     * bindWebViewsToPagesIndexes, so after each onCreate it refers to that activity's WebViews.
     */
    private static PagesWebViewController pc = null;
    public static final String PAGE_TO_FONT_SIZE = "PAGE_TO_FONT_SIZE";
    /**
     * Base page heights as strings, parsed by getHtmlPageHeight and buildPage; landscape uses the
     * larger value only from page 3 on.
     */
    public static final String PORTRAIT_PAGE_HEIGHT = "96.6";
    public static final String LANDSCAPE_PAGE_HEIGHT = "350";
    private Drawable wrappedDrawable;
    private WebView webView1;
    private WebView webView2;
    private WebView webView3;

    private float scrolly;
    private float x1 = 0, y1 = 0;
    private boolean allowTogle = false;
    private boolean scrollingY = false;
    private boolean scrollingX = false;
    private ImageView imgArrowRight;
    private ImageView imgArrowLeft;
    private View contollers;
    private TextView suraNameTextTV;
    private TextView pageNumTV;
    /**
     * One task reference per slot, set by startNewAsyncTask.
     */
    private AsyncTask<QuranPageWebView, Integer, Long> currAsyncTask;
    private AsyncTask<QuranPageWebView, Integer, Long> nextAsyncTask;
    private AsyncTask<QuranPageWebView, Integer, Long> prevAsyncTask;
    private VelocityTracker mVelocityTracker = null;
    private int showPageCounter = 0;
    /**
     * Page being shown; swipes keep it within 1 to 604.
     */
    private int currentPage = 1;
    private String indexType = "";
    private boolean arrowVisibleR = false;
    private boolean arrowVisibleL = false;
    private int taggedPage;
    private String juzoaName;
    private String suratName;
    private Button fontSizeDown;
    private Button fontSizeUp;
    private int screenOrientation;
    /**
     * Added to the base page height; the size buttons keep it above -40 in portrait or -300 in
     * landscape and at most 450, and it is stored per orientation under PageHeightOffset followed
     * by the orientation number.
     */
    private double pageHeightOffset = 0;
    private ImageView tagPage;
    private Toast toast;
    /**
     * Null until a page script reports a size through registerFontSize; while null, buildPage
     * derives the initial size from the height ratio and tells the template the size is not
     * calculated.
     */
    private Double pageFontSize = null;
    private double steps = 2;
    /**
     * Set from the WebView's height in initWebView, which can be 0 before layout, then overwritten
     * by registerContainerHeight; here it is only logged.
     */
    private double containerHeight;
    private SeekBar seekBar;
    private AnalyticsManager am;
    private TextView gotoPageNumber;

    /**
     * Binds the three layout WebViews to fixed slots, first as previous, second as current, third
     * as next, and wraps them in a new controller; it must run after setContentView and before any
     * getWebView call, since that reads pc.
     */
    private void bindWebViewsToPagesIndexes() {
        webView1 = (WebView) findViewById(R.id.quranPageWebView1);
        webView2 = (WebView) findViewById(R.id.quranPageWebView2);
        webView3 = (WebView) findViewById(R.id.quranPageWebView3);

        QuranPageWebView prev = new QuranPageWebView(PageIndexEnum.PREVIOUS);
        prev.setWebView(webView1);
        QuranPageWebView curr = new QuranPageWebView(PageIndexEnum.CURRENT);
        curr.setWebView(webView2);
        QuranPageWebView next = new QuranPageWebView(PageIndexEnum.NEXT);
        next.setWebView(webView3);

        pc = new PagesWebViewController(prev, curr, next);
    }

    /**
     * Blocks the calling thread, polling every 20 ms, until the task reports FINISHED; a null task
     * returns at once, and any exception, including an interrupted sleep, is only logged.
     */
    private void cancelAsyncBuildTaskIfRunning(
            AsyncTask<QuranPageWebView, Integer, Long> task) {
        try {
            if (task != null) {
                while (task.getStatus() != AsyncTask.Status.FINISHED) {
                    Thread.sleep(20);
                }
                if (task.getStatus() != AsyncTask.Status.FINISHED) {
                    task.cancel(true);
                    Log.i(TAG_NAME, "canceled async build of page");
                }
            }
        } catch (Exception e) {
            Log.e(TAG_NAME, "cancel async build of page failure", e);
        }
    }

    /**
     * Builds the seek bar label as three lines: the prefixed suratName, juzName, then a short page
     * label followed by pageNum.
     */
    private String getFormattdSeekStr(String suratName, int pageNum, String juzName) {
        return "سورة" + "\u064F" + ": " + suratName + "\n" + juzName + "\n \u0635: "
                + pageNum;
    }

    /**
     * Same text as getFormattdSeekStr, except that the page label stays on the juzName line,
     * giving two lines for the toast.
     */
    private String getFormattdToastStr(String suratName, int pageNum,
                                       String juzName) {
        return "سورة" + "\u064F" + ": " + suratName + "\n" + juzName + " \u0635: " + pageNum;
    }

    /**
     * Portrait always uses 96.6, landscape uses 350 from page 3 and 96.6 for pages 1 and 2, then
     * pageHeightOffset is added; e.g. landscape page 10 with offset 20 gives 370, and portrait
     * with offset -10 gives 86.6.
     */
    private double getHtmlPageHeight(int pageNum) {

        double basePageHeight = Double.valueOf(screenOrientation == Configuration.ORIENTATION_PORTRAIT ? PORTRAIT_PAGE_HEIGHT : (pageNum >= 3 ? LANDSCAPE_PAGE_HEIGHT : PORTRAIT_PAGE_HEIGHT));

        double pageHeight = basePageHeight + pageHeightOffset;
        return pageHeight;
    }

    /**
     * Picks the default by orientation only; pageNum and basePageHeight do not change the result.
     */
    private double getInitFontSize(int pageNum, double basePageHeight) {

        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            return DEFAULT_PAGE_FONT_SIZE_LANDSCAPE;
        } else {
            return DEFAULT_PAGE_FONT_SIZE_PORTRAIT;
        }
    }

    /**
     * Key combining orientation and page; e.g. portrait (orientation value 1) and page 5 give
     * Or-1-5.
     */
    private String getPageFontKey(int pageNum) {
        return "Or-" + screenOrientation + "-" + pageNum;
    }

    /**
     * Syncs the seek bar and its label to currentPage; the bar runs reversed, so progress is 604
     * minus the page, e.g. page 1 gives 604 and page 604 gives 0. The label uses whatever
     * suratName and juzoaName hold, which showPage sets just before calling this.
     */
    private void initializeVariables() {
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setProgress(604 - currentPage);
        gotoPageNumber = ((TextView) findViewById(R.id.gotoPageNumber));
        gotoPageNumber.setText(getFormattdSeekStr(suratName, currentPage, juzoaName));
    }

    /**
     * Prepares a WebView once its page is built: transparent background, JavaScript and zoom on,
     * no cache, and a touch listener that sends every event to processTochEvent. Returning true
     * from the listener consumes the event, so the WebView's own touch scrolling does not run and
     * scrolling happens through scrollBy in the handler.
     */
    private void initWebView(WebView webView) {
        webView.setBackgroundColor(0x00000000);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setKeepScreenOn(true);
        containerHeight = webView.getHeight();
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                processTochEvent(webView, m);
                return true;
            }
        });
        // Exposed to page scripts under the name callback; each method gets a colon-separated
        // string and parses the parts, e.g. registerSteps with "x:3" sets steps to 3. A string
        // with no colon or a non-numeric part throws inside the call. These methods run on the
        // WebView's bridge thread, not the UI thread.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void registerContainerHeight(String htmlData) {
                String[] data = htmlData.split(":");
                registerWeviewContainerHeight(Double.valueOf(data[1]));
            }

            @JavascriptInterface
            public void registerFontSize(String htmlData) {
                String[] data = htmlData.split(":");
                // The first part is parsed as a page number, but registerFontSizeInMap keeps only
                // the size.
                registerFontSizeInMap(Integer.valueOf(data[0]),
                        Double.valueOf(data[1]));
            }

            @JavascriptInterface
            public void registerSteps(String htmlData) {
                String[] data = htmlData.split(":");
                registerCurrentSteps(Double.valueOf(data[1]));
            }

            @JavascriptInterface
            public void performClick(String s) {
            }
        }, "callback");
    }

    /**
     * Handles every touch on the page views and always returns true. DOWN records the start point
     * and resets state; MOVE shows a direction arrow once horizontal drift passes 15 px, otherwise
     * it scrolls the WebView once vertical drift passes 5 px; UP toggles the controls for a tap or
     * changes page for a long swipe. Through scrollingX and scrollingY, a gesture that starts
     * horizontal never scrolls vertically, and the reverse.
     */
    private boolean processTochEvent(View webView, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scrollingY = false;
                scrollingX = false;

                // A tap is assumed until a vertical scroll clears this; UP also requires under 10
                // px movement on both axes.
                allowTogle = true;
                x1 = event.getX();
                y1 = event.getY();
                // scrolly tracks the last Y used for scrolling, so each MOVE scrolls by the step
                // since the previous event, while y1 keeps the gesture start for the thresholds.
                scrolly = event.getY();

                imgArrowRight.setVisibility(View.INVISIBLE);
                imgArrowLeft.setVisibility(View.INVISIBLE);

                if (mVelocityTracker == null) {
                    // Retrieve a new VelocityTracker object to watch the
                    // velocity of a motion.
                    mVelocityTracker = VelocityTracker.obtain();
                } else {
                    // Reset the velocity tracker back to its initial state.
                    mVelocityTracker.clear();
                }
                // Add a user's movement to the tracker.
                mVelocityTracker.addMovement(event);
                // A unit of 1 gives pixels per millisecond, capped at 100; the velocity is only
                // logged.
                mVelocityTracker.computeCurrentVelocity(1, 100);

                break;
            case MotionEvent.ACTION_MOVE:

                // Add a user's movement to the tracker.
                mVelocityTracker.addMovement(event);
                mVelocityTracker.computeCurrentVelocity(2, 100);

                if (!scrollingY) {
                    // Leftward drag past 15 px: the right arrow fades in with alpha |dx| / 240 *
                    // 0.4, capped at 0.4; e.g. dx = -120 gives 0.2, and beyond -240 the arrow is
                    // tinted red to show that release will change page.
                    if (event.getX() - x1 < -15) {

                        float alpha = Math.abs(event.getX() - x1) / 240f
                                * MAX_ALPHA_OF_ARROWS;

                        if (alpha > MAX_ALPHA_OF_ARROWS) {
                            alpha = MAX_ALPHA_OF_ARROWS;
                        }

                        imgArrowRight.setAlpha(alpha);
                        setArrowColor(imgArrowRight.getDrawable(),
                                event.getX() - x1 < -PIXELS_TO_MOVE_PAGE);

                        arrowVisibleR = true;
                        arrowVisibleL = false;
                        imgArrowRight.setVisibility(View.VISIBLE);
                        imgArrowLeft.setVisibility(View.INVISIBLE);
                        scrollingX = true;
                    }
                    // Mirror case for a rightward drag, showing the left arrow.
                    if (event.getX() - x1 > 15) {
                        float alpha = Math.abs(event.getX() - x1) / 240f
                                * MAX_ALPHA_OF_ARROWS;

                        if (alpha > MAX_ALPHA_OF_ARROWS) {
                            alpha = MAX_ALPHA_OF_ARROWS;
                        }
                        setArrowColor(imgArrowLeft.getDrawable(),
                                event.getX() - x1 > PIXELS_TO_MOVE_PAGE);
                        imgArrowLeft.setAlpha(alpha);

                        arrowVisibleR = false;
                        arrowVisibleL = true;
                        imgArrowLeft.setVisibility(View.VISIBLE);
                        imgArrowRight.setVisibility(View.INVISIBLE);
                        scrollingX = true;
                    }
                }

                if (!scrollingX) {
                    // Dragging down scrolls the content back up, only while the view is not
                    // already at the top (scrollY above 0).
                    if (event.getY() - y1 > 5
                            && webView.getScrollY() > 0) {

                        // Scrolls three times the finger step, in the opposite direction; e.g. a
                        // 10 px move down since the last event gives scrollBy(0, -30).
                        int cscrollby = (int) ((event.getY() - scrolly) * -3);

                        float vel = mVelocityTracker.getYVelocity() - 1;

                        Log.d(TAG_NAME, "  scrollBy=" + cscrollby + " (vel)="
                                + vel + " webView.getScrollY()="
                                + webView.getScrollY());
                        webView.scrollBy(0, cscrollby);
                        allowTogle = false;
                        scrollingY = true;
                        scrolly = event.getY();

                    }
                    // Dragging up scrolls further down until scrollY reaches 19.2 times the page
                    // height; e.g. portrait at offset 0 stops at 96.6 * 19.2 = 1854.72 px.
                    if (event.getY() - y1 < -5
                            && webView.getScrollY() < getHtmlPageHeight(currentPage) * 19.2) {

                        int cscrollby = (int) ((event.getY() - scrolly) * -3);
                        float vel = mVelocityTracker.getYVelocity() - 1;


                        Log.d(TAG_NAME, "  scrollBy=" + cscrollby + " (vel)="
                                + vel + " containerHeight= " + containerHeight + " height=" + webView.getHeight() + " pageHeightOffset=" + pageHeightOffset + "  webView.getScrollY()="
                                + webView.getScrollY());
                        webView.scrollBy(0, cscrollby);
                        allowTogle = false;
                        scrollingY = true;
                        scrolly = event.getY();
                    }

                }

                break;
            case MotionEvent.ACTION_CANCEL:
                // The tracker is released on cancel; the next DOWN obtains a new one.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            case MotionEvent.ACTION_UP:

                // A tap means no vertical scroll happened and the finger moved under 10 px each
                // way; it shows or hides the controls panel.
                if (allowTogle
                        && (Math.abs(x1 - event.getX()) < 10 && Math.abs(y1 - event
                        .getY()) < 10)) {
                    toggle();
                }

                // Release more than 240 px right of the start goes to the next page, more than 240
                // px left goes to the previous one; at pages 604 and 1 the swipe has no effect.
                if (scrollingX && event.getX() - x1 > PIXELS_TO_MOVE_PAGE) {
                    if (currentPage < 604) {
                        currentPage++;
                        showPage();
                    }
                } else if (scrollingX && event.getX() - x1 < -PIXELS_TO_MOVE_PAGE) {
                    if (currentPage > 1) {
                        currentPage--;
                        showPage();
                    }
                }
                imgArrowRight.setVisibility(View.INVISIBLE);
                imgArrowLeft.setVisibility(View.INVISIBLE);
                break;

        }
        return true;

    }

    /**
     * Calls each slot's script refresh with its new height, e.g. javascript:refresh(86.6) for a
     * portrait page at offset -10, so a size change applies without rebuilding the pages.
     */
    private void refreshHtmlPages() {
        pc.getPrevPage().getWebView().loadUrl("javascript:refresh(" + getHtmlPageHeight(pc.getPrevPage().getPageNum()) + ")", null);
        pc.getCurrPage().getWebView().loadUrl("javascript:refresh(" + getHtmlPageHeight(pc.getCurrPage().getPageNum()) + ")", null);
        pc.getNextPage().getWebView().loadUrl("javascript:refresh(" + getHtmlPageHeight(pc.getNextPage().getPageNum()) + ")", null);
    }

    private void registerCurrentSteps(double steps) {
        this.steps = steps;
    }

    /**
     * Keeps only the size; the page argument is not used, so one value applies to every page built
     * afterwards.
     */
    private void registerFontSizeInMap(int currentPage, double currentFontSize) {
        this.pageFontSize = currentFontSize;
    }

    private void registerWeviewContainerHeight(double containerHeight) {
        this.containerHeight = containerHeight;
    }

    /**
     * Tints the arrow red when the drag is past the page-change threshold and dark gray otherwise;
     * the wrapped drawable is kept in wrappedDrawable.
     */
    private void setArrowColor(Drawable drawable, boolean overToggle) {
        if (overToggle) {

            wrappedDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(wrappedDrawable, Color.RED);
        } else {
            wrappedDrawable = DrawableCompat.wrap(drawable);
            wrappedDrawable.setTint(Color.DKGRAY);
        }
    }

    /**
     * Refreshes everything for currentPage and runs after each change to it: resets gesture state,
     * sets the bookmark icon, updates names, toast, header and seek bar, loads the page views
     * through getWebView, hides the controls, records a LAST_READ bookmark with a rising counter
     * and sends an analytics event.
     */
    private void showPage() {
        arrowVisibleR = false;
        arrowVisibleL = false;
        y1 = 0;
        x1 = 0;
        // we need to check whether
        // the currentPage is already
        // tagged or not
        tagPage.setImageResource(R.drawable.tag_page_white);
        // check bookmark for the present page
        List<QuranIndex> manualBookmarks = QuranBookmarksManager
                .getInstance(this).filterByType(this,
                        QuranIndexType.MANUALLY);
        // Each manual bookmark is compared with currentPage; a match sets the tagged icon and
        // taggedPage.
        Iterator<QuranIndex> cursor = manualBookmarks.iterator();
        while (cursor.hasNext()) {
            QuranIndex quranIndex = cursor.next();
            if (quranIndex.getPageNumber() == currentPage) {
                tagPage.setImageResource(R.drawable.tag_page_tagged);
                taggedPage = currentPage;
            }
        }

        // Names are looked up first because the toast, header and seek label all use them.
        QuranParser quranParser = QuranParser.getInstance(getAssets());
        suratName = quranParser.getSuarByPage(currentPage);
        juzoaName = quranParser.getJuzaaByPage(currentPage);

        showToast(getFormattdToastStr(suratName, currentPage, juzoaName));

        this.suraNameTextTV.setText(suratName);
        this.pageNumTV.setText(juzoaName + " صفحة     " + currentPage);

        getWebView(currentPage);

        contollers.setVisibility(View.GONE);
        initializeVariables();

        QuranBookmarksManager quranBookmarkManager = QuranBookmarksManager
                .getInstance(getBaseContext());
        // showPageCounter is passed, then incremented, so each call records a larger value; the
        // counter survives recreation through onSaveInstanceState.
        quranBookmarkManager.bookmark(getBaseContext(), currentPage,
                QuranIndexType.LAST_READ, showPageCounter++);
        am.sendViewAnalytics("view_item", "" + quranParser.getSuarNumByPage(currentPage), suratName, "Quran");
    }

    /**
     * Cancels the previous toast first, so fast page changes show only the latest one; failures
     * are logged and ignored.
     */
    private void showToast(String toastStr) {
        try {
            if (toast != null)
                toast.cancel();
            toast = Toast.makeText(getApplicationContext(), toastStr,
                    Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            Log.d(TAG_NAME, "Failed to show toast " + toastStr);
        }
    }

    /**
     * Starts a BuildPage task for the slot and stores it in that slot's field, replacing any
     * earlier reference without cancelling it.
     */
    private void startNewAsyncTask(QuranPageWebView page) {

        if (page.getPageIndex() == PageIndexEnum.PREVIOUS) {
            prevAsyncTask = new BuildPage().execute(page);
        }

        if (page.getPageIndex() == PageIndexEnum.CURRENT) {
            currAsyncTask = new BuildPage().execute(page);
        }

        if (page.getPageIndex() == PageIndexEnum.NEXT) {
            nextAsyncTask = new BuildPage().execute(page);
        }

    }

    /**
     * Expects a page at most one away from the current slot. Same page: all three slots are
     * rebuilt in place. Next page: current slides out to the right, next slides in from the left,
     * the controller advances and the new current is shown before the new next is built. Previous
     * page mirrors this with leftward slides.
     */
    private void swapPages(int presentPage) {

        if (presentPage == pc.getCurrPage().getPageNum()) {//we need redraw all pages
            startNewAsyncTask(pc.getCurrPage());
            startNewAsyncTask(pc.getPrevPage());
            startNewAsyncTask(pc.getNextPage());
        } else if (presentPage == pc.getNextPage().getPageNum()) {

            slideToRightOut(pc.getCurrPage().getWebView());
            slideToRightIn(pc.getNextPage().getWebView());

            pc.getNextPage().getWebView().setVisibility(View.VISIBLE);
            pc.pageFw();

            viewCurrentWebView();

            // No page follows page 604, so no next page is built there.
            if (presentPage != 604)
                startNewAsyncTask(pc.getNextPage());

        } else if (presentPage == pc.getPrevPage().getPageNum()) {

            slideToLeftOut(pc.getCurrPage().getWebView());
            slideToLeftIn(pc.getPrevPage().getWebView());

            pc.getPrevPage().getWebView().setVisibility(View.VISIBLE);
            pc.pageBw();
            viewCurrentWebView();
            if (presentPage != 1)
                startNewAsyncTask(pc.getPrevPage());
        }

    }

    private void toggle() {
        if (contollers.getVisibility() == View.VISIBLE) {
            contollers.setVisibility(View.GONE);
        } else {
            contollers.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the current slot is visible; the neighbours stay built but hidden until a swap.
     */
    private void viewCurrentWebView() {
        pc.getCurrPage().getWebView().setVisibility(View.VISIBLE);
        pc.getPrevPage().getWebView().setVisibility(View.INVISIBLE);
        pc.getNextPage().getWebView().setVisibility(View.INVISIBLE);
    }

    /**
     * Derives orientation from the display's pixel size rather than the configuration: equal sides
     * give ORIENTATION_SQUARE, narrower than tall gives portrait, anything else landscape.
     */
    public int getScreenOrientation() {
        int orientation = Configuration.ORIENTATION_UNDEFINED;
        WindowManager windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // calculating orientation
        if (width == height) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (width < height) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }

        return orientation;
    }

    /**
     * Once initialised and within one page of the current slot, swapPages reuses built views;
     * otherwise, e.g. on the first call or a jump from page 10 to 50, the controller is set to
     * nPage, all three slots are rebuilt, the current one first, and the current view grows in
     * through scaleAnimation.
     */
    public void getWebView(int nPage) {

        if (pc.isInitDone()
                && Math.abs(nPage - pc.getCurrPage().getPageNum()) <= 1) {

            swapPages(nPage);

        } else {

            pc.setPageNum(nPage);
            startNewAsyncTask(pc.getCurrPage());
            startNewAsyncTask(pc.getPrevPage());
            startNewAsyncTask(pc.getNextPage());
            scaleAnimation(pc.getCurrPage().getWebView());
            pc.setInitDone(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tagPage) {
            // Both branches make the same MANUALLY bookmark call; they differ only in the icon and
            // in taggedPage, which is set to the page or cleared to 0.
            if (taggedPage != currentPage) {
                QuranBookmarksManager quranBookmarkManager = QuranBookmarksManager
                        .getInstance(getBaseContext());
                quranBookmarkManager.bookmark(getBaseContext(), currentPage,
                        QuranIndexType.MANUALLY);
                tagPage.setImageResource(R.drawable.tag_page_tagged);
                taggedPage = currentPage;
            } else {
                QuranBookmarksManager quranBookmarkManager = QuranBookmarksManager
                        .getInstance(getBaseContext());
                quranBookmarkManager.bookmark(getBaseContext(), currentPage,
                        QuranIndexType.MANUALLY);
                tagPage.setImageResource(R.drawable.tag_page_white);
                taggedPage = 0;
            }
            am.sendViewAnalytics("BookMarked", "Quran");
        }
        // Back-to-index and exit both finish the activity the way the back button does.
        if (v.getId() == R.id.backToIndex || v.getId() == R.id.exit) {
            super.onBackPressed();
        }
        // Each index button opens the index screen with a section number: 0, 1, 2 and 3 in the
        // order of these four branches.
        if (v.getId() == R.id.section_suar) {
            Intent intent = new Intent(getBaseContext(),
                    QuranFahrastActivity.class);
            intent.putExtra("section_number", 0);
            startActivity(intent);
        }
        if (v.getId() == R.id.section_juzaa) {
            Intent intent = new Intent(getBaseContext(),
                    QuranFahrastActivity.class);
            intent.putExtra("section_number", 1);
            startActivity(intent);
        }
        if (v.getId() == R.id.section_lastread) {
            Intent intent = new Intent(getBaseContext(),
                    QuranFahrastActivity.class);
            intent.putExtra("section_number", 2);
            startActivity(intent);
        }
        if (v.getId() == R.id.section_bookmarks) {
            Intent intent = new Intent(getBaseContext(),
                    QuranFahrastActivity.class);
            intent.putExtra("section_number", 3);
            startActivity(intent);
        }

        // Shrinks by 10 while above -40 in portrait or -300 in landscape; e.g. from 0 in portrait,
        // four clicks reach -40 and the fifth only disables the button. Each change is pushed to
        // all loaded pages and saved under PageHeightOffset followed by the orientation.
        if (v.getId() == R.id.font_size_down) {
            if (pageHeightOffset > (screenOrientation == Configuration.ORIENTATION_PORTRAIT ? -40 : -300)) {
                pageHeightOffset = pageHeightOffset - CONTAINER_HEIGHT_ENLARAGE_IN_PIXs;
                refreshHtmlPages();//update all pages with new page height.
                settings.edit().putFloat("PageHeightOffset" + screenOrientation, Float.parseFloat("" + pageHeightOffset)).commit();
            } else {
                fontSizeDown.setEnabled(false);
            }
            // Re-enables the up button while below its 450 limit.
            if (pageHeightOffset < 450) {
                fontSizeUp.setEnabled(true);
            }
        }
        if (v.getId() == R.id.font_size_up) {
            // Grows by 10 while under 450; e.g. from 440 one click gives 450, and the next click
            // only disables the button.
            if (pageHeightOffset < 450) {
                pageHeightOffset = pageHeightOffset + CONTAINER_HEIGHT_ENLARAGE_IN_PIXs;
                refreshHtmlPages();
                settings.edit().putFloat("PageHeightOffset" + screenOrientation, Float.parseFloat("" + pageHeightOffset)).commit();
            } else {
                fontSizeUp.setEnabled(false);
            }

            if (pageHeightOffset > (screenOrientation == Configuration.ORIENTATION_PORTRAIT ? -40 : -300)) {
                fontSizeDown.setEnabled(true);
            }

        }

        // Resets the offset to 0 for the current orientation only; the other orientation keeps its
        // saved value.
        if (v.getId() == R.id.font_size_default) {
            pageHeightOffset = 0;
            refreshHtmlPages();
            settings.edit().putFloat("PageHeightOffset" + screenOrientation, Float.parseFloat("" + pageHeightOffset)).commit();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG_NAME, "onChangeConfiguration");
        if (screenOrientation != getScreenOrientation()) {
            Log.d(TAG_NAME, "orientation chaged ");
            screenOrientation = getScreenOrientation();
            pageHeightOffset = settings.getFloat("PageHeightOffset" + screenOrientation, 0);
            showPage();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.quran_web_page_view);

        bindWebViewsToPagesIndexes();

        try {
            if (savedInstanceState != null) {
                currentPage = savedInstanceState.getInt("page");
                indexType = savedInstanceState.getString("type");
                showPageCounter = savedInstanceState.getInt("showPageCounter");
            } else {
                Bundle extras = getIntent().getExtras();
                currentPage = extras.getInt("page");
                indexType = extras.getString("type");
            }

        } catch (Exception e) {
            List<QuranIndex> bookmarks = QuranBookmarksManager
                    .getInstance(getBaseContext()).filterByType(getBaseContext(),
                            QuranIndexType.LAST_READ);
            if (bookmarks != null && bookmarks.size() > 0) {

                currentPage = bookmarks.get(0).getPageNumber();
                indexType = "LAST_READ";
                showPageCounter = 0;
            }
        }

        this.contollers = findViewById(R.id.allController);
        imgArrowRight = (ImageView) findViewById(R.id.imgDragRight);
        imgArrowRight.setVisibility(View.INVISIBLE);

        imgArrowLeft = (ImageView) findViewById(R.id.imgDragLeft);
        imgArrowLeft.setVisibility(View.INVISIBLE);

        this.tagPage = (ImageView) findViewById(R.id.tagPage);
        this.suraNameTextTV = (TextView) findViewById(R.id.suraName);
        this.pageNumTV = (TextView) findViewById(R.id.PageNum);

        fontSizeDown = (Button) findViewById(R.id.font_size_down);
        fontSizeUp = (Button) findViewById(R.id.font_size_up);
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        am = new AnalyticsManager(this);


        // A missing preference yields "{}", which Gson turns into an empty map; a parse failure is
        // logged and leaves the map as it was.
        String mapAsJson = settings.getString(PAGE_TO_FONT_SIZE, "{}");
        Type type = new TypeToken<HashMap<String, Double>>() {
        }.getType();
        Gson gson = new Gson();

        // Orientation must be known before the per-orientation offset is read below.
        screenOrientation = getScreenOrientation();

        try {
            pageFontSizeMap = gson.fromJson(mapAsJson, type);
        } catch (Exception e) {
            Log.e(TAG_NAME, "failed to load json string " + mapAsJson, e);
        }
        pageHeightOffset = settings.getFloat("PageHeightOffset" + screenOrientation, 0);

        initializeVariables();
        // Progress maps to page as 604 minus progress; dragging only updates the label, e.g.
        // progress 600 previews page 4, and releasing the bar shows that page.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                progress = 604 - progressValue;
                QuranParser quranParser = QuranParser.getInstance(getAssets());
                String suarByPage = quranParser.getSuarByPage(progress);
                String juzaaByPage = quranParser.getJuzaaByPage(progress);
                gotoPageNumber.setText(getFormattdSeekStr(suarByPage, progress, juzaaByPage));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                currentPage = progress;
                showPage();
            }
        });
    }

    @Override
    public void onResume() {
        // Each resume reloads the views for currentPage and records it as last read.
        super.onResume();
        showPage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the page and counter that onCreate restores.
        super.onSaveInstanceState(outState);
        outState.putInt("page", currentPage);
        outState.putInt("showPageCounter", showPageCounter);
    }

    /**
     * Grows the view from zero to full size over 500 ms from its top-left corner and keeps the
     * final state.
     */
    public void scaleAnimation(View v) {
        Animation anim = new ScaleAnimation(0f, 1.0f, 0f, 1.0f);
        anim.setDuration(500);
        anim.setFillAfter(true);
        v.startAnimation(anim);

    }

    /**
     * The slide animations move the view one width sideways over 300 ms without keeping the end
     * state; In variants end at the resting position, Out variants start there.
     */
    public void slideToLeftIn(View v) {
        Animation anim = new TranslateAnimation(v.getWidth(), 0, 0, 0);
        anim.setDuration(300);
        anim.setFillAfter(false);
        v.startAnimation(anim);
    }

    public void slideToLeftOut(View v) {
        Animation anim = new TranslateAnimation(0, -(v.getWidth()), 0, 0);
        anim.setDuration(300);
        anim.setFillAfter(false);
        v.startAnimation(anim);
    }

    /**
     * Enters from the left; swapPages pairs it with slideToRightOut when moving to the next page.
     */
    public void slideToRightIn(View v) {
        Animation anim = new TranslateAnimation(-(v.getWidth()), 0, 0, 0);
        anim.setDuration(300);
        anim.setFillAfter(false);
        v.startAnimation(anim);
    }

    public void slideToRightOut(View v) {
        Animation anim = new TranslateAnimation(0, v.getWidth(), 0, 0);
        anim.setDuration(300);
        anim.setFillAfter(false);
        v.startAnimation(anim);
    }

    /**
     * Builds one slot's HTML off the UI thread and loads it on the UI thread in onPostExecute; the
     * fields carry the page and the finished HTML between the two steps.
     */
    private class BuildPage extends AsyncTask<QuranPageWebView, Integer, Long> {
        public static final int SLEEP_TIME_MILLIS = 50;
        String htmlTemplate = null;
        QuranPageWebView page;
        WebView webView;

        @Override
        protected Long doInBackground(QuranPageWebView... params) {

            page = params[0];
            webView = page.getWebView();

            // Neighbour slots wait 50 ms before building, while the current slot starts at once.
            if (page.getPageIndex() != PageIndexEnum.CURRENT)
                try {
                    Thread.sleep(SLEEP_TIME_MILLIS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            Log.i(TAG_NAME, String.format("Building page %d", page.getPageNum()));
            buildPage(page);
            // onProgressUpdate ignores this value.
            publishProgress(1);
            return (long) 0;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Long result) {

            Log.i(TAG_NAME, String.format("Building page %d", page.getPageNum()));
            initWebView(webView);
            if (page.getWebView() != null) {
                page.getWebView().loadDataWithBaseURL("file:///android_asset/", htmlTemplate, "text/html", "UTF-8", null);
                if (page.getPageIndex() == PageIndexEnum.CURRENT) {
                    viewCurrentWebView();
                }
            }
            Log.d(TAG_NAME, "load webview: " + page.getPageIndex() + " pgNum=" + page.getPageNum());

        }

        /**
         * Reads the template for the orientation and the text for page N from
         * quran/pages/page-N.txt, cleans the text, then fills every placeholder.
         */
        private void buildPage(QuranPageWebView page) {

            // read page
            QuranParser quranParser = QuranParser.getInstance(getAssets());
            page.setWebView(webView);

            double basePageHeight = Double.valueOf(screenOrientation == Configuration.ORIENTATION_PORTRAIT ? PORTRAIT_PAGE_HEIGHT : (page.getPageNum() >= 3 ? LANDSCAPE_PAGE_HEIGHT : PORTRAIT_PAGE_HEIGHT));

            double pageHeight = getHtmlPageHeight(page.getPageNum());

            // Without a reported size, the default is scaled by height over base height; e.g.
            // landscape page 10 at offset 35 gives 385 / 350 * 23 = 25.3, and portrait at offset 0
            // gives 23.
            double initFontSize = pageFontSize == null ? (1 + ((pageHeight - basePageHeight) / basePageHeight)) * getInitFontSize(page.getPageNum(), basePageHeight) : pageFontSize;

            htmlTemplate = quranParser.getFileContent(screenOrientation == Configuration.ORIENTATION_PORTRAIT ? "quran_page.html" : "quran_page_land.html");
            String pageContent = quranParser.getFileContent("quran/pages/page-" + page.getPageNum() + ".txt");
            // The first two calls replace two exact div texts with blank divs, the second using
            // the besmeallsh_shade class; the third removes one exact word and its trailing space.
            // replaceAll reads its first argument as a regular expression.
            pageContent = pageContent.replaceAll("<div class=\"besmeallsh\">\u0628\u0650\u0633\u06e1\u0645\u0650 \u0671\u0644\u0644\u0651\u064e\u0647\u0650 \u0671\u0644\u0631\u0651\u064e\u062d\u06e1\u0645\u064e\u0670\u0646\u0650 \u0671\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650</div>", "<div class=\"besmeallsh\">&nbsp;</div>");
            pageContent = pageContent.replaceAll("<div class=\"besmeallsh\">\u0628\u0651\u0650\u0633\u06e1\u0645\u0650 \u0671\u0644\u0644\u0651\u064e\u0647\u0650 \u0671\u0644\u0631\u0651\u064e\u062d\u06e1\u0645\u064e\u0670\u0646\u0650 \u0671\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650</div>", "<div class=\"besmeallsh_shade\">&nbsp;</div>");
            pageContent = pageContent.replaceAll("\u0633\u064f\u0648\u0631\u064e\u0629\u064f ", "");

            // @@...@@ values configure the page script and $$...$$ values are visible content;
            // every occurrence of each placeholder is replaced.
            htmlTemplate = htmlTemplate.replace("@@orientation@@", screenOrientation + "");
            htmlTemplate = htmlTemplate.replace("@@overflow@@", "auto");
            htmlTemplate = htmlTemplate.replace("@@containerheight@@", "" + pageHeight);
            // Tells the template whether initFontSize came from a reported size (true) or from the
            // height ratio (false).
            htmlTemplate = htmlTemplate.replace("@@isCalculatedFontSize@@", "" + (pageFontSize == null ? false : true));
            htmlTemplate = htmlTemplate.replace("@@steps@@", "" + steps);
            htmlTemplate = htmlTemplate.replace("$$content$$", pageContent);
            htmlTemplate = htmlTemplate.replace("$$headersura$$", quranParser.getSuarByPage(page.getPageNum()));
            htmlTemplate = htmlTemplate.replace("$$juza$$", quranParser.getJuzaaByPage(page.getPageNum()) + " صفحة     " + page.getPageNum());
            htmlTemplate = htmlTemplate.replaceAll("@@pagenum@@", "" + page.getPageNum());
            htmlTemplate = htmlTemplate.replaceAll("@@initFontSize@@", "" + initFontSize);

            Log.d(TAG_NAME, "initFontSize: " + initFontSize);
        }

    }
}
