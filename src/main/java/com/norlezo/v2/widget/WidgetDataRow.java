/*
 * Holds one list row, either a section header or a story, plus its Bundle round trip. NSWidget
 * converts rows to Bundles to pass them through intent extras, and StackRemoteViewsFactory
 * rebuilds them with fromBundle. The two methods share their key names, so a key renamed in one
 * must be renamed in the other.
 */
package com.norlezo.v2.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class WidgetDataRow {
    private String title;
    private Bitmap image;
    private boolean header;
    private int displayId;
    private String storyGuid;
    private int storyIndex;
    private int widgetId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public int getDisplayId() {
        return displayId;
    }

    public void setDisplayId(int displayId) {
        this.displayId = displayId;
    }

    public String getStoryGuid() {
        return storyGuid;
    }

    public void setStoryGuid(String storyGuid) {
        this.storyGuid = storyGuid;
    }

    public int getStoryIndex() { return storyIndex; }

    public void setStoryIndex(int storyIndex) { this.storyIndex = storyIndex; }

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    /**
     * Protected, so only code in this package creates rows; a new row is a story with no image.
     */
    protected WidgetDataRow() {
        header=false;
        image=null;
    }

    public Bundle toBundle() {
        Bundle b=new Bundle();
        b.putString("title", title);
        b.putInt("widgetId", widgetId);
        // The GUID is stored under the key "storyPosition", and fromBundle reads it back from the
        // same key.
        b.putString("storyPosition", storyGuid);
        b.putInt("displayId", displayId);
        b.putInt("storyIndex", storyIndex);
        if (image != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless and ignores the quality value; every image is re-encoded on each
            // loadWidget call.
            image.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            b.putByteArray("image", byteArray);
        }

        b.putBoolean("header", header);
        return b;
    }

    /**
     * Overwrites this instance's fields and returns it, so it can be chained after the
     * constructor; when no image bytes are present the image stays as it was, which is null on a
     * new row.
     */
    public WidgetDataRow fromBundle(Bundle b) {
        title=b.getString("title");
        widgetId=b.getInt("widgetId");
        storyGuid=b.getString("storyPosition");
        displayId=b.getInt("displayId");
        storyIndex = b.getInt("storyIndex");
        byte[] byteArray=b.getByteArray("image");
        if (byteArray!=null) {
            image = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        }
        header=b.getBoolean("header");
        return this;
    }

}
