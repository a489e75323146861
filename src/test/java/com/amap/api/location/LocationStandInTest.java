/*
 * Robolectric tests of this package's location layer and of the screens that use it. Network and
 * GPS fixes are injected through the shadow LocationManager and must reach an AMapLocationListener
 * carrying the address set on the shadow geocoder. setUp resets LegacyGpsStatusShadow's static
 * state, grants both location permissions, enables the network and GPS providers, and fixes the
 * geocoder's result. simulate pushes a fix and runs the main looper, so the callbacks have run
 * before the asserts.
 */
package com.amap.api.location;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovik.R;
import com.welnovik.Server;
import com.welnovik.constant.PreferenceConstant;
import com.welnovik.ui.MainActivity;
import com.welnovik.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The custom shadow stands in for the LocationManager shadow, so GpsStatus listener calls can be
 * refused, checked against the fine-location permission, or recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyGpsStatusShadow.class)
public class LocationStandInTest {
    private Application app;
    private LocationManager lm;
    /**
     * Every AMapLocation the listener receives, in order. The tests count this list to see how
     * many fixes got through, and the listener's other callbacks are ignored.
     */
    private final List<AMapLocation> received = new ArrayList<>();
    private final AMapLocationListener listener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            received.add(location);
        }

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
    };

    @Before
    public void setUp() {
        // The shadow's fields are static and outlive a test, so they are reset here. status is not
        // reset; the one test that reads it sets it first.
        LegacyGpsStatusShadow.listeners.clear();
        LegacyGpsStatusShadow.refused = false;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "北京市海淀区中关村大街1号");
        // The Geocoder from LocationHelper.geocoder returns this single address for every lookup,
        // and the tests compare it with AMapLocation.getAddress.
        shadowOf(LocationHelper.geocoder(app)).setFromLocation(Collections.singletonList(address));
    }

    private static Location fix(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private void simulate(Location location) {
        shadowOf(lm).simulateLocation(location);
        // Idling the main looper runs the callbacks posted to it, so the listener has already been
        // called when simulate returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void networkFixArrivesWithAddressUntilRemoved() {
        // GPS is asked for too and the platform refuses the GpsStatus API, as Robolectric does
        LegacyGpsStatusShadow.refused = true;
        LocationManagerProxy proxy = LocationManagerProxy.getInstance(app);
        proxy.setGpsEnable(true);
        proxy.requestLocationData("lbs", 2000, 0, listener);
        // A single network fix must give exactly one callback, carrying the geocoded address,
        // error code 0 and the injected latitude.
        simulate(fix(LocationManager.NETWORK_PROVIDER, 39.99, 116.32));
        assertEquals(1, received.size());
        assertEquals("北京市海淀区中关村大街1号", received.get(0).getAddress());
        assertEquals(0, received.get(0).getAMapException().getErrorCode());
        assertEquals(39.99, received.get(0).getLatitude(), 1e-9);

        // After removeUpdates, a further fix must not arrive, so the count stays at 1.
        proxy.removeUpdates(listener);
        simulate(fix(LocationManager.NETWORK_PROVIDER, 40.0, 116.4));
        assertEquals(1, received.size());
        proxy.destroy();
    }

    /**
     * Builds a status of four GPS satellites, ids 1 to 4, where the first usedInFix are marked as
     * used in the fix; 3 marks ids 1 to 3 used and id 4 unused.
     */
    private static GpsStatus satellites(int usedInFix) {
        GnssStatus.Builder builder = new GnssStatus.Builder();
        for (int i = 0; i < 4; i++) {
            builder.addSatellite(GnssStatus.CONSTELLATION_GPS, i + 1, 30f, 45f, 90f, true, true, i < usedInFix, false, 0f, false, 0f);
        }
        return GpsStatus.create(builder.build(), 0);
    }

    @Test
    public void gpsFixTravelsThroughGpsLocatorAndStatusRules() {
        LocationHelper helper = new LocationHelper(app, listener, false);
        // The GpsLocator gets the helper's handler and the helper itself, and the test expects its
        // fixes to reach the listener through the helper.
        GpsLocator locator = new GpsLocator(app, lm, helper.handler, helper);
        // Minimum time 1000 ms, minimum distance 0 m.
        locator.startUpdates(1000, 0);
        simulate(fix(LocationManager.GPS_PROVIDER, 31.23, 121.47));
        // both GPS requests (GpsFixListener and MainGpsFixListener) pass the fix on
        assertEquals(2, received.size());
        assertEquals(LocationManager.GPS_PROVIDER, received.get(0).getProvider());
        assertEquals("北京市海淀区中关村大街1号", received.get(0).getAddress());

        // startUpdates must register exactly one GpsStatus listener, which the test then calls
        // directly.
        assertEquals(1, LegacyGpsStatusShadow.listeners.size());
        GpsStatus.Listener status = LegacyGpsStatusShadow.listeners.get(0);
        LegacyGpsStatusShadow.status = satellites(2);
        status.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        // Two used satellites must not count as a satellite fix, so the time stays 0; with three,
        // it must be set.
        assertEquals(0, helper.lastSatelliteFixTime);
        LegacyGpsStatusShadow.status = satellites(3);
        status.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        assertNotEquals(0, helper.lastSatelliteFixTime);
        // GPS_EVENT_STOPPED must reset the time to 0, even straight after a three-satellite fix.
        status.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
        assertEquals(0, helper.lastSatelliteFixTime);

        // stopUpdates must remove the status listener and both location requests, so a later GPS
        // fix leaves the count at 2.
        locator.stopUpdates();
        assertTrue(LegacyGpsStatusShadow.listeners.isEmpty());
        simulate(fix(LocationManager.GPS_PROVIDER, 31.0, 121.0));
        assertEquals(2, received.size());
    }

    @Test
    public void gpsWithoutPermissionReportsTheError() {
        // With both location permissions denied, the request must fail through the listener rather
        // than by throwing: one callback with a non-zero error code and this message.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManagerProxy proxy = LocationManagerProxy.getInstance(app);
        proxy.setGpsEnable(true);
        proxy.requestLocationData("gps", 1000, 0, listener);
        // No fix is simulated; idling runs anything the request posted to the main looper before
        // the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals("获取基站/WiFi信息为空或失败", received.get(0).getAMapException().getMessage());
        assertNotEquals(0, received.get(0).getAMapException().getErrorCode());
        proxy.destroy();
    }

    @Test
    public void homeSavesThePositionAndRepairListShowsDistances() throws Exception {
        Server.fresh();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen must ask for fine location and call-phone permissions on start. The
        // reply array is all zeros, which equals PERMISSION_GRANTED for each one.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE)));
        main.onRequestPermissionsResult(0, asked, new int[asked.length]);
        // another screen's request waiting beside the home's one-shot keeps its fixes
        LocationManagerProxy.getInstance(app).requestLocationData("lbs", 0, 0, listener);
        simulate(fix(LocationManager.NETWORK_PROVIDER, 39.99, 116.32));
        // The position is saved as strings, so latitude 39.99 is stored as "39.99".
        assertEquals("39.99", PreferenceUtil.load(main, PreferenceConstant.latitude, "0"));
        assertEquals("116.32", PreferenceUtil.load(main, PreferenceConstant.longitude, "0"));
        // asked once: a later fix changes nothing
        simulate(fix(LocationManager.NETWORK_PROVIDER, 30.0, 120.0));
        assertEquals("39.99", PreferenceUtil.load(main, PreferenceConstant.latitude, "0"));
        // Both fixes reach the other request's listener, so it holds 2, while the home screen
        // saved only the first.
        assertEquals(2, received.size());

        main.findViewById(R.id.tv_tab_service).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The repair list lives on the ViewPager's second page, found by the tag
        // FragmentPagerAdapter gives page 1.
        View repair = main.getSupportFragmentManager().findFragmentById(R.id.layout_service).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":1").getView();
        final ListView list = (ListView) repair.findViewById(R.id.lv_repair_agent);
        // Waits until the list shows more than one merchant before reading any rows.
        Server.await(() -> list.getAdapter().getCount() > 1);
        String near = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_merchant_distance)).getText().toString();
        // The first row's distance must read like "850m" or "3.2km": whole metres, or kilometres
        // with one decimal.
        assertTrue(near, near.matches("\\d+m|\\d+\\.\\dkm"));
        // merchant 105 has no coordinates
        assertEquals("", ((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.tv_merchant_distance)).getText().toString());
    }
}
