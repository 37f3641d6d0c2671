package com.norlezo.v2.model.prepsports;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A season with its sub-seasons in season order. Parcelable because TeamModel parcels its
 * seasons. subseasons is null until set and is returned as stored.
 */
public class SeasonModel implements Parcelable {

    private long id;
    private String name;
    private List<SubSeasonModel> subseasons;

    public SeasonModel() {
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

    public List<SubSeasonModel> getSubseasons() {
        return subseasons;
    }

    public void setSubseasons(List<SubSeasonModel> subseasons) {
        this.subseasons = subseasons;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        // A presence byte, 0 for null and 1 for present, keeps a null list apart from an empty
        // one.
        if (subseasons == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(subseasons);
        }
    }

    /**
     * This mirrors writeToParcel: id, name, then the optional sub-season list.
     */
    protected SeasonModel(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        if (in.readByte() == 1) {
            subseasons = new ArrayList<SubSeasonModel>();
            in.readList(subseasons, SubSeasonModel.class.getClassLoader());
        }
    }

    public static final Parcelable.Creator<SeasonModel> CREATOR = new Parcelable.Creator<SeasonModel>() {
        @Override
        public SeasonModel createFromParcel(Parcel source) {
            return new SeasonModel(source);
        }

        @Override
        public SeasonModel[] newArray(int size) {
            return new SeasonModel[size];
        }
    };
}
