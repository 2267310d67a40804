/*
 * Loads a banner ad: it starts Mobile Ads initialization on a new thread, sets a test device list
 * in the global request configuration, then loads a default request into the AdView found by the
 * given id.
 */
package com.elnetia.azkar.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Arrays;
import java.util.List;

public class AdsUtil {

	/**
	 * Construction always throws; call showAds statically.
	 */
	public AdsUtil() {
		throw new RuntimeException("Invalid call");
	}

    public static void showAds(int adView, Activity activity) {
        new Thread(
                () -> MobileAds.initialize(activity, initializationStatus -> {
                })).start();

        AdRequest adRequest = new AdRequest.Builder().build();
        List<String> testDeviceIds = Arrays.asList("2E95182A1FEFE79BD334935E065586E5");
        RequestConfiguration.Builder configBuilder = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds);
        RequestConfiguration config = configBuilder.build();
        MobileAds.setRequestConfiguration(config);
        // The id must resolve to an AdView in the activity's layout; otherwise this line or loadAd
        // throws.
        AdView mAdView = activity.findViewById(adView);
        mAdView.loadAd(adRequest);
    }
}
