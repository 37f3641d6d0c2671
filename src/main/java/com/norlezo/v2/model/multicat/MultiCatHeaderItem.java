/*
 * Header row of the same list carrying a V2Display; it always reports itself as a list header.
 */
package com.norlezo.v2.model.multicat;

import com.norlezo.v2.model.manifest.V2Display;

public class MultiCatHeaderItem implements MultiCatListItem {

    private V2Display display;

    public V2Display getDisplay() {
        return display;
    }

    public void setDisplay(V2Display display) {
        this.display = display;
    }

    @Override
    public boolean isListHeader() {
        return true;
    }
}
