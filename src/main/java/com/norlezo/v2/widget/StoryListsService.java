/*
 * Hands each adapter intent from NSWidget.loadWidget to a new StackRemoteViewsFactory, which is
 * built on the application context.
 */
package com.norlezo.v2.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class StoryListsService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new StackRemoteViewsFactory(this.getApplicationContext(),
                intent);
    }
}
