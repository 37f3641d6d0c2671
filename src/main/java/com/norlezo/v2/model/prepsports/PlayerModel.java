package com.norlezo.v2.model.prepsports;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A player as listed on a roster or looked up by player instance, passed to PlayerActivity as a
 * Parcel. jersey_number is text and may be null. thumbnails maps a size name such as "small" to
 * an image URL. The lists and the map are null until set and are returned as stored.
 */
public class PlayerModel implements Parcelable {

    private String first_name;
    private String last_name;
    private String jersey_number;
    private ArrayList<PlayerPositionModel> positions;
    private Map<String, String> thumbnails;
    private ArrayList<PlayerInfoModel> info;

    public PlayerModel() {
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getJersey_number() {
        return jersey_number;
    }

    public void setJersey_number(String jersey_number) {
        this.jersey_number = jersey_number;
    }

    public ArrayList<PlayerPositionModel> getPositions() {
        return positions;
    }

    public void setPositions(ArrayList<PlayerPositionModel> positions) {
        this.positions = positions;
    }

    public Map<String, String> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(Map<String, String> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public ArrayList<PlayerInfoModel> getInfo() {
        return info;
    }

    public void setInfo(ArrayList<PlayerInfoModel> info) {
        this.info = info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the parcel layout, and the Parcel constructor reads it in the same
        // sequence. Each list and the map are preceded by a presence byte, 0 for null and 1 for
        // present, so null stays null after unparceling.
        dest.writeString(this.first_name);
        dest.writeString(this.last_name);
        dest.writeString(this.jersey_number);
        if (positions == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeTypedList(positions);
        }
        if (thumbnails == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeMap(thumbnails);
        }
        if (info == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeTypedList(info);
        }
    }

    /**
     * This mirrors writeToParcel. Any change in order or count there shifts every later read here.
     */
    protected PlayerModel(Parcel in) {
        this.first_name = in.readString();
        this.last_name = in.readString();
        this.jersey_number = in.readString();
        if (in.readByte() == 1) {
            positions = in.createTypedArrayList(PlayerPositionModel.CREATOR);
        }
        if (in.readByte() == 1) {
            thumbnails = new HashMap<String, String>();
            in.readMap(thumbnails, String.class.getClassLoader());
        }
        if (in.readByte() == 1) {
            info = in.createTypedArrayList(PlayerInfoModel.CREATOR);
        }
    }

    public static final Parcelable.Creator<PlayerModel> CREATOR = new Parcelable.Creator<PlayerModel>() {
        @Override
        public PlayerModel createFromParcel(Parcel source) {
            return new PlayerModel(source);
        }

        @Override
        public PlayerModel[] newArray(int size) {
            return new PlayerModel[size];
        }
    };
}
