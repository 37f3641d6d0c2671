/*
 * Holds one media entry's attributes as read from the feed: URL, MIME type, medium, profile and
 * size. Width and height are Integer, so an absent attribute stays null. Only height has a getter,
 * and isDefault can be set but not read back here.
 */
package com.norlezo.v2.model;

/**
 * One media:content (or media:subtitle) entry of a media group.
 */
public class MediaContentModel {
    private String url;
    private String type;
    private String medium;
    private String ns_profile;
    private Integer width;
    private Integer height;
    private boolean isDefault;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getNs_profile() {
        return ns_profile;
    }

    public void setNs_profile(String ns_profile) {
        this.ns_profile = ns_profile;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    /**
     * Null when no height was set; unboxing it into an int would throw NullPointerException.
     */
    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
