package com.elnetia.azkar;

import android.app.Activity;
import android.window.SplashScreen;
import android.window.SplashScreenView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Does the system's part of the splash screen under Robolectric: the activity gets the platform's
 * SplashScreenImpl (Robolectric's own drops the exit listener), and handOver() gives it the splash
 * view as the system does when its splash window leaves, which runs the registered exit listener.
 */
@Implements(Activity.class)
public class SplashHandOver extends ShadowActivity {

	@Implementation
	protected synchronized Object getSplashScreen() {
		return new SplashScreen.SplashScreenImpl(realActivity);
	}

	public static void handOver(Activity activity) {
		SplashScreenView view = new SplashScreenView.Builder(activity).build();
		SplashScreen.SplashScreenManagerGlobal.getInstance().handOverSplashScreenView(activity.getActivityToken(), view);
	}
}
