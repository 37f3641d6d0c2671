/*
 * Holds one team's id, name, colors, a thumbnail, and the subseason ids, leagues, seasons and
 * subseason mappings tied to it, and moves it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order: four
 * scalars, then the thumbnail through writeValue, then each list preceded by a byte saying whether
 * it is present. getKeywordTeamName derives a lowercase dash-separated key from the display name.
 * The nested Thumbnails type parcels its single string the same way.
 */
package com.norlezo.v2.model.prepsports;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TeamModel implements Parcelable
{
    private long id;
    private String name;
    private String primary_color;
    private String secondary_color;
    private Thumbnails thumbnails;
    private List<Long> current_subseason_ids;
    private List<LeagueModel> leagues;
    private List<SeasonModel> seasons;
    private List<SubSeasonTeamMappingModel> subseason_team_instance_mapping;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * Every character outside ASCII letters, digits and underscore becomes a dash, runs of two to
     * four dashes collapse to one, the text is lowercased and one trailing dash is dropped. For
     * example "St. Mary's High" gives "St--Mary-s-High", then "st-mary-s-high", and "Lions Inc."
     * gives "lions-inc". A run of five or more dashes still leaves more than one. name must be
     * non-null and the key non-empty, because charAt(length - 1) is read.
     */
    public String getKeywordTeamName(){
         String keyName = name.replaceAll("[^\\w]", "-").replaceAll("\\s", "-").replace("---", "-").replace("--", "-").toLowerCase();
        if(keyName.charAt(keyName.length()-1) == '-') {
            keyName = keyName.substring(0, keyName.length()-1);
        }
        return keyName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(Thumbnails thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getPrimary_color() {
        return primary_color;
    }

    public void setPrimary_color(String primary_color) {
        this.primary_color = primary_color;
    }

    public String getSecondary_color() {
        return secondary_color;
    }

    public void setSecondary_color(String secondary_color) {
        this.secondary_color = secondary_color;
    }

    public List<LeagueModel> getLeagues() {
        return leagues;
    }

    public void setLeagues(List<LeagueModel> leagues) {
        this.leagues = leagues;
    }

    public List<SeasonModel> getSeasons() {
        return seasons;
    }

    public void setSeasons(List<SeasonModel> seasons) {
        this.seasons = seasons;
    }

    public List<SubSeasonTeamMappingModel> getSubseason_team_instance_mapping() {
        return subseason_team_instance_mapping;
    }

    public void setSubseason_team_instance_mapping(List<SubSeasonTeamMappingModel> subseason_team_instance_mapping) {
        this.subseason_team_instance_mapping = subseason_team_instance_mapping;
    }

    public List<Long> getCurrent_subseason_ids() {
        return current_subseason_ids;
    }

    public void setCurrent_subseason_ids(List<Long> current_subseason_ids) {
        this.current_subseason_ids = current_subseason_ids;
    }

    /**
     * Parcels its one string as-is, so a null medium_square comes back as null.
     */
    public static class Thumbnails implements Parcelable{
        private String medium_square;

        @Override
        public int describeContents() {
            return 0;
        }


        public String getMedium_square() {
            return medium_square;
        }

        public void setMedium_square(String medium_square) {
            this.medium_square = medium_square;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.medium_square);
        }

        protected Thumbnails(Parcel in) {
            this.medium_square = in.readString();
        }

        /**
         * Lets Parcel.readValue in the TeamModel constructor rebuild a Thumbnails from the string
         * written by writeToParcel.
         */
        public static final Parcelable.Creator<Thumbnails> CREATOR = new Parcelable.Creator<Thumbnails>() {
            @Override
            public Thumbnails createFromParcel(Parcel source) {
                return new Thumbnails(source);
            }

            @Override
            public Thumbnails[] newArray(int size) {
                return new Thumbnails[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the TeamModel(Parcel) constructor exactly, so a new field
        // has to go in the same position on both sides.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.primary_color);
        dest.writeString(this.secondary_color);
        // writeValue records the type along with the object, so a null thumbnails is written and
        // read back as null.
        dest.writeValue(this.thumbnails);
        // Each list is preceded by a presence byte, 0 for null and 1 otherwise, which lets the
        // reader tell a null list from an empty one.
        if (current_subseason_ids == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(current_subseason_ids);
        }
        if (leagues == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(leagues);
        }
        if (seasons == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(seasons);
        }
        if (subseason_team_instance_mapping == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(subseason_team_instance_mapping);
        }
    }

    /**
     * Every read is positional, so this sequence mirrors the writes in writeToParcel one for one.
     */
    protected TeamModel(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.primary_color = in.readString();
        this.secondary_color = in.readString();
        // The class loader lets readValue locate Thumbnails.CREATOR while unparcelling.
        this.thumbnails = (Thumbnails) in.readValue(Thumbnails.class.getClassLoader());
        // On a 1 byte a new ArrayList is filled by readList, so a list written empty comes back
        // empty rather than null. Any other byte leaves the field null.
        if (in.readByte() == 1) {
            current_subseason_ids = new ArrayList<Long>();
            in.readList(current_subseason_ids, Long.class.getClassLoader());
        } else {
            current_subseason_ids = null;
        }
        if (in.readByte() == 1) {
            leagues = new ArrayList<LeagueModel>();
            in.readList(leagues, LeagueModel.class.getClassLoader());
        } else {
            leagues = null;
        }
        if (in.readByte() == 1) {
            seasons = new ArrayList<SeasonModel>();
            in.readList(seasons, SeasonModel.class.getClassLoader());
        } else {
            seasons = null;
        }
        if (in.readByte() == 1) {
            subseason_team_instance_mapping = new ArrayList<SubSeasonTeamMappingModel>();
            in.readList(subseason_team_instance_mapping, SeasonModel.class.getClassLoader());
        } else {
            subseason_team_instance_mapping = null;
        }
    }

    /**
     * Parcelable requires this field. Android calls createFromParcel to rebuild a TeamModel and
     * newArray when unparcelling arrays of them.
     */
    public static final Parcelable.Creator<TeamModel> CREATOR = new Parcelable.Creator<TeamModel>() {
        @Override
        public TeamModel createFromParcel(Parcel source) {
            return new TeamModel(source);
        }

        @Override
        public TeamModel[] newArray(int size) {
            return new TeamModel[size];
        }
    };
}
