package com.welnovik.model;

import java.io.Serializable;

/**
 * The insurer's application numbers of an audited order; a part the order lacks is null.
 */
public class ConfirmOrderBean implements Serializable {
    /**
     * Either number may be null; check each before use.
     */
    private String compulsoryNo;
    private String commerceNo;

    public String getCompulsoryNo() {
        return compulsoryNo;
    }

    public String getCommerceNo() {
        return commerceNo;
    }
}
