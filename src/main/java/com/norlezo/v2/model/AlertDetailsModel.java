/*
 * Carries one alert's identifiers, text, send and expiry timestamps as strings, a read flag, a
 * full-contents flag and optional attached content. getExpiresUtcDate turns the stored expiry
 * string into a Date read as UTC.
 */
package com.norlezo.v2.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AlertDetailsModel {

    private String alertId,
            displayId,
            alertText,
            expiresUtc,
            targetSendUtc;
    /**
     * Both flags stay false until their setters run.
     */
    private boolean fullContents, isRead;
    /**
     * Null until setContent is called, which is exactly what hasContent reports.
     */
    private AlertContentModel content = null;

    public AlertDetailsModel(){}
    public String getAlertId() {
        return alertId;
    }
    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }
    public String getTargetSendUtc() {
        return targetSendUtc;
    }
    public void setTargetSendUtc(String targetSendUtc) {
        this.targetSendUtc = targetSendUtc;
    }
    public boolean isRead() {
        return isRead;
    }
    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }
    public String getDisplayId() {
        return displayId;
    }
    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }
    public String getAlertText() {
        return alertText;
    }
    public void setAlertText(String alertText) {
        this.alertText = alertText;
    }
    public String getExpiresUtc() {
        return expiresUtc;
    }
    /**
     * Parses expiresUtc with millisecond precision; the pattern has no zone field, so the UTC
     * setting decides the instant.
     */
    public Date getExpiresUtcDate(){
        Date parsedDate = new Date();
        final String dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS";
        SimpleDateFormat inputFormat = new SimpleDateFormat(dateFormat);
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // When the text does not match the pattern, the ParseException is printed and the Date
        // created above, the current time, is returned, so an unparsable expiry reads as expiring
        // now.
        try {
            parsedDate = inputFormat.parse(getExpiresUtc());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate;
    }
    public void setExpiresUtc(String expiresUtc) {
        this.expiresUtc = expiresUtc;
    }
    public boolean isHasFullContents() {
        return fullContents;
    }
    public void setHasFullContents(boolean hasFullContents) {
        this.fullContents = hasFullContents;
    }

    public boolean hasContent(){ return this.content != null; }
    public AlertContentModel getContent() { return this.content; }
    public void setContent(AlertContentModel alertContent) {
        this.content = alertContent;
    }
}
