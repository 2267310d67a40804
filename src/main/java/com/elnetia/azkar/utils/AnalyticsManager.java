/*
 * Logs search, view and share events to Firebase Analytics, each as a Bundle of standard
 * parameters passed to logEvent. The constructor fetches the FirebaseAnalytics instance once, and
 * every send method reuses it. The two-argument and one-argument overloads fill in a fixed event
 * name and item id "0", then delegate to the fuller forms.
 */
package com.elnetia.azkar.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsManager {
    private FirebaseAnalytics        mFirebaseAnalytics;
    private Context ctx;

    /**
     * The context is used only to obtain the analytics instance, which later calls share.
     */
    public AnalyticsManager(Context contex) {
        this.ctx=contex;
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);


    }


    /**
     * Logs under the event name "search", with the term in the SEARCH_TERM parameter.
     */
    public void sendSearchTermEvent(String search_term) {

        sendSearchTermEvent("search", search_term);
    }
    public void sendSearchTermEvent(String event, String search_term) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM , search_term);
        mFirebaseAnalytics.logEvent(event, bundle);
    }
    /**
     * Always sends item id "0", so events from here are told apart only by title and content type.
     */
    public void sendViewAnalytics(String azkarTitle,String type) {

        sendViewAnalytics("view_item","0",azkarTitle,type);
    }

    /**
     * The action becomes the event name, so names other than "view_item" can be logged with the
     * same three parameters.
     */
    public void sendViewAnalytics(String action , String item_id , String item_name , String content_type) {
        Bundle bundle = new Bundle();

        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content_type);
        mFirebaseAnalytics.logEvent(action, bundle);
    }

    public void sendShareAnalytics(String azkarTitle,String type) {
        sendShareViewAnalytics("share","0",azkarTitle,type);
    }
    /**
     * Builds the same three-parameter bundle as sendViewAnalytics; only the event name the caller
     * passes differs.
     */
    public void sendShareViewAnalytics(String action , String item_id , String item_name , String content_type) {
        Bundle bundle = new Bundle();

        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content_type);
        mFirebaseAnalytics.logEvent(action, bundle);
    }

}
