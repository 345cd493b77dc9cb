package com.mellenix.bxbf;

import android.preference.PreferenceManager;

import com.quavilio.util.PrefKey;

/**
 * The app as the tests run it (robolectric.properties): pointed at the test server before any of
 * its code runs, so that no request, not even one a test before left running, goes to the address
 * the code names.
 */
public class TestBxbfApplication extends BxbfApplication {

    @Override
    public void onCreate() {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(PrefKey.RUNNING_ENVIRONMENT_IP, TestServer.origin()).commit();
        super.onCreate();
    }
}
