// Stand-in for Google Mobile Ads (com.google.android.gms.ads.MobileAds): initialises nothing and
// contacts no server. Only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Nothing to initialise.
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        // Nothing uses it.
    }
}
