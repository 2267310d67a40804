// Stand-in for Google Play services App Indexing (com.google.android.gms.appindexing.AppIndexApi):
// the reporting interface; the stand-in reports nothing. Only the members the app calls.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public interface AppIndexApi {
    void start(GoogleApiClient client, Action action);

    void end(GoogleApiClient client, Action action);
}
