/*
 * Mutable holder for one game between a home team and an away team. Each side is stored both as
 * flat id, name, logo and score fields and as an optional nested TeamInstanceModel. There is no
 * constructor, so unset numbers read 0, overtime_game reads false, and strings and nested teams
 * are null.
 */
package com.norlezo.v2.model.prepsports;

public class GameModel {

    private long id;
    /**
     * Stored apart from home_team; setting one does not change the other, and nothing here keeps
     * them in step.
     */
    private long home_team_id;
    private String home_team_name;
    /**
     * Logo reference stored as a plain string; nothing here loads or validates it.
     */
    private String home_team_logo_large_square;
    /**
     * Scores are longs that default to 0, so a game with no scores reads 0 to 0 rather than empty.
     */
    private long home_team_score_api;
    private long away_team_id;
    private String away_team_name;
    private String away_team_logo_large_square;
    private long away_team_score_api;
    private boolean overtime_game;
    /**
     * Kept as the raw string; no parsing or time-zone handling happens here.
     */
    private String start_date_time;
    /**
     * Free-form status string; it is unchecked and may be null.
     */
    private String status;
    /**
     * GameCompleteModel keeps its per-interval scores in a separate list that is never checked
     * against this count.
     */
    private int total_interval_count;
    private TeamInstanceModel home_team;
    private TeamInstanceModel away_team;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getHome_team_id() {
        return home_team_id;
    }

    public void setHome_team_id(long home_team_id) {
        this.home_team_id = home_team_id;
    }

    public String getHome_team_name() {
        return home_team_name;
    }

    public void setHome_team_name(String home_team_name) {
        this.home_team_name = home_team_name;
    }

    public String getHome_team_logo_large_square() {
        return home_team_logo_large_square;
    }

    public void setHome_team_logo_large_square(String home_team_logo_large_square) {
        this.home_team_logo_large_square = home_team_logo_large_square;
    }

    public long getHome_team_score_api() {
        return home_team_score_api;
    }

    public void setHome_team_score_api(long home_team_score_api) {
        this.home_team_score_api = home_team_score_api;
    }

    public long getAway_team_id() {
        return away_team_id;
    }

    public void setAway_team_id(long away_team_id) {
        this.away_team_id = away_team_id;
    }

    public String getAway_team_name() {
        return away_team_name;
    }

    public void setAway_team_name(String away_team_name) {
        this.away_team_name = away_team_name;
    }

    public String getAway_team_logo_large_square() {
        return away_team_logo_large_square;
    }

    public void setAway_team_logo_large_square(String away_team_logo_large_square) {
        this.away_team_logo_large_square = away_team_logo_large_square;
    }

    public long getAway_team_score_api() {
        return away_team_score_api;
    }

    public void setAway_team_score_api(long away_team_score_api) {
        this.away_team_score_api = away_team_score_api;
    }

    public boolean isOvertime_game() {
        return overtime_game;
    }

    public void setOvertime_game(boolean overtime_game) {
        this.overtime_game = overtime_game;
    }

    public String getStart_date_time() {
        return start_date_time;
    }

    public void setStart_date_time(String start_date_time) {
        this.start_date_time = start_date_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getTotal_interval_count() {
        return total_interval_count;
    }

    public void setTotal_interval_count(int total_interval_count) {
        this.total_interval_count = total_interval_count;
    }

    public TeamInstanceModel getHome_team() {
        return home_team;
    }

    public void setHome_team(TeamInstanceModel home_team) {
        this.home_team = home_team;
    }

    public TeamInstanceModel getAway_team() {
        return away_team;
    }

    public void setAway_team(TeamInstanceModel away_team) {
        this.away_team = away_team;
    }
}
