/*
 * Finds the device coordinates, preferring a recent fix cached in the DaylyPrayerTimes record from
 * PrayTimeFactory and otherwise asking LocationManager. The public getLocation reads only that
 * cache. forceGetLocation tries the network provider first, then GPS, registers this object for
 * updates, and writes latitude, longitude, a reverse-geocoded address and a timestamp back to the
 * cache. latitude, longitude, location, address and canGetLocation are shared state, changed by
 * these paths and by the listener callbacks. With an Activity context, missing permissions are
 * requested from it; stopUsingGPS unregisters the listener.
 */
package com.elnetia.azkar.services;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import androidx.core.content.ContextCompat;

import com.elnetia.azkar.data.DaylyPrayerTimes;
import com.elnetia.azkar.prayer.PrayTimeFactory;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GPSTracker extends Service implements LocationListener {
 
    private final Context mContext;
 
    // flag for GPS status
    boolean isGPSEnabled = false;
 
    // flag for network status
    boolean isNetworkEnabled = false;
 
    // flag for location availability
    boolean canGetLocation = false;
 
    /**
     * A coordinate pair of 0,0 is treated throughout as no location. The pair stays at 0 until a
     * fix or a cached record sets it, and updates need 10 metres of movement but no minimum
     * interval.
     */
    Location location; // location
    double latitude = 0;
    double longitude= 0;
 
    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
 
    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 0*1;
 
    // Declaring a Location Manager
    protected LocationManager locationManager;
 
    /**
     * Reads only the cache, so a new tracker has coordinates only when a fresh cached record
     * exists. Call forceGetLocation to query the providers.
     */
    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }
 
    /**
     * Returns the field without querying providers. buildLocationFromCached sets latitude and
     * longitude but not location, so this can return null even while the coordinates are valid.
     */
    public Location getLocation() {
        
    	return getLocation(true);
    }
 
    public void stopUsingGPS() { 	
        if (locationManager != null) {
        	locationManager.removeUpdates(GPSTracker.this);
        }
           
    }
    
    /**
     * Refreshes from the Location object when one exists; otherwise it returns the stored value,
     * which may come from the cache or still be 0.
     */
    public double getLatitude() {
        if (location != null) {
            latitude = location.getLatitude();
        }
         
        // return latitude
        return latitude;
    }
     
    /**
     * Function to get longitude
     * */
    public double getLongitude() {
        // Uses the same refresh rule as getLatitude.
        if (location != null) {
            longitude = location.getLongitude();
        }
         
        // return longitude
        return longitude;
    }
     
    /**
     * Function to check GPS/wifi enabled
     * @return boolean
     * */
    public boolean canGetLocation() {
        return this.canGetLocation;
    }
     
    /**
     * Function to show settings alert dialog
     * On pressing Settings button will lauch Settings Options
     * */
    public void showSettingsAlert(){
        // Showing the dialog needs an Activity window. The positive button opens the system
        // location source settings.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
 
        // Setting Dialog Title
        alertDialog.setTitle("GPS is settings");
 
        // Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
 
        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            }
        });
 
        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            }
        });
 
        // Showing Alert Message
        alertDialog.show();
    }
 
    @Override
    public void onLocationChanged(Location location) {
    	// Each update from either registered provider replaces the stored fix. latitude and
    	// longitude only follow it when the getters or lookup paths copy them.
    	this.location = location;
    }
 
    @Override
    public void onProviderDisabled(String provider) {
    }
 
    @Override
    public void onProviderEnabled(String provider) {
    	// getLocation() reads the cache and returns this.location, so location is unchanged here.
    	// Latitude, longitude and address may still be refreshed from a fresh cache.
    	this.location  = getLocation();
    }
 
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    	this.location = getLocation();
    }
 
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    
	/**
	 * Returns false only when both providers are reported disabled. An exception while asking is
	 * printed and reported as true.
	 */
	public boolean isGPSAndLocationServicesEnabled() {
		try {
			locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);

			// getting GPS status
			isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (isGPSEnabled == false && isNetworkEnabled == false) {
				// no network provider is enabled
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
    
    /**
     * Runs the full provider lookup and then reports canGetLocation. A true value left by an
     * earlier success stays unless getGPSLocation clears it.
     */
    public boolean forceGetLocation() {
    	getLocation(false);
    	return canGetLocation();
    	
    }
    
    /**
     * Returns false only when neither fine nor coarse location is granted; either one is enough.
     * An exception counts as granted.
     */
    public boolean isLocationEnabledAndGranted(){
    	
    	try {
			locationManager = (LocationManager) mContext
					.getSystemService(LOCATION_SERVICE);   	

			if (ContextCompat.checkSelfPermission(mContext,
					Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED  &&
					ContextCompat.checkSelfPermission(mContext,
					Manifest.permission.ACCESS_COARSE_LOCATION)
							!= PackageManager.PERMISSION_GRANTED) {
				Log.d("GPS" , "GPS is not permitted");
				return false;
			}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return true;	
    }
    
    /**
     * Checks only fine location via checkCallingOrSelfPermission, so a grant of coarse location
     * alone gives false.
     */
    public boolean checkLocationPermission()
    {
        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        int res = mContext.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }
    /**
     * Cache lifetime is 1000*60*1 = 60000 ms after the record's last update timestamp.
     */
    public final static long cachTime = 1000*60*1;
    /**
     * With _cached true, only the cache is consulted and no provider is touched.
     */
    private Location getLocation(boolean _cached) {
    	if (_cached){
    		buildLocationFromCached();
    		return this.location;	
    	}
    		
        try {
        	Log.d("GPS" , "trying to get device location");
            locationManager = (LocationManager) mContext
                    .getSystemService(LOCATION_SERVICE);
 
            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
 
            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
 
            // With both providers off, nothing is registered, but the cache below is still
            // rewritten with the current coordinates.
            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
            	showSettingsAlert();
            } else {
                this.canGetLocation = true;
                // First get location from Network Provider
                if (isNetworkEnabled) {
						// Permission is requested only when the context is an Activity. For other
						// contexts the lookup continues, and any exception from
						// requestLocationUpdates lands in the catch below.
						if ((mContext instanceof Activity) &&
								ContextCompat.checkSelfPermission(mContext,
								Manifest.permission.ACCESS_FINE_LOCATION)
								!= PackageManager.PERMISSION_GRANTED  &&
								ContextCompat.checkSelfPermission(mContext,
						Manifest.permission.ACCESS_COARSE_LOCATION)
								!= PackageManager.PERMISSION_GRANTED) {
							Log.d("GPS" , "GPS is not permitted");
							// request location permission
							androidx.core.app.ActivityCompat.requestPermissions((Activity) mContext,
									new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
							Log.d("GPS" , "requested permissions");
							// Returns before setCashedLocation, so the cache is untouched; the
							// permission result arrives later in the Activity.
							return this.location;
						}
					
                    // Registers this object as the listener, so later fixes arrive in
                    // onLocationChanged until stopUsingGPS removes it.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                        // latitude and longitude are not reset when the last known location is
                        // null. Coordinates from the cache or an earlier fix therefore also pass
                        // this test and are saved again with a new timestamp.
                        if(latitude != 0 || longitude != 0) {
                        	this.setCashedLocation();
                        	return this.location;
                        }
                        // No usable network fix, so GPS is tried with the same permission
                        // handling.
                        getGPSLocation();
                    }
                } else if (isGPSEnabled) {
                	// network provider off: get lat/long using GPS Services (with it on, GPS was tried above)
                	getGPSLocation();
                }
            }
 
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after the GPS attempts and after exceptions, this writes the current coordinates
        // with a fresh timestamp. buildLocationFromCached rejects a 0,0 record, so a failed lookup
        // never counts as a cached fix.
        this.setCashedLocation();
        return this.location;
    }

	/**
	 * Called from getLocation(false). It shows the settings dialog if GPS is off. When no usable
	 * fix is held, it requests GPS updates and reads the last known GPS location. canGetLocation
	 * becomes false unless it returns early with a GPS fix or after a permission request.
	 */
	private void getGPSLocation() {
		if (!isGPSEnabled) {
			// no network provider is enabled
			showSettingsAlert();
		}
		// Reads as location == null || (latitude == 0 && longitude == 0), because && binds tighter
		// than ||.
		if(this.location == null
				|| latitude == 0 && longitude == 0
				){
			if((mContext instanceof Activity) &&
					ContextCompat.checkSelfPermission(mContext,
							Manifest.permission.ACCESS_FINE_LOCATION)
							!= PackageManager.PERMISSION_GRANTED  &&
							ContextCompat.checkSelfPermission(mContext,
					Manifest.permission.ACCESS_COARSE_LOCATION)
							!= PackageManager.PERMISSION_GRANTED) {
				Log.d("GPS" , "GPS is missing");
				// request location permission
				androidx.core.app.ActivityCompat.requestPermissions((Activity) mContext,
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
				Log.d("GPS" , "requested permissions");
				// After a permission request, any earlier Location is kept and its coordinates are
				// copied back.
				if(this.location != null){
					latitude = this.location.getLatitude();
					longitude = this.location.getLongitude();
					canGetLocation = true;
					Log.d("GPS" , "using cashed location");
				}
				return ;
			}
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER,
					MIN_TIME_BW_UPDATES,
					MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
			Log.d("GPS Enabled", "GPS Enabled");
			if (locationManager != null) {
				location = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					return;
				}
			}
		}
		canGetLocation = false;
	}

	/**
	 * Accepts the cached record only if it exists, has a nonzero coordinate and is fresh. For
	 * example, a record stamped T is used while now <= T + 60000. It fills latitude, longitude,
	 * address and canGetLocation but leaves location as it was.
	 */
	private boolean buildLocationFromCached() {
		long now = System.currentTimeMillis();
		DaylyPrayerTimes times = PrayTimeFactory.getCachedDailyPrayTimes(mContext);
		if(times != null &&
				now <= (times.getLastUpdateTimeStamp()+cachTime) && (times.getLatitude() != 0 || times.getLongitude() != 0)){
			latitude = times.getLatitude();
			longitude = times.getLongitude();
			canGetLocation = true;
			address = times.getAddress();
			return true;
		}
		return false;
	}

	/**
	 * The address is computed once. The first call with no address geocodes the current
	 * coordinates, reading the cache first if no Location is held. A null result is retried on the
	 * next call.
	 */
	public String getAddress(){	
		if(address == null){
			if(this.location == null ){
				this.location = getLocation();
			}
			address = getServiceAdress(mContext,latitude, longitude);			
		}
		return address;
	}
	/**
	 * Writes coordinates, a new timestamp and, when geocoding succeeds, the address into the
	 * cached record, creating one if none exists. A null geocode keeps the stored address, and
	 * geocoding blocks the calling thread.
	 */
	private void setCashedLocation() {
		long now = System.currentTimeMillis();
		DaylyPrayerTimes times = PrayTimeFactory.getCachedDailyPrayTimes(mContext);
		if(times == null){
			times = new DaylyPrayerTimes();
		}
		times.setLatitude(latitude);
		times.setLongitude(longitude);
		// This local shadows the address field, so the field keeps its earlier value.
		String address = getServiceAdress(mContext, latitude, longitude);
		times.setLastUpdateTimeStamp(now);
		if(address != null)
			times.setAddress(address);
		PrayTimeFactory.setCachedDaylyPrayTimes(mContext,times);
	}

	/**
	 * Null until getAddress or buildLocationFromCached fills it.
	 */
	private String address;

	/**
	 * Reverse-geocodes the given coordinates into a readable address.
	 */
	public static String getServiceAdress(Context context,double service_latitude, double service_longitude) {
		// When both coordinates equal the factory defaults, geocoding is skipped and null is returned.
		if (!(PrayTimeFactory.DEFAULT_LATITUDE == service_latitude && PrayTimeFactory.DEFAULT_LONGITUDE == service_longitude)) {

			List<android.location.Address> addresses = null;
			Geocoder geocoder;
			// Non-Activity contexts use InitClassofApplication.applicationContext in place of the
			// given context.
			if (context instanceof Activity){
				geocoder = new Geocoder(context, Locale.getDefault());
			}
			else{
				geocoder = new Geocoder(InitClassofApplication.applicationContext, Locale.getDefault());
			}
			try {
				// Asks for at most one result; an IOException, such as when no network is
				// available, gives null.
				addresses = geocoder.getFromLocation(service_latitude, service_longitude, 1);
			} catch (IOException e) {
				return null;
			}
			if (addresses == null || addresses.size() <= 0) {
				return null;
			}
			addresses.get(0);
			String addr0 = addresses.get(0).getAddressLine(0);
			String addr1 = addresses.get(0).getAddressLine(1);
			String cntry = addresses.get(0).getCountryName();
			String addr = addr1;

			addr = appendLocation(addr, addresses.get(0).getLocality());
			addr = appendLocation(addr, addresses.get(0).getSubLocality());
			addr = appendLocation(addr, addresses.get(0).getThoroughfare());
			addr = appendLocation(addr, addresses.get(0).getSubAdminArea());
			addr = appendLocation(addr, addresses.get(0).getPostalCode());
			addr = appendLocation(addr, addresses.get(0).getAdminArea());
			addr = appendLocation(addr, cntry);
			// Returns an empty string when every part was null; otherwise a leading space is
			// added.
			if (addr == null || addr.equals("null")) return "";
			return " " + addr;
		}
		return null;
	}

	/**
	 * Joins with ", " and treats null or the text "null" as absent. (null, A) gives A, (A, B)
	 * gives "A, B", and (A, null) gives A.
	 */
	private static String appendLocation(String location, String c){
		if(c == null || c.equals("null")) return location;
		if(location == null) return c;
		return location + ", " + c;
	}
}
