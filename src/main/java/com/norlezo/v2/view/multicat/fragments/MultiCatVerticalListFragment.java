/*
 * Shows a category screen with an auto-rotating header pager above a grid of child display tiles,
 * all built from one channel load. On resume, reloadData asks the bound data service for the
 * parent activity's display data. feedLoaded then does two things: it picks the first StoryList
 * child with a matching story and loads that story's feed for the header pager, and it fills the
 * grid with the child displays that have something to show. The rotater runnable advances the
 * header every rotateTime milliseconds and is rescheduled on each page selection. onStop releases
 * tile and header bitmaps, and the next resume rebuilds both adapters.
 */
package com.norlezo.v2.view.multicat.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.UI.ExpandableHeightGridView;
import com.norlezo.v2.controller.NavigationManager;
import com.norlezo.v2.model.ChannelModel;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.StoryModel;
import com.norlezo.v2.model.manifest.DefaultTileInfo;
import com.norlezo.v2.model.manifest.StoryList;
import com.norlezo.v2.model.manifest.Tile;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.service.providers.FeedsProvider;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.ManifestUtilty;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.multicat.MultiCatActivity;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

public class MultiCatVerticalListFragment extends ServiceBindingFragment implements FeedsProvider.FeedsLoadedCallback {

    private String TAG = "MultiCatVerticalListFragment";
    //Variables

