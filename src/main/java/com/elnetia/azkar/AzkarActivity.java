/*
 * Shows one azkar entry at a time from Database and lets the user page through entries, count
 * repetitions and share the text. onCreate scales the layout, takes the starting index from the
 * launching intent through handleNewIntent, binds the views and calls showPage. After that, arrow
 * clicks, swipes, search results and new intents all change the shared showIndex and call showPage
 * again. showPage wraps showIndex, loads the entry, refreshes title, content, source and page
 * label, and resets the repetition counter. Taps on a counted entry raise that counter through
 * increaseMesbahaCounter, which vibrates once the entry's count is reached.
 */
package com.elnetia.azkar;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.google.android.gms.ads.AdView;
import com.elnetia.azkar.ads.AdsUtil;
import com.elnetia.azkar.data.Azkar;
import com.elnetia.azkar.data.Constants;
import com.elnetia.azkar.data.Database;
import com.elnetia.azkar.data.NotificationType;
import com.elnetia.azkar.utils.AnalyticsManager;
import com.elnetia.azkar.utils.NotificationHelper;

import java.util.ArrayList;

public class AzkarActivity extends BaseActivityClass implements View.OnClickListener {
	public static Context mContext;
	private AnalyticsManager am;
	private FrameLayout sourceHint;
	private TextView counterRightInternalValue;
	private TextView counterLeftInternalValue;
	/**
	 * Repetition count for the shown entry: showPage resets it to 1, and increaseMesbahaCounter
	 * raises it no higher than azkar.getCount().
	 */
	private int counter;
	private FrameLayout countLeftFrame;
	private FrameLayout counterRightFrame;

	private ImageView sendMsg;
	private FrameLayout mainFrame;
	private FrameLayout appArea;
	private ImageView minusFontSize;
	private ImageView plusFontSize;
	private ImageView clickArrowImgRight;
	private ImageView clickArrowImgLeft;
	
	
	private ImageView sourceHintButton;
	private ImageView imgArrowLeft;
	private ImageView imgArrowRight;

	/**
	 * Reference point for swipe distances: set on ACTION_DOWN and moved to the current point after
	 * every page turn, so each further page needs another full PIXELS_TO_MOVE_PAGE of movement.
	 */
	float x1 = 0;
	float y1 = 0;
	float pos = 0;
	private TextView title = null;
	private TextView content = null;
	private ScrollView scrollContent;
	private TextView source = null;
	private TextView pageNumber = null;

	private Azkar azkar;

	/**
	 * Database index of the entry being shown; it is set by intents, search results, arrows and
	 * swipes, and showPage wraps it back into range before use.
	 */
	private int showIndex = 0;

	private FrameLayout arrows = null;

	/**
	 * Touch-down position in whole pixels; ACTION_UP counts the gesture as a tap only when the up
	 * position matches it exactly.
	 */
	private int startX;
	private int startY;
	
	/**
	 * Raw pixel distance a finger must move from x1 or y1 before one page turn happens.
	 */
	public static final int PIXELS_TO_MOVE_PAGE = 90;
	
	 // The URL for the Web-only client's version of this content.
    static final Uri WEB_URL = Uri.parse("http://www.prayerapp.example/azkar/");
    // The Android app URL.
    static final Uri APP_URI = Uri.parse("android-app://com.elnetia.azkar/http/www.prayerapp.example/azkar");
	
	private AdView mAdView;

