/*
 * Shows the day's prayer times, the Hijri date, a location line and a live elapsed/remaining-time
 * line. It also lets the user toggle azan and silent mode per prayer, switch daylight saving and
 * shift the Hijri date. onResume calls refreshScreen, which builds a fresh calculator from
 * PrayTimeFactory, fills the rows and restarts a TimesUpdater; that updater reposts
 * updateCalculatedData on the main thread every 10 seconds until onStop stops it. Toggles write to
 * the inherited settings preferences and redraw. A location refresh runs RefreshLocationData on a
 * thread pool, calls GPSTracker on the UI thread, then calls onResume to redraw.
 */
package com.elnetia.azkar;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdView;
import com.elnetia.azkar.ads.AdsUtil;
import com.elnetia.azkar.data.Constants;
import com.elnetia.azkar.data.DaylyPrayerTimes;
import com.elnetia.azkar.prayer.DateHigri;
import com.elnetia.azkar.prayer.IPrayTime;
import com.elnetia.azkar.prayer.PrayTime;
import com.elnetia.azkar.prayer.PrayTimeFactory;
import com.elnetia.azkar.services.GPSTracker;
import com.elnetia.azkar.utils.AnalyticsManager;
import com.elnetia.azkar.utils.AzanManager;
import com.elnetia.azkar.utils.AzkarStrings;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import androidx.core.content.ContextCompat;

/**
 * Serves as the click listener for the main-menu and monthly-view buttons; other controls use
 * their own listeners or public methods that take a View.
 */
public class PrayTimesActivity extends BaseActivityClass implements OnClickListener {
	// App Indexing client
	private GoogleApiClient mClient;

	/**
	 * Both URIs go into the ViewAction that onStart opens and onStop closes through App Indexing.
	 */
	static final Uri WEB_URL = Uri.parse("http://www.prayer-site.example/pray_times/");
	static final Uri APP_URI = Uri.parse("android-app://com.elnetia.azkar/http/www.prayer-site.example/pray_times");



	private AnalyticsManager am;
	private Typeface font;
	private TextView fajr, sunrise, dhuhr, asr, maghrib, isha;
    private TextView fajrName, sunriseName, dhuhrName, asrName, maghribName, ishaName;
    private ImageView savingTimeSwitchImg;
    private TextView prayDateTitle, cityNameValue;
	private ImageButton refreshLocationButton;
	private ImageButton settingsButton;
	private TextView txtTimeToNextPray;
	private TextView passedTimeTextView, leftTimeTextView;
	private Context ctx;
	private TextView[] praysArrTimes;
	private TextView[] praysArrNames;
 	/**
 	 * Index into prayerNames of the prayer whose period has begun. updateCalculatedData maps
 	 * PrayTime.GHOROB to PrayTime.MGHREB and may set 7, which showAzanSoundPlayerDialog reads as
 	 * the pre-fajr azan.
 	 */
 	int currectPrayIndx = 0;
	
	Animation scaleDown = null;
	Animation scaleUp = null;

	private AdView mAdView;

	private TimesUpdater uiUpdater;


	/**
	 * Pool for RefreshLocationData tasks. Each new task starts a thread until 60 exist, then waits
	 * in the 80-slot queue. Only when that queue is full are threads added, up to 80, and those
	 * extra threads end after 10 idle seconds.
	 */
	int corePoolSize = 60;
    int maximumPoolSize = 80;
    int keepAliveTime = 10;
	BlockingQueue<Runnable> workQueue =
            new LinkedBlockingQueue<Runnable>(maximumPoolSize);

