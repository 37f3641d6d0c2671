/*
 * Holds one channel's RSS header, its stories and what the cache needs to judge freshness:
 * lastLoadedDate and ttl together say how long the stored stories may be reused. Only url,
 * displayId, lastLoadedDate, ttl and stories have getters here; the other header and image fields
 * can be set but not read back through this class. Fields start null, except stories, which starts
 * as an empty list.
 */
package com.norlezo.v2.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One RSS channel as FeedsHandler fills it. Model keeps channels by the URL they were loaded from.
 */
public class ChannelModel {
    private String url;
    private String displayId;
    private String title;
    private String link;
    private String description;
    private String language;
    private String copyright;
    private String category;
    private Date pubDate;
    private Date lastBuildDate;
    /**
     * When the channel was last fetched; with ttl it sets the expiry, e.g. loaded at minute 0 with
     * a ttl of 15 means it may be served from the cache up to minute 15.
     */
    private Date lastLoadedDate;
    /** Minutes the channel may be served from the cache after lastLoadedDate. */
    private Integer ttl;
    private String atomLink;
    private String atomRel;
    private String imageUrl;
    private String imageTitle;
    private String imageLink;
    /**
     * Width and height are kept as strings, so a caller must parse them before using them as
     * sizes.
     */
    private String imageWidth;
    private String imageHeight;
    /**
     * Created here, and setStories swaps null for a fresh list, so the non-null rule holds from
     * construction on.
     */
    private List<StoryModel> stories = new ArrayList<StoryModel>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayId() {
        return displayId;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPubDate(Date pubDate) {
        this.pubDate = pubDate;
    }

    public void setLastBuildDate(Date lastBuildDate) {
        this.lastBuildDate = lastBuildDate;
    }

    public Date getLastLoadedDate() {
        return lastLoadedDate;
    }

    public void setLastLoadedDate(Date lastLoadedDate) {
        this.lastLoadedDate = lastLoadedDate;
    }

    /**
     * An Integer, so a channel without a ttl returns null; unboxing that into an int throws
     * NullPointerException.
     */
    public Integer getTtl() {
        return ttl;
    }

    public void setTtl(Integer ttl) {
        this.ttl = ttl;
    }

    public void setAtomLink(String atomLink) {
        this.atomLink = atomLink;
    }

    public void setAtomRel(String atomRel) {
        this.atomRel = atomRel;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public void setImageWidth(String imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(String imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Never null: an empty list until stories are set.
     */
    public List<StoryModel> getStories() {
        return stories;
    }

    /**
     * Keeps the given list itself; null leaves an empty list.
     */
    public void setStories(List<StoryModel> stories) {
        // Since the list is not copied, changes the caller makes to it afterwards show up through
        // getStories.
        this.stories = stories != null ? stories : new ArrayList<StoryModel>();
    }
}
