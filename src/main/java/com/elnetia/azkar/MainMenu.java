/*
 * Launcher menu with eight entries, each row leading to a feature screen, the share sheet or exit.
 * onCreate fills the static titles and menuIcons arrays, creates the analytics sender and shows
 * the banner ad. onResume then builds the list adapter and its click listener, which is why the
 * list stays empty until the first resume. A tapped row's position goes to onMenuSelection and is
 * saved in itemPosSelection, so the next onResume can close the screen after the exit item.
 */
package com.elnetia.azkar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.elnetia.azkar.ads.AdsUtil;
import com.elnetia.azkar.data.Constants;
import com.elnetia.azkar.data.MainMenuItemsAdapter;
import com.elnetia.azkar.quran.QuranActivityByPageWebView;
import com.elnetia.azkar.utils.AnalyticsManager;

public class MainMenu extends Activity {

	/**
	 * These values equal the row positions in titles and menuIcons, so reordering either array
	 * means renumbering them too.
	 */
	public static final int OPEN_AZKAR = 0;
	public static final int OPEN_PRAY_TIMES = 1;
	public static final int OPEN_THE_QIBLAH = 2;
	public static final int OPEN_ASMAA_ALLAH = 3;
	public static final int OPEN_QUARN = 4;
	public static final int OPEN_SETTINGS = 5;
	public static final int OPEN_SHARE_APP = 6;
	public static final int EXIT_APP = 7;
	
	private ListView listView1;
	public static int[] menuIcons;
	public static String[] titles;
	private MainMenuItemsAdapter mia;
	private int itemPosSelection = -1;
	private AnalyticsManager am; 
	private AdView mAdView;
	
	/**
	 * The two arrays run in parallel: entry i of titles pairs with entry i of menuIcons, and both
	 * must keep the order of the OPEN_ constants.
	 */
	private void initMenuItems(){
		
		titles = new String[] {
				getString(R.string.menu_azkar), 
				getString(R.string.menu_pray_time), 
				getString(R.string.menu_qiblah_direction), 
				getString(R.string.menu_allahNames), 
				getString(R.string.m_quraan),
				getString(R.string.menu_settings), 
				getString(R.string.menu_share), 
				getString(R.string.menu_exit) 
				};
		
		menuIcons = new int[] {
				R.drawable.m_1, 
				R.drawable.m_2, 
				R.drawable.m_3, 
				R.drawable.m_4, 
				R.drawable.m_quran,
				R.drawable.m_5, 
				R.drawable.m_6, 
				R.drawable.m_9 
				};
	}
	
	/**
	 * The position is saved before acting so that onResume can tell an exit from other choices.
	 * Azkar, pray times and qiblah go through startAnotherActivity with task flags; the other
	 * screens use a plain startActivity.
	 */
	private boolean onMenuSelection(final int id){
		itemPosSelection = id;
		switch (id){
		case OPEN_AZKAR:
			am.sendViewAnalytics("Open Azkar", "Menu");
			startAnotherActivity(PopUpMenuActivity.class);
			break;
		case OPEN_PRAY_TIMES:
			am.sendViewAnalytics("Open Pray Times", "Menu");
			startAnotherActivity(PrayTimesActivity.class);
			break;
		case OPEN_THE_QIBLAH:
			am.sendViewAnalytics("Open Qibla", "Menu");
			startAnotherActivity(QiblaActivity.class);
			break;
		case OPEN_ASMAA_ALLAH:
			am.sendViewAnalytics("Open Asmaa Allah", "Menu");
			startActivity(new Intent(this, AllahNamesActivity.class));
			break;
		case OPEN_QUARN:
			am.sendViewAnalytics("Open Quranh", "Menu");
			startActivity(new Intent(this, QuranActivityByPageWebView.class));
			break;
		case OPEN_SETTINGS:
			am.sendViewAnalytics("Open Settings", "Menu");
			startActivity(new Intent(this, QuickPrefsActivity.class));
			break;
		case OPEN_SHARE_APP:{
			am.sendShareAnalytics("Share App", "Menu");
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			
			String txt = getResources().getString(R.string.share_app)+"\n"+getResources().getString(R.string.app_store_link)+"\n"+getResources().getString(R.string.share_final);
			// Unlike the share item in BaseActivityClass, the subject here starts with "#".
			intent.putExtra(Intent.EXTRA_SUBJECT, "#"+getResources().getString(R.string.app_name));
			intent.putExtra(Intent.EXTRA_TEXT, txt);

			startActivity(intent);
			break;
		}
		case EXIT_APP:
			finish();
			break;
		default:
			break;
				
		}
		return true;
	}
	
	private void resizeMenuItems(){
		RelativeLayout rel = (RelativeLayout)findViewById(R.id.menuItemsFrame);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)rel.getLayoutParams();
		// The top margin scales main_title_height by the screen's height factor, leaving room for
		// the title area above the list.
		lp.topMargin = (int)(Constants.getHeightFactor(this) * Constants.main_title_height);
	
		// A new adapter and listener are built on every resume. The listener passes the row
		// position straight through as the menu id.
		mia = new MainMenuItemsAdapter(this, R.layout.main_menu_sub_item, titles, menuIcons);
		listView1.setAdapter(mia);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				onMenuSelection(position);
			}
		});
	}
	
	private void startAnotherActivity(Class cls)
	{
		Intent newIntent = new Intent(this, cls);
		// The extra isFromMainMenu=1 marks where the launch came from. CLEAR_TOP clears any
		// activities above an existing instance of the target in its task.
		newIntent.putExtra("isFromMainMenu", 1);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(newIntent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);
		

		initMenuItems();

		am = new AnalyticsManager(this);
		am.sendViewAnalytics("Main Menu", "Menu");

		listView1 = (ListView)findViewById(R.id.listView1);
		
		AdsUtil.showAds(R.id.adView, this);
	}
	
	@Override
	public void onResume() {
		// super.onResume and the list rebuild happen only when the last choice was not exit; after
		// exit, the activity finishes instead.
		if(itemPosSelection != EXIT_APP){
			super.onResume();
			resizeMenuItems();
		}else{
			finish();
		}
	}
	
}
