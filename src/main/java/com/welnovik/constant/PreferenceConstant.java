/*
 * Holds the string keys under which values are stored in and read from the app's preferences, so
 * writers and readers use the same names.
 */
package com.welnovik.constant;

/**
 * Keys of the app's stored preferences.
 */
public class PreferenceConstant {
    public static final String isHasTeamNotice = "isHasTeamNotice";
    public static final String longitude = "longitude";
    public static final String latitude = "latitude";
    public static final String buyInsuranceLicensePlateNumber = "buyInsuranceLicensePlateNumber";
}
