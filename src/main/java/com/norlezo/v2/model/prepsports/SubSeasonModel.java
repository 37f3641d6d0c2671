package com.norlezo.v2.model.prepsports;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A part of a season, e.g. "Regular Season". position is its 1-based place within the season,
 * which the team screen uses to pick a records column. Parcelable because SeasonModel and
 * LeagueModel parcel their sub-seasons.
 */
public class SubSeasonModel implements Parcelable {

    private long id;
    private String name;
    private long season_id;
    private long position;

    public SubSeasonModel() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSeason_id() {
        return season_id;
    }

    public void setSeason_id(long season_id) {
        this.season_id = season_id;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    /**
     * Reads must follow the write order in writeToParcel: id, name, season_id, position.
     */
    protected SubSeasonModel(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.season_id = in.readLong();
        this.position = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.season_id);
        dest.writeLong(this.position);
    }

    public static final Parcelable.Creator<SubSeasonModel> CREATOR = new Parcelable.Creator<SubSeasonModel>() {
        @Override
        public SubSeasonModel createFromParcel(Parcel source) {
            return new SubSeasonModel(source);
        }

        @Override
        public SubSeasonModel[] newArray(int size) {
            return new SubSeasonModel[size];
        }
    };
}
