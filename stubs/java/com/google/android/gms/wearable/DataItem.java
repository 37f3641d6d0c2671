// Stand-in for Google Play services' wearable DataItem: an item of the data layer, addressed by a
// wear:// uri of the local node and its path, holding a DataMap.
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {
    private final Uri uri;
    final DataMap dataMap;

    DataItem(String path, DataMap dataMap) {
        this.uri = new Uri.Builder().scheme("wear").authority("local").path(path).build();
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }
}
