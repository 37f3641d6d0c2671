package com.norlezo.v2.model.prepsports;

import java.util.Map;

/**
 * One team's scores of a game by time interval. values holds the total under the sport's score
 * key ("pts", "runs" or "goals") and each interval under that key plus "_" and the 1-based
 * interval, e.g. "pts_1". team_id names the team the same way the game's home_team_id and
 * away_team_id do. values is null until set.
 */
public class GameScoresModel {

    private long team_id;
    private Map<String, Integer> values;

    public long getTeam_id() {
        return team_id;
    }

    public void setTeam_id(long team_id) {
        this.team_id = team_id;
    }

    public Map<String, Integer> getValues() {
        return values;
    }

    public void setValues(Map<String, Integer> values) {
        this.values = values;
    }
}
