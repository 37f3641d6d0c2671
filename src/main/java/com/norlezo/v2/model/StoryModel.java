/*
 * Holds one feed item: its RSS fields, media groups for image, video and audio, and the metadata
 * that places it in a feed. getCmdId cuts the feed id out of cmd, while index and total give the
 * story's position and the feed size. toDataMap packs the guid, title, description and publish
 * time into a DataMap for the watch. Several values, such as permaLink, dc_creator and the
 * enclosure and player fields, have only setters and cannot be read back through this class.
 */
package com.norlezo.v2.model;

import com.google.android.gms.wearable.DataMap;

import java.util.Date;

/**
 * One RSS item of a feed, as FeedsHandler and AlertHandler fill it.
 */
public class StoryModel implements AlertContentModel {
    private String guid;
    /**
     * A Boolean rather than a boolean, so it can stay null when the feed gave no value; the same
     * holds for enclosureLength.
     */
    private Boolean permaLink;
    private String title;
    private String link;
    private String category;
    private String description;
    private String content;
    private Date pubDate;
    private String dc_creator;
    private String mediaTitle;
    private String mediaExpression;
    private String mediaPlayerUrl;
    private Integer enclosureLength;
    private String enclosureType;
    private String enclosureUrl;
    private boolean mobilePlayer;
    private String mobilePlayerTitle;
    private String mobilePlayerUrl;
    /**
     * Each media group stays null until set, so read it with a null check.
     */
    private MediaGroupModel imageMediaGroup;
    private MediaGroupModel videoMediaGroup;
    private MediaGroupModel audioMediaGroup;
    /* ns:metadata: the feed command that returned the story, its position and the feed size */
    private String cmd;
    private int index;
    private int total;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setPermaLink(Boolean permaLink) {
        this.permaLink = permaLink;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getPubDate() {
        return pubDate;
    }

    public void setPubDate(Date pubDate) {
        this.pubDate = pubDate;
    }

    public void setDc_creator(String dc_creator) {
        this.dc_creator = dc_creator;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    public void setMediaExpression(String mediaExpression) {
        this.mediaExpression = mediaExpression;
    }

    public void setMediaPlayerUrl(String mediaPlayerUrl) {
        this.mediaPlayerUrl = mediaPlayerUrl;
    }

    public void setEnclosureLength(Integer enclosureLength) {
        this.enclosureLength = enclosureLength;
    }

    public void setEnclosureType(String enclosureType) {
        this.enclosureType = enclosureType;
    }

    public void setEnclosureUrl(String enclosureUrl) {
        this.enclosureUrl = enclosureUrl;
    }

    public void setMobilePlayer(boolean mobilePlayer) {
        this.mobilePlayer = mobilePlayer;
    }

    public void setMobilePlayerTitle(String mobilePlayerTitle) {
        this.mobilePlayerTitle = mobilePlayerTitle;
    }

    public void setMobilePlayerUrl(String mobilePlayerUrl) {
        this.mobilePlayerUrl = mobilePlayerUrl;
    }

    public MediaGroupModel getImageMediaGroup() {
        return imageMediaGroup;
    }

    public void setImageMediaGroup(MediaGroupModel imageMediaGroup) {
        this.imageMediaGroup = imageMediaGroup;
    }

    public MediaGroupModel getVideoMediaGroup() {
        return videoMediaGroup;
    }

    public void setVideoMediaGroup(MediaGroupModel videoMediaGroup) {
        this.videoMediaGroup = videoMediaGroup;
    }

    public MediaGroupModel getAudioMediaGroup() {
        return audioMediaGroup;
    }

    public void setAudioMediaGroup(MediaGroupModel audioMediaGroup) {
        this.audioMediaGroup = audioMediaGroup;
    }

    /**
     * The feed command, e.g. "a.b.0.5" for feed "a.b" from story 0, 5 stories.
     */
    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    /**
     * The feed id: the first two dot-separated parts of the command, so "a.b.0.5" gives "a.b".
     */
    public String getCmdId() {
        // cmd must be set first, since calling split on null throws NullPointerException. split
        // takes a regular expression, so the dot is escaped; an unescaped "." would match every
        // character and give an empty array.
        String[] parts = cmd.split("\\.");
        // With fewer than two parts, e.g. "a" without a dot, cmd is returned as it is.
        if (parts.length < 2) {
            return cmd;
        }
        // Parts after the second are dropped: "a.b.0.5" splits into four parts and keeps "a" and
        // "b". Consecutive dots give empty parts, so "a..b" yields "a.".
        return parts[0] + "." + parts[1];
    }

    /**
     * The 0-based position of the story in the whole feed, as StoryActivity's StoryIndex takes it.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * The story as one page for the watch. The watch matches the story image, which is sent
     * separately, by "wearableNewsGuid".
     */
    public DataMap toDataMap() {
        DataMap dm = new DataMap();
        // A fixed type tag for this page; the key and value must match what the receiving side
        // looks for.
        dm.putString("wearableDataType", "wearableNewsDataType");
        dm.putString("wearableNewsGuid", getGuid());
        dm.putString("title", getTitle());
        dm.putString("description", getDescription());
        // The publish time is optional: without a date the key is left out entirely, so a reader
        // must check for it. When present, it is stored as milliseconds since the epoch from
        // Date.getTime.
        if (getPubDate() != null) {
            dm.putLong("pubDate", getPubDate().getTime());
        }
        return dm;
    }
}
