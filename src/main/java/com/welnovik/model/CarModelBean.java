package com.welnovik.model;

import java.io.Serializable;

/**
 * A car model of a series: code, name, seats, new-car price and glass type (303011001 domestic,
 * 303011002 imported).
 */
public class CarModelBean implements Serializable {
    private String model_code;
    private String model_name;
    private int seats;
    /**
     * A float, so prices are not exact to the cent.
     */
    private float newValue;
    /**
     * A string, so compare it with equals against "303011001" or "303011002", not as a number.
     */
    private String glassType;

    public String getModel_code() {
        return model_code;
    }

    public String getModel_name() {
        return model_name;
    }

    public int getSeats() {
        return seats;
    }

    public float getNewValue() {
        return newValue;
    }

    public String getGlassType() {
        return glassType;
    }
}
