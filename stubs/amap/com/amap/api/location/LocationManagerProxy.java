/*
 * Keeps one proxy per application context and one Request per listener; each new request for a
 * listener first stops its old one.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AMap v1 location SDK, which no registry serves in this form. "gps" requests (or
 * any request once GPS is enabled) run through GpsLocator; "lbs", AMap's own network location,
 * is stood in for by the platform's network provider. A negative interval asks for one fix.
 */
public class LocationManagerProxy {
    private static LocationManagerProxy instance;
    private final Context context;
    private final LocationManager locationManager;
    private boolean gpsEnable;
    private final Map<AMapLocationListener, Request> requests = new HashMap<>();

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LocationManagerProxy(context);
        }
        return instance;
    }

    public void setGpsEnable(boolean enable) {
        this.gpsEnable = enable;
    }

    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        removeUpdates(listener);
        final Request request = new Request(new LocationHelper(context, listener, minTime < 0));
        requests.put(listener, request);
        if (LocationManager.GPS_PROVIDER.equals(provider) || gpsEnable) {
            request.gps = new GpsLocator(context, locationManager, request.helper.handler, request.helper);
            request.gps.startUpdates(Math.max(minTime, 0), minDistance);
        }
        if ("lbs".equals(provider)) {
            request.network = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    request.helper.deliver(location);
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
            try {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, Math.max(minTime, 0), minDistance,
                        request.network, Looper.getMainLooper());
            } catch (SecurityException e) {
                AMapLocation failed = new AMapLocation("lbs");
                failed.setAMapException(new AMapLocException("没有定位权限"));
                request.helper.handler.sendMessage(request.helper.handler.obtainMessage(100, failed));
            }
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        Request request = requests.remove(listener);
        if (request != null) {
            request.stop();
        }
    }

    public void destroy() {
        for (Request request : requests.values()) {
            request.stop();
        }
        requests.clear();
        synchronized (LocationManagerProxy.class) {
            instance = null;
        }
    }

    private class Request {
        final LocationHelper helper;
        GpsLocator gps;
        LocationListener network;

        Request(LocationHelper helper) {
            this.helper = helper;
        }

        void stop() {
            helper.stop();
            if (gps != null) {
                try {
                    gps.stopUpdates();
                } catch (RuntimeException e) {
                    // a platform that refused GpsLocator's start refuses its stop too; reported as
                    // the start reports it
                    e.printStackTrace();
                }
            }
            if (network != null) {
                locationManager.removeUpdates(network);
            }
        }
    }
}