	@Override
	protected void onCustomeMenuSelectedItem(int itemId) {
		// Shares the current entry as plain text through a system chooser; the text is title,
		// content, source, a hashtag of the app label, the share signature and the store link,
		// each on its own line.
		if (itemId == R.id.sendMsg) {
			
			sourceHint.setVisibility(View.INVISIBLE);
			am.sendViewAnalytics("sendMessage", "Azakar");
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
		
			String shareText = azkar.getTitle()+"\n"+azkar.getContent() +"\n"+ azkar.getSource()+"\n#" + getResources().getString(R.string.app_label) +"\n\n"+getResources().getString(R.string.share_azkar_signiture)+"\n"+ getResources().getString(R.string.app_store_link);
			i.putExtra(Intent.EXTRA_SUBJECT, "");
			i.putExtra(Intent.EXTRA_TEXT, shareText );
			startActivity(i);
		}

	}
	
	
	/**
	 * Scales the layout params of the fixed screen parts by the Constants width and height
	 * factors. The params objects are changed in place, and this runs from onCreate before the
	 * first layout pass. The layout must already be set, because every view here is looked up with
	 * findViewById.
	 */
	private void resizeScreenItems() {
		
		FrameLayout	subTitleFrame = (FrameLayout) findViewById(R.id.subtitleFrame);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) subTitleFrame.getLayoutParams();
		params.height = (int) (Constants.sub_title_height * Constants.getHeightFactor(this));
		params.rightMargin = (int) (Constants.border_right_width * 1.1f
				* Constants.getWidthFactor(this));
		params.leftMargin = (int) (Constants.border_right_width * 1.1f
				* Constants.getWidthFactor(this));
		params.topMargin = (int) (Constants.main_title_height * 0.92f
				* Constants.getHeightFactor(this));
		
		FrameLayout	areas = (FrameLayout) findViewById(R.id.mainContentFrame);
		 params = (ViewGroup.MarginLayoutParams) areas.getLayoutParams();
		// The content frame starts below the main title and subtitle bands, so its top margin is
		// their summed height times the height factor.
		params.topMargin = (int) ((Constants.main_title_height + Constants.sub_title_height) 
					* Constants.getHeightFactor(this));
		// Leaves room at the bottom for the actions bar, one icon row and 1.2 times the bottom
		// border, so the content never sits under the navigation icons.
		params.bottomMargin = (int) (Constants.getHeightFactor(this) * (Constants.bottom_actions_bar_height
				+ Constants.azkar_icon_width_height + Constants.bottom_border_height * 1.2f)
				);
		params.rightMargin = (int) (Constants.border_right_width * 1.5f
				* Constants.getWidthFactor(this));
		params.leftMargin = (int) (Constants.border_right_width * 1.7f
				* Constants.getWidthFactor(this));
		
