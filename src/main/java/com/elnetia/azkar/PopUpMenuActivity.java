/*
 * Shows the grouped azkar titles, either all of them or those matching a search, and opens the
 * chosen one in AzkarActivity before closing itself. Search intents arrive through onCreate or
 * onNewIntent, pass through handleIntent and reach doSearch, which rebuilds the adapter and click
 * listener each time. When launched with isFromMainMenu set to 1, the title tied to the current
 * notification type is highlighted. That title must be computed before the adapter is built.
 * titles and selectedPosition are static, so they outlive the instance and are reused by
 * onActivityResult.
 */
package com.elnetia.azkar;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnetia.azkar.ads.AdsUtil;
import com.elnetia.azkar.data.Azkar;
import com.elnetia.azkar.data.Constants;
import com.elnetia.azkar.data.Database;
import com.elnetia.azkar.data.MenuItemsAdapter;
import com.elnetia.azkar.data.NotificationType;
import com.elnetia.azkar.utils.AnalyticsManager;
import com.elnetia.azkar.utils.NotificationHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class PopUpMenuActivity extends Activity implements OnClickListener {
	private ListView listView1;
	private ImageButton main_menu_button;
	private ImageView  search;
	private static String[] titles;
	private boolean isSearch = false;
	private int isFromMainMenu = 0;
	private static int selectedPosition;
	private MenuItemsAdapter mia = null;
	private String highlightTitle = "";
	private AnalyticsManager am;

	private void doSearch(String query) {
		// A query filters the titles and is logged as a search event. A null query shows every
		// grouped title and logs no event.
		if (query != null) {
			titles = Database.getGroupedTitles(query);
			am.sendSearchTermEvent(query);
		} else
			titles = Database.getGroupedTitles();

		// Each call replaces the adapter and listener, so a new search fully resets the list and
		// its highlight.
		mia = new MenuItemsAdapter(PopUpMenuActivity.this, R.layout.menu_sub_item,
				titles, highlightTitle);
		listView1.setAdapter(mia);

		listView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				setSearchResultPosition(position);
			}
		});

	}

	private boolean handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			isSearch = true;

			String query = intent.getStringExtra(SearchManager.QUERY);
			// A null query, or the word azkar in any case, shows the full list. Otherwise the
			// query is URL-decoded, so "morning+evening" becomes "morning evening".
			if (query != null && !"azkar".equalsIgnoreCase(query)) {
				String decodedQuery = null;
				try {
					decodedQuery = URLDecoder.decode(query, "UTF-8");
				} catch (UnsupportedEncodingException | IllegalArgumentException e1) {
					// If decoding fails, decodedQuery stays null and the full list is shown
					// instead of a filtered one.
					e1.printStackTrace();
				}
				doSearch(decodedQuery);
			} else
				doSearch(null);
			// true marks a search intent, false anything else. Both paths have already filled the
			// list.
			return true;

		}

		doSearch(null);
		return false;
	}

	private void highlightCurrentZekr(){
		
		NotificationType nowNott = NotificationHelper.getNowNotificationType(getBaseContext());
		
		// NONE means no current azkar time, so highlightTitle stays empty.
		if (nowNott != NotificationType.NONE) {
			
			ArrayList<Azkar> azkars = Database.getGroupedAzkar(nowNott); 
			
			if(azkars!= null){
				// The first grouped entry's title becomes highlightTitle, which doSearch passes to the
				// adapter.
				highlightTitle = azkars.get(0).getTitle();
			}
			
			
			
		}
	}

	/**
	 * Every size is a design unit scaled by the screen's height or width factor. This must run
	 * after setContentView so the views exist.
	 */
	private void resizeScreenItems() {
		MarginLayoutParams params;
		params = (MarginLayoutParams) ((ImageView)findViewById(
				R.id.imageSearch)).getLayoutParams();
		params.topMargin = (int) (Constants.getHeightFactor(this) * (
				Constants.main_title_height + 
				Constants.sub_title_height +
				Constants.search_box_margin_top));
		params.height =  (int) (Constants.getHeightFactor(this) * Constants.search_box_height);
		params.width = (int) (Constants.getWidthFactor(this) * Constants.search_box_width);

		listView1 = (ListView) findViewById(R.id.listView1);
		params = (MarginLayoutParams) listView1.getLayoutParams();
		// The list starts below the title bars and the whole search box, margins included. Its
		// bottom margin reserves the action bar plus two border heights.
		params.topMargin = (int) (Constants.getHeightFactor(this) *  (
				Constants.main_title_height + 
				Constants.sub_title_height +
				Constants.search_box_margin_top + 
				Constants.search_box_height +
				Constants.search_box_margin_bottom));
		params.width = (int) (Constants.getWidthFactor(this) *  Constants.search_item_button_width);		
		params.bottomMargin = (int) (Constants.getHeightFactor(this) * (Constants.bottom_actions_bar_height 
				+ Constants.bottom_border_height * 2));
		
		params = (MarginLayoutParams) ((ImageButton)findViewById(
				R.id.main_menu_button)).getLayoutParams();
		// Centres the button vertically in the action bar and lifts it by three quarters of a
		// border. For example, bar 100, button 60 and border 8 give (100-60)/2 + 6 = 26 units
		// before scaling.
		params.bottomMargin = (int) (Constants.getHeightFactor(this) * (
				(Constants.bottom_actions_bar_height - Constants.main_menu_X_height) / 2 + 
				0.75f * Constants.bottom_border_height));
		params.height = (int) (Constants.getHeightFactor(this) * Constants.main_menu_X_height);
		params.width = (int)(Constants.getWidthFactor(this) * Constants.main_menu_X_width);		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Relaunches the last selected entry on any result. mia must already exist, and onCreate
		// ensures this because handleIntent always reaches doSearch.
		setSearchResultPosition(selectedPosition);
	}

	public void onClick(View v) {

		if (v.getId() == R.id.main_menu_button) {
			Intent intent = new Intent(this, MainMenu.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
		if (v.getId() == R.id.imageSearch) {
			onSearchRequested();

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_menu);
		
		resizeScreenItems();

		am = new AnalyticsManager(this);

		try {
			// Missing extras make getExtras() return null, which throws inside this try and leaves
			// isFromMainMenu at 0.
			isFromMainMenu = getIntent().getExtras().getInt("isFromMainMenu");
		} catch (Exception e) {

		}
		listView1 = (ListView) findViewById(R.id.listView1);
		main_menu_button = (ImageButton) findViewById(R.id.main_menu_button);
		search = (ImageView) findViewById(R.id.imageSearch);
		main_menu_button.setOnClickListener(this);
		search.setOnClickListener(this);

		// This must run before handleIntent so that highlightTitle is set when the adapter is built.
		if (isFromMainMenu == 1) {
			highlightCurrentZekr();
		}
		overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);

		handleIntent(getIntent());

		AdsUtil.showAds(R.id.adView, this);
		

	}

	@Override
	public void onNewIntent(Intent intent) {
		// It picks up a new search intent here and performs it again
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void setSearchResultPosition(int position) {
		// Marks the row in the adapter, then maps the row's title to its database index, because
		// positions in a filtered list differ from indices in the full one.
		mia.setSelectedPosition(position);
		selectedPosition = position;
		Intent intent = new Intent(this, AzkarActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("azkarIndex",
				Database.getTitlesIndexByTitle(titles[selectedPosition]));
		startActivity(intent);
		finish();

	}

}
