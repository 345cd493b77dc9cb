/*
 * Reads and writes string and int settings in the default SharedPreferences of Tools.getContext();
 * a key never written reads as an empty string or as zero.
 */
package com.quavilio.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default preferences of the context given to Tools.init.
 */
public class PrefUtil {

    public static SharedPreferences getPref() {
        return PreferenceManager.getDefaultSharedPreferences(Tools.getContext());
    }

    public static String getString(String key) {
        return getPref().getString(key, "");
    }

    public static void setString(String key, String value) {
        // commit writes synchronously, so a read right after this call already sees the new value.
        getPref().edit().putString(key, value).commit();
    }

    public static int getInt(String key) {
        return getPref().getInt(key, 0);
    }

    public static void setInt(String key, int value) {
        getPref().edit().putInt(key, value).commit();
    }
}
