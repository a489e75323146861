package com.welnovik.model;

import java.io.Serializable;

/**
 * An insurance company: its name and service hotline.
 */
public class Companytable implements Serializable {
    private String companyname;
    /**
     * The hotline is text, so leading zeros and separators are kept.
     */
    private String hotline;

    public String getCompanyname() {
        return companyname;
    }

    public String getHotline() {
        return hotline;
    }
}
