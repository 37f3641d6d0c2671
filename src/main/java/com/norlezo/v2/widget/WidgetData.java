/*
 * Groups one widget section: a display ID, the header title shown above it and its story rows.
 * NSWidget creates one per configured display and flattens it into Bundles when redrawing.
 */
package com.norlezo.v2.widget;

import java.util.List;

public class WidgetData {

    private int displayId;
    private String widgetName;
    /**
     * Starts null; NSWidget sets an empty list when it creates the entry, and feedLoaded appends
     * to that list.
     */
    private List<WidgetDataRow> stories;

    public int getDisplayId() {
        return displayId;
    }

    public void setDisplayId(int displayId) {
        this.displayId = displayId;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    public List<WidgetDataRow> getStories() {
        return stories;
    }

    public void setStories(List<WidgetDataRow> stories) {
        this.stories = stories;
    }

    protected WidgetData() {

    }
}
