package com.norlezo.v2.model.prepsports.generated;

/**
 * Entity mapped to table FAVORITE_TEAM: one team saved as a favorite within a league. id is the
 * row key, null until the DAO inserts the row; teamId is the sports service's team id.
 */
public class favoriteTeam {

    private Long id;
    private long leagueId;
    private long teamId;
    private String name;
    private String thumbnail;

    public favoriteTeam(Long id, long leagueId, long teamId, String name, String thumbnail) {
        this.id = id;
        this.leagueId = leagueId;
        this.teamId = teamId;
        this.name = name;
        this.thumbnail = thumbnail;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getLeagueId() {
        return leagueId;
    }

    public void setLeagueId(long leagueId) {
        this.leagueId = leagueId;
    }

    public long getTeamId() {
        return teamId;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

}
