/*
 * Keeps one process-wide locator that caches the newest fix it has seen. showLocation checks the
 * fine-location permission and takes each enabled provider's last known fix when it is newer. On
 * the first successful call it also registers locationListener, which replaces the cached fix on
 * every update. removeLocationUpdatesListener unregisters it, so a later showLocation registers
 * again.
 */
package com.calvatix.socialsecurity.xiajin.app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

/**
 * 定位：给出最近一次已知的位置，并在注册监听后随位置更新
 */
public class LocationUtils {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile LocationUtils instance;

    private final Context context;
    private final LocationManager locationManager;
    private Location location;
    /**
     * True while locationListener is registered; it prevents registering twice.
     */
    private boolean listening;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location newLocation) {
            location = newLocation;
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
    };

    private LocationUtils(Context context) {
        // The application context is kept, so an activity passed to the first call is not held.
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationUtils.class) {
                if (instance == null) {
                    instance = new LocationUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * The newest known location (GPS before network), or null when there is none or the location
     * permission is not granted. The first call with the permission starts listening for updates.
     */
    @SuppressLint("MissingPermission")
    public Location showLocation() {
        if (locationManager == null || ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission, the cached fix, possibly from an earlier call, is returned
            // as it is.
            return location;
        }
        boolean started = false;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                Location known = locationManager.getLastKnownLocation(provider);
                // Only a strictly newer fix replaces the cache, so when the times are equal the
                // GPS fix, checked first, stays.
                if (known != null && (location == null || known.getTime() > location.getTime())) {
                    location = known;
                }
                if (!listening) {
                    // Updates arrive at most every 60000 ms and after 100 m of movement.
                    // Registration happens on the first call that finds an enabled provider, so
                    // with both providers disabled the next call tries again.
                    locationManager.requestLocationUpdates(provider, 60000, 100, locationListener);
                    started = true;
                }
            }
        }
        listening |= started;
        return location;
    }

    /**
     * Stops the location updates showLocation started.
     */
    public void removeLocationUpdatesListener() {
        if (locationManager != null && listening) {
            locationManager.removeUpdates(locationListener);
            listening = false;
        }
    }
}
