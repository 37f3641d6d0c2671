/*
 * Shows a parent display's child displays as one scrolling list of section headers, each followed
 * by its stories. onCreateView caches the inflater, the list view, the host activity and its child
 * displays. onResume calls reloadData, which binds the data service or, once bound, requests
 * channel data. The feed callback hands the channel to populateList, which flattens headers and
 * stories into items and installs a fresh adapter. The adapter draws three row kinds (header,
 * large first story, standard story tile), and their click handlers open the header's display or
 * the story.
 */
package com.norlezo.v2.view.multicat.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.controller.NavigationManager;
import com.norlezo.v2.controller.messaging.ImageLoadedCallback;
import com.norlezo.v2.model.ChannelModel;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.StoryModel;
import com.norlezo.v2.model.manifest.DefaultTileInfo;
import com.norlezo.v2.model.manifest.StoryList;
import com.norlezo.v2.model.manifest.ThumbnailDisplayMode;
import com.norlezo.v2.model.manifest.Tile;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.model.multicat.MultiCatEntryItem;
import com.norlezo.v2.model.multicat.MultiCatHeaderItem;
import com.norlezo.v2.model.multicat.MultiCatListItem;
import com.norlezo.v2.service.providers.FeedsProvider;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.ManifestUtilty;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.multicat.MultiCatActivity;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

public class MultiCatListViewFragment extends ServiceBindingFragment {

    private MultiCatActivity parent;
    private ListView list;
    private List<V2Display> childDisplays;

    /**
     * Kept so the adapter can inflate rows long after onCreateView returns.
     */
    private LayoutInflater inflater;

