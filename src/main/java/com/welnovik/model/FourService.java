/*
 * Holds a repair merchant with its address, phone and consultant name as read from the server; the
 * class has no setters.
 */
package com.welnovik.model;

import java.io.Serializable;

/**
 * A repair merchant (4S shop) and its consultant; lat and lng are null when unknown.
 */
public class FourService implements Serializable {
    private int id;
    private String name;
    private String managername;
    private String address;
    private String service;
    private String phone;
    /**
     * Boxed, so a missing coordinate is null rather than 0; check for null before unboxing or
     * computing a distance.
     */
    private Double lat;
    private Double lng;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getManagername() {
        return managername;
    }

    public String getAddress() {
        return address;
    }

    public String getService() {
        return service;
    }

    public String getPhone() {
        return phone;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }
}
