/*
 * Shows the stories of one feed as a vertical column of tiles inside StoryListActivity. On resume
 * it binds to the data service, or reuses a live connection, and serviceConnected triggers
 * reloadData. reloadData waits on a background thread for the manifest latch, then asks the data
 * service on the UI thread for feed data, with this fragment as callback. feedLoaded posts
 * populateView, which rebuilds the tiles: one top tile, then plain tiles. The thumbnail setting
 * picks each tile's image, and the display mode picks where a tap goes. onStop releases tile
 * images, and onDestroy destroys tiles and drops the activity reference.
 */
package com.norlezo.v2.view.storylist.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.controller.NavigationManager;
import com.norlezo.v2.model.ChannelModel;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.StoryModel;
import com.norlezo.v2.model.manifest.StoryDisplayMode;
import com.norlezo.v2.model.manifest.StoryList;
import com.norlezo.v2.model.manifest.ThumbnailDisplayMode;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.service.providers.FeedsProvider;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.storylist.StoryListActivity;
import com.squareup.wire.Wire;

public class StoryListVerticalListFragment extends ServiceBindingFragment  implements FeedsProvider.FeedsLoadedCallback{
    private String TAG = "StoryListVerticalListFragment";
    private LinearLayout list;
    private LayoutInflater inflater;
    private View view;
    /**
     * Set in onCreateView and nulled in onDestroy. Callbacks check it so that work arriving after
     * destruction is skipped.
     */
    private StoryListActivity parent;
    private TextView errorText;

    @Override
    public View onCreateView(LayoutInflater _inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater = _inflater;
        view = inflater.inflate(R.layout.story_list_vertical_list_fragment, container);
        list = (LinearLayout) view.findViewById(R.id.verticalStoryListMenuList);
        parent = (StoryListActivity) this.getActivity();
        errorText = (TextView) view.findViewById(R.id.errorText);
        return view;
    }

    @Override
    public void onDestroy()
    {
        // Every tile clears its image and drops its story before the children are removed. Nulling
        // list and parent makes later reloadData, feedLoaded and posted runnables do nothing.
        super.onDestroy();
        if(list != null) {
            for(int i=0; i<list.getChildCount(); i++) {
                StoryListVerticalListTileInterface tile = (StoryListVerticalListTileInterface)list.getChildAt(i);
                if(tile != null) {
                    tile.onDestroy();
                }
            }
            list.removeAllViews();
        }
        list = null;
        parent = null;
    }

