/*
 * Holds one position name and moves it into and back out of an Android Parcel, so that PlayerModel
 * can carry its positions list between screens.
 */
package com.norlezo.v2.model.prepsports;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One position a player is listed at, e.g. "Guard". Only the name travels through a Parcel.
 */
public class PlayerPositionModel implements Parcelable {

    private String name;

    public PlayerPositionModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reads back the one string that writeToParcel wrote. A null name is written and read as null.
     */
    protected PlayerPositionModel(Parcel in) {
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }

    /**
     * PlayerModel's Parcel constructor passes this CREATOR to createTypedArrayList to rebuild its
     * positions list.
     */
    public static final Parcelable.Creator<PlayerPositionModel> CREATOR = new Parcelable.Creator<PlayerPositionModel>() {
        @Override
        public PlayerPositionModel createFromParcel(Parcel source) {
            return new PlayerPositionModel(source);
        }

        @Override
        public PlayerPositionModel[] newArray(int size) {
            return new PlayerPositionModel[size];
        }
    };
}
