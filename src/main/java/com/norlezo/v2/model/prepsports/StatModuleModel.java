/*
 * Mutable description of a stat module, with a string id, short name, key, sport id, a team-only
 * flag and a list of stat types.
 */
package com.norlezo.v2.model.prepsports;

import java.util.List;

public class StatModuleModel {

    private String id;
    private String short_name;
    private String key;
    private long ngin_sport_id;
    /**
     * Boxed, so it has three states: true, false, and null when never set. Unboxing a null into a
     * boolean throws NullPointerException.
     */
    private Boolean team_only;
    /**
     * Null until set; the getter hands back the stored list itself.
     */
    private List<StatTypeModel> stat_types;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getNgin_sport_id() {
        return ngin_sport_id;
    }

    public void setNgin_sport_id(long ngin_sport_id) {
        this.ngin_sport_id = ngin_sport_id;
    }

    public Boolean getTeam_only() {
        return team_only;
    }

    public void setTeam_only(Boolean team_only) {
        this.team_only = team_only;
    }

    public List<StatTypeModel> getStat_types() {
        return stat_types;
    }

    public void setStat_types(List<StatTypeModel> stat_types) {
        this.stat_types = stat_types;
    }
}
