// Stand-in for Google Play services' wearable DataItemBuffer: the items DataApi.getDataItems hands back.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Iterator;
import java.util.List;

public class DataItemBuffer implements Result, Iterable<DataItem> {
    private final List<DataItem> items;

    DataItemBuffer(List<DataItem> items) {
        this.items = items;
    }

    @Override
    public Status getStatus() {
        // Always SUCCESS here; the library's buffer reports the call's real status.
        return new Status(Status.SUCCESS, null);
    }

    @Override
    public Iterator<DataItem> iterator() {
        return items.iterator();
    }
}
