/*
 * Common row type; isListHeader tells header rows from story entries.
 */
package com.norlezo.v2.model.multicat;

public interface MultiCatListItem {

    boolean isListHeader();
}
