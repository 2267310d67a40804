// Stand-in for Google Mobile Ads (com.google.android.gms.ads.RequestConfiguration): a configuration
// that nothing uses. Only the members the app calls.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {

    private RequestConfiguration() {
    }

    public static class Builder {

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
