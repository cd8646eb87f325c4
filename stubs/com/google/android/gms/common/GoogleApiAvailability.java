package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Play services' availability check: there unless a test says not.
 */
public class GoogleApiAvailability {
    public static boolean installed = true;
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    /**
     * Reads a test flag; Play services' own check inspects the device.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return installed ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}
