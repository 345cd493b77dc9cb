package com.mellenix.bxbf.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.quavilio.util.PrefKey;
import com.quavilio.util.PrefUtil;

import java.util.List;
import java.util.Locale;

/**
 * Finds where the user is with the framework's LocationManager (the last known fix, else one
 * update) and stores the latitude, longitude and, through Geocoder, the city; the home city is set
 * to it when none was chosen yet. Without the location permission it stores nothing.
 */
public class LocationUtil {

    private Context mContext;

    public LocationUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public void start() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            Location last = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (last != null) {
                save(last);
                return;
            }
            List<String> providers = manager.getProviders(true);
            if (providers.isEmpty()) {
                return;
            }
            String provider = providers.contains(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : providers.get(0);
            manager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    save(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Permission denied: the app goes on without a location.
        }
    }

    /**
     * Stores the coordinates at once; the city is looked up off the main thread, as Geocoder may
     * ask a server.
     */
    private void save(final Location location) {
        PrefUtil.setString(PrefKey.LATITUDE, String.valueOf(location.getLatitude()));
        PrefUtil.setString(PrefKey.LONGITUDE, String.valueOf(location.getLongitude()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> addresses = new Geocoder(mContext, Locale.CHINA)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        String city = addresses.get(0).getLocality();
                        if (!TextUtils.isEmpty(city)) {
                            PrefUtil.setString(PrefKey.LOCATION_CITY, city);
                            if (TextUtils.isEmpty(PrefUtil.getString(PrefKey.MAIN_CITY))) {
                                PrefUtil.setString(PrefKey.MAIN_CITY, city);
                            }
                        }
                    }
                } catch (Exception e) {
                    // No geocoder or no answer: the city stays unknown.
                }
            }
        }).start();
    }
}