    public View onCreateView(LayoutInflater _inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inflater = _inflater;

        View retval = inflater.inflate(R.layout.multi_cat_list_view_fragment, container, false);

        list = (ListView)retval.findViewById(R.id.multiCatListView);

        parent = (MultiCatActivity)getActivity();

        // Captured once when the view is created, so parent.display must already be decoded by the
        // activity's onCreate.
        childDisplays = parent.display.ChildDisplays;
        return retval;
    }


    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }

    @Override
    protected void serviceConnected() {

        // Results arrive asynchronously through the callback; feedError does nothing, so a failed
        // load leaves the current adapter in place.
        dataService.loadMultiCatDisplayData(parent.display, new FeedsProvider.FeedsLoadedCallback() {
            @Override
            public void feedLoaded(ChannelModel channel) {
                populateList(channel);
            }

            @Override
            public void feedError(String selectorId, String errorMessage) {

            }
        });
    }


    @Override
    public void reloadData() {
        // When connected it fetches at once; otherwise it only starts binding, and the fetch
        // happens in serviceConnected.
        if(isServiceConnected)
        {serviceConnected();}
        else
        {bindDataService();}
    }

    private void populateList(ChannelModel channel) {
        // Iterates over a copy of the child display list.
        ArrayList<V2Display> displays = new ArrayList<>(childDisplays);

        ArrayList<MultiCatListItem> items = new ArrayList<>();

        for (int i = 0; i < displays.size(); i++) {
            V2Display d = displays.get(i);

            ArrayList<StoryModel> displayStories = new ArrayList<>();

            boolean found = false;
            // A StoryList display is matched to channel stories by comparing each story's CmdId
            // with the display's FeedConfig; any other display type counts as found with no
            // stories. Example: a StoryList child whose FeedConfig matches no story gets neither a
            // header nor entries, while a UGC child always gets a header.
            if(d.DisplayType.equals("StoryList"))
            {
                for(StoryModel m:channel.getStories())
                {
                    if(m.getCmdId().equals(d.FeedConfig))
                    {
                        found = true;
                        displayStories.add(m);
                    }
                }
            }
            else
            {
                found = true;
            }

            if(found)
            {
                MultiCatHeaderItem headerItem = new MultiCatHeaderItem();
                headerItem.setDisplay(d);

                items.add(headerItem);


                if(d.DisplayType.equals("StoryList"))
                {
                    boolean first = true;
                    for(StoryModel m:displayStories)
                    {
                        MultiCatEntryItem entryItem = new MultiCatEntryItem();
                        entryItem.setStory(m);
                        // Only the first story of each section is large; for stories A, B, C the
                        // flags are true, false, false.
                        entryItem.setLargeEntry(first);
                        // Thumbnail mode comes from the section's StoryList settings, falling back
                        // to StoryList.DEFAULT_THUMBMODE when unset.
                        entryItem.setImageMode(Wire.get(d.Settings.StoryList.ThumbMode, StoryList.DEFAULT_THUMBMODE));
                        first = false;
                        items.add(entryItem);
                    }
                }
            }
        }

        MultiCatAdapter gridAdapter = new MultiCatAdapter(items);

        // Guards against a feed callback arriving when no list view has been created.
        if (list != null) {
            list.setAdapter(gridAdapter);
        }
    }

    /**
     * Opens whichever screen NavigationManager picks for the display's type.
     */
    private class OnTileClickListener implements View.OnClickListener {
        private V2Display display;

        public OnTileClickListener(V2Display d)
        {
            this.display = d;
        }

        public void onClick(View v) {
            NavigationManager manager = new NavigationManager();
            Intent headerIntent = manager.getNextNavIntent(display.DisplayType, display, getActivity());
            getActivity().startActivity(headerIntent);
        }

    }

    /**
     * Serves the flat item list; an item id is its position.
     */
    private class MultiCatAdapter extends BaseAdapter {
        private List<MultiCatListItem> items;

        public MultiCatAdapter(List<MultiCatListItem> _items)
        {
            items = _items;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int i) {
            return items.get(i);
        }

        public long getItemId(int i) {
            return i;
        }


        /**
         * Headers and large entries are inflated fresh on every call; only standard story tiles
         * reuse the recycled view.
         */
        public View getView(int i, View view, ViewGroup viewGroup) {

            final MultiCatListItem entryItem = (MultiCatListItem) getItem(i);

            View retval = null;


            if(entryItem.isListHeader())
            {
                // render header

                MultiCatHeaderItem header = (MultiCatHeaderItem)entryItem;

                // Inflated with no parent, so the row is not attached here; the ListView adds it.
                retval = inflater.inflate(R.layout.multicat_vertical_list_header_item, null);

                TextView headerTextView = (TextView)retval.findViewById(R.id.headerName);
                headerTextView.setText(header.getDisplay().Name);

                // UGC headers are drawn bold with the more button and arrow hidden, but the row
                // still opens the display when tapped.
                if(header.getDisplay().DisplayType.equals("UGC"))
                {
                    headerTextView.setTypeface(headerTextView.getTypeface(), Typeface.BOLD);
                    // hide the more button
                    retval.findViewById(R.id.moreButton).setVisibility(View.GONE);
                    retval.findViewById(R.id.greyArrow).setVisibility(View.GONE);

                }


                retval.setOnClickListener(new OnTileClickListener(header.getDisplay()));

            }
            else  // story entry
            {
                final MultiCatEntryItem storyItem = (MultiCatEntryItem)entryItem;
                if(storyItem.isLargeEntry())   // big entry
                {
                    retval = inflater.inflate(R.layout.multicat_vertical_list_top_item, null);


                    TextView titleView = (TextView)retval.findViewById(R.id.headerTitleText);
                    titleView.setText(storyItem.getStory().getTitle());

                    // A final reference lets the asynchronous image callback update this row.
                    final View headerTile = retval;

                    // The URL is the story's "Full" image when it has an image group; otherwise
                    // the featured placeholder is used only in AlwaysDisplayThumbnails mode, and
                    // in other modes it stays empty.
                    if(storyItem.getImageMode() != ThumbnailDisplayMode.HideAllThumbnails)
                    {
                        // handle image
                        String imageUrl = "";
                        if(storyItem.getStory().getImageMediaGroup() != null)
                        {
                            imageUrl = storyItem.getStory().getImageMediaGroup().getImageURLbyType("Full");
                        }
                        else if (storyItem.getImageMode()  == ThumbnailDisplayMode.AlwaysDisplayThumbnails)
                        {
                            imageUrl = Model.getFeaturedStoryThumbUrl(getActivity());
                        }

                        // The play icon appears only when the video group has at least one media
                        // content entry.
                        if ((storyItem.getStory().getVideoMediaGroup() != null)
                                && (storyItem.getStory().getVideoMediaGroup().getMediaContentList() != null)
                                && (storyItem.getStory().getVideoMediaGroup().getMediaContentList().size() > 0)) {
                            retval.findViewById(R.id.videoPlay).setVisibility(View.VISIBLE);
                        }


                        // The load is requested at device width in both dimensions, with -1 as the
                        // third argument.
                        dataService.loadImageFromURL(imageUrl, imageUrl, -1, AppConstants.DEVICE_WIDTH, AppConstants.DEVICE_WIDTH, new ImageLoadedCallback() {
                            @Override
                            public void imageLoading(String imgUrl) {

                            }

                            @Override
                            public void imageLoaded(Bitmap img, String imgUrl) {
                                // A null bitmap leaves the header image unchanged.
                                if (img != null) {
                                    ImageView headerImage = ((ImageView) headerTile.findViewById(R.id.headerImage));
                                    headerImage.setImageBitmap(img);
                                }
                            }

                            @Override
                            public void imageLoadedError(String imgUrl) {
                            }
                        });
                    }
                    else
                    {
                        // hide the image
                        retval.findViewById(R.id.headerImage).setVisibility(View.GONE);
                    }
                }
                else
                {
                    // standard entry story
                    Boolean needToLoadDefault = true;

                    // A recycled view is reused only if it is already a MulticatVerticalListTile,
                    // and it is cleared so the previous story's content does not show.
                    if ((view == null)||(!(view instanceof MulticatVerticalListTile))) {
                        retval = new MulticatVerticalListTile(parent, false);
                    }
                    else
                    {
                        retval = view;
                        ((MulticatVerticalListTile)retval).clear();
                    }

                    ((MulticatVerticalListTile)retval).setStory(null, storyItem.getStory(), null);

                    // Any non-null story turns off the default-tile path, so the manifest default
                    // is used only when the item has no story.
                    if ((storyItem.getStory() != null))
                    {
                        needToLoadDefault = false;

                        // get the image for the story!
                        String imageUrl = "";

                        if(storyItem.getImageMode() != ThumbnailDisplayMode.HideAllThumbnails)
                        {
                            if(storyItem.getStory().getImageMediaGroup() != null)
                            {
                                // get imageUrl
                                imageUrl = storyItem.getStory().getImageMediaGroup().getImageURLbyType("BigThumb");
                            }
                            else if (storyItem.getImageMode()  == ThumbnailDisplayMode.AlwaysDisplayThumbnails)
                            {
                                // With no image group, a generic story thumbnail is used only in
                                // AlwaysDisplayThumbnails mode.
                                imageUrl = Model.getStoryThumbUrl(getActivity());

                            }

                            // An empty URL skips loading; otherwise the tile itself receives the
                            // image callback.
                            if(!imageUrl.equals(""))
                            {
                                dataService.loadImageFromURL(imageUrl, imageUrl, -1, AppConstants.DEVICE_WIDTH, AppConstants.DEVICE_WIDTH, (MulticatVerticalListTile)retval);
                            }

                            if ((storyItem.getStory().getVideoMediaGroup() != null)
                                    && (storyItem.getStory().getVideoMediaGroup().getMediaContentList() != null)
                                    && (storyItem.getStory().getVideoMediaGroup().getMediaContentList().size() > 0))
                            {
                                ((MulticatVerticalListTile)retval).setVideoPlayVisible();
                            }
                        }

                    }


                    // The manifest default is consulted only when thumbnails are not hidden.
                    if(needToLoadDefault && (storyItem.getImageMode() != ThumbnailDisplayMode.HideAllThumbnails))
                    {
                        // We need to find the story default image from the manifest!
                        String imageUrl = "";
                        int defaultTileId = -1;
                        // The last default whose DisplayType is "StoryList" wins; if none matches,
                        // the id stays -1.
                        for (DefaultTileInfo defaultTile : Model.getManifest().Tiles.Defaults)
                        {
                            if (defaultTile.DisplayType.equals("StoryList"))
                            {
                                defaultTileId = defaultTile.TileID;
                            }
                        }

                        // When no tile is found, the URL stays empty and no load is requested.
                        Tile tile = ManifestUtilty.getTileById(defaultTileId);
                        if (tile != null)
                        {
                            imageUrl = Model.getManifest().Urls.AssetRoot + tile.SmallTileFilename;
                        }

                        if (!imageUrl.equals(""))
                        {
                            // Here the tile's Version, defaulting to Tile.DEFAULT_VERSION, goes
                            // where the other loads pass -1.
                            dataService.loadImageFromURL(imageUrl, imageUrl, Wire.get(tile.Version, Tile.DEFAULT_VERSION).intValue(), AppConstants.DEVICE_WIDTH, AppConstants.DEVICE_WIDTH, (MulticatVerticalListTile) retval);
                        }
                    }

                }

                // Both large and standard story rows open the story when tapped.
                retval.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationManager manager = new NavigationManager();
                        // The story intent is built from the story's CmdId and index, plus the
                        // parent display's ad keywords.
                        Intent headerIntent = manager.getStoryIntentByChannel(storyItem.getStory().getCmdId(), storyItem.getStory().getIndex(), parent.display.AdKeywords, parent);

                        // The parent display is re-serialized under the same "displayTag" key that
                        // MultiCatActivity reads.
                        headerIntent.putExtra("displayTag", parent.display.toByteArray());

                        parent.startActivity(headerIntent);
                    }
                });
            }
            return retval;
        }
    }
}
