package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stand-in for the AMap v1 location SDK, which no registry serves in this form: receives the
 * AMapLocations a request produces.
 */
public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
