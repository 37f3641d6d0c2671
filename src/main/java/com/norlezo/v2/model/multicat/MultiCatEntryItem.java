/*
 * A story row for a mixed list, holding a thumbnail display mode and a large-entry flag.
 * isListHeader always returns false, which sets it apart from MultiCatHeaderItem.
 */
package com.norlezo.v2.model.multicat;

import com.norlezo.v2.model.StoryModel;
import com.norlezo.v2.model.manifest.ThumbnailDisplayMode;

public class MultiCatEntryItem implements MultiCatListItem {

    private ThumbnailDisplayMode imageMode;
    /**
     * Starts false, while story and imageMode start null until they are set.
     */
    private boolean isLargeEntry;
    private StoryModel story;

    public ThumbnailDisplayMode getImageMode() {
        return imageMode;
    }

    public void setImageMode(ThumbnailDisplayMode imageMode) {
        this.imageMode = imageMode;
    }

    public boolean isLargeEntry() {
        return isLargeEntry;
    }

    public void setLargeEntry(boolean largeEntry) {
        isLargeEntry = largeEntry;
    }

    public StoryModel getStory() {
        return story;
    }

    public void setStory(StoryModel story) {
        this.story = story;
    }

    @Override
    public boolean isListHeader() {
        return false;
    }
}
