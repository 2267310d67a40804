/*
 * Entry screen that shows the system splash, starts the notification and prayer-time schedulers,
 * then uses the stored did_read_instructions counter to pick the next screen. onCreate installs
 * the splash before the superclass call, starts the schedulers, loads the counter, and registers
 * an exit listener that calls proceedToNextActivity. A counter below 4 opens WhatsNewActivity,
 * otherwise MainMenu, and this activity then finishes.
 */
package com.elnetia.azkar;

import androidx.core.splashscreen.SplashScreen;
import androidx.core.splashscreen.SplashScreenViewProvider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.elnetia.azkar.utils.NotificationHelper;

public class SplashScreenActivity extends Activity {
	protected Context context;
	private SharedPreferences settings;
	private int isToLoadWhatsNew = 0;

	/**
	 * Each scheduler start has its own try block, so a failure in the first still lets the second
	 * run, and failures are only logged.
	 */
	private void initWeakServices() {
		try {
			NotificationHelper.startNotificationScheduler(context);
			System.out.println("OnBootReceiver azkar on boot startNotificationScheduler");
		} catch (Exception ee) {
			System.out.println("OnBootReceiver azkar on boot startNotificationScheduler exception: " + ee.getMessage());
		}
		try {
			NotificationHelper.startPrayTimesScheduler(context);
			System.out.println("OnBootReceiver azkar on boot startPrayTimesScheduler");

		} catch (Exception ee) {
			System.out.println("OnBootReceiver azkar on boot startPrayTimesScheduler exception: " + ee.getMessage());
		}
	}

	/**
	 * With true it first compares the stored version code to the installed one, and when they
	 * differ it resets the counter to 0 and stores the new version so the instructions show again.
	 */
	private void isToShowSettingsPopUp(boolean isFromAzkar) {

		if (!isFromAzkar) {
			isToLoadWhatsNew = settings.getInt("did_read_instructions", 0);
		} else {
			try {
				PackageManager manager = getPackageManager();
				PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
				int version = info.versionCode;

				if (settings.getInt("application_version_code", 0) != version) {

					settings.edit().putInt("did_read_instructions", 0).apply();
					isToLoadWhatsNew = 0;
					settings.edit().putInt("application_version_code", version).apply();

				} else {
					isToLoadWhatsNew = settings.getInt("did_read_instructions", 0);
				}

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

	}

	private void proceedToNextActivity() {
		Intent i;
		// Example: a counter of 2 opens WhatsNewActivity, while 4, which ignore and save in
		// WhatsNewActivity store, opens MainMenu.
		if (isToLoadWhatsNew < 4) {
			i = new Intent(this, WhatsNewActivity.class);
		} else {
			i = new Intent(this, MainMenu.class);
		}
		startActivity(i);

		// Finishing takes the splash off the back stack, so Back from the next screen does not
		// return here.
		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The androidx splash must be installed before super.onCreate to take over the starting
		// theme.
		SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
		super.onCreate(savedInstanceState);
		this.context = this;
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		/**
		 * starts the notification and prayer times schedulers
		 **/
		initWeakServices();
		// Must follow the settings assignment above, since it reads from settings.
		isToShowSettingsPopUp(false);
		try {
			splashScreen.setOnExitAnimationListener((SplashScreenViewProvider splashScreenView) -> {
				// Proceed once the splash screen exits, unless already finishing
				if (!isFinishing()) {
					proceedToNextActivity();
				}
			});
		} catch (Exception e) {
			// If the exit listener cannot be registered, startup still moves on at once.
			proceedToNextActivity();
		}
	}

	@Override
	public void onBackPressed() {
		// do nothing when on back pressed during loading
		return;
	}

}
