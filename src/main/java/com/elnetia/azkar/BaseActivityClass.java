/*
 * Shared base for screens that use the options menu. onCreate applies the default values from
 * R.xml.preferences and keeps the default SharedPreferences in settings for subclasses. The menu
 * is inflated from R.menu.allah_names, and every item goes through onMenuSelection. That method
 * opens screens, an external page, the share sheet or a store listing. For some items it then
 * calls the onCustomeMenuSelectedItem hook that subclasses override.
 */
package com.elnetia.azkar;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class BaseActivityClass extends Activity {
	
	protected FrameLayout menuInc = null;
	protected FrameLayout contentMenuFram = null;
	protected FrameLayout popSubjectsMenu;
	protected SharedPreferences settings = null;
	
	protected void onCustomeMenuSelectedItem(int id){}
	
	/**
	 * Searches depth-first through the screen's root adapter and returns the screen that directly
	 * holds the key, or null if no screen does. Nested screens are entered only when an item's
	 * class is exactly PreferenceScreen, so subclasses are not searched.
	 */
	private PreferenceScreen findPreferenceScreenForPreference(String key, PreferenceScreen parentScreen) {
		Adapter listAdapter = parentScreen.getRootAdapter();
		for (int i = 0; i < listAdapter.getCount(); i++) {
			String colKey = ((Preference) listAdapter.getItem(i)).getKey();
			if (colKey != null) {
				if (colKey.equals(key))
					return parentScreen;
			}
			if (listAdapter.getItem(i).getClass().equals(PreferenceScreen.class)) {
				PreferenceScreen prefScreen = findPreferenceScreenForPreference(key, (PreferenceScreen) listAdapter.getItem(i));
				if (prefScreen != null)
					return prefScreen;
			}
		}
		return null;
	}
	
	/**
	 * The qiblah, names, azkar, settings and pray-times items return right away, so subclasses
	 * never see them. The about, share and more-apps items, and any unknown id, fall through to
	 * onCustomeMenuSelectedItem. The method always reports the item as handled.
	 */
	private boolean onMenuSelection(int id){
		if(id == R.id.qiblahDirection)
		{
			startAndFinish(QiblaActivity.class);
			return true;
		}
		else if(id == R.id.allahNames){
				startActivity(new Intent(this, AllahNamesActivity.class));
				return true;
			}
		else if(id == R.id.menu_azkar) {
			startAndFinish(AzkarActivity.class);
			return true;
		}
		else if(id == R.id.settings) {
			startActivity(new Intent(this, QuickPrefsActivity.class));
			return true;
		}
		else if(id == R.id.pray_times) {
			startAndFinish(PrayTimesActivity.class);
			return true;
		}
		else if(id == R.id.about)
			startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.publisher.example/site" + "?source=" + getApplication().getPackageName())),6);
		
		// The share text joins three string resources with newlines, and the app name is used as
		// the subject.
		if(id == R.id.share)
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			
			String txt = getResources().getString(R.string.share_app)+"\n"+getResources().getString(R.string.app_store_link)+"\n"+getResources().getString(R.string.share_final);
			intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
			intent.putExtra(Intent.EXTRA_TEXT, txt);

			startActivity(intent);
		}
		if(id == R.id.more_apps)
		{
			startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExamplePublisher")),6);
		}
			
		onCustomeMenuSelectedItem(id);
		return true;
	}

	private void openPreference(String key) {
		findPreferenceScreenForPreference(key, null);
	}

	/**
	 * The current activity is finished only when the target is a different class; the names are
	 * compared ignoring case. For example, choosing pray_times while in PrayTimesActivity starts a
	 * new PrayTimesActivity and keeps the current one open.
	 */
	private void startAndFinish(Class<?> cls){
		String currentAjctivity = getClass().getName();
		
		startActivity(new Intent(this, cls));
		
		if(!currentAjctivity.equalsIgnoreCase(cls.getName()))
			finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// With readAgain false, the defaults are written only the first time. This must run before
		// settings is read so that subclasses find the keys present.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.allah_names, menu);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		return onMenuSelection(item.getItemId());
		}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
