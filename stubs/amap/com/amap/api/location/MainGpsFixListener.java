package com.amap.api.location;

/**
 * Stand-in for the AMap v1 location SDK, which no registry serves in this form: GpsLocator's
 * listener for its main GPS request; it passes fixes on as GpsFixListener does.
 */
class MainGpsFixListener extends GpsFixListener {
    MainGpsFixListener(GpsLocator locator) {
        super(locator);
    }
}
