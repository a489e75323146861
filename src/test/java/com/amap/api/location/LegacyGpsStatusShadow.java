package com.amap.api.location;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the GpsStatus API as a device gives it to an app targeting SDK 23. Robolectric
 * refuses it on every SDK above 30; here it needs the location permission, keeps the listeners and
 * reports the status the test sets.
 */
@Implements(LocationManager.class)
public class LegacyGpsStatusShadow extends ShadowLocationManager {
    /**
     * These fields are static and outlive a single test, so setUp clears them.
     */
    static final List<GpsStatus.Listener> listeners = new ArrayList<>();
    static GpsStatus status;
    /** When set, the API is refused as Robolectric refuses it. */
    static boolean refused;

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        // This throws the same exception and message Robolectric uses when refusing these APIs.
        if (refused) throw new UnsupportedOperationException("GpsStatus APIs not supported");
        // The permission is checked before the listener is kept, so a denied caller gets a
        // SecurityException and nothing is stored.
        if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("needs ACCESS_FINE_LOCATION");
        }
        // ArrayList keeps duplicates, so adding the same listener twice stores it twice.
        return listeners.add(listener);
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        if (refused) throw new UnsupportedOperationException("GpsStatus APIs not supported");
        // Only the first matching entry is removed. A listener that was never added changes
        // nothing.
        listeners.remove(listener);
    }

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus unused) {
        // The argument is ignored. This returns null until a test sets status.
        return status;
    }
}