    @Override
    public void onResume() {

        super.onResume();
        // With a connection kept from before, the list is rebuilt at once. Otherwise binding goes
        // through the base class.
        if (isServiceConnected) {
            serviceConnected();
        } else {
            bindDataService();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop - list.getChildCount()="+list.getChildCount());
        // Images are released while the fragment is not visible. They come back because onResume
        // calls serviceConnected, which reloads and rebuilds every tile with fresh image requests.
        if(list != null) {
            for(int i=0; i<list.getChildCount(); i++) {
                StoryListVerticalListTileInterface tile = (StoryListVerticalListTileInterface)list.getChildAt(i);
                if(tile != null) {
                    Log.d(TAG, "onStop - clearImage");
                    tile.clearImage();
                }
            }
        }
    }

    @Override
    protected void serviceConnected() {
        // Before onCreateView, or after onDestroy, parent is null and nothing is loaded.
        if (parent!=null) {
            reloadData();
        }

    }


    private void addTextView(String s){
        TextView t = new TextView(parent);
        t.setText(s);
        list.addView(t);
    }

    public void populateView(ChannelModel channel) {
        if (channel != null && parent != null) {
            for (V2Display d:parent.display.ChildDisplays) {
                addTextView(d.Name);
            }

            list.removeAllViews();
            boolean firstTile = true;
            Log.d(TAG, "story size="+channel.getStories().size());
            // An empty story list shows the error text and adds no tiles.
            if (channel.getStories().size()==0) {
                errorText.setVisibility(View.VISIBLE);
            } else {
                errorText.setVisibility(View.GONE);
                for (final StoryModel sm : channel.getStories()) {

                    StoryListVerticalListTileInterface tile;
                    // Only the first story gets the larger top tile, labelled with the display's
                    // name. firstTile is cleared after each tile is added.
                    if (firstTile)
                    {
                        tile = new StoryListVerticalListTopTile(parent);
                        ((StoryListVerticalListTopTile)tile).setCategory(parent.display.Name);
                    }
                    else
                        tile = new StoryListVerticalListTile(parent);

                    //pick which image we are going to use
                    String image = null;

                    // Wire.get falls back to DEFAULT_THUMBMODE when ThumbMode is unset. Example:
                    // with AlwaysDisplayThumbnails and stories lacking an image media group, the
                    // first story gets Model's featured thumb URL and the others get the plain
                    // story thumb URL. With HideAllThumbnails, image stays null and the tile hides
                    // its image area.
                    if(Wire.get(parent.display.Settings.StoryList.ThumbMode, StoryList.DEFAULT_THUMBMODE) != ThumbnailDisplayMode.HideAllThumbnails) {
                        // if show images
                        if (sm.getImageMediaGroup() != null) {
                            //if first story... use full image if we have one
                            if (firstTile)
                            {
                                image = sm.getImageMediaGroup().getImageURLbyType("Full");

                            }
                            else
                            {
                                image = sm.getImageMediaGroup().getImageURLbyType("Thumb");
                            }
                        } else if(Wire.get(parent.display.Settings.StoryList.ThumbMode, StoryList.DEFAULT_THUMBMODE) == ThumbnailDisplayMode.AlwaysDisplayThumbnails){
                            //no thumbnail on this story.  What do we have to use
                            if(firstTile) {
                                image = Model.getFeaturedStoryThumbUrl(getActivity());
                            } else {
                                image = Model.getStoryThumbUrl(getActivity());
                            }
                        }
                    }

                    // The play overlay appears only when the video group has at least one media
                    // content entry.
                    if (sm.getVideoMediaGroup()!=null && sm.getVideoMediaGroup().getMediaContentList()!=null && sm.getVideoMediaGroup().getMediaContentList().size()>0)
                        tile.setVideoPlayVisible();

                    //load the image now
                    if(image != null) {
                        // The URL serves as both source and ID. The tile is the callback that
                        // receives the bitmap through imageLoaded.
                        dataService.loadImageFromURL(image, image, tile);
                    } else {
                        tile.hideImage();
                    }

                    tile.setStory(sm, image);

                    tile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View ex) {

                            if(sm != null) {
                                // The display mode is read at tap time, not when the tile is
                                // built.
                                if(Wire.get(parent.display.Settings.StoryList.DisplayMode, StoryList.DEFAULT_DISPLAYMODE) == StoryDisplayMode.DisplayLinkInWebView) {
                                    NavigationManager manager = new NavigationManager();
                                    Intent i = manager.getNextNavIntent("WebPage", parent.display, parent);
                                    // The web page screen receives the story link through the
                                    // urlOverride extra.
                                    i.putExtra("urlOverride", sm.getLink());
                                    parent.startActivity(i);
                                } else if (Wire.get(parent.display.Settings.StoryList.DisplayMode, StoryList.DEFAULT_DISPLAYMODE) == StoryDisplayMode.OpenNativeBrowser) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sm.getLink()));
                                    // Started from the fragment itself, not through parent as in
                                    // the other two branches.
                                    startActivity(browserIntent);
                                } else {
                                    NavigationManager manager = new NavigationManager();
                                    // The display is re-encoded under "displayTag", the same extra
                                    // key that StoryListActivity decodes with Wire.
                                    Intent i = manager.getStoryIntentByChannel(parent.display.FeedConfig, sm.getIndex(), parent.display.AdKeywords, parent);
                                    i.putExtra("displayTag", parent.display.toByteArray());
                                    parent.startActivity(i);
                                }
                            }


                        }
                    });
                    list.addView(tile);
                    firstTile = false;
                }
            }


        }

    }

    @Override
    public void reloadData()
    {
        // parent is copied to a local, so the thread can still post to the activity even if parent
        // is nulled while it waits.
        if (isServiceConnected&&parent!=null)
        {
            final StoryListActivity activity = parent;
            new Thread( new Runnable() // make an anonymous inner class
            {
                public void run()
                {
                    try
                    {
                        // wait until the manifest has been loaded
                        Model.manifestLoadedLatch.await();
                        // The latch wait runs on this background thread so the UI thread never
                        // blocks. The service call is posted back to the UI thread, where parent
                        // is checked again.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (parent != null)
                                    dataService.loadFeedDataForDisplay(parent.display,"0", "*",true,StoryListVerticalListFragment.this);
                            }
                        });
                    }
                    catch (InterruptedException e) {
                        // An interrupt while waiting ends the thread without loading.
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void feedError(String displayId, String error) {

    }


    @Override
    public void feedLoaded(final ChannelModel model) {
        // A null model or a destroyed fragment is ignored. populateView touches views, so it runs
        // on the UI thread.
        if (parent!=null && model!=null )
            parent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    populateView(model);
                }
            });
    }

}
