/*
 * Collects one upload as the form fills it. That covers the contact fields, title and description,
 * the media's path, URI and MIME type, the chosen kind, and the terms and save choices.
 * selectedImage is a public field read and written directly, unlike the rest. displayID, mediaUri,
 * mimeType and typeSelected have no default and stay null until set, and both flags start false.
 */
package com.norlezo.v2.model;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One viewer upload: the form fields, the chosen media and its preview. Text fields and the media
 * path read "unknown" until they are set.
 */
public class UGCModel {
    /** Preview of the chosen photo or video. */
    public Bitmap selectedImage;
    /**
     * "unknown" is an ordinary string, so a check for null or emptiness does not reveal an
     * unfilled field; compare with "unknown" instead.
     */
    private String name = "unknown";
    private String email = "unknown";
    private String phone = "unknown";
    private String title = "unknown";
    private String description = "unknown";
    private String displayID;
    /**
     * The path and mediaUri are separate fields: setting one leaves the other as it was, so both
     * can describe different media until both are updated.
     */
    private String mediaPath = "unknown";
    private Uri mediaUri;
    private String mimeType;
    /** "Image" or "video". */
    private String typeSelected;
    /**
     * Both choices start false, and the model only stores them; nothing here stops an upload when
     * the terms are not accepted.
     */
    private boolean acceptTerms;
    private boolean saveData;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDisplayID() {
        return displayID;
    }

    public void setDisplayID(String displayID) {
        this.displayID = displayID;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public Uri getMediaUri() {
        return mediaUri;
    }

    public void setMediaUri(Uri mediaUri) {
        this.mediaUri = mediaUri;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getTypeSelected() {
        return typeSelected;
    }

    public void setTypeSelected(String typeSelected) {
        this.typeSelected = typeSelected;
    }

    public boolean isAcceptTerms() {
        return acceptTerms;
    }

    public void setAcceptTerms(boolean acceptTerms) {
        this.acceptTerms = acceptTerms;
    }

    public boolean isSaveData() {
        return saveData;
    }

    public void setSaveData(boolean saveData) {
        this.saveData = saveData;
    }
}