	Executor threadPoolExecutor =
            new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue);

	/**
	 * Day's times and coordinates, taken from the factory cache or created in refreshScreen;
	 * RefreshLocationData.onPostExecute reads its address and coordinates for its toast.
	 */
	private DaylyPrayerTimes dpt = null;
	/**
	 * Formatted elapsed and remaining times, set by updateCalculatedData before timeToNextPray
	 * splices them into its sentence.
	 */
	private String leftTime = "";
	private String timeToNextPrayTime = "";
	private List<String> prayerTimes = null;
	private List<String> prayerNames = null;
	private IPrayTime prayers = null;

	/**
	 * Cleared by scaleMapDown after its 9-second wait.
	 */
	private boolean isMapScaled = false;
	/**
	 * -1 means not yet known, and refreshSavingTimeImage then asks the calculator; 1 shows the
	 * summer image and 0 the winter one.
	 */
	String  savingTime = "-1"; //winter summer time
	/**
	 * Set while the azan dialog is open, so the 10-second updater, which reaches
	 * showAzanSoundPlayerDialog while the azan plays, does not open a second dialog. Every way of
	 * closing the dialog clears it.
	 */
	private boolean isAzanDialogShown = false; 

	/**
	 * Limits the automatic, silent address lookup in refreshScreen to once per activity instance.
	 * Each RefreshLocationData ends by calling onResume, which would otherwise start another
	 * lookup whenever the address stays empty.
	 */
	private boolean refreshedAddress = false;

	/**
	 * Shows the playing-azan dialog. The text already in the dialog's view is used as a format
	 * pattern and filled with the prayer name. For prayId 7 the name is the pre-fajr string
	 * resource; otherwise it is prayerNames.get(prayId), so any other id must be a valid index.
	 */
	private void showAzanSoundPlayerDialog(final int prayId) {

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.azan_dialog);
		dialog.setTitle("الأذان");

		TextView azanTitlePopupText = (TextView) dialog
				.findViewById(R.id.textView1);
		String textMessage = "";
		if (prayId == 7){
			String prayNaem = getString(R.string.azan_befor_fajr);
			textMessage = String.format(azanTitlePopupText.getText()
					.toString(), prayNaem);
		}else{
			String prayNaem = String.valueOf(prayerNames.get(prayId));
			textMessage = String.format(azanTitlePopupText.getText()
					.toString(), prayNaem);
		}
		azanTitlePopupText.setText(textMessage);
		Button stopButton = (Button) dialog.findViewById(R.id.stopAzanButton);
		Button continueButton = (Button) dialog
				.findViewById(R.id.continueAzanButton);
		continueButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				isAzanDialogShown = false;
			}
		});

		// Stop releases the player only if it is still playing; both buttons close the dialog and
		// clear the flag.
		stopButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AzanManager.isPlayingAzan()){
					AzanManager.release();
				}
				isAzanDialogShown = false;
				dialog.dismiss();
			}
		});

		// Back and a tap outside cancel the dialog, which clears the flag as the buttons do.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				isAzanDialogShown = false;
			}
		});
		dialog.show();
		// The flag is set on the UI thread right after show(), before any later posted update can
		// run.
		isAzanDialogShown = true;
	}

	private void showStopAzanButton(){

	}

	/**
	 * Shows a fixed explanation of location use with one button that only closes the dialog; it
	 * requests no permission itself.
	 */
	private void showGetGpsPermissionsDialog() {

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.gps_permissions_dialog);
		dialog.setTitle("Get Location");

		TextView gps_popup_text = (TextView) dialog
				.findViewById(R.id.textView1);
		String textMessage = "Hedaya Azkar collects location data to enable Calculation of Pray times even when the app is closed or not in use.";
		gps_popup_text.setText(textMessage);
		Button stopButton = (Button) dialog.findViewById(R.id.acceptButton);

		stopButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Requests only when neither fine nor coarse location is granted, so a coarse-only grant skips
	 * the request. Request code 1 is the one matched in onRequestPermissionsResult.
	 */
	private void getLocationPermissions() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&&   ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			Log.d("GPS", "GPS is not permitted");
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					1);
			Log.d("GPS", "requested permissions");
		}
	}

	/**
	 * With savingTime at the -1 sentinel, builds a calculator and stores its detectDaylightSaving
	 * result, cast to int, as a string. Any value other than 1 or 0 leaves the image unchanged.
	 */
	public void refreshSavingTimeImage() {
    	if ("-1".equals(savingTime)){
    		prayers = PrayTimeFactory.getPrayTime(this);
    		savingTime = ""+((int)prayers.detectDaylightSaving());
    	}
        if ("1".equalsIgnoreCase(savingTime)){
        	savingTimeSwitchImg.setImageResource(R.drawable.slide_summer);
        }else if ("0".equalsIgnoreCase(savingTime)){
        	savingTimeSwitchImg.setImageResource(R.drawable.slide_winter);
        }

	}
	
	/**
	 * Moves the stored Hijri day adjustment by v within -2 to 2. At 2, a +1 returns without
	 * writing; at 1 it becomes 2. The value is stored as a string and committed, then the screen
	 * is redrawn without animation.
	 */
	private void adjustDate(int v){
		int h_date_adj = Integer.parseInt(settings.getString("hijry_date_adjust",ctx.getString(R.string.hijry_date_adjust_default_val)));
		if ((v < 0 && h_date_adj <= -2) || (v > 0 && h_date_adj >= 2)){
			return;
		}
		h_date_adj = h_date_adj + v;
		settings.edit().putString("hijry_date_adjust", ""+h_date_adj).commit();
		refreshScreen(false);
	}
	
	/**
	 * Day-shift handlers; the view argument is not read.
	 */
	public void subtractOneDay(View v) {
		adjustDate(-1);
	}
	public void addOneDay(View v) {
		adjustDate(1);
	}
	/**
	 * Toggles between 1 and 0 only when called for savingTimeImg. For any other view the title
	 * stays empty, but the current value is still saved and the times recomputed.
	 */
	public void switchSavingTimeImage(View v) {
    	String title = "";
    	if (v.getId() == R.id.savingTimeImg){
            if ("1".equalsIgnoreCase(savingTime)){
            	savingTime = "0"; //Winter
            	savingTimeSwitchImg.setImageResource(R.drawable.slide_winter);
            	title = "تم تفعيل التوقيت الشتوي";
            }else {
            	savingTime = "1"; //Summer
            	savingTimeSwitchImg.setImageResource(R.drawable.slide_summer);
            	title = "تم تفعيل التوقيت الصيفي";
            }
    	}

    	// commit() writes synchronously, so the calculator fetched next is created after the new
    	// value is stored. Only the time labels are redrawn, not the rows or the status line.
    	settings.edit().putString("saving_time_zone_offset", savingTime).commit();
        prayers = PrayTimeFactory.getPrayTime(this);
		prayerTimes = prayers.getPrayerTimes();
		updatePrayerTimesTexts();
		Toast toast = Toast.makeText(getApplicationContext(), title, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();		
	}
	/**
	 * Flips the boolean under key (a missing key reads as defaultVal), swaps the icon and toasts
	 * with prayerNames.get(indx). It sets azan_status to true in both directions, so turning one
	 * prayer off still leaves that flag true.
	 */
	private void changeAzanStatus(View source, String key, int indx, boolean defaultVal) {
		String title;
		if(settings.getBoolean(key, defaultVal)){
			settings.edit().putBoolean(key, false).commit();
			((ImageView)source).setImageResource(R.drawable.icn_azna_off);
			title = "إبطال";
		}else{
			settings.edit().putBoolean(key, true).commit();
			((ImageView)source).setImageResource(R.drawable.icn_azna_on);
			title = "تفعيل";
		}
		settings.edit().putBoolean("azan_status", true).apply();
		String text = String.format("تم %s الأذان لصلاة %s,\n"+
				" لتعديل خيارات متقدمة استعمل قائمة الخيارات",title, prayerNames.get(indx) );
		Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	/**
	 * Same flow as changeAzanStatus for the per-prayer silent keys, also setting
	 * silent_mode_status to true in both directions.
	 */
	private void changeSilentStatus(View source, String key, int indx, boolean defaultVal) {
		String title;
		if(settings.getBoolean(key, defaultVal)){
			settings.edit().putBoolean(key, false).commit();
			((ImageView)source).setImageResource(R.drawable.silent_off);
			title = "إبطال";
		}else{
			settings.edit().putBoolean(key, true).commit();
			((ImageView)source).setImageResource(R.drawable.silent_on);
			title = "تفعيل";
		}
		settings.edit().putBoolean("silent_mode_status", true).apply();
		String text = String.format("تم %s إنتقال الجهاز للوضع الصامت في صلاة %s,\n"+
				" لتعديل خيارات متقدمة استعمل قائمة الخيارات",title, prayerNames.get(indx) );
		Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
    /**
     * The icons mirror stored flags; the default passed in is what a never-set key shows.
     */
    private void setAzanImage(ImageView view,String key, boolean defVal) {
    	if ( settings.getBoolean(key,defVal)){
    		view.setImageResource(R.drawable.icn_azna_on);
    	}else{
    		view.setImageResource(R.drawable.icn_azna_off);
    	}		
	}
    private void setSilentImage(ImageView view,String key, boolean defVal) {
    	if ( settings.getBoolean(key,defVal)){
    		view.setImageResource(R.drawable.silent_on);
    	}else{
    		view.setImageResource(R.drawable.silent_off);
    	}		
	}

	/**
	 * Silent keys are silent_mode_ plus the prayer index, and the same index picks the name for
	 * the toast; indexes 1 and 4 have no toggle. Here a missing key counts as true, so its first
	 * tap stores false.
	 */
	public void onClickSilent(View v) {
		boolean enabled = settings.getBoolean("silent_mode_status", true);
		if (v.getId() == R.id.fajrSilentImg){
    		changeSilentStatus(v, "silent_mode_0",0,true);
    	}
    	
    	if (v.getId() == R.id.dhuhrSilentImg){
    		changeSilentStatus(v, "silent_mode_2",2,true);
    	}
    	
    	if (v.getId() == R.id.asrSilentImg){
    		changeSilentStatus(v, "silent_mode_3",3,true);
    	}

    	if (v.getId() == R.id.maghribSilentImg){
    		changeSilentStatus(v, "silent_mode_5",5,true);
    	}
    	
    	if (v.getId() == R.id.ishaSilentImg){
    		changeSilentStatus(v, "silent_mode_6",6,true);
    	}
	}

    /**
     * Main menu clears the task back to MainMenu and finishes this screen; monthly view opens on
     * top without finishing it.
     */
    @Override
     public void onClick(View v) {
        if (v.getId() == R.id.mainMenuButtonImg){
            Intent intent = new Intent(this, MainMenu.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();

        }
        if (v.getId() == R.id.monthly_view){
            Intent intent = new Intent(this, MonthlyPrayTimesActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }
    /**
     * Waits 9 seconds off the UI thread, then clears isMapScaled on the UI thread.
     */
    class scaleMapDown extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... f_url) {
	    	try {
				Thread.sleep(9000);
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	        return null;
		}
		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			isMapScaled = false;
		}
    }
    /**
     * Azan keys differ per prayer. Only fajr defaults to on, matching refreshImagesAzanAndSilent,
     * so a never-set fajr flag shows on and its first tap turns it off.
     */
    public void onClickAzan(View v) {
    	if (v.getId() == R.id.fajrAzanImg){
    		changeAzanStatus(v, "fajr_azan_status",0,true);
    	}
    	
    	if (v.getId() == R.id.dhuhrAzanImg){
    		changeAzanStatus(v, "duhr_azan_status",2,false);
    	}
    	
    	if (v.getId() == R.id.asrAzanImg){
    		changeAzanStatus(v, "asr_azan_status",3,false);
    	}

    	if (v.getId() == R.id.maghribAzanImg){
    		changeAzanStatus(v, "mghreb_azan_status",5,false);
    	}
    	
    	if (v.getId() == R.id.ishaAzanImg){
    		changeAzanStatus(v, "isha_azan_status",6,false);
    	}
	}

	/**
	 * Two coordinate pairs mean there is no location: both values equal to the factory defaults, or both
	 * equal to zero. The comparison is exact.
	 */
	private boolean isDefaultLoc(double lat, double lng){
    	return (lat == PrayTimeFactory.DEFAULT_LATITUDE && lng == PrayTimeFactory.DEFAULT_LONGITUDE) || (lat == 0 && lng == 0);
    }

	/**
	 * Builds the status line from minutesAfterLastPrayTime times 60, compared with 20. Below 20
	 * and above 1 it says how long ago the current prayer began (a return of 0.25 gives 15). At 1
	 * or less it names the current prayer, and from 20 on it gives the time left to the next
	 * prayer. Returns null when prayerNames is null in the first branch, or when the elapsed
	 * sentence is shorter than 9 characters.
	 */
	private SpannableString timeToNextPray() {
		double leftDiff = this.prayers.minutesAfterLastPrayTime()*60;
		String s1 = "";
		SpannableString ss1 = null;
		if (leftDiff<20){
	    	if (prayerNames != null){
	    		if (this.prayers.minutesAfterLastPrayTime()*60 > 1){
					s1 = "مضت "+leftTime+" من "+prayerNames.get(currectPrayIndx);
					if (s1 != null  && s1.length() >=9){
						ss1=  new SpannableString(s1);
			    		// Characters 4 to 9 follow the three-letter opening word and its space,
			    		// where the formatted time begins.
			    		ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#2fa833")), 4, 10, 0);
			    		ss1.setSpan(new StyleSpan(Typeface.BOLD), 4, 10,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);			
			    	}
	    		}else{
					s1 = "وقت "+prayerNames.get(currectPrayIndx);
					ss1=  new SpannableString(s1);   		
	    		}
	    	}
		}else{
	    	if (prayerNames != null){    		
	    		// The next prayer's name is used without its first character, after the attached
	    		// prefix letter.
	    		s1 = "بقي "+timeToNextPrayTime+" ل"+prayerNames.get(prayers.getNextPrayerTimeIndex()).substring(1);
	    	}
			ss1=  new SpannableString(s1);
			if (s1 != null  && s1.length() >=9){
	    		ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#a86808")), 4, 10, 0);		
	    	}				
		}
		// Sent on every call, including each 10-second update.
		am.sendViewAnalytics("Show Times", "PrayTimes");
		StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
		if (s1 != null  && s1.length() >= 10){
     		ss1.setSpan(boldSpan, 4, 10,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // bold the time part
     	}
		return ss1;
	}
	
	/**
	 * For a real location with an address, replaces the listed place names and truncates it. With
	 * length 60, an address over 57 characters becomes its first 57 plus three dots, 60 in all.
	 * Default coordinates or an empty address fall back, in order, to GPS disabled, permission
	 * missing, the coordinates, or not located. For example, no address at latitude 30.1234,
	 * longitude 31.5678 gives the text with (31.57, 30.12), longitude first.
	 */
	private String formattedText(String addr, int length, double latitude, double longitude) {
		if (addr != null && !isDefaultLoc(latitude,longitude)){
			addr = addr.replace("ירושלים", "אלקודס");
			addr = addr.replace("ישראל", "פלסטין");
			addr = addr.replace("إسرائيل", "فلسطين");
			addr = addr.replace("Israel", "Palestine");
			addr = addr.replace("Jerusalem", "Al-Quds");
			
			if (addr.length() > length - 3){
				addr = addr.substring(0, (length-3))+"..."; 
			}
		}
		if (isDefaultLoc(latitude,longitude) || addr == null || "".equals(addr)){
			// The GPSTracker here is only read for the location-service and permission states.
			GPSTracker loc = new GPSTracker(ctx);
			if (isDefaultLoc(latitude,longitude) && !loc.isGPSAndLocationServicesEnabled()){
				addr = getString(R.string.gps_disabled);
			}else if (isDefaultLoc(latitude,longitude) && !loc.isLocationEnabledAndGranted()){
				addr = getString(R.string.gps_not_permitted);
			}else if (!isDefaultLoc(latitude,longitude)){
				addr = String.format("خط طول وعرض (%.2f, %.2f)",longitude, latitude);
			}else{
				addr = getString(R.string.city_name_not_located);
			}
		}
		return addr;
	}

	/**
	 * Updates the calculated values
	 */
	private void updateCalculatedData(boolean animate) {
		// Refreshes the elapsed and remaining strings and the current index, then rewrites the
		// status line. It opens the azan dialog if the azan is playing, and recolours and
		// optionally animates the rows. Runs on the UI thread from refreshScreen and every 10
		// seconds from TimesUpdater.
		leftTime = "" + AzkarStrings.formatHHMM((prayers.minutesAfterLastPrayTime()));
		timeToNextPrayTime = "" + AzkarStrings.formatHHMM(prayers.minutesToNextPrayTime());

		double minutesToNextPrayTime = prayers.minutesToNextPrayTime();
		currectPrayIndx = prayers.getCurrectPrayIndex();
		// Sunset has no row, so its period counts as maghrib's for highlighting and naming.
		currectPrayIndx = currectPrayIndx == PrayTime.GHOROB ? PrayTime.MGHREB : currectPrayIndx;
		double leftDiff = prayers.minutesAfterLastPrayTime();
		double diff = prayers.minutesAfterLastPrayTime();
		double timeLeftToNextPray = prayers.minutesToNextPrayTime();
		txtTimeToNextPray.setText(timeToNextPray(), TextView.BufferType.SPANNABLE);


		// Show the azan dialog while the azan is playing
		if (AzanManager.isPlayingAzan()) {

			if (!isAzanDialogShown) {
				if (currectPrayIndx == PrayTime.ISHA) { // within the offset before fajr, show the pre-fajr azan
					// With the default "10", the pre-fajr dialog applies when
					// minutesToNextPrayTime lies between 9/60 = 0.15 and 10/60 ≈ 0.167. An offset
					// of 0 turns the check off.
					int fajrAzanOffset = Integer.parseInt(settings.getString("fajr_azan_time_offset", "10"));
					if (fajrAzanOffset != 0) {
						if (minutesToNextPrayTime <= (double) fajrAzanOffset / 60 && minutesToNextPrayTime >= (double) (fajrAzanOffset - 1) / 60) {
							currectPrayIndx = 7;
						}
					}
				}

				// Opens at most one dialog at a time; once it closes, a later tick can open it
				// again while the azan still plays.
				showAzanSoundPlayerDialog(currectPrayIndx);
			}

		}

		View row;
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());// now
		LinearLayout prayTimesLinear = (LinearLayout) findViewById(R.id.prayTimesLinear);
		int pray_times_children = prayTimesLinear.getChildCount();
		int prayIndx = 0;

		// prayIndx follows i until it reaches PrayTime.GHOROB, then jumps to MGHREB and keeps
		// counting from there. This keeps each later row lined up with its prayer index past the
		// slot that has no row.
		for (int i = 0; i < pray_times_children; i++, prayIndx++) {
			row = (RelativeLayout) prayTimesLinear.getChildAt(i);
			// sunset has no row of its own
			if (prayIndx == PrayTime.GHOROB){
				prayIndx = PrayTime.MGHREB;
			}
			if (prayIndx == currectPrayIndx) { //pray_current_layer
				// The isha row is highlighted only from hour 9 to 23; between midnight and 9 the
				// row keeps whatever background it already had.
				if (currectPrayIndx != PrayTime.ISHA || cal.get(Calendar.HOUR_OF_DAY) >= 9) {
					row.setBackgroundResource(R.drawable.pray_current_layer);
				}
			}
			else{
					// Other rows alternate by screen position: even i dark, odd i light.
					int color_id = i % 2 == 0 ? R.drawable.pray_dark_layer:R.drawable.pray_light_layer;
					row.setBackgroundResource(color_id);
			}


			if (animate) {
				Animation fromLeft = AnimationUtils.loadAnimation(this, R.anim.pull_in_from_left);
				// Each row starts 200 ms after the previous one, so the fourth row (i = 3) waits
				// 600 ms.
				fromLeft.setStartOffset(i * 200);
				row.startAnimation(fromLeft);
			}

		}

	}
	
    /**
     * Reloads savingTime from preferences with default 0 and writes prayerTimes entries 0, 1, 2,
     * 3, 5 and 6 into their labels; entry 4 has no label. prayerTimes must already be set.
     */
    private void updatePrayerTimesTexts() {
    	savingTime = settings.getString("saving_time_zone_offset", "0");
    	clickableTime(fajr,   prayerTimes.get(0));
    	clickableTime(sunrise,   prayerTimes.get(1));
    	clickableTime(dhuhr,  prayerTimes.get(2));
    	clickableTime(asr,    prayerTimes.get(3));
    	clickableTime(maghrib,prayerTimes.get(5));
    	clickableTime(isha,   prayerTimes.get(6));
	}
	/**
	 * Runs one location lookup behind a progress dialog. doInBackground polls every 500 ms, and
	 * while isStarted is false each pass posts progress. The progress handler, on the UI thread,
	 * calls forceGetLocation and then sets isFinished, which ends the loop. onPostExecute then
	 * redraws and may toast the new address.
	 */
	private class RefreshLocationData extends AsyncTask<String, String, String> {

        private ProgressDialog progDailog = null;
        /**
         * Shadows the activity's ctx; used for the progress dialog.
         */
        Context ctx = null;
    		
        public  RefreshLocationData(Context c) {
        	ctx = c;
        }

        private boolean isFinished = false;
        private boolean isStarted = false;
		private boolean isSilentMode = false;


		@Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(ctx);
            progDailog.setMessage("يتم تحديد الموقع من جديد");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(true);
            progDailog.show();
            Log.d("Location Finder", "after progDialog.show = "+isStarted);
        }

		@Override
        protected String doInBackground(String... args) {
			// args[0] is "true" or "false" from displayAddress; "true" suppresses the final toast.
			isSilentMode = "true".equalsIgnoreCase(args[0]) ? true : false;
			Log.d("Location Finder", "isStarted = "+isStarted);
			Log.d("Location Finder", "isFinished = "+isFinished);
	        while (!isFinished){
	        		if (!isStarted){
	        			publishProgress("RefreshLocationData Gps" );
	        		}

	        	try {
	        		Log.d("Location Finder", "Sleeping 500 ");
					Thread.sleep(500);
					Log.d("Location Finder", "Wakeup");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	        }
			return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
        	Log.d("Location Finder", "onProgressUpdate" );
        	super.onPostExecute(file_url);
            progDailog.dismiss();
			// Calls the activity's onResume directly to rerun refreshScreen(true), which reloads
			// dpt, so the toast below reads the refreshed coordinates.
			onResume();
            String gpsDondeMessageExtra =getString(R.string.gps_refreshed_msg)+
            		"\nخط عرض="+dpt.getLatitude()
            		+"\nخط طول="+dpt.getLongitude(); 
            if (dpt.getAddress() != null){
    			Toast toast = Toast.makeText(getApplicationContext(), dpt.getAddress()+"\n"+gpsDondeMessageExtra, Toast.LENGTH_LONG);
    			toast.setGravity(Gravity.BOTTOM, 0, 0);
    			if (!isSilentMode) {
					toast.show();
				}
	        	 
            }
        }

		@Override
        protected void onProgressUpdate(String... message) {
            Log.d("Location Finder", "onProgressUpdate" );
            super.onProgressUpdate(message);
            isStarted = true;
            // isFinished is set only after forceGetLocation returns, so the background loop ends
            // on its next 500 ms pass.
            GPSTracker gpsTracker = new GPSTracker(PrayTimesActivity.this);
            gpsTracker.forceGetLocation();
            isFinished = true;
        }
    } 

	/**
	 * Makes the first five characters of labelText a link to the prayer-time offset preferences:
	 * fewer when shorter, none below four. "05:12" is wholly clickable, "4:05 AM" only "4:05 ".
	 * LinkMovementMethod is what lets the span receive taps.
	 */
	private void clickableTime(TextView textView,String labelText) {
		SpannableString ss= new SpannableString(labelText);

		final PrayTimesActivity context = this;
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override 
			public void onClick(View widget) {

				Intent intent = new Intent(PrayTimesActivity.this.ctx, QuickPrefsActivity.class);
				intent.putExtra("pref_screen", "pray_times_calc_screen");
				intent.putExtra("pref_key", "pray_times_offset_screen");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(context.getResources().getColor(R.color.pray_times_pray_name));
			}
		};
		if (labelText != null && labelText.length() >= 4) {
			ss.setSpan(clickableSpan, 0, Math.min(5, labelText.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(ss, TextView.BufferType.SPANNABLE);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		
	}

	/**
	 * Defaults here: azan on only for fajr and silent off for all, so a never-set key shows that
	 * state.
	 */
	private void refreshImagesAzanAndSilent() {
        setAzanImage((ImageView)findViewById(R.id.fajrAzanImg),"fajr_azan_status", true);
        setAzanImage((ImageView)findViewById(R.id.dhuhrAzanImg),"duhr_azan_status", false);
        setAzanImage((ImageView)findViewById(R.id.asrAzanImg),"asr_azan_status", false);
        setAzanImage((ImageView)findViewById(R.id.maghribAzanImg),"mghreb_azan_status", false);
        setAzanImage((ImageView)findViewById(R.id.ishaAzanImg),"isha_azan_status", false);

        setSilentImage((ImageView)findViewById(R.id.fajrSilentImg),"silent_mode_0", false);
        setSilentImage((ImageView)findViewById(R.id.dhuhrSilentImg),"silent_mode_2", false);
        setSilentImage((ImageView)findViewById(R.id.asrSilentImg),"silent_mode_3", false);
        setSilentImage((ImageView)findViewById(R.id.maghribSilentImg),"silent_mode_5", false);
        setSilentImage((ImageView)findViewById(R.id.ishaSilentImg),"silent_mode_6", false);
		
	}
	/**
	 * Rebuilds the whole screen from preferences. It reads the time format ("24", "12", anything
	 * else uses getTime12NS), builds a new calculator and takes cached or new daily times. It then
	 * sets the address, font sizes, rows, labels, Hijri date and icons, and restarts the 10-second
	 * updater. Called from onResume, from adjustDate, and through RefreshLocationData.
	 */
	public void refreshScreen(boolean animate) {
	    final SharedPreferences prfs = PreferenceManager
     		   .getDefaultSharedPreferences(this);
    	
    	font = Constants.getFont(this);
    	
		String time_format = prfs.getString("time_format_24_or_12", "24");
		prayers = PrayTimeFactory.getPrayTime(this);
		if ("24".equals(time_format)){
			prayers.setTimeFormat(prayers.getTime24());
		}else if ("12".equals(time_format)){
			prayers.setTimeFormat(prayers.getTime12());
		}else{
			prayers.setTimeFormat(prayers.getTime12NS());
		}
		prayerTimes = prayers.getPrayerTimes();
		prayerNames = prayers.getTimeNames();
    	savingTime = prfs.getString("saving_time_zone_offset", "-1");

    	dpt =  PrayTimeFactory.getCachedDailyPrayTimes(this);
    	if (dpt == null) {
    		dpt = new DaylyPrayerTimes();
    	}
		// Today's times and the calculator's coordinates are written into dpt on every refresh;
		// the address is not set here.
		dpt.setTodayPrayerTimes(prayers.computeDayTimesLong());
        
	    dpt.setLatitude(prayers.getLat());
	    dpt.setLongitude(prayers.getLng());

		// Starts one silent lookup when the address is missing; see refreshedAddress.
		if (!refreshedAddress && (dpt.getAddress() == null || "".equals(dpt.getAddress()))) {
			refreshedAddress = true;
			displayAddress("true");
		}
	    cityNameValue.setText(formattedText(dpt.getAddress(), 60,prayers.getLat(), prayers.getLng()));

		int titleTimeSize = (int)(Constants.PrTimesFontFactor * Constants.getFontFactor(this) );


		// praysArrTimes is indexed by the same i, so prayerTimes may hold at most seven entries;
		// its null slot is skipped.
		for(int i = 0 ; i < prayerTimes.size(); i++) {
			System.out.println(prayerNames.get(i)+" - "+prayerTimes.get(i));
			if ( praysArrTimes[i] != null){
				praysArrTimes[i].setTypeface(font);
				praysArrTimes[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTimeSize);
			}
		}

	    // updateCalculatedData needs prayers and prayerNames set above, and updatePrayerTimesTexts
	    // needs prayerTimes.
	    updateCalculatedData(animate);
	    updatePrayerTimesTexts();
		refreshSavingTimeImage();

		int hj_adjustmnets = Integer.parseInt(prfs.getString("hijry_date_adjust",getString(R.string.hijry_date_adjust_default_val)));
		String hj_adjustments_text = "";
		if (hj_adjustmnets != 0){
			// An adjustment of 2 gives " (2+)" and -1 gives "(1-)": the size is shown first,
			// followed by its sign.
			hj_adjustments_text = (hj_adjustmnets > 0 )?(" ("+hj_adjustmnets+"+)"):("("+hj_adjustmnets*(-1)+"-)");
		}
		prayDateTitle.setText(DateHigri.writeIslamicDate("ar", hj_adjustmnets)+hj_adjustments_text);


		ImageButton menuBtn = (ImageButton) findViewById(R.id.mainMenuButtonImg);
		MarginLayoutParams menuBtnLayoutParams = (MarginLayoutParams) menuBtn.getLayoutParams();

		// Same menu-button sizing as in resizeScreenItems. The bottom margin is half the gap
		// between bar and button height plus three quarters of the border height, scaled by the
		// height factor.
		menuBtnLayoutParams.bottomMargin = (int)(Constants.getHeightFactor(this) * ((Constants.bottom_actions_bar_height -  Constants.main_menu_X_height)/2 + Constants.bottom_border_height * 0.75f));
		menuBtnLayoutParams.height = (int)(Constants.getHeightFactor(this) * Constants.main_menu_X_height);
		menuBtnLayoutParams.width = (int)(Constants.getWidthFactor(this) * Constants.main_menu_X_width);

		refreshImagesAzanAndSilent();

		// The previous updater is stopped first, so the one in this field, which onStop stops, is
		// the only one running.
		if (uiUpdater != null) uiUpdater.stopUpdatingLocation();
		uiUpdater = new TimesUpdater();
		uiUpdater.startUpdatingLocation();
	
	}

	/**
	 * Runs a loop on its own single thread that posts updateCalculatedData(false) to the main
	 * looper every 10 seconds, so views are touched only on the UI thread. An exception in that
	 * update sets the exit flag, and the loop ends on a later pass. Once stopped, an instance's
	 * executor is shut down, which is why refreshScreen creates a new one.
	 */
	public class TimesUpdater {
		private boolean isToExitLoop = false;
		private final ExecutorService executor = Executors.newSingleThreadExecutor();
		private final Handler handler = new Handler(Looper.getMainLooper());

		public void startUpdatingLocation() {
			executor.execute(() -> {
				try {
					while (!isToExitLoop) {

						Thread.sleep(10000); // 10 seconds

						handler.post(() -> {
							try {
								updateCalculatedData(false);
							} catch (Exception e) {
								isToExitLoop = true;
							}

						});
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}


			});

		}

		/**
		 * shutdownNow interrupts the sleeping worker, so the loop ends through the
		 * InterruptedException instead of waiting up to 10 seconds. An update already posted to
		 * the handler can still run.
		 */
		public void stopUpdatingLocation() {
			isToExitLoop = true;
			executor.shutdownNow();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.pray_times2);
		super.onCreate(savedInstanceState);
		ctx = this;
	    getWindow();

	    // Volume keys control the media stream
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Client used by onStart and onStop for App Indexing.
		mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
		am = new AnalyticsManager(this);
		am.sendViewAnalytics("Open", "Pray Times");

		
		font = Constants.getFont(this);

    	fajr   = (TextView)findViewById(R.id.fajr);
    	sunrise   = (TextView)findViewById(R.id.sunrise);
    	dhuhr  = (TextView)findViewById(R.id.dhuhr);
    	asr    = (TextView)findViewById(R.id.asr);
    	maghrib= (TextView)findViewById(R.id.maghrib);
    	isha   = (TextView)findViewById(R.id.isha);
    	fajrName  = (TextView)findViewById(R.id.fajrName);
    	sunriseName  = (TextView)findViewById(R.id.sunriseName);
    	dhuhrName = (TextView)findViewById(R.id.dhuhrName);
    	asrName   = (TextView)findViewById(R.id.asrName);
    	maghribName = (TextView)findViewById(R.id.maghribName);
    	ishaName  = (TextView)findViewById(R.id.ishaName);
    	savingTimeSwitchImg  = (ImageView)findViewById(R.id.savingTimeImg);
    	txtTimeToNextPray = (TextView)findViewById(R.id.txtTimeToNextPray);

        // Both arrays follow prayer index order 0 to 6, with a null at index 4, which has no row.
        // resizeScreenItems and refreshScreen index them, so they must exist before either runs.
        praysArrTimes = new TextView[] { fajr,sunrise, dhuhr,   asr, null ,maghrib,  isha };
        praysArrNames = new TextView[] { fajrName,sunriseName, dhuhrName, asrName, null, maghribName, ishaName};


    	prayDateTitle = (TextView)findViewById(R.id.prayDateTitle);
    	cityNameValue = (TextView)findViewById(R.id.cityNameValue);
		refreshLocationButton = (ImageButton)findViewById(R.id.refreshLocationButton);
    	// A manual refresh passes "false" so the result toast is shown.
    	refreshLocationButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				displayAddress("false");
			}
		});

    	// The date title and the settings button open the same preference screen at the Hijri
    	// adjustment key.
    	prayDateTitle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PrayTimesActivity.this.ctx, QuickPrefsActivity.class);
				intent.putExtra("pref_screen", "pray_times_calc_screen");
				intent.putExtra("pref_key", "hijry_date_adjust");
				
				
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		settingsButton = (ImageButton)findViewById(R.id.settings);
		settingsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PrayTimesActivity.this.ctx, QuickPrefsActivity.class);
				intent.putExtra("pref_screen", "pray_times_calc_screen");
				intent.putExtra("pref_key", "hijry_date_adjust");


				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});



    	Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_left_right);
    	shakeAnimation.setDuration(400);
    	shakeAnimation.setRepeatCount(2); 

		// savingTime still holds its -1 initial value here, so this call asks the calculator
		// whether daylight saving applies.
		refreshSavingTimeImage();
        resizeScreenItems();
		// If the user grants the request, onRequestPermissionsResult starts a visible address
		// refresh.
		getLocationPermissions();

		AdsUtil.showAds(R.id.adView, this);

	}

    @Override
    public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		// Code 1 is the one getLocationPermissions uses; other codes are ignored.
		switch (requestCode) {
			case 1: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					displayAddress("false");

				} else {

					Toast toast = Toast.makeText(getApplicationContext(), "لم يسمح للتطبيق بالحصول على الموقع. حاول مجدداً", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.BOTTOM, 0, 0);
					toast.show();	        				 	
	   			}
			}
		}
	}

    /**
     * silent is passed as a string because the task's parameters are strings; "true" hides the
     * result toast.
     */
    private void displayAddress(String silent){
		RefreshLocationData rf = new RefreshLocationData(this);
		rf.executeOnExecutor(threadPoolExecutor,silent);
	}

	/**
	 * Scales fixed layout sizes by the width, height and font factors from Constants. It needs
	 * praysArrTimes, praysArrNames, cityNameValue and savingTimeSwitchImg set first.
	 */
	private void resizeScreenItems() {
		TextView prayDateTitle = (TextView)findViewById(R.id.prayDateTitle);
		prayDateTitle.setTypeface(font);
		prayDateTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 * Constants.getFontFactor(this));
		MarginLayoutParams prayDateTitleLayoutParams = (MarginLayoutParams)((RelativeLayout) findViewById(R.id.prayDateTitleLayout)).getLayoutParams();
		prayDateTitleLayoutParams.topMargin = (int)(Constants.getHeightFactor(this) * Constants.main_title_height) ;

		MarginLayoutParams relLayoutParams = (MarginLayoutParams)((RelativeLayout) findViewById(R.id.timesRelativeFrame)).getLayoutParams();
		MarginLayoutParams locationBoxAllParams = (MarginLayoutParams) ((RelativeLayout) findViewById(R.id.locationBoxAll)).getLayoutParams();

		MarginLayoutParams locationBoxFrameLayoutParams = (MarginLayoutParams) ((FrameLayout) findViewById(R.id.locationBox)).getLayoutParams();
		locationBoxFrameLayoutParams.width = (int)(Constants.getWidthFactor(this) * Constants.prayer_location_box_width);
		locationBoxFrameLayoutParams.height = (int)(Constants.getHeightFactor(this) * Constants.prayer_location_box_height);

		TextView cityNameTitle = (TextView)findViewById(R.id.cityNameTitle);
		MarginLayoutParams locationCityNmaeTextParams = (MarginLayoutParams) cityNameTitle.getLayoutParams();
		locationCityNmaeTextParams.width = (int)(Constants.getWidthFactor(this) * ( 2 * Constants.prayer_location_title_width));

		cityNameTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 * Constants.getFontFactor(this));
		cityNameTitle.setTypeface(font);
		cityNameTitle.setVisibility(TextView.INVISIBLE);

		cityNameValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11 * Constants.getFontFactor(this));

		MarginLayoutParams savingTimeSwitchImgLayoutParams = (MarginLayoutParams) savingTimeSwitchImg.getLayoutParams();
		savingTimeSwitchImgLayoutParams.width = (int)(Constants.getWidthFactor(this) * Constants.saving_time_sw_width);
		savingTimeSwitchImgLayoutParams.height = (int)(Constants.getHeightFactor(this) * Constants.saving_time_sw_height);
		savingTimeSwitchImgLayoutParams.leftMargin = (int)(Constants.getHeightFactor(this) * Constants.saving_time_sw_lf_margin);


    	LinearLayout prayTimesLinear = (LinearLayout) findViewById(R.id.prayTimesLinear);
    	int pray_times_children = prayTimesLinear.getChildCount();
    	// Row i uses array slot i until i reaches PrayTime.GHOROB, then slot i+1 from there on, so
    	// the null slot at that index is never read.
    	int gh_grp_indx = 0;
    	for (int i=0; i < pray_times_children ; i++) {
            RelativeLayout row = (RelativeLayout) prayTimesLinear.getChildAt(i);
            row.getLayoutParams().height =  (int)(Constants.getHeightFactor(this) * Constants.prayer_item_height * 0.89f);

			// sunset has no row, skip its slot in the arrays
			if (i == PrayTime.GHOROB) {
				gh_grp_indx ++ ;
			}
			TextView pray_time = praysArrTimes[i  + gh_grp_indx];
			TextView pray_name = praysArrNames[i  + gh_grp_indx];
			MarginLayoutParams layoutParams = (MarginLayoutParams) pray_time.getLayoutParams();
			MarginLayoutParams layoutParams3 = (MarginLayoutParams) pray_name.getLayoutParams();
			pray_name.setTypeface(font);
			pray_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.PrTimesFontFactor * Constants.getFontFactor(this));
			layoutParams.width = (int)(Constants.getWidthFactor(this) * Constants.pray_item_time_width);
			layoutParams.leftMargin = (int)(Constants.getWidthFactor(this) * Constants.left_border_width) * 2;

			layoutParams3.width = (int)(0.85f  * (Constants.getWidthFactor(this) * Constants.pray_item_time_name_width));
			layoutParams3.leftMargin = (int)(0.85f * (Constants.getWidthFactor(this) * Constants.pray_item_time_name_sapce_width));


			// Each row must hold the azan icon as child 2 and the silent icon as child 3.
			ImageView icon_azan = (ImageView)row.getChildAt(2);
			ImageView icon_silent = (ImageView)row.getChildAt(3);
			MarginLayoutParams az_params = (MarginLayoutParams) icon_azan.getLayoutParams();
			MarginLayoutParams as_params = (MarginLayoutParams) icon_silent.getLayoutParams();
			az_params.width = (int)(Constants.getWidthFactor(this) * Constants.pray_item_icon_azan_width);
			az_params.height = (int)(Constants.getHeightFactor(this) * Constants.pray_item_icon_azan_width);
			as_params.width = (int)(Constants.getWidthFactor(this) * Constants.pray_item_icon_silent_width);
			as_params.height = (int)(Constants.getHeightFactor(this) * Constants.pray_item_icon_silent_width);

        }

        ImageButton menuBtn = (ImageButton) findViewById(R.id.mainMenuButtonImg);
        MarginLayoutParams menuBtnLayoutParams = (MarginLayoutParams) menuBtn.getLayoutParams();

        menuBtnLayoutParams.bottomMargin = (int)(Constants.getHeightFactor(this) * ((Constants.bottom_actions_bar_height -  Constants.main_menu_X_height)/2 + Constants.bottom_border_height * 0.75f));
		menuBtnLayoutParams.height = (int)(Constants.getHeightFactor(this) * Constants.main_menu_X_height);
		menuBtnLayoutParams.width = (int)(Constants.getWidthFactor(this) * Constants.main_menu_X_width);

		txtTimeToNextPray.setTypeface(font);
		txtTimeToNextPray.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19 * Constants.getFontFactor(this));
	}
	/**
	 * Redraws with row animation whenever the screen returns to the foreground, which also
	 * restarts the updater that onStop stopped.
	 */
	@Override
	public void onResume(){
		super.onResume();
		this.refreshScreen(true);
	}
	@Override
	public void onStart() {
		super.onStart();

		// The same ViewAction is built again in onStop to end what start opened.
		mClient.connect();
		Action viewAction = Action.newAction(
				"http://schema.org/ViewAction",
				getString(R.string.pray_time),
				WEB_URL,
				APP_URI);
		AppIndex.AppIndexApi.start(mClient, viewAction);
	}

	@Override
	public void onStop() {

		Action viewAction= Action.newAction(
				"http://schema.org/ViewAction",
				getString(R.string.pray_time),
				WEB_URL,
				APP_URI);
		AppIndex.AppIndexApi.end(mClient, viewAction);
		mClient.disconnect();
		// The try also covers uiUpdater still being null when refreshScreen has not run.
		try{
			uiUpdater.stopUpdatingLocation();
		} catch (Exception e){
			Log.e("Location Finder","Exception in stopUpdatingLocation");
		}

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Lets a running location refresh finish, then ends the pool's threads.
		((ThreadPoolExecutor) threadPoolExecutor).shutdown();
		super.onDestroy();
	}

}
