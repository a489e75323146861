package com.welnovik.model;

import java.io.Serializable;

/**
 * A member's row in the team ranking: rank, the member and the premium in the period.
 */
public class RangeRecord implements Serializable {
    private Userstable user;
    private int rank;
    private int userid;
    private String name;
    /**
     * money is boxed and may be null. rank and userid read 0 when absent.
     */
    private Double money;

    public Userstable getUser() {
        return user;
    }

    public int getRank() {
        return rank;
    }

    public int getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public Double getMoney() {
        return money;
    }
}
