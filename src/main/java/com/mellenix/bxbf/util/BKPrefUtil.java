/*
 * Removes stored entries from the shared preferences reached through PrefUtil: one method drops
 * the saved access token, the other drops saved coordinates and both city entries, each committing
 * synchronously.
 */
package com.mellenix.bxbf.util;

import android.content.SharedPreferences;

import com.quavilio.util.PrefKey;
import com.quavilio.util.PrefUtil;

public class BKPrefUtil extends PrefUtil {

    public static void clearAccount() {
        SharedPreferences.Editor editor = getPref().edit();
        editor.remove(PrefKey.Account.ACCESS_TOKEN);
        editor.commit();
    }

    public static void clearLocation() {
        SharedPreferences.Editor editor = getPref().edit();
        editor.remove(PrefKey.LATITUDE);
        editor.remove(PrefKey.LONGITUDE);
        editor.remove(PrefKey.LOCATION_CITY);
        editor.remove(PrefKey.MAIN_CITY);
        editor.commit();
    }
}
