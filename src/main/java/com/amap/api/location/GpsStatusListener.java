/*
 * Forwards every GPS status event to GpsLocator.handleGpsStatus, along with a GpsStatus freshly
 * queried from the locator's LocationManager.
 */
package com.amap.api.location;

import android.location.GpsStatus;

class GpsStatusListener implements GpsStatus.Listener {
    final GpsLocator locator;

    GpsStatusListener(GpsLocator gpslocator) {
        this.locator = gpslocator;
    }

    @Override
    public void onGpsStatusChanged(int event) {
        GpsStatus status = this.locator.locationManager.getGpsStatus(null);
        this.locator.handleGpsStatus(event, status);
    }
}
