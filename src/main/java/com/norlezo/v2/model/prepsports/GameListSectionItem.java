/*
 * Section header row whose title is fixed in the constructor; it is never a loading footer.
 */
package com.norlezo.v2.model.prepsports;

public class GameListSectionItem implements GameListItem {

    private final String title;

    public GameListSectionItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isSectionHeader() {
        return true;
    }

    @Override
    public boolean isLoadingFooter() {
        return false;
    }
}
