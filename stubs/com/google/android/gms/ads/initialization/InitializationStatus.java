// Stand-in for Google Mobile Ads (com.google.android.gms.ads.initialization): the status type that
// the initialisation listener receives; the app reads nothing from it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
