// Stand-in for Google Play services' wearable DataApi: the data layer of this device. It keeps the
// items put, one per path (a put replaces the item at its path), in memory, and hands them back.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataApi {

    public static final class DataItemResult implements Result {
        private final Status status;
        private final DataItem dataItem;

        DataItemResult(Status status, DataItem dataItem) {
            this.status = status;
            this.dataItem = dataItem;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public DataItem getDataItem() {
            return dataItem;
        }
    }

    private final Map<String, DataItem> items = new LinkedHashMap<String, DataItem>();

    DataApi() {
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        DataItem item = new DataItem(request.path, request.dataMap);
        synchronized (items) {
            items.put(request.path, item);
        }
        return new PendingResult<DataItemResult>(new DataItemResult(new Status(Status.SUCCESS, null), item));
    }

    public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client) {
        synchronized (items) {
            return new PendingResult<DataItemBuffer>(new DataItemBuffer(new ArrayList<DataItem>(items.values())));
        }
    }
}
