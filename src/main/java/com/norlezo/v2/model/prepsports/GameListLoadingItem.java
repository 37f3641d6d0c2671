/*
 * Row with no data whose only role is to report itself as the loading footer.
 */
package com.norlezo.v2.model.prepsports;

public class GameListLoadingItem implements GameListItem {

    @Override
    public boolean isSectionHeader() {
        return false;
    }

    @Override
    public boolean isLoadingFooter() {
        return true;
    }
}
