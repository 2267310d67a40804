/*
 * Static holder for app-wide state: a context, a flag for the main activity, shared preferences
 * and a default qibla direction. It also has a helper that reads the device's last known location.
 * The private constructor blocks instances.
 */
package com.elnetia.azkar.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

public class VARIABLE {

	public static Context context;
	public static boolean mainActivityIsRunning;
	public static SharedPreferences settings;
	public static float qiblaDirection = (float) -156.8;
    private VARIABLE() {

	}

	/**
	 * Picks the best enabled provider at fine accuracy and falls back to coarse when that has no
	 * cached fix. Any exception thrown along the way is caught, so the result is null whenever no
	 * provider or stored location is available.
	 */
	public static Location getCurrentLocation(Context context) {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setCostAllowed(true);
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		try {
			String PROVIDER = locationManager.getBestProvider(criteria, true);
			location = locationManager.getLastKnownLocation(PROVIDER);

			if (location == null) {
				criteria.setAccuracy(Criteria.ACCURACY_COARSE);
				PROVIDER = locationManager.getBestProvider(criteria, true);
				location = locationManager.getLastKnownLocation(PROVIDER);
			}

		} catch (Exception e) {
		}
		return location;
	}
	
}
