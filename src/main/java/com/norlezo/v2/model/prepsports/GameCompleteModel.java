/*
 * A game that also carries a per-interval score list. The list may be null, and its length is not
 * checked against total_interval_count.
 */
package com.norlezo.v2.model.prepsports;

import java.util.ArrayList;

public class GameCompleteModel extends GameModel{

    private ArrayList<GameScoresModel> score_by_time_interval;

    public ArrayList<GameScoresModel> getScore_by_time_interval() {
        return score_by_time_interval;
    }

    public void setScore_by_time_interval(ArrayList<GameScoresModel> score_by_time_interval) {
        this.score_by_time_interval = score_by_time_interval;
    }
}
