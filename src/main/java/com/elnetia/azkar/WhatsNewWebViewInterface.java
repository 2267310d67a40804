/*
 * Bridge whose @JavascriptInterface methods let page script read and write the default
 * SharedPreferences, show a toast and leave for MainMenu. Values cross as strings: getters convert
 * the string default to the stored type and return text, and setters parse the text before
 * writing.
 */
package com.elnetia.azkar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/**
 * This class sets the communication between the webview on the whats new activity and
 * the shared preferences in android
 */
public class WhatsNewWebViewInterface {
    Context mContext;
    protected SharedPreferences settings = null;

    /**
     * Instantiate the interface and set the context
     */
    WhatsNewWebViewInterface(Context c) {
        mContext = c;
        settings = PreferenceManager.getDefaultSharedPreferences(c);
    }

    @JavascriptInterface
    public String getKeyBoolean(String key, String defaultValue) {
        // Boolean.valueOf gives true only for "true" in any case, so any other default, null
        // included, means false.
        return settings.getBoolean(key, Boolean.valueOf(defaultValue)) ? "true"
                : "false";
    }

    @JavascriptInterface
    public String getKeyInt(String key, String defaultValue) {
        // Integer.valueOf throws NumberFormatException for non-numeric text, here and in
        // setKeyInt.
        return String.valueOf(settings
                .getInt(key, Integer.valueOf(defaultValue)));
    }

    @JavascriptInterface
    public String getKeyString(String key, String defaultValue) {
        return settings.getString(key, defaultValue);
    }

    @JavascriptInterface
    public void setKeyBoolean(String key, String value) {
        // commit writes synchronously, so a following get from the page sees the new value.
        settings.edit().putBoolean(key, Boolean.valueOf(value))
                .commit();
    }

    @JavascriptInterface
    public void setKeyInt(String key, String value) {
        settings.edit().putInt(key, Integer.valueOf(value)).commit();
    }

    @JavascriptInterface
    public void setKeyString(String key, String value) {
        settings.edit().putString(key, value).commit();
    }

    /**
     * Show a toast from the web page
     */
    @JavascriptInterface
    public void showAndroidToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();

    }

    @JavascriptInterface
    public void skipSettings() {
        // mContext must be an Activity, since it is cast to finish the current screen after
        // MainMenu starts.
        Intent i = new Intent(mContext, MainMenu.class);
        mContext.startActivity(i);
        ((Activity) mContext).finish();
    }
}