    private boolean dataRequested = false;
    private StoryModel firstStory = null;
    private ExpandableHeightGridView grid;
    private RelativeLayout headerContainer = null;
    private TextView categoryText;
    /**
     * Feed command for the header, built in populateHeaderImage from the first matching story's
     * cmd; it stays empty until one is found.
     */
    private String headerCmd = "";
    /**
     * Rotation interval in milliseconds: 15 * 1000 = 15 seconds, used both for automatic advances
     * and for the pause after a page change.
     */
    private int rotateTime = 15 * 1000;
    /**
     * Created with the fragment, so it posts to the looper of the creating thread; all rotation
     * scheduling and cancelling goes through it.
     */
    private Handler rotateHandler = new Handler();
    private ViewPager headerTileArea;
    private MultiCatActivity parent;
    /**
     * The parent activity's child displays, read in onCreateView; header and grid code copy or
     * index into this full list.
     */
    private List<V2Display> childDisplays;
    private ScrollView sv;
    /**
     * Advances the header one page and reposts itself; once the fragment is detached getActivity()
     * is null, so it neither advances nor reschedules.
     */
    private Runnable rotater = new Runnable() {
        public void run() {
            if (getActivity() != null) {
                // called every 15 secs on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "rotate header");
                        if (headerTileArea != null && headerTileArea.getAdapter() != null) {
                            // Wraps to the first page after the last, e.g. with 3 pages item 2
                            // goes back to 0.
                            if (headerTileArea.getCurrentItem() < headerTileArea.getAdapter().getCount() - 1)
                                headerTileArea.setCurrentItem(headerTileArea.getCurrentItem() + 1, true);
                            else
                                headerTileArea.setCurrentItem(0, true);
                        }
                    }
                });
                rotateHandler.postDelayed(rotater, rotateTime);
            }
        }
    };
    /**
     * Index in childDisplays of the StoryList display that fed the header, -1 until
     * getFirstStoryWithImages finds one; header pages open this display on click and categoryText
     * shows its name.
     */
    private Integer firstDisplayIndex = -1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Create the view
        View view = inflater.inflate(R.layout.multi_cat_vertical_list_fragment, container, false);

        sv = (ScrollView)view.findViewById(R.id.mainScroller);
        grid = (ExpandableHeightGridView) view.findViewById(R.id.storyList);
        grid.setFocusable(false);
        headerTileArea = (ViewPager)view.findViewById(R.id.headerArea);
        headerContainer = (RelativeLayout)view.findViewById(R.id.headerContainer);
        categoryText = (TextView)view.findViewById(R.id.categoryText);

        //Get the activity
        parent = (MultiCatActivity)getActivity();
        // Holds the activity's list itself; populateList and getFirstStoryWithImages copy it
        // before iterating.
        childDisplays = parent.display.ChildDisplays;


		/*
		 * this listener is used to fix a conflict between the scrollview in which this view lives and
		 * and the header tile view pager,  we need the sroll view to not intercept the touch
		 * actions for the header, so we disabled these is the setOnTouchListener below
		 *
		 * we could delete this if we ever replace that header with someother view
		 */
        headerTileArea.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                sv.requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event unconsumed, so the ViewPager still handles the
                // swipe after the ScrollView is told not to intercept.
                return false;
            }

        });

        //This makes sure that we restart the rotation if the person manually scrolls
        headerTileArea.setOnPageChangeListener( new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Re-asserted while a page drag is in progress so the ScrollView stays out of it.
                sv.requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onPageSelected(int p) {
                // Any selection, including the rotater's own advance, pushes the next automatic
                // advance a full rotateTime away.
                rotateHandler.removeCallbacks(rotater);
                rotateHandler.postDelayed(rotater, rotateTime);
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // References are dropped so the grid, story and activity can be collected; onStop checks
        // grid for null.
        grid = null;
        firstStory = null;
        parent = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Reloads on every resume, which rebuilds the header and grid adapters whose images onStop
        // cleared.
        reloadData();
    }

    @Override
    protected void serviceConnected() {
        // dataRequested stays true until feedLoaded or feedError, so repeated resumes or
        // connections while a load is pending start no second request.
        if (!dataRequested) {
            dataRequested = true;
            dataService.loadMultiCatDisplayData(parent.display, this);
        }
    }

    @Override
    public void reloadData() {
        Log.d(TAG, "reloadData");
        // isServiceConnected and bindDataService come from ServiceBindingFragment; when already
        // bound, the request is issued directly.
        if (isServiceConnected)
            serviceConnected();
        else
            bindDataService();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        if (grid != null) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                // Children of the weather tile class are identified by class name and skipped;
                // every other child is cast to MulticatVerticalListTile to release its bitmap.
                if (!grid.getChildAt(i).getClass().toString().contains("WeatherMenuVerticalListTile")) {
                    MulticatVerticalListTile t = (MulticatVerticalListTile)grid.getChildAt(i);
                    if (t != null)
                        t.clearImage();
                }
            }
        }

        // Goes through the adapter's live page map rather than getItem, so only fragments that
        // currently exist are cleared.
        HeaderAdapter a = (HeaderAdapter) headerTileArea.getAdapter();

        if (a != null) {
            for (int i = 0; i < a.getCount(); i++) {
                // pages holds only positions not yet destroyed, and get returns null for the rest,
                // hence the null check.
                MulticatVerticalListTopTile top = a.pages.get(i);
                if ( top != null)
                    top.clearImage();
            }
        }
    }

        /*
         * Returns the first story whose feed matches a StoryList child display, walking the
         * displays in order, and remembers the index of that display.
         */
    private StoryModel getFirstStoryWithImages( ChannelModel channelModel) {

        // Displays are walked in order, so the earliest StoryList child with any matching story
        // wins; within it, the first matching story in channel order is returned.
        ArrayList<V2Display> displays = new ArrayList<V2Display>(childDisplays);
        for (int i = 0; i < displays.size(); i++) {
            if (displays.get(i).DisplayType.equals("StoryList")) {
                for(StoryModel m : channelModel.getStories()) {
                    // A story belongs to a display when its cmdId equals the display's FeedConfig.
                    if (m.getCmdId().equals(displays.get(i).FeedConfig)) {
                        firstDisplayIndex = i;
                        return m;
                    }
                }
            }
        }

        return null;
    }

    private void populateHeaderImage(ChannelModel channelModel) {
        StoryModel m = getFirstStoryWithImages(channelModel);
        if (m != null && firstDisplayIndex > -1) {
            // Keeps the second dot-separated part of the story's cmd, so the cmd must contain a
            // dot; e.g. "a.b.c" gives headerCmd "fs.b.0.*".
            String[] pieces = m.getCmd().split("\\.");
            headerCmd = "fs." + pieces[1] + ".0.*";
            dataService.loadFeedDataForCmd(headerCmd, new FeedsProvider.FeedsLoadedCallback() {
                @Override
                public void feedLoaded(ChannelModel channelModelWithImages) {
                    List<StoryModel> stories = channelModelWithImages.getStories();
                    // Keeps every header page alive: with 5 stories the limit is 4 pages per side,
                    // enough to hold all 5 from any position.
                    headerTileArea.setOffscreenPageLimit(stories.size() - 1);
                    // The feed can arrive after the fragment is detached; in that case the views
                    // are left untouched.
                    if (getActivity() != null && getActivity().getSupportFragmentManager()!= null) {
                        Log.d(TAG, "populateHeaderImage set contents");
                        categoryText.setText(childDisplays.get(firstDisplayIndex).Name);
                        headerTileArea.setAdapter(new HeaderAdapter(getChildFragmentManager(), stories));
                        headerContainer.setVisibility(View.VISIBLE);
                        // Cancelling before posting keeps a reload from leaving an earlier
                        // rotation schedule pending alongside the new one.
                        rotateHandler.removeCallbacks(rotater);
                        rotateHandler.postDelayed(rotater, rotateTime); //start rotate
                    }
                }

                @Override
                public void feedError(String feedId, String error) {
                }
            });
        }
    }

    private void populateList(ChannelModel channelModel) {
        ArrayList<V2Display> viewableDisplays = new ArrayList<V2Display>();
        ArrayList<V2Display> displays = new ArrayList<V2Display>(childDisplays);

        /*
         * this is where we find if a tile has a story to display or not.  If it does it will be
         * added so that we can include that story in the list used for the adapter
         */
        for (int i = 0; i < displays.size(); i++) {
            V2Display d = displays.get(i);

            // StoryList displays are kept only if some story's cmdId matches their FeedConfig, and
            // other display types are always kept; e.g. [StoryList A, Weather, StoryList B] with
            // stories only for B gives [Weather, StoryList B].
            if (d.DisplayType.equals("StoryList")) {
                Boolean hasStories = false;
                // With a null channel, as on the error path, every StoryList display is dropped,
                // so GridAdapter never reaches channel.getStories() with a null channel.
                if (channelModel != null) {
                    for (StoryModel m : channelModel.getStories()) {
                        if (m.getCmdId().equals(d.FeedConfig)) {
                            hasStories = true;
                            break;
                        }
                    }
                }
                if (hasStories)
                    viewableDisplays.add(d);
            } else {
                viewableDisplays.add(d);
            }
        }

        GridAdapter adapter = new GridAdapter(channelModel, viewableDisplays);
        if (grid != null) {
            grid.setAdapter(adapter);
            grid.setExpanded(true);
        }
    }


    @Override
    public void feedLoaded(ChannelModel channelModel) {
        // Header and grid are built from the same channel; the header then issues a second feed
        // request of its own.
        populateHeaderImage(channelModel);

        populateList(channelModel);
        // Cleared only after both are built, so the next reload may request again.
        dataRequested = false;
    }

    @Override
    public void feedError(String feedId, String error) {
        Log.d(TAG, "feedError - " + error);
        dataRequested = false;
        // On error the header is hidden and the grid shows only the non-StoryList displays.
        headerContainer.setVisibility(View.GONE);
        populateList(null);
    }

    /**
     * Binds the filtered display list to grid tiles; each tile shows either its matching story's
     * thumbnail or the display's default tile image.
     */
    private class GridAdapter extends BaseAdapter {

        /**
         * Shadows the fragment's childDisplays: positions here index the filtered list, not the
         * full one.
         */
        private ArrayList<V2Display> childDisplays;
        private ChannelModel channel;

        public GridAdapter(ChannelModel channel, ArrayList<V2Display> childDisplays) {
            this.channel = channel;
            this.childDisplays = childDisplays;
        }

        @Override
        public int getCount() {
            return childDisplays.size();
        }

        @Override
        public Object getItem(int i) {
            return childDisplays.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Display IDs double as grid item ids.
            return childDisplays.get(i).DisplayID;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            V2Display current = (V2Display) getItem(i);
            MulticatVerticalListTile tile;
            Boolean loadDefault = true;

            // Recycled tiles are cleared first so the text, image and video badge of their
            // previous display don't carry over.
            if (convertView != null && convertView instanceof MulticatVerticalListTile) {
                tile = (MulticatVerticalListTile) convertView;
                tile.clear();
            } else
                tile = new MulticatVerticalListTile(parent, true);

            // A fresh listener on every bind makes a recycled tile open the display it now shows.
            tile.setOnClickListener(new OnTileClickListener(current));

			/*
			 * Here we attempt to find the most recent story from the channel model.   If we have one
			 * that matches the feed id of the child tile we set up the image and video play
			 */
            if (current.DisplayType.equals("StoryList") && !Wire.get(current.Settings.StoryList.UseDisplayTile, StoryList.DEFAULT_USEDISPLAYTILE)) {
                // Reached only for StoryList displays whose settings don't ask for the display
                // tile; Wire.get supplies the protobuf default when UseDisplayTile is unset.
                StoryModel storyModel = null;

                for (StoryModel m : channel.getStories())
                    if (m.getCmdId().equals(current.FeedConfig)) {
                        storyModel = m;
                        break;
                    }

                // With no matching story, loadDefault stays true and the default tile image is
                // used instead.
                if (storyModel != null) {
                    loadDefault = false;
                    String imgUrl;
                    // Uses the BigThumb image if the story has an image group, otherwise the
                    // app-wide story thumbnail URL.
                    if (storyModel != null && storyModel.getImageMediaGroup() != null)
                        imgUrl =  storyModel.getImageMediaGroup().getImageURLbyType("BigThumb");
                    else
                        imgUrl =   Model.getStoryThumbUrl(getActivity());

                    // Passing the display along with the story makes the tile show the display
                    // name rather than the story title.
                    tile.setStory(current, storyModel, null);

                    if (storyModel != null && storyModel.getVideoMediaGroup() != null && storyModel.getVideoMediaGroup().getMediaContentList() != null && storyModel.getVideoMediaGroup().getMediaContentList().size() > 0)
                        tile.setVideoPlayVisible();

                    // The URL serves as both source and key; -1 goes where the default path passes
                    // the tile version, and the tile receives the bitmap as the
                    // ImageLoadedCallback.
                    dataService.loadImageFromURL(imgUrl, imgUrl, -1, AppConstants.DEVICE_WIDTH, AppConstants.DEVICE_WIDTH, tile);
                }
            }

			/*
			 * Loading a default image
			 */
            if (loadDefault) {
                // Stays empty when no tile is found, and then no image is requested.
                String imgUrl = "";
                tile.setStory(current, null, null);
                int tileId = -1;
                Tile t;
                //Get the default for the display type
                if (current.TileID != null && current.TileID > 0)
                    tileId = current.TileID;
                else {
                    // Without a positive TileID the manifest defaults are scanned; the loop has no
                    // break, so the last default matching the display type wins.
                    for (DefaultTileInfo info : Model.getManifest().Tiles.Defaults)
                        if (info.DisplayType.equals(current.DisplayType))
                            tileId = info.TileID;
                }

                t = ManifestUtilty.getTileById(tileId);
                if (t != null)
                    imgUrl = Model.getManifest().Urls.AssetRoot + t.SmallTileFilename;

                // imgUrl is set only when t is non-null, so reading t.Version here happens only
                // after a tile was found.
                if (!imgUrl.equals(""))
                    dataService.loadImageFromURL(imgUrl, imgUrl, Wire.get(t.Version, Tile.DEFAULT_VERSION), AppConstants.DEVICE_WIDTH, AppConstants.DEVICE_WIDTH, tile);
            }
            return tile;
        }
    }

    /**
     * Header pager adapter with one MulticatVerticalListTopTile per story of the header feed;
     * pages tracks live fragments by position so onStop can release their images.
     */
    private class HeaderAdapter extends FragmentStatePagerAdapter {

        private List<StoryModel> stories;
        private SparseArray<MulticatVerticalListTopTile> pages = new SparseArray<MulticatVerticalListTopTile>();

        public HeaderAdapter(FragmentManager fm, List<StoryModel> stories) {
            super(fm);
            this.stories = stories;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment restored from saved state without calling
            // getItem, so the map is filled here rather than in getItem.
            Object o = super.instantiateItem(container, position);
            pages.put(position, (MulticatVerticalListTopTile) o);
            return o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            pages.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int i) {

            StoryModel s = stories.get(i);
            MulticatVerticalListTopTile t = new MulticatVerticalListTopTile();
            t.setStory(stories.get(i));
            // Every header page opens the display that fed the header, not its own story.
            t.setOnClickListener(new OnTileClickListener(childDisplays.get(firstDisplayIndex)));
            String imgUrl;
            // Uses the Full image if the story has an image group, otherwise the featured-story
            // thumbnail URL.
            if (s.getImageMediaGroup() != null)
                imgUrl =   s.getImageMediaGroup().getImageURLbyType("Full");
            else
                imgUrl =   Model.getFeaturedStoryThumbUrl(getActivity());

            if (s.getVideoMediaGroup() != null && s.getVideoMediaGroup().getMediaContentList() != null && s.getVideoMediaGroup().getMediaContentList().size() > 0)
                t.setVideoPlayVisible();

            Log.d(TAG, "headerImageURL=" + imgUrl);
            // The fragment is the image callback; a bitmap that arrives before its view exists is
            // cached and applied in onCreateView.
            dataService.loadImageFromURL(imgUrl, imgUrl, -1, AppConstants.DEVICE_WIDTH, AppConstants.DEVICE_WIDTH, t);
            return t;
        }

        @Override
        public int getCount() {
            return stories.size();
        }



    }

    /**
     * Opens the screen for a display; NavigationManager chooses the intent from the display type
     * and the display.
     */
    private class OnTileClickListener implements View.OnClickListener {

        private V2Display display;

        public OnTileClickListener(V2Display d) {
            this.display = d;
        }

        @Override
        public void onClick(View v) {
            NavigationManager m = new NavigationManager();
            Intent i = m.getNextNavIntent(this.display.DisplayType, this.display, getActivity());
            getActivity().startActivity(i);
        }
    }
}
