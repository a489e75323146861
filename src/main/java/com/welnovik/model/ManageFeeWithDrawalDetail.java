package com.welnovik.model;

import java.io.Serializable;

/**
 * A withdrawal of management fee: the amount and when, in milliseconds.
 */
public class ManageFeeWithDrawalDetail implements Serializable {
    private float money;
    /**
     * money is a float, so a sum over many withdrawals can drift in the last cents.
     */
    private long time;

    public float getMoney() {
        return money;
    }

    public long getTime() {
        return time;
    }
}
