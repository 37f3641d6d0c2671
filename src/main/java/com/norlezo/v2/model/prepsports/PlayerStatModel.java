package com.norlezo.v2.model.prepsports;

import java.util.Map;

/**
 * One leader row: a player instance and its stat values keyed by stat type key, e.g. "avg" to
 * 0.412. team_id is the team instance the player played for. values is null until set.
 */
public class PlayerStatModel {

    private long player_id;
    private long team_id;
    private Map<String, Double> values;

    public long getPlayer_id() {
        return player_id;
    }

    public void setPlayer_id(long player_id) {
        this.player_id = player_id;
    }

    public long getTeam_id() {
        return team_id;
    }

    public void setTeam_id(long team_id) {
        this.team_id = team_id;
    }

    public Map<String, Double> getValues() {
        return values;
    }

    public void setValues(Map<String, Double> values) {
        this.values = values;
    }
}
