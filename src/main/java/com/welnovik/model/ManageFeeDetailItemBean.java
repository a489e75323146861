/*
 * Serializable entry holding a month string, two float amounts and an int type, all behind plain
 * accessors. Nothing is checked, so any float or int is accepted, and unset fields read as null,
 * 0.0 and 0.
 */
package com.welnovik.model;

import java.io.Serializable;

public class ManageFeeDetailItemBean implements Serializable {
    private String month;
    private float manageFee;
    private int type;
    private float monthOrderFee;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public float getManageFee() {
        return manageFee;
    }

    public void setManageFee(float manageFee) {
        this.manageFee = manageFee;
    }

    public int getType() {
        return type;
    }

    public float getMonthOrderFee() {
        return monthOrderFee;
    }

    public void setMonthOrderFee(float monthOrderFee) {
        this.monthOrderFee = monthOrderFee;
    }

    public void setType(int type) {
        this.type = type;
    }
}
