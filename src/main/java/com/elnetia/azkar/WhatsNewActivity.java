/*
 * Quick-settings screen shown after the splash while the instructions counter is below 4, with
 * three toggles for popup alerts, silent mode and the call to prayer held in the switchs array.
 * onCreate binds the views and fonts, and intitValues loads the stored toggle values. Save writes
 * the toggles and related per-prayer keys, Ignore marks the screen as done, and Later bumps the
 * counter. Save and Later show an explanation dialog whose accept button, like Ignore directly,
 * calls getLocationPermissions, which ends in loadApp opening MainMenu. RefreshLocationData runs a
 * one-shot GPS lookup behind a progress dialog.
 */
package com.elnetia.azkar;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.elnetia.azkar.data.Constants;
import com.elnetia.azkar.services.GPSTracker;
import com.elnetia.azkar.utils.AnalyticsManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import androidx.core.content.ContextCompat;

public class WhatsNewActivity extends BaseActivityClass implements
		android.view.View.OnClickListener {
	private TextView alertText;
	private TextView azanText;
	private TextView silentText;
	private TextView important_to_know;
	/**
	 * Index 0 is show_popup, 1 is silent_mode_status and 2 is azan_status; intitValues overwrites
	 * these from settings in onCreate before any toggle can be pressed.
	 */
	private boolean[] switchs = new boolean[]{false, true, false};
	private ImageView alertImage;
	private ImageView silentImage;
	private ImageView azanImage;
	public static Context mContext;
	private WebView webView;
	private AnalyticsManager am;
	// Sets the number of threads kept in the pool
	int corePoolSize = 60;
	// Sets the maximum number of threads, also used as the queue capacity
	int maximumPoolSize = 80;
	// Sets the amount of time an idle thread will wait for a task before
	// terminating
	int keepAliveTime = 10;
	// Instantiates the queue of Runnables as a LinkedBlockingQueue
	BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(
			maximumPoolSize);
	// Creates a thread pool manager
	Executor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize,
			maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue);

	private void displayAddress() {
		RefreshLocationData refreshTask = new RefreshLocationData(this);
		refreshTask.executeOnExecutor(threadPoolExecutor);
	}

	/**
	 * The request is made only when both fine and coarse are denied, so holding coarse alone skips
	 * it and opens MainMenu directly; it asks for fine location with code 1, which
	 * onRequestPermissionsResult handles.
	 */
	private void getLocationPermissions() {
		if (ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat
				.checkSelfPermission(this,
						android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
				) {
			Log.d("GPS", "GPS is not permitted");
			ActivityCompat
					.requestPermissions(this,
							new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
							1);
			Log.d("GPS", "requested permissions");

		} else {
			// Permission is already granted
			loadApp();
		}
	}

	/**
	 * Each toggle is read with its own default (false, true, true) and shown as slide_yes or
	 * slide_no; the image views must already be found, as onCreate does first.
	 */
	private void intitValues() {
		switchs[0] = settings.getBoolean("show_popup", false);
		alertImage
				.setImageResource(switchs[0] ? R.drawable.slide_yes
						: R.drawable.slide_no);
		switchs[1] = settings.getBoolean("silent_mode_status", true);
		silentImage
				.setImageResource(switchs[1] ? R.drawable.slide_yes
						: R.drawable.slide_no);
		switchs[2] = settings.getBoolean("azan_status", true);
		azanImage.setImageResource(switchs[2] ? R.drawable.slide_yes
				: R.drawable.slide_no);
	}

	/**
	 * Finishing keeps Back from MainMenu from returning to this screen.
	 */
	private void loadApp() {
		Intent i = new Intent(this, MainMenu.class);
		startActivity(i);
		this.finish();
	}

	private void resizeScreenItems() {
		FrameLayout la = (FrameLayout) findViewById(R.id.subtitleFrame);
		int heighthOfItems = (int) (Constants.getHeightFactor(this)
				* Constants.sub_title_height);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) la
				.getLayoutParams();
		params.height = heighthOfItems;
		params.rightMargin = (int) (Constants.getWidthFactor(this)
				* (Constants.border_right_width * 1.1f));
		params.leftMargin = (int) (Constants.getWidthFactor(this)
				* (Constants.border_right_width * 1.1f));
		params.topMargin = (int) (Constants.getHeightFactor(this)
				* (Constants.main_title_height * 0.92f));


	}

	/**
	 * Only the accept button continues to getLocationPermissions; closing the dialog any other way
	 * leaves the user on this screen.
	 */
	private void showGetGpsPermissionsDialog() {
		final Dialog dialog = new Dialog(this);

		dialog.setContentView(R.layout.gps_permissions_dialog);
		dialog.setTitle("Get Location");
		// set the custom dialog components - text and button
		TextView text = (TextView) dialog.findViewById(R.id.textView1);
		text
				.setText("عليك السماح للتطبيق في الشاشة التالية بإستخدام موقع الجهاز للتمكن من حساب مواقيت الصلاة في منطقتك ");
		Button acceptButton = (Button) dialog.findViewById(R.id.acceptButton);
		// if button is clicked, close the custom dialog
		acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Request the location permission
				getLocationPermissions();
			}
		});

		dialog.show();
	}

	/**
	 * Storing 4 fails the splash check of counter < 4, so this screen is not shown again; it skips
	 * the explanation dialog and goes straight to the permission check.
	 */
	public void ignore(View view) {
		settings.edit().putInt("did_read_instructions", 4).apply();
		am.sendViewAnalytics("Ignore", "Fast Settings");
		getLocationPermissions();
	}

	/**
	 * Each press adds one, so starting from 0 the screen can appear on at most four launches:
	 * after presses at 0, 1, 2 and 3 the counter reaches 4 and the splash opens MainMenu instead.
	 */
	public void later(View view) {
		int remindCount = settings.getInt("did_read_instructions", 0) + 1;
		settings.edit().putInt("did_read_instructions", remindCount).apply();
		am.sendViewAnalytics("Remind Me", "Fast Settings");
		showGetGpsPermissionsDialog();

	}

	@Override
	public void onClick(View v) {
		// Resets the counter so the splash shows this screen again; commit writes synchronously,
		// unlike apply.
		settings.edit().putInt("did_read_instructions", 0).commit();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before the findViewById calls below, which look up views in it.
		setContentView(R.layout.whats_new_and_instructions);
		super.onCreate(savedInstanceState);

		am = new AnalyticsManager(this);

		am.sendViewAnalytics("Open", "Whats New");

		TextView title = (TextView) findViewById(R.id.new_title);
		alertText = (TextView) findViewById(R.id.sw_alerts_text);
		azanText = (TextView) findViewById(R.id.sw_azan_text);
		silentText = (TextView) findViewById(R.id.sw_silent_text);
		important_to_know = (TextView) findViewById(R.id.important_to_know);
		azanImage = (ImageView) findViewById(R.id.sw_azan);
		silentImage = (ImageView) findViewById(R.id.sw_silent);
		alertImage = (ImageView) findViewById(R.id.sw_alerts);
		silentImage = (ImageView) findViewById(R.id.sw_silent);
		alertImage = (ImageView) findViewById(R.id.sw_alerts);
		Typeface tf = Constants.getFont(this);
		title.setTypeface(tf);
		alertText.setTypeface(tf);
		azanText.setTypeface(tf);
		silentText.setTypeface(tf);
		important_to_know.setTypeface(tf);
		Button button = (Button) findViewById(R.id.saveButton);
		button.setTypeface(tf);
		button = (Button) findViewById(R.id.remindMeLaterButton);
		button.setTypeface(tf);


		/*******************************************
		 * Fill UI variable with real values at the beginning of the page
		 ******************************************/
		intitValues();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Either outcome ends in loadApp, so a denial still opens MainMenu after its toast; an
		// empty grantResults, as on a cancelled request, counts as denied.
		switch (requestCode) {
			case 1: {
				Toast toast = null;
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// permission was granted
					toast = Toast.makeText(getApplicationContext(),
							"تم السماح للتطبيق بالحصول على الموقع", Toast.LENGTH_LONG);
				} else {
					// permission denied, show error
					toast = Toast.makeText(
							getApplicationContext(),
							"لم يتم السماح للتطبيق بالحصول على الموقع. حاول مجدداً",
							Toast.LENGTH_LONG);
				}
				toast.setGravity(Gravity.BOTTOM, 0, 0);
				toast.show();
				loadApp();
				return;
			}
		}
	}

	/**
	 * did_read_instructions is set to 4 before the dialog appears, so the screen counts as done
	 * even if the dialog is then dismissed.
	 */
	public void save(View v) {
		am.sendViewAnalytics("Save", "Fast Settings");

		settings.edit().putBoolean("show_popup", switchs[0]).apply();
		settings.edit().putBoolean("silent_mode_status", switchs[1]).apply();
		settings.edit().putBoolean("azan_status", switchs[2]).apply();
		// if not check azans then set all as disabled
		if (!switchs[2]) {
			// Turning azan off also clears the five per-prayer azan keys; turning it on leaves
			// them as they were.
			settings.edit().putBoolean("fajr_azan_status", switchs[2]).apply();
			settings.edit().putBoolean("duhr_azan_status", switchs[2]).apply();
			settings.edit().putBoolean("asr_azan_status", switchs[2]).apply();
			settings.edit().putBoolean("mghreb_azan_status", switchs[2]).apply();
			settings.edit().putBoolean("isha_azan_status", switchs[2]).apply();

		}
		// All five silent_mode_ keys follow the single silent toggle, on or off.
		settings.edit().putBoolean("silent_mode_0", switchs[1]).apply();
		settings.edit().putBoolean("silent_mode_2", switchs[1]).apply();
		settings.edit().putBoolean("silent_mode_3", switchs[1]).apply();
		settings.edit().putBoolean("silent_mode_5", switchs[1]).apply();
		settings.edit().putBoolean("silent_mode_6", switchs[1]).apply();

		settings.edit().putInt("did_read_instructions", 4).apply();

		// ask for the location permission
		showGetGpsPermissionsDialog();

	}

	/**
	 * One click handler serves the three toggle views, chosen by view id; !flag is the new value,
	 * so the image always matches the stored state.
	 */
	public void switchImage(View view) {
		boolean flag;
		if (view.getId() == R.id.sw_alerts) {
			flag = switchs[0];
			switchs[0] = !flag;
			alertImage
					.setImageResource(!flag ? R.drawable.slide_yes
							: R.drawable.slide_no);

		}
		if (view.getId() == R.id.sw_silent) {
			flag = switchs[1];
			switchs[1] = !flag;
			silentImage
					.setImageResource(!flag ? R.drawable.slide_yes
							: R.drawable.slide_no);

		}

		if (view.getId() == R.id.sw_azan) {
			flag = switchs[2];
			switchs[2] = !flag;
			azanImage
					.setImageResource(!flag ? R.drawable.slide_yes
							: R.drawable.slide_no);

		}
	}

	/**
	 * The background loop publishes progress until onProgressUpdate, on the UI thread, has run the
	 * GPS lookup and set isFinished; the loop checks every 500 ms, and onPostExecute then closes
	 * the dialog.
	 */
	private class RefreshLocationData extends AsyncTask<String, String, String> {
		private ProgressDialog progDailog;
		Context ctx;
		private boolean isFinished = false;
		private boolean isStarted = false;

		public RefreshLocationData(Context ctx) {
			this.ctx = ctx;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDailog = new ProgressDialog(ctx);
			progDailog.setMessage("يتم تحديد الموقع من جديد");
			progDailog.setIndeterminate(false);
			progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Back can close the dialog, but the task keeps running.
			progDailog.setCancelable(true);
			progDailog.show();
			Log.d("Location Finder", "after progDialog.show = " + isStarted);
		}

		@Override
		protected String doInBackground(String... s) {
			Log.d("Location Finder", "isStarted = " + isStarted);

			Log.d("Location Finder", "isFinished = " + isFinished);
			// Progress is published only until onProgressUpdate sets isStarted; after that each
			// pass just sleeps and waits for isFinished.
			while (!isFinished) {
				if (!isStarted) {
					publishProgress("RefreshLocationData Gps");
				}
				// wait for onProgressUpdate to finish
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
		protected void onPostExecute(String result) {
			Log.d("Location Finder", "onProgressUpdate");

			super.onPostExecute(result);
			progDailog.dismiss();
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			Log.d("Location Finder", "onProgressUpdate");
			super.onProgressUpdate(progress);
			isStarted = true;
			// The lookup runs on the UI thread, and isFinished is set only after forceGetLocation
			// returns, which releases the background loop.
			GPSTracker gpsTracker = new GPSTracker(WhatsNewActivity.this);
			gpsTracker.forceGetLocation();
			isFinished = true;
		}
	}
}
