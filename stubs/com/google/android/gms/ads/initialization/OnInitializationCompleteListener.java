// Stand-in for Google Mobile Ads (com.google.android.gms.ads.initialization): the listener type
// that MobileAds.initialize takes. Only the members the app calls.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
