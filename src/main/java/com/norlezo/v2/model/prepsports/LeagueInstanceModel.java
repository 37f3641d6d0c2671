package com.norlezo.v2.model.prepsports;

/**
 * A league's entry for one season, as listed in the season picker: the season id and its display
 * name.
 */
public class LeagueInstanceModel {

    private long season_id;
    private String season_name;

    public long getSeason_id() {
        return season_id;
    }

    public void setSeason_id(long season_id) {
        this.season_id = season_id;
    }

    public String getSeason_name() {
        return season_name;
    }

    public void setSeason_name(String season_name) {
        this.season_name = season_name;
    }
}
