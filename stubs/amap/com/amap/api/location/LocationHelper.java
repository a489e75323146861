package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the AMap v1 location SDK, which no registry serves in this form: the helper of one
 * request. It turns fixes into AMapLocations with the address from Geocoder and hands them through
 * ListenerHandler to the listener on the main thread.
 */
public class LocationHelper {
    /** elapsedRealtime of the last satellite status with 3 or more satellites in the fix; 0 once GPS stops. */
    long lastSatelliteFixTime;
    final ListenerHandler handler;
    private static Geocoder geocoder;
    private final Context context;

    LocationHelper(Context context, AMapLocationListener listener, boolean once) {
        this.context = context;
        this.handler = new ListenerHandler(listener, once);
    }

    /** GPS has started (true) or stopped (false); a stop forgets the last satellite fix. */
    void setGpsRunning(boolean running) {
        if (!running) {
            lastSatelliteFixTime = 0;
        }
    }

    /** The one Geocoder the process uses. */
    static synchronized Geocoder geocoder(Context context) {
        if (geocoder == null) {
            geocoder = new Geocoder(context.getApplicationContext());
        }
        return geocoder;
    }

    /** Geocodes a fix and hands it to the listener. */
    void deliver(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        try {
            List<Address> addresses = geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                location.setAddress(addresses.get(0).getAddressLine(0));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        handler.sendMessage(handler.obtainMessage(100, location));
    }

    /** Stops handing anything on. */
    void stop() {
        handler.listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /** Hands each message's AMapLocation to the listener; a one-shot request stops after the first. */
    static class ListenerHandler extends Handler {
        private AMapLocationListener listener;
        private final boolean once;

        ListenerHandler(AMapLocationListener listener, boolean once) {
            super(Looper.getMainLooper());
            this.listener = listener;
            this.once = once;
        }

        @Override
        public void handleMessage(Message msg) {
            if (listener != null && msg.obj instanceof AMapLocation) {
                listener.onLocationChanged((AMapLocation) msg.obj);
                if (once) {
                    listener = null;
                }
            }
        }
    }
}
