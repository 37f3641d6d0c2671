// Stand-in for Google Play services' wearable DataEvent: a change of a data item, as handed to
// WearableListenerService.onDataChanged.
package com.google.android.gms.wearable;

public class DataEvent {
    private final DataItem dataItem;

    public DataEvent(DataItem dataItem) {
        this.dataItem = dataItem;
    }

    public DataItem getDataItem() {
        return dataItem;
    }
}
