/*
 * Carries a user's chosen season and subseason, each as an id and a name, and passes them between
 * Android components as a Parcelable whose write and read order must match.
 */
package com.norlezo.v2.model.prepsports;

import android.os.Parcel;
import android.os.Parcelable;

public class UserSeasonSelections implements Parcelable{
    private long season_id;
    private long sub_season_id;
    private String season_name;
    private String sub_season_name;


    public long getSeason_id() {
        return season_id;
    }

    public void setSeason_id(long season_id) {
        this.season_id = season_id;
    }

    public long getSub_season_id() {
        return sub_season_id;
    }

    public void setSub_season_id(long sub_season_id) {
        this.sub_season_id = sub_season_id;
    }

    public String getSeason_name() {
        return season_name;
    }

    public void setSeason_name(String season_name) {
        this.season_name = season_name;
    }

    public String getSub_season_name() {
        return sub_season_name;
    }

    public void setSub_season_name(String sub_season_name) {
        this.sub_season_name = sub_season_name;
    }

    /**
     * Both ids start at -1 rather than Java's default 0, and the names stay null until set.
     */
    public UserSeasonSelections() {
        season_id = -1;
        sub_season_id = -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as two longs and then two strings. The Parcel constructor reads them back in the
        // same positions, so reordering either side breaks the other.
        dest.writeLong(this.season_id);
        dest.writeLong(this.sub_season_id);
        dest.writeString(this.season_name);
        dest.writeString(this.sub_season_name);
    }

    /**
     * Takes the ids straight from the parcel, so the -1 defaults apply here only when -1 was
     * written.
     */
    protected UserSeasonSelections(Parcel in) {
        this.season_id = in.readLong();
        this.sub_season_id = in.readLong();
        this.season_name = in.readString();
        this.sub_season_name = in.readString();
    }

    public static final Parcelable.Creator<UserSeasonSelections> CREATOR = new Parcelable.Creator<UserSeasonSelections>() {
        @Override
        public UserSeasonSelections createFromParcel(Parcel source) {
            return new UserSeasonSelections(source);
        }

        @Override
        public UserSeasonSelections[] newArray(int size) {
            return new UserSeasonSelections[size];
        }
    };
}
