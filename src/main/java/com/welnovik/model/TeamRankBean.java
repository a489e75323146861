/*
 * Pairs a team's id, leader and name with its month and year rankings. Each ranking is a list of
 * RangeRecord that the getters return as held, not copied.
 */
package com.welnovik.model;

import java.io.Serializable;
import java.util.List;

/**
 * A team and its month and year rankings.
 */
public class TeamRankBean implements Serializable {
    private int teamId;
    private int leaderId;
    private String teamName;
    private List<RangeRecord> monthRank;
    private List<RangeRecord> yearRank;

    public int getTeamId() {
        return teamId;
    }

    public int getLeaderId() {
        return leaderId;
    }

    public String getTeamName() {
        return teamName;
    }

    public List<RangeRecord> getMonthRank() {
        return monthRank;
    }

    public List<RangeRecord> getYearRank() {
        return yearRank;
    }
}
