/*
 * Supplies the rows of the widget's story list. All rows are decoded in the constructor from the
 * Bundle list that NSWidget.loadWidget puts in the adapter intent, so each factory holds a fixed
 * snapshot; onDataSetChanged does nothing. Each row is drawn with a header or a story layout and
 * gets a fill-in intent with the display ID and story index for NSWidget.onReceive.
 */
package com.norlezo.v2.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.norlezo.v2.R;
import com.norlezo.v2.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

class StackRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private final String TAG="StackRemoteViewsFactory";
    private Context mContext;
    private List<WidgetDataRow> rows;

    public StackRemoteViewsFactory(Context context, Intent intent) {
        Log.d(TAG, "instance");
        mContext = context;
        // Rows keep the order of the bundles, which is the header-then-stories order built by
        // loadWidget.
        ArrayList<Bundle> list =intent.getParcelableArrayListExtra("widgetData");
        rows = new ArrayList<>();
        for (Bundle b : list) {
            rows.add(new WidgetDataRow().fromBundle(b));
        }
    }

    public void onCreate() {
        Log.d(TAG, "onCreate");
        // since we have already got the data from the intent, we don't need to do anything here. if we did something like load the story here
        //then it would not necessarily be portable to other service implementations
    }

    public void onDestroy() {

    }

    public int getCount() {
        return rows.size();
    }

    /**
     * The position indexes straight into rows, and the header flag picks which of the two layouts
     * is used.
     */
    public RemoteViews getViewAt(int position) {
        Log.d(TAG, "getViewAt - "+position);
        int layoutId;
        RemoteViews rv;
        final WidgetDataRow dataRow=rows.get(position);
        if (dataRow.isHeader()) {
            layoutId = R.layout.widget_header;
            rv = new RemoteViews(mContext.getPackageName(), layoutId);
            rv.setTextViewText(R.id.headerText, dataRow.getTitle());
        } else {
            layoutId = R.layout.widget_story;
            rv = new RemoteViews(mContext.getPackageName(), layoutId);
            rv.setTextViewText(R.id.storyTitle, dataRow.getTitle());
            if (dataRow.getImage()!=null) {
                rv.setImageViewBitmap(R.id.storyImage, dataRow.getImage());
            } else {
                // With no thumbnail, the image view is removed so the title takes up its space.
                rv.setViewVisibility(R.id.storyImage, View.GONE);
            }
        }
        // fill in the pintent info
        Intent i = new Intent();
        i.putExtra("WIDGET_TYPE", AppConstants.NEWS_WIDGET);
        i.putExtra("StoryIndex", dataRow.getStoryIndex());
        i.putExtra("NEWS_DISPLAY_ID", dataRow.getDisplayId());
        rv.setOnClickFillInIntent(R.id.storyContainer, i);
        return rv;
    }

    public RemoteViews getLoadingView() {
        // Returning null makes the launcher use its default loading view.
        return null;
    }

    public int getViewTypeCount() {
        // Matches the two layouts used in getViewAt: widget_header and widget_story.
        return 2;
    }

    /**
     * The position doubles as the ID, which stays stable because rows never change after
     * construction.
     */
    public long getItemId(int position) {
        return position;
    }

    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDataSetChanged() {
    }

}