		ScrollView sView = (ScrollView) findViewById(R.id.scrollContent);
		ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) sView.getLayoutParams();
		  p.bottomMargin = 0;
		    p.topMargin = 0;
		    TextView mContent = (TextView) findViewById(R.id.textContent);
		    params = (ViewGroup.MarginLayoutParams) mContent.getLayoutParams();
		   
		FrameLayout navigate = (FrameLayout) findViewById(R.id.navigate);
		params = (ViewGroup.MarginLayoutParams) navigate.getLayoutParams();
		params.height = (int) (Constants.azkar_icon_width_height * Constants.getHeightFactor(this));
		params.bottomMargin = (int) (Constants.getHeightFactor(this)
				* (Constants.bottom_actions_bar_height + Constants.bottom_border_height * 0.95f
						));
	
		
		FrameLayout counter = (FrameLayout) findViewById(R.id.counter);
		params = (ViewGroup.MarginLayoutParams) counter.getLayoutParams();
		params.rightMargin = (int) (Constants.border_right_width * 1.2f
				* Constants.getHeightFactor(this));
		params.bottomMargin =  (int) ((Constants.bottom_border_height + Constants.bottom_actions_bar_height + Constants.azkar_icon_width_height * 1.1) 
				* Constants.getHeightFactor(this));
		
		
		FrameLayout cloudCounter = (FrameLayout) findViewById(R.id.cloudCounter);
		params = (ViewGroup.MarginLayoutParams) cloudCounter.getLayoutParams();
		params.leftMargin = (int) (Constants.border_right_width * 1.2f
				* Constants.getHeightFactor(this));
		params.bottomMargin = (int) ((Constants.bottom_border_height + Constants.bottom_actions_bar_height + Constants.azkar_icon_width_height * 1.1) 
				* Constants.getHeightFactor(this));
		
		
		ImageButton search = (ImageButton) findViewById(R.id.search_popup_button);
		params = (ViewGroup.MarginLayoutParams) search.getLayoutParams();
        params.height = (int) (Constants.azkar_icon_width_height * 0.8f * Constants.getHeightFactor(this));
        params.rightMargin = 0;
		params.width = (int) (Constants.azkar_icon_width_height* 0.8f * Constants.getWidthFactor(this));
		
		TextView textView = (TextView) findViewById(R.id.pageNumber);
		params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
		params.leftMargin = 3;
		params.topMargin= 3;
		
		View v = findViewById(R.id.sourceHintButton);
		v.getLayoutParams().height = (int) (Constants.azkar_icon_width_height * Constants.getHeightFactor(this));
		v.getLayoutParams().width = (int) (Constants.azkar_icon_width_height * Constants.getWidthFactor(this));
		
		v = findViewById(R.id.clickArrowImgRight);
		v.getLayoutParams().height = (int) (Constants.azkar_icon_width_height * Constants.getHeightFactor(this));
		v.getLayoutParams().width = (int) (Constants.azkar_icon_width_height * Constants.getWidthFactor(this));
		
		v = findViewById(R.id.clickArrowImgLeft);
		v.getLayoutParams().height = (int) (Constants.azkar_icon_width_height * Constants.getHeightFactor(this));
		v.getLayoutParams().width = (int) (Constants.azkar_icon_width_height * Constants.getWidthFactor(this));
		
		
		v = findViewById(R.id.sendMsg);
		v.getLayoutParams().height = (int) (Constants.azkar_icon_width_height * Constants.getHeightFactor(this));
		v.getLayoutParams().width = (int) (Constants.azkar_icon_width_height * Constants.getWidthFactor(this));
		
		
		ImageButton mainMenuImg = (ImageButton) findViewById(R.id.mainMenuButtonImg);
		params = (ViewGroup.MarginLayoutParams) mainMenuImg.getLayoutParams();
		// Centres the menu button inside the actions bar: half the gap left beside the button,
		// plus three quarters of the bottom border, all scaled by the height factor.
		params.bottomMargin = (int) (((Constants.bottom_actions_bar_height - Constants.main_menu_X_height) / 2 + Constants.bottom_border_height * 0.75f )
				* Constants.getHeightFactor(this));

		params.height = (int) (Constants.main_menu_X_height * Constants.getHeightFactor(this) );
		params.width = (int) (Constants.main_menu_X_width
				* Constants.getWidthFactor(this) );
		
		
		
	}

	private void doVibration() {
		// Pattern of 0 ms delay then 50 ms on; the -1 repeat index below plays it only once.
		long[] vibrationCycle =  { 0, 50 };//miliseconds
		Vibrator vibrator = (Vibrator) this .getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(vibrationCycle, -1);
	}

	/**
	 * Turns raw touches into page turns and counter taps. It is shared by the content view and the
	 * app area, and it always returns true, so it consumes every event.
	 */
	private boolean processTochEvent(MotionEvent event) {
		Log.i("onTouchEvent", "2");
		int action = event.getAction();
		switch(action){
		case MotionEvent.ACTION_DOWN: {
			startX = (int) event.getX();
			startY = (int) event.getY();
			
			FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) arrows.getLayoutParams();
			// Moves the arrows overlay up to the touch height, placing its top two arrow heights
			// above the finger.
			l.setMargins(0, (int)event.getY() - imgArrowLeft.getHeight() * 2 , l.leftMargin, 0 );
			
			arrows.setLayoutParams(l);
			arrows.refreshDrawableState();
			arrows.setVisibility(View.VISIBLE);
			
			Animation a = AnimationUtils.loadAnimation(AzkarActivity.this,
					android.R.anim.fade_in);
			// Fill-after keeps the overlay at the end of the 1100 ms fade instead of letting it
			// snap back.
			a.setFillAfter(true);
			a.setDuration(1100);
			arrows.startAnimation(a);

			x1 = event.getX();
			y1 = event.getY();
			break;
		}
		// Fades the arrows out again. A release at exactly the touch-down position on a counted
		// entry is treated as a tap, since only counted entries show counterRightFrame.
		case MotionEvent.ACTION_UP:{
			Animation a = AnimationUtils.loadAnimation(AzkarActivity.this,
					android.R.anim.fade_out);
			a.setFillAfter(true);
			a.setDuration(1100);
			arrows.startAnimation(a);
			
			// A tap without movement on a counted zikr advances the counter
			if ((counterRightFrame != null) && (counterRightFrame.getVisibility() == View.VISIBLE) 
					&& (startX == (int) event.getX())
					&& (startY == (int) event.getY())) {
				increaseMesbahaCounter();
			}
			break;
		}
		case MotionEvent.ACTION_MOVE:{
			// Long content scrolls vertically, so only horizontal swipes change the page
			if (content.getMeasuredHeight() > scrollContent.getMeasuredHeight()) {
				// A move of more than 90 px to the right shows the next index and a move of more
				// than 90 px to the left shows the previous one. The reference point resets after
				// each turn, so a 200 px drag turns two pages.
				if (((event.getX() - x1) > PIXELS_TO_MOVE_PAGE)) {
					showIndex++;
					x1 = event.getX();
					y1 = event.getY();
					showPage();
				}
				else if (((event.getX() - x1) < (-1 * PIXELS_TO_MOVE_PAGE))) {
					showIndex--;
					y1 = event.getY();
					x1 = event.getX();
					showPage();
				}
				
			}
			else {
			// Short content cannot scroll, so a move of more than 90 px down or to the right gives
			// the next page and the same distance up or to the left gives the previous one. Either
			// axis alone is enough.
			if (((event.getX() - x1) > PIXELS_TO_MOVE_PAGE) 
					|| ((event.getY() - y1) > PIXELS_TO_MOVE_PAGE)) {
				showIndex++;
				x1 = event.getX();
				y1 = event.getY();
				showPage();
			}
			else if (((event.getX() - x1) < (-1 * PIXELS_TO_MOVE_PAGE)) 
					|| ((event.getY() - y1) < (-1 * PIXELS_TO_MOVE_PAGE))) {
				showIndex--;
				y1 = event.getY();
				x1 = event.getX();
				showPage();
				
			}
			}
			break;
		}
		}
		return true;
	}

	/**
	 * Builds the app URI for a keyword by adding it as a last path segment to APP_URI; with a null
	 * keyword the URI is APP_URI itself.
	 */
	private void pushKeyWord(String keyword) {
		Uri appURI ;
		if (keyword == null) {
            appURI = Uri.parse(APP_URI.toString());
        } else {
            appURI = Uri.parse(APP_URI.toString() + "/" + keyword);
        }
        
	}
	
	/**
	 * Uses the shown entry's title, or the azkar menu label when no entry is loaded yet, to get
	 * keywords from Database, and builds one app URI per keyword.
	 */
	private void reportAppIndex() {
		String text = getString(R.string.menu_azkar);
		if (azkar != null){
			text = azkar.getTitle();
		}else { 
			pushKeyWord(null);
		}
		
		String[] keyWordsList = Database.getKeyWords(text);
		
		for (String shortText : keyWordsList) {
			pushKeyWord(shortText);
	    }

	}

	/**
	 * Opens PopUpMenuActivity as a search with the query. Request code 10 sends its chosen index
	 * back through onActivityResult.
	 */
	private void searchFor(String query) {

		Intent edit = new Intent(this, PopUpMenuActivity.class);
		edit.setAction(Intent.ACTION_SEARCH);
		edit.putExtra(SearchManager.QUERY, query);
		startActivityForResult(edit, 10);
	}

	/**
	 * Sets showIndex from the "azkarIndex" extra of the current intent. Any exception, including
	 * missing extras, falls back to choosing an entry from the current notification type.
	 */
	private void handleNewIntent(Intent intent) {
		try {
			// A link is searched first, so one that carries no extras still reaches the search.
			final String action = intent.getAction();
		    final Uri data = intent.getData();
		    if (action != null && data != null) {
		    		onExternalIntent(intent);
	        }
			// Reads getIntent() rather than the parameter, so onNewIntent must call setIntent
			// first for the new extras to be used.
			showIndex = getIntent().getExtras().getInt("azkarIndex");
		} catch (Exception e1) {
				NotificationType type = NotificationHelper
						.getNowNotificationType(getBaseContext());
				if (type != NotificationType.NONE) {
					// With an active notification type, the random pick is replaced by the id of
					// the first entry of that type's group whenever Database returns a group.
					showIndex = Database.getRandomAzkarIndex(type);
					ArrayList<Azkar> list = Database.getGroupedAzkar(type);
					if (list != null) {
						showIndex = list.get(0).getId();
					}
				} else {
					// With no notification type active, a random entry from the AZKAR_PRAY group
					// is shown.
					showIndex = Database.getRandomAzkarIndex(NotificationType.AZKAR_PRAY);
				}
				overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
		}
	}

	/**
	 * Renders the entry at showIndex and resets the counter and its two frames to hidden. The
	 * frames become visible again only for entries whose count is above 1.
	 */
	private void showPage() {
		sourceHint.setVisibility(View.INVISIBLE);
		counter = 1;
		counterRightInternalValue.setText("" + counter);
		counterLeftInternalValue.setText("" + counter);
		counterRightFrame.setVisibility(View.INVISIBLE);
		countLeftFrame.setVisibility(View.INVISIBLE);

		
		// Wraps the index so paging never stops at an end: -1, for example from a result without a
		// selection, becomes getAzkarCount(), and an index above that count becomes 0.
		if (showIndex < 0) {
			showIndex = Database.getAzkarCount();
		}
		if (showIndex > Database.getAzkarCount()) {
			showIndex = 0;
		}
		azkar = Database.getAzkarByIndex(showIndex);
		ArrayList<Azkar> azkarList = Database.getGroupedAzkar(azkar.getTimeFrame());
		int azkarPageNumber = Database.getAzkarIndexInGroupedAzkar(azkar);
		// Shows the entry's position within its time-frame group: a zero-based position of 2 in a
		// group of 5 gives "[3/5]".
		String pageIndex = "[" + (azkarPageNumber + 1) + "/"	+ azkarList.size() + "]";
		
		if (azkar != null) {
			int titleLength = azkar.getTitle().length();
			int size = (int) (15.0f * Constants.getFontFactor(this));
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			title.setText(azkar.getTitle());
			source.setText(azkar.getSource());
			
			// Only entries meant to be repeated show the two counter frames, and the right frame
			// shakes to draw attention to it.
			if (azkar.getCount() > 1) {
				countLeftFrame.setVisibility(View.VISIBLE);
				counterRightFrame.setVisibility(View.VISIBLE);
				Animation shake = AnimationUtils.loadAnimation(this, 
						R.anim.shake_left_right);
				shake.setRepeatCount(10);
				shake.setFillAfter(true);
				counterRightFrame.startAnimation(shake);
			}

			pageNumber.setText(pageIndex);
			content.setText(HtmlCompat.fromHtml(azkar.getContent(), HtmlCompat.FROM_HTML_MODE_LEGACY));
			// These three titles use a smaller size (17 instead of 22 times the font factor) and
			// right-aligned text; every other entry is centred.
			if ("شروط الرقية الشرعية".equalsIgnoreCase(azkar.getTitle()) 
					|| "أدعية الرقية الشرعية".equalsIgnoreCase(azkar.getTitle())
					|| "طريقة الرقية الشرعية".equalsIgnoreCase(azkar.getTitle())) {
				content.setTextSize(TypedValue.COMPLEX_UNIT_SP, (Constants.getFontFactor(this) * 17));
				content.setGravity(Gravity.TOP | Gravity.RIGHT);
			}
			else {
				content.setTextSize(TypedValue.COMPLEX_UNIT_SP, (Constants.getFontFactor(this) * 22));
				content.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			}
		}
		Log.i("scrollview", scrollContent.getMaxScrollAmount() + "  contentMe ="  + content.getMeasuredHeight()  
			+ "  scrollMe =" +   scrollContent.getMeasuredHeight() +
			"  ED =" + scrollContent.getVerticalFadingEdgeLength());
		// Reports keywords for the newly shown entry each time the page changes.
		reportAppIndex();
	}

	/**
	 * Sends each click to its handler by view id; these are separate ifs, so a view id that
	 * matches none is ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sourceHint) {
			sourceHint.setVisibility(View.INVISIBLE);
		}
		if (v.getId() == R.id.sendMsg) {
			sourceHint.setVisibility(View.INVISIBLE);
			am.sendShareAnalytics(azkar.getTitle(), "Azkar");
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			String shareText = azkar.getTitle() + "\n" + azkar.getContent()
					+ "\n" + azkar.getSource() + "\n\n" + "#" + getResources().getString(R.string.app_label)
					+ "\n\n"+getResources().getString(R.string.share_azkar_signiture)+"\n"+getResources().getString(R.string.app_store_link);
			i.putExtra(Intent.EXTRA_SUBJECT, "");
			i.putExtra(Intent.EXTRA_TEXT, shareText);
			startActivity(i);
		}
		// Shows the source hint with a jump animation; sharing, closing the hint or any page
		// change hides it again.
		if (v.getId() == R.id.sourceHintButton) {
			sourceHint.setVisibility(View.VISIBLE);
			Animation shake = AnimationUtils.loadAnimation(this, 
					R.anim.hint_jump);
			sourceHint.startAnimation(shake);
			am.sendViewAnalytics("Open Source", "Azkar");
		}
		// The left arrow moves to the next index and the right arrow to the previous one, the same
		// way the swipes in processTochEvent do.
		if (v.getId() == R.id.clickArrowImgLeft) {
			showIndex++;
			showPage();
		}
		if (v.getId() == R.id.clickArrowImgRight) {
			showIndex--;
			showPage();
		}
		if (v.getId() == R.id.mainMenuButtonImg) {
			Intent main = new Intent(this, MainMenu.class);
			main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				    Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(main);
			finish();

		}

		if (v.getId() == R.id.minusFontSize || v.getId() == R.id.plusFontSize) {
			// Moves the stored font size one step and clamps it to the range from 0 to the seek
			// bar maximum: with a maximum of 10, pressing plus at 10 stores 10. The page is then
			// redrawn.
			int size = Constants.currentTextSize + (v.getId() == R.id.plusFontSize ? 1 : -1);
			int max = Integer.parseInt(getString(R.string.fontSizeMaxValueForSeekBar));
			settings.edit().putInt("fontSize", Math.max(0, Math.min(max, size))).apply();
			showPage();
		}
		if (v.getId() == R.id.counter) {
			increaseMesbahaCounter();
		}
		if (v.getId() == R.id.textContent) {
			content.setText("" + counter++);
		}

		if (v.getId() == R.id.search_popup_button) {
			am.sendViewAnalytics("Open Search Button", "Azakar");
			Intent intent = new Intent(this, PopUpMenuActivity.class);
			startActivityForResult(intent, 10);
		}
	}

	/**
	 * The counter grows while it is at most count - 1, so it stops at the entry's count. With a
	 * count of 3, taps give 2 and then 3 (which vibrates), and every later tap stays at 3 and
	 * vibrates again.
	 */
	private void increaseMesbahaCounter() {
		if (counter  <= azkar.getCount()-1) {
			counter++;
		}
		counterRightInternalValue.setText("" + counter);
		counterLeftInternalValue.setText("" + counter);
		if (counter - 1 == azkar.getCount()-1) {
			doVibration();
		}
		am.sendViewAnalytics("Misbaha", "Azakar");
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Replaces the stored intent first, because handleNewIntent reads getIntent().
		setIntent(intent);
		handleNewIntent(intent);
		showPage();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null)
			return;
		// A missing "selection" extra gives -1, which showPage wraps to the last index. A null
		// result, such as a cancelled popup, leaves the page unchanged.
		int index = data.getIntExtra("selection", -1);
		
		if (requestCode == 10) {
			showIndex = index;
			showPage();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	

	

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onStart() {
	      super.onStart();
	      reportAppIndex();
	  }

	/**
	 * For a VIEW intent, the text after the last '/' of the data string becomes the search query:
	 * "a/b/word" searches for "word", and a string with no '/' is searched whole.
	 */
	protected void onExternalIntent(Intent intent) {
		
		final String action = intent.getAction();
		final String data = intent.getDataString();
	    if (Intent.ACTION_VIEW.equals(action) && data != null) {
	    	searchFor(data.substring(data.lastIndexOf("/")+1));
	     	
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before anything else, since resizeScreenItems and all the view lookups
		// below need it.
		setContentView(R.layout.azkar_4);
		super.onCreate(savedInstanceState);
		resizeScreenItems();
		am = new AnalyticsManager(this);
		am.sendViewAnalytics("Open", "Azkar");
		// showIndex must be set before showPage runs at the end of this method.
		handleNewIntent(getIntent());

		arrows = (FrameLayout) findViewById(R.id.arrows);

		imgArrowLeft = (ImageView) findViewById(R.id.arrLeft);
		imgArrowRight = (ImageView) findViewById(R.id.arrRight);

		// Alpha 65 out of 255 draws the swipe arrows mostly transparent.
		imgArrowLeft.setAlpha(65);
		imgArrowRight.setAlpha(65);

		title = (TextView) this.findViewById(R.id.textTitle);
		content = (TextView) this.findViewById(R.id.textContent);
		scrollContent =  (ScrollView) this.findViewById(R.id.scrollContent);
		source = (TextView) this.findViewById(R.id.textSourcwe);
		pageNumber = (TextView) this.findViewById(R.id.pageNumber);
		counterRightInternalValue = (TextView) this
				.findViewById(R.id.counterInternalValue);
		counterLeftInternalValue = (TextView) this
				.findViewById(R.id.counterInternalValueNum);
		counterRightFrame = (FrameLayout) this.findViewById(R.id.counter);
		countLeftFrame = (FrameLayout) this.findViewById(R.id.cloudCounter);
		mainFrame = (FrameLayout) this.findViewById(R.id.mainFrame);
		appArea = (FrameLayout) this.findViewById(R.id.appArea);

		sourceHint = (FrameLayout) this.findViewById(R.id.sourceHint);
		sourceHintButton = (ImageView) this
				.findViewById(R.id.sourceHintButton);
		minusFontSize = (ImageView) this
				.findViewById(R.id.minusFontSize);
		plusFontSize = (ImageView) this
				.findViewById(R.id.plusFontSize);
		sendMsg = (ImageView) this.findViewById(R.id.sendMsg);
		clickArrowImgLeft = (ImageView) this
				.findViewById(R.id.clickArrowImgLeft);
		clickArrowImgRight = (ImageView) this
				.findViewById(R.id.clickArrowImgRight);
		title.setOnClickListener(this);
		pageNumber.setOnClickListener(this);
		sourceHint.setOnClickListener(this);
		sourceHintButton.setOnClickListener(this);
		sendMsg.setOnClickListener(this);
		clickArrowImgLeft.setOnClickListener(this);
		clickArrowImgRight.setOnClickListener(this);
		minusFontSize.setOnClickListener(this);
		plusFontSize.setOnClickListener(this);

		countLeftFrame.setVisibility(View.INVISIBLE);
		counterRightFrame.setVisibility(View.INVISIBLE);
		counterRightFrame.setOnClickListener(this);

		Typeface font = Constants.getFont(this);
		
		content.setTypeface(font);
		title.setTypeface(font);

		// Touches on the content text and on the surrounding app area both go through
		// processTochEvent, so a swipe works anywhere in the reading area.
		content.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return processTochEvent(event);
			}

			
		});
		
		appArea.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return processTochEvent(event);
			}
		});
		// First render, once every view field used by showPage has been bound.
		showPage();

		AdsUtil.showAds(R.id.adView,this);
		
	
} 

	
    /**
     * Logs the touch action and the measured heights, passes the event to processTochEvent, then
     * hands it on to the normal dispatchTouchEvent.
     */
    public boolean diispatchTouchEvent(MotionEvent event) {
		Log.i("dispatchTouchEvent", "1");
        int action = event.getAction();
        switch (action){
	        case MotionEvent.ACTION_DOWN:
	        {
	        	Log.i("dispatchTouchEvent", "ACTION_DOWN 1");
	        	break;
	        }
	        case MotionEvent.ACTION_UP: {
	        	Log.i("dispatchTouchEvent", "ACTION_UP 3");
	        	break;
	        }
	        case MotionEvent.ACTION_MOVE:{
	        	Log.i("touchMov", "  contentMe ="  + content.getMeasuredHeight()  
	        			+ "  scrollMe =" +   scrollContent.getMeasuredHeight() );
	        	Log.i("dispatchTouchEvent", "ACTION_MOVE 2");
	        	break;
	        }
        }
        processTochEvent(event);
        return super.dispatchTouchEvent(event);	
    }

	public void onClickMainMenu(View view) {
	}
	
}
