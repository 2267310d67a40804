// Stand-in for Google Play services App Indexing (com.google.android.gms.appindexing.Action): an
// action that nothing sends anywhere. Only the members the app calls.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {

    private Action() {
    }

    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        return new Action();
    }
}
