package com.norlezo.v2.model.prepsports;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One label and value row of a player's details, e.g. "Height" and "6'1\"". Both are stored as
 * given, and value is shown as text.
 */
public class PlayerInfoModel implements Parcelable {

    private String name;
    private String value;

    public PlayerInfoModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Reads must follow the write order in writeToParcel: name, then value.
     */
    protected PlayerInfoModel(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.value);
    }

    public static final Parcelable.Creator<PlayerInfoModel> CREATOR = new Parcelable.Creator<PlayerInfoModel>() {
        @Override
        public PlayerInfoModel createFromParcel(Parcel source) {
            return new PlayerInfoModel(source);
        }

        @Override
        public PlayerInfoModel[] newArray(int size) {
            return new PlayerInfoModel[size];
        }
    };
}
