/*
 * Mutable holder for a team instance, with its own id, a roster id, a team id and an optional
 * nested TeamModel.
 */
package com.norlezo.v2.model.prepsports;

public class TeamInstanceModel {

    private long id;
    private long roster_id;
    private long team_id;
    /**
     * Set separately from team_id; nothing here keeps the two in step.
     */
    private TeamModel team;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRoster_id() {
        return roster_id;
    }

    public void setRoster_id(long roster_id) {
        this.roster_id = roster_id;
    }

    public long getTeam_id() {
        return team_id;
    }

    public void setTeam_id(long team_id) {
        this.team_id = team_id;
    }

    public TeamModel getTeam() {
        return team;
    }

    public void setTeam(TeamModel team) {
        this.team = team;
    }
}
