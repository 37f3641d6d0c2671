/*
 * Describes one group of media items, such as the renditions of an image or a video, as a list of
 * MediaContentModel entries, and picks a URL out of them. Image lookups match on the medium text,
 * video lookups on the ns_profile value or a "video" medium, and caption and audio lookups on the
 * MIME type. The list starts as null and is created on the first addMediaContent call. Every
 * lookup first checks for a null list.
 */
package com.norlezo.v2.model;

import java.util.ArrayList;

public class MediaGroupModel {
    /**
     * IMAGE_* and VIDEO_* are profile names that are compared against getNs_profile() of each
     * entry.
     */
    public static final String IMAGE_THUMB = "Thumb";
    public static final String IMAGE_FULL = "Full";
    public static final String IMAGE_BIGTHUMB = "BigThumb";
    public static final String VIDEO_HIGH = "VideoHigh";
    public static final String VIDEO_LOW = "VideoLow";
    public static final String IMAGE_ORIGINAL = "Original";
    public static final String TYPE_IMAGE = "Image";
    public static final String TYPE_VIDEO = "Video";
    public static final String TYPE_AUDIO = "Audio";
    /**
     * Compared as an exact, lowercase medium value by getFirstVideo.
     */
    public static final String MEDIUM_VIDEO = "video";
    public static final String TYPE_VTT = "text/vtt";
    /**
     * A MIME prefix that getAudio looks for anywhere in an entry's type.
     */
    public static final String AUDIO = "audio/";



    private String type;
    private ArrayList<MediaContentModel> mediaContentList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<MediaContentModel> getMediaContentList() {
        return mediaContentList;
    }

    public void setMediaContentList(ArrayList<MediaContentModel> mediaContentList) {
        this.mediaContentList = mediaContentList;
    }

    public void addMediaContent(MediaContentModel content){
        // The list is created lazily, so a group that never gets content keeps a null list.
        if(mediaContentList == null){
            mediaContentList = new ArrayList<>();
        }
        mediaContentList.add(content);
    }

    /**
     * Needs an exact "image" medium, while the URL lookups below accept any medium that contains
     * "image".
     */
    public boolean mediaListContainsImages() {
        boolean hasImage = false;
        if(mediaContentList != null) {
            for(MediaContentModel model : mediaContentList) {
                if(model.getMedium().equals("image")) {
                    hasImage = true;
                }
            }
        }
        return hasImage;
    }

    /**
     * Returns the URL of the image whose height is closest to the requested one. Only images that
     * differ by less than the requested height count, so a request of 0 always yields null.
     * Example: a request of 200 against heights 150 and 400 gives diffs 50 and 200; 50 < 200
     * selects the first image, and 200 is not < 50. On equal distance the earlier entry wins.
     */
    public String getImageURLbyHeight(int height) {
        String selectedModelURL = null;
        int difference = height;
        if(mediaContentList == null) return null;
        for(MediaContentModel model : mediaContentList) {
            if(model.getMedium().contains("image")) {
                int dif = Math.round(height - model.getHeight());
                int absDif = Math.abs(dif);
                if(absDif < difference) {
                    difference = absDif;
                    selectedModelURL = model.getUrl();
                }
            }
        }
        return selectedModelURL;
    }

    public String getImageURLbyType(String imageType){
        String selectedModelURL = null;
        // A null list, or any exception during the scan, is caught and printed, and the method
        // then returns null.
        try {
            for(MediaContentModel model: mediaContentList){
                if(model.getMedium().contains("image")) {
                    if(model.getNs_profile() != null && model.getNs_profile().equals(imageType)){
                        selectedModelURL = model.getUrl();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedModelURL;

    }

    /**
     * Returns the first entry with the VideoHigh profile. Otherwise it falls back to the first
     * entry with a "video" medium, and an empty string means no video at all.
     */
    public String getVideoHigh(){
        if(mediaContentList == null) return "";
        for(MediaContentModel m :getMediaContentList()){
            if(m.getNs_profile() != null && m.getNs_profile().equals(VIDEO_HIGH)){
                return m.getUrl();
            }
        }
        // The fallback may return a rendition that has a different profile or none.
        return getFirstVideo();
    }

    public String getFirstVideo(){
        if(mediaContentList == null) return "";
        for(MediaContentModel m : getMediaContentList()){
            if(MEDIUM_VIDEO.equals(m.getMedium())){
                return m.getUrl();
            }
        }
        return "";
    }

    /**
     * Uses the same exact "video" medium test as getFirstVideo. When this returns false,
     * getFirstVideo returns "".
     */
    public Boolean hasVideo(){
        if(mediaContentList == null) return false;
        for(MediaContentModel m : getMediaContentList()){
            if(m.getMedium()!= null && m.getMedium().equals("video")){
               return true;
            }
        }
        return false;
    }

    /**
     * Mirrors getVideoHigh for the VideoLow profile and uses the same fallback.
     */
    public String getVideoLow(){
        if(mediaContentList == null) return "";
        for(MediaContentModel m :getMediaContentList()){
            if(m.getNs_profile() != null && m.getNs_profile().equals(VIDEO_LOW)){
                return m.getUrl();
            }
        }
        return getFirstVideo();
    }

    /**
     * Matches the MIME type exactly, so a type with parameters appended would not match.
     */
    public String getVTT(){
        if(mediaContentList == null) return "";
        for(MediaContentModel m :getMediaContentList()){
            if(m.getType() != null && m.getType().equals(TYPE_VTT)){
                return m.getUrl();
            }
        }
        return "";
    }

    public String getAudio(){
        if(mediaContentList == null) return "";
        for(MediaContentModel m :getMediaContentList()){
            // A substring test, so "audio/mpeg" and "audio/mp4" both match, and the first of them
            // in list order is returned.
            if(m.getType() != null && m.getType().contains(AUDIO)){
                return m.getUrl();
            }
        }
        return "";
    }

}
