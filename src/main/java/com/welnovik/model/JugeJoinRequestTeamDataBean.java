package com.welnovik.model;

import java.io.Serializable;

/**
 * The team a user has asked to join: its leader, member count, total premium and name.
 */
public class JugeJoinRequestTeamDataBean implements Serializable {
    private String leaderName;
    /**
     * amount is the number of members. totalFee is the team's premium as a double.
     */
    private int amount;
    private double totalFee;
    private String teamName;
    private String leaderPhone;

    public String getLeaderName() {
        return leaderName;
    }

    public int getAmount() {
        return amount;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getLeaderPhone() {
        return leaderPhone;
    }
}
