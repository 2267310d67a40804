// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdRequest): an empty request that
// nothing sends. Only the members the app calls.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
