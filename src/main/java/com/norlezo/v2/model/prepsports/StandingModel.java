/*
 * Mutable standings row tied to a team instance and a subseason. It holds games played, wins,
 * losses, ties and an optional secondary record string.
 */
package com.norlezo.v2.model.prepsports;

public class StandingModel {
    private int id;
    /**
     * Stored, not derived, so it need not equal wins plus losses plus ties. For example, 6 wins, 2
     * losses and 1 tie read as 9 games only if 9 was also set.
     */
    private int games_played;
    private int win_count;
    private int loss_count;
    private int tie_count;
    /**
     * Free-form string, null if unset; it is not parsed or checked against the counts.
     */
    private String secondary_record;
    /**
     * Held apart from team_instance; nothing keeps this int id in step with the nested model's
     * long id.
     */
    private int team_instance_id;
    private int subseason_id;
    private TeamInstanceModel team_instance;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGames_played() {
        return games_played;
    }

    public void setGames_played(int games_played) {
        this.games_played = games_played;
    }

    public int getWin_count() {
        return win_count;
    }

    public void setWin_count(int win_count) {
        this.win_count = win_count;
    }

    public int getLoss_count() {
        return loss_count;
    }

    public void setLoss_count(int loss_count) {
        this.loss_count = loss_count;
    }

    public int getTie_count() {
        return tie_count;
    }

    public void setTie_count(int tie_count) {
        this.tie_count = tie_count;
    }

    public String getSecondary_record() {
        return secondary_record;
    }

    public void setSecondary_record(String secondary_record) {
        this.secondary_record = secondary_record;
    }

    public int getTeam_instance_id() {
        return team_instance_id;
    }

    public void setTeam_instance_id(int team_instance_id) {
        this.team_instance_id = team_instance_id;
    }

    public int getSubseason_id() {
        return subseason_id;
    }

    public void setSubseason_id(int subseason_id) {
        this.subseason_id = subseason_id;
    }

    public TeamInstanceModel getTeam_instance() {
        return team_instance;
    }

    public void setTeam_instance(TeamInstanceModel team_instance) {
        this.team_instance = team_instance;
    }
}
