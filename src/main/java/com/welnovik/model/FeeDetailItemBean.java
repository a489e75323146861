package com.welnovik.model;

import java.io.Serializable;

/**
 * One fee record: an income (type 0) with user and plate, or a withdrawal (type 1) with the bank
 * account; getTime is when it happened, in milliseconds.
 */
public class FeeDetailItemBean implements Serializable {
    private float money;
    /**
     * The field is named getTime, so its getter is getGetTime.
     */
    private long getTime;
    private int type;
    private String userName;
    private String licenseplate;
    /**
     * Goes with withdrawals (type 1); userName and licenseplate go with incomes (type 0).
     */
    private FinancialAccount bankcardinfo;

    public float getMoney() {
        return money;
    }

    public long getGetTime() {
        return getTime;
    }

    public int getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public String getLicenseplate() {
        return licenseplate;
    }

    public FinancialAccount getBankcardinfo() {
        return bankcardinfo;
    }
}
