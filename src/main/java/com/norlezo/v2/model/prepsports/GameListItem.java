/*
 * Game list row; the two flags mark section headers and the loading footer.
 */
package com.norlezo.v2.model.prepsports;

public interface GameListItem {

    boolean isSectionHeader();
    boolean isLoadingFooter();
}
