/*
 * A process-wide singleton over the system LocationManager that requests a single network-provider
 * location fix. getInstance keeps the application context, so the instance holds no activity.
 * startLocation returns silently when the manager is missing or the network provider is disabled.
 */
package com.telmelor.cstd.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * 定位：向系统的 LocationManager 要一次网络定位
 */
public class LocationHelper {
    private static LocationHelper instance;
    private final LocationManager locationManager;

    private LocationHelper(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** 调用前须已获得 ACCESS_COARSE_LOCATION 权限 */
    @SuppressLint("MissingPermission")
    public void startLocation() {
        // getSystemService can yield null, so the check avoids a crash; a disabled provider gives
        // no fix.
        if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return;
        }
        // A null looper makes the callback run on the calling thread's looper, so this must be
        // called from a thread that has one.
        locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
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
        }, null);
    }
}
