/*
 * Pairs a subseason id with a team instance id and can travel in an Android Parcel. The only
 * constructor reads from a Parcel, so instances come from CREATOR or from subclasses.
 */
package com.norlezo.v2.model.prepsports;

import android.os.Parcel;
import android.os.Parcelable;

public class SubSeasonTeamMappingModel implements Parcelable {

    private long subseason_id;
    private long team_instance_id;

    public long getSubseason_id() {
        return subseason_id;
    }

    public void setSubseason_id(long subseason_id) {
        this.subseason_id = subseason_id;
    }

    public long getTeam_instance_id() {
        return team_instance_id;
    }

    public void setTeam_instance_id(long team_instance_id) {
        this.team_instance_id = team_instance_id;
    }

    /**
     * Reads the two longs in the same order writeToParcel writes them; swapping the order would
     * exchange the ids after a round trip.
     */
    protected SubSeasonTeamMappingModel(Parcel in) {
        subseason_id = in.readLong();
        team_instance_id = in.readLong();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(subseason_id);
        dest.writeLong(team_instance_id);
    }

    /**
     * Android looks this field up by the name CREATOR when unparceling, so it must stay public,
     * static and named this way.
     */
    public static final Creator<SubSeasonTeamMappingModel> CREATOR = new Creator<SubSeasonTeamMappingModel>() {
        @Override
        public SubSeasonTeamMappingModel createFromParcel(Parcel in) {
            return new SubSeasonTeamMappingModel(in);
        }

        @Override
        public SubSeasonTeamMappingModel[] newArray(int size) {
            return new SubSeasonTeamMappingModel[size];
        }
    };
}
