/*
 * Registers GPS location listeners and a GPS status listener on the supplied LocationManager, and
 * stopUpdates removes all three again. Location callbacks are delivered on the context's main
 * looper. Status events arrive through GpsStatusListener, which calls handleGpsStatus. That method
 * writes into the shared LocationHelper: it stamps lastSatelliteFixTime when enough satellites are
 * in the fix and clears the running flag when the GPS engine stops. A SecurityException during
 * registration is sent to the handler as a message instead of being thrown.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.amap.api.location.core.AMapLocException;

import java.util.Iterator;

public class GpsLocator {
    public LocationManager locationManager = null;
    /**
     * Registered with a fixed minimum time of 5000 ms and a minimum distance of 0, whatever the
     * caller passes to startUpdates.
     */
    LocationListener secondaryListener = new GpsFixListener(this);

    /**
     * Registered with the interval and distance passed to startUpdates.
     */
    LocationListener gpsListener = new MainGpsFixListener(this);
    private final GpsStatus.Listener gpsStatusListener = new GpsStatusListener(this);
    Context context;
    LocationHelper helper;
    LocationHelper.ListenerHandler handler;

    GpsLocator(Context context, LocationManager locationManager, LocationHelper.ListenerHandler handler, LocationHelper helper) {
        this.context = context;
        this.locationManager = locationManager;
        this.helper = helper;
        this.handler = handler;
    }

    void startUpdates(long interval, float distance) {
        try {
            Looper looper = this.context.getMainLooper();
            // Prepares a looper only when the calling thread has none; the callbacks still go to
            // the main looper fetched above.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            this.locationManager.addGpsStatusListener(this.gpsStatusListener);
            this.locationManager.requestLocationUpdates("gps", interval, distance, this.gpsListener, looper);
            this.locationManager.requestLocationUpdates("gps", 5000L, 0.0F, this.secondaryListener, looper);
        } catch (SecurityException securityException) {
            // The failure becomes an AMapLocation with provider gps and an attached
            // AMapLocException, sent with what 100; when handler is null nothing is reported.
            Message message = Message.obtain();
            AMapLocation mapLocation = new AMapLocation("");
            mapLocation.setAMapException(new AMapLocException("获取基站/WiFi信息为空或失败"));
            mapLocation.setProvider("gps");
            message.obj = mapLocation;
            message.what = 100;
            if (this.handler != null) {
                this.handler.sendMessage(message);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    void reset() {
    }

    void stopUpdates() {
        if (this.gpsListener != null) {
            this.locationManager.removeUpdates(this.gpsListener);
        }

        if (this.gpsStatusListener != null) {
            this.locationManager.removeGpsStatusListener(this.gpsStatusListener);
        }

        if (this.secondaryListener != null) {
            this.locationManager.removeUpdates(this.secondaryListener);
        }

    }

    void handleGpsStatus(int event, GpsStatus status) {
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            int maxSatellites = status.getMaxSatellites();
            Iterator<GpsSatellite> sats = status.getSatellites().iterator();
            int usedInFixCount;
            // Counts the satellites used in the fix, stopping when the iterator ends or the count
            // passes getMaxSatellites. For example, 8 visible with 5 used gives 5, so the
            // timestamp below is updated, while 2 used leaves the old value.
            for (usedInFixCount = 0; sats.hasNext() && usedInFixCount <= maxSatellites; ) {
                if (sats.next().usedInFix()) {
                    ++usedInFixCount;
                }
            }

            // With at least 3 satellites in the fix, helper.lastSatelliteFixTime is set to the
            // elapsedRealtime time base, not to wall-clock time.
            if (usedInFixCount >= 3) {
                this.helper.lastSatelliteFixTime = SystemClock.elapsedRealtime();
            }
        } else if (event == GpsStatus.GPS_EVENT_STOPPED) {
            // Other events, such as GPS started or first fix, change nothing.
            this.helper.setGpsRunning(false);
        }

    }
}
