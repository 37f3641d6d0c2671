package com.norlezo.v2.model.prepsports;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A league and its current sub-season. current_subseason_id and current_subseason are set
 * independently; current_subseason is null until set. Parcelable because TeamModel parcels its
 * leagues.
 */
public class LeagueModel implements Parcelable {

    private long id;
    private long current_subseason_id;
    private SubSeasonModel current_subseason;

    public LeagueModel() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCurrent_subseason_id() {
        return current_subseason_id;
    }

    public void setCurrent_subseason_id(long current_subseason_id) {
        this.current_subseason_id = current_subseason_id;
    }

    public SubSeasonModel getCurrent_subseason() {
        return current_subseason;
    }

    public void setCurrent_subseason(SubSeasonModel current_subseason) {
        this.current_subseason = current_subseason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.current_subseason_id);
        // writeValue stores a type marker, so a null sub-season comes back as null.
        dest.writeValue(this.current_subseason);
    }

    /**
     * This mirrors writeToParcel: id, current_subseason_id, then current_subseason.
     */
    protected LeagueModel(Parcel in) {
        this.id = in.readLong();
        this.current_subseason_id = in.readLong();
        this.current_subseason = (SubSeasonModel) in.readValue(SubSeasonModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<LeagueModel> CREATOR = new Parcelable.Creator<LeagueModel>() {
        @Override
        public LeagueModel createFromParcel(Parcel source) {
            return new LeagueModel(source);
        }

        @Override
        public LeagueModel[] newArray(int size) {
            return new LeagueModel[size];
        }
    };
}
