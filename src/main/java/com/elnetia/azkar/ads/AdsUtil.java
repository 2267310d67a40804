package com.elnetia.azkar.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Arrays;
import java.util.List;

import t1.g_2;
import t1.s_2;

public class AdsUtil {

	/**
	 * Only static members are meant to be used, so constructing an instance always throws.
	 */
	public AdsUtil() {
		throw new RuntimeException("Invalid call");
	}

    /**
     * adView must be the id of an AdView in the activity's current layout, or the final call
     * fails.
     */
    public static void showAds(int adView, Activity activity) {
        // This initialisation runs on its own thread, and the request below is built and loaded
        // without waiting for it.
        new Thread(
                () -> MobileAds.a(activity, initializationStatus -> {
                })).start();

        g_2 adRequest = new g_2.a_2().g();
        List<String> testDeviceIds = Arrays.asList("2E1399EF5FB2061A95B08E95A9514933");
        s_2.a_2 configui = new s_2.a_2().b(testDeviceIds);
        s_2 configi = configui.a();
        MobileAds.b(configi);
        AdView mAdView = activity.findViewById(adView);
        mAdView.b(adRequest);
    }
}
