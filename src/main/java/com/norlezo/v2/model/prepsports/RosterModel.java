/*
 * A roster id with its list of players. The list starts null rather than empty until
 * setRoster_players is called, and the getter returns the stored list itself.
 */
package com.norlezo.v2.model.prepsports;

import java.util.ArrayList;

public class RosterModel {

    private long id;
    private ArrayList<PlayerModel> roster_players;



    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ArrayList<PlayerModel> getRoster_players() {
        return roster_players;
    }

    public void setRoster_players(ArrayList<PlayerModel> roster_players) {
        this.roster_players = roster_players;
    }
}
