package com.welnovik.model;

import java.io.Serializable;

/**
 * A vehicle as entered for a quote.
 */
public class Vehicletable implements Serializable {
    private String licenseplate;
    private String ownerName;
    private String enginenumber;
    private String framenumber;
    private Long registrationDate;
    private String city_name;

    public String getLicenseplate() {
        return licenseplate;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getEnginenumber() {
        return enginenumber;
    }

    public String getFramenumber() {
        return framenumber;
    }

    public Long getRegistrationDate() {
        return registrationDate;
    }

    public String getCity_name() {
        return city_name;
    }
}
