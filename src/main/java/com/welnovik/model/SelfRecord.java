package com.welnovik.model;

import java.io.Serializable;

/**
 * A member found by the team search, with month and year ranks (0 when no order) and premiums.
 */
public class SelfRecord implements Serializable {
    private String name;
    /**
     * A rank of 0 means no order in that period, not first place.
     */
    private int rankofmonth;
    private int rankofyear;
    /**
     * Both premiums are boxed and may be null.
     */
    private Double moneyofmonth;
    private Double moneyofyear;
    private Userstable user;

    public String getName() {
        return name;
    }

    public int getRankofmonth() {
        return rankofmonth;
    }

    public int getRankofyear() {
        return rankofyear;
    }

    public Double getMoneyofmonth() {
        return moneyofmonth;
    }

    public Double getMoneyofyear() {
        return moneyofyear;
    }

    public Userstable getUser() {
        return user;
    }
}
