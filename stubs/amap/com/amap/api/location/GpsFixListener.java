package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Stand-in for the AMap v1 location SDK, which no registry serves in this form: passes the fixes of
 * one of GpsLocator's GPS requests to its helper, which hands them to the handler.
 */
class GpsFixListener implements LocationListener {
    private final GpsLocator locator;

    GpsFixListener(GpsLocator locator) {
        this.locator = locator;
    }

    @Override
    public void onLocationChanged(Location location) {
        locator.helper.deliver(location);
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
}
