package com.welnovik.model;

import java.io.Serializable;

/**
 * The insurer's pay page for an order.
 */
public class plyAppNoBean implements Serializable {
    /**
     * url is returned as received, with no check.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
