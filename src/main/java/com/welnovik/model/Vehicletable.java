/*
 * Describes a vehicle and its owner as sent for a quote; the class has no setters, so it is
 * read-only. Location is given twice, as names (city_name, provence) and as codes (provence_no,
 * city_no, county_no), all of them strings. transfer is a string that sits beside transferDate.
 */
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
    /**
     * All three dates are boxed Long, so each may be null, and unboxing one without a null check
     * throws NullPointerException.
     */
    private Long registrationDate;
    private String city_name;
    private String provence_no;
    private String provence;
    private String city_no;
    private String county_no;
    private String transfer;
    private Long transferDate;
    private Long issueDate;
    private String idcardNum;
    private String model_name;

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

    public String getProvence_no() {
        return provence_no;
    }

    public String getProvence() {
        return provence;
    }

    public String getCity_no() {
        return city_no;
    }

    public String getCounty_no() {
        return county_no;
    }

    public String getTransfer() {
        return transfer;
    }

    public Long getTransferDate() {
        return transferDate;
    }

    public Long getIssueDate() {
        return issueDate;
    }

    public String getIdcardNum() {
        return idcardNum;
    }

    public String getModel_name() {
        return model_name;
    }
}
