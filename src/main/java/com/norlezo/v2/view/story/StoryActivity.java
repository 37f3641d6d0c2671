/*
 * Shows a channel's stories, or a single alert story, as swipeable pages in a StorySlider, with
 * optional ad pages spliced in. onCreate reads the intent extras and either builds pages at once
 * for an alert or a cached channel, or leaves cmd set so that serviceConnected can fetch the feed.
 * The fetched feed arrives in feedLoaded. loadStories may first require a login, and then fills
 * frags with every page and gives the slider the three pages around the start index. As the user
 * swipes, pageSelected feeds the slider its next neighbour from frags, and insertAd splices ad
 * pages into frags. pageSelected also maps page positions back to story indexes and logs stats.
 */
package com.norlezo.v2.view.story;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlezo.v2.NorleZoApplication;
import com.norlezo.v2.R;
import com.norlezo.v2.UI.StorySlider;
import com.norlezo.v2.model.ChannelModel;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.StatUsageHandler;
import com.norlezo.v2.model.StoryModel;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.model.manifest.V2Settings;
import com.norlezo.v2.service.PostRegisterManager;
import com.norlezo.v2.service.providers.FeedsProvider;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.util.FeedURLUtil;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.fragments.AdFragment;
import com.norlezo.v2.view.story.fragments.StoryAdFragment;
import com.norlezo.v2.view.story.fragments.StoryContentFragment;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeMap;

public class StoryActivity extends BaseActivity implements FeedsProvider.FeedsLoadedCallback, StorySlider.StorySliderCallbacks,
        PostRegisterManager.PostRegisterManagerCallbacks {
    /*-------------------------------------------------------------
    GLOBAL VARIABLES
    --------------------------------------------------------------*/
    public String TAG = "StoryActivity";
    private StorySlider slider;
    private RelativeLayout storyContainer;
    private AdFragment adFragment;
    public String gotoStoryGuid = null;
    /**
     * True between onStop and onStart; feedLoaded checks it so that pages are built only while the
     * activity is started.
     */
    private boolean isStopped;
    /**
     * Marks a feed that arrived while the activity was stopped; onStart clears it and builds the
     * pages then.
     */
    private boolean storiesPending;
    private ProgressDialog progressDialog;
    /**
     * Channel whose stories back the pages; it stays null in alert mode.
     */
    private ChannelModel cm = null;
    private PostRegisterManager prm;
    private boolean userLoggedIn;
    public String cmd;
    public String channelId;
    public String alertId;
    public String adKeywords;
    public Boolean alertMode = false;
    /**
     * Story to show first, from the StoryIndex extra; it indexes frags, so it must be below the
     * page count.
     */
    public int currentStoryIndex;

    private V2Display display;
    /**
     * Position in frags of the most recently inserted ad page, or -1 before any ad has been
     * inserted.
     */
    private int adIndex = -1;
    /**
     * All pages in slide order: one StoryContentFragment per story, plus any ad pages that
     * insertAd splices in.
     */
    private ArrayList<Fragment> frags = new ArrayList<Fragment>();
    private StoryAdFragment storyAdFragment;
    /**
     * True only when the manifest enables slide ads, a display tag was parsed and the activity is
     * not in alert mode.
     */
    private boolean storyAdsEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.story_activity);
        storyContainer = (RelativeLayout) findViewById(R.id.storyPager);
        adFragment = (AdFragment)getSupportFragmentManager().findFragmentById(R.id.storyAdFragment);
        storyAdsEnabled = false;
        isStopped = false;
        prm = new PostRegisterManager(this);
        // The login state is cached here and checked again in loadStories before any login dialog
        // is shown.
        userLoggedIn = prm.alreadyLoggedIn();
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();

            adKeywords = (String) bundle.get("displayAdKeywords");
            // The cast unboxes, so StoryIndex must be present whenever the intent carries extras.
            currentStoryIndex = (Integer) bundle.get("StoryIndex");
            Wire wire = new Wire();
            try
            {
                // If parsing fails, display stays null, which keeps slide ads off and skips story
                // page-view stats.
                display = wire.parseFrom(intent.getByteArrayExtra("displayTag"), V2Display.class);
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            Log.d(TAG, "Model.getManifest is null = " + (Model.getManifest() == null));
            // A missing manifest or a missing setting leaves slide ads disabled.
            if(Model.getManifest() != null && Model.getManifest().Settings.StorySlideAdsEnabled != null) {
                storyAdsEnabled = display != null && Model.getManifest().Settings.StorySlideAdsEnabled;
            }
            // A non-empty ChannelId selects channel mode; otherwise the intent names a single
            // alert.
            if (bundle.get("ChannelId") != null && !bundle.get("ChannelId").equals("")) {
                channelId = (String) bundle.get("ChannelId");
                if (channelId != null) {
                    // cmd is the feed key used both to look up the cached channel and, in
                    // serviceConnected, to fetch the feed when that channel is missing or empty.
                    cmd = FeedURLUtil.getRequestStringFromChannel(channelId, "0", "*", false);
                }
                // With no cached channel, cm stays null and the pages wait for the feed requested
                // through serviceConnected.
                cm = Model.getChannelByCmd(cmd);
            } else {
                alertId = (String) bundle.get("AlertId");
                alertMode = true;
                storyAdsEnabled = false;
                adFragment.setUseAlertsKeywords(true);
                // Alert mode needs no feed, so its page is built at once, with slide ads forced
                // off and the banner using alert keywords.
                loadStories();
            }
        }

        if (cm != null) {
            Log.d(TAG, "onCreate - loadStories");
            loadStories();
        }
    }


    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        isStopped = false;
        // Builds the pages for a feed that arrived while the activity was stopped.
        if (storiesPending) {
            storiesPending = false;
            loadStories();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        isStopped = true;
    }

    /**
     * Returns the parsed display tag, or null when parsing failed or the intent carried no extras.
     */
    public V2Display getDisplay_2()
    {
        return display;
    }

    /**
     * This will CASCADE down to the story level and set the inner story to
     * refresh appropriately.
     * @param zoomLevel the new text zoom level
     */
    public void updateAllStoryTextZoom(int zoomLevel) {
        // Ad pages in frags fail the type check, so only story pages get the new zoom.
        for (int i = 0; i < frags.size(); i++) {
            if (frags.get(i) instanceof StoryContentFragment) {
                StoryContentFragment story = (StoryContentFragment) frags.get(i);
                if (story != null) {
                    story.updateTextZoom(zoomLevel);
                }
            }
        }
    }

    public void onResume() {
        super.onResume();
        // Repeats the feed check on each resume once the service is bound; serviceConnected
        // requests nothing if the channel already has stories.
        if (isServiceConnected)
            serviceConnected();
    }

    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        cm = null;
    }

    protected void serviceConnected() {
        // No feed is requested before the manifest loads. A request is made only when there is no
        // channel or it has no stories, and a request key exists. The cancelable progress dialog
        // stays up until feedLoaded or feedError closes it.
        if (AppState.MANIFEST_LOADED) {
            if ((cm == null || cm.getStories().size() == 0) && cmd != null && !cmd.equals("")) {
                Log.d(TAG, "loadFeedDataForCmd");
                progressDialog = ProgressDialog.show(this, "", "Loading...", false, true);
                dataService.loadFeedDataForCmd(cmd, this);
            }
        }
    }

    public void reloadData() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /*-------------------------------------------------------------
    FEEDSLOADEDCALLBACK INTERFACE ROUTINES
        the following are messages coming back from the dataservice
    --------------------------------------------------------------*/
    @Override
    public void feedLoaded(ChannelModel channel) {
        // The loaded channel replaces any cached one and supplies the story count that loadStories
        // uses.
        cm = channel;
        Log.d(TAG, "feedLoaded");
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Pages are built only while the activity is started; otherwise storiesPending hands the
        // build to onStart.
        if (!isStopped) {
            loadStories();
        } else {
            storiesPending = true;
        }
    }

    /*-------------------------------------------------------------
    NON-INTERFACE ROUTINES
    --------------------------------------------------------------*/
    private void loadStories() {
        // Alert mode builds at once, and the manifest may not be loaded yet. Without it the
        // setting takes its default, as slide ads do in onCreate.
        boolean postRegisterEnabled = Wire.get(Model.getManifest() != null ? Model.getManifest().Settings.ForcePostRegisterUserAuthentication : null,
                V2Settings.DEFAULT_FORCEPOSTREGISTERUSERAUTHENTICATION);

        // When login is forced and the user was not logged in at onCreate, a login made since then
        // is picked up and the method reruns once with the gate open. Otherwise the login dialog
        // is shown, and the pages wait for loginSuccessful.
        if (postRegisterEnabled && !userLoggedIn) {
            if (prm.alreadyLoggedIn()) {
                userLoggedIn = true;
                loadStories();
            } else {
                loadLoginDialog("");
            }
        } else {
            // Alert mode yields one page, at index 0 of 1, identified by alertId.
            if (alertMode) {
                StoryContentFragment fragment = new StoryContentFragment();
                Bundle args = new Bundle();
                args.putString("alertId", alertId);
                args.putLong("storyIndex", 0);
                args.putLong("storyMaxIndex", 1);
                fragment.setArguments(args);
                frags.add(fragment);
            }
            else {
                // One page per story, each given the channel id, its own index and the total story
                // count.
                for (int i = 0; i < cm.getStories().size(); i++) {
                    StoryContentFragment fragment = new StoryContentFragment();
                    Bundle args = new Bundle();
                    args.putString("channelId", channelId);
                    args.putLong("storyIndex", i);
                    args.putLong("storyMaxIndex", cm.getStories().size());
                    fragment.setArguments(args);
                    frags.add(fragment);
                }
            }
            // With no pages there is nothing to slide, so no slider is added.
            if (frags.isEmpty()) {
                return;
            }
            // The slider starts with up to three pages, previous, current and next, wrapping at
            // both ends. With five stories, index 0 gives [4, 0, 1] and index 4 gives [3, 4, 0]. A
            // single story gives just [0], since the page before index 0 is the last page, which
            // is page 0 itself.
            ArrayList<Fragment> initialfrags = new ArrayList<Fragment>();
            if(storyAdsEnabled) {
                storyAdFragment = new StoryAdFragment(this, display.AdKeywords);
            }
            if (currentStoryIndex == 0) {
                initialfrags.add(frags.get(frags.size() - 1));
            } else {
                initialfrags.add(frags.get(currentStoryIndex - 1));
            }
            // Two stories give only [previous, current]; a next page is added only from three
            // pages up.
            if (frags.size() > 1) {
                initialfrags.add(frags.get(currentStoryIndex));
                if (frags.size() > 2) {
                    if (currentStoryIndex == frags.size()-1)
                    {
                        initialfrags.add(frags.get(0));
                    } else
                    {
                        initialfrags.add(frags.get(currentStoryIndex + 1));
                    }
                }
            }
            slider = new StorySlider(this, this.getSupportFragmentManager(), initialfrags, this);
            // The ad loading layout is set only when there is more than one page to swipe between.
            if(storyAdsEnabled && storyAdFragment != null && frags.size() > 1) {
                slider.setAdLoadingLayout(storyAdFragment);
            }
            storyContainer.addView(slider);
        }

    }

    /**
     * Shows the login form with the saved username filled in. The message is empty on first show
     * and holds the failure text when loginFailed reopens the form.
     */
    private void loadLoginDialog(String message) {
        Log.d(TAG, "loadLoginDialog");
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogForm = inflater.inflate(R.layout.post_register_login, (ViewGroup) findViewById(R.id.post_register_login_root));

        TextView username = (TextView) dialogForm.findViewById(R.id.username);
        TextView password = (TextView) dialogForm.findViewById(R.id.password);
        TextView messageText = (TextView) dialogForm.findViewById(R.id.errorMessage);

        username.setText(prm.getSavedUsername());
        messageText.setText(message);

        dialog.setView(dialogForm);

        dialog.setPositiveButton("Login", new OkLogin(username, password, prm));
        dialog.setNegativeButton("Cancel", new CancelLogin());
        dialog.show();
    }

    @Override
    public void loginSuccessful() {
        // loginSuccessful and loginFailed are called from the thread that OkLogin starts, so their
        // UI work is posted to the main thread.
        userLoggedIn = true;

        runOnUiThread(new Runnable() {
            public void run() {
                loadStories();
            }
        });


    }

    @Override
    public void loginFailed(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                loadLoginDialog(message);
            }
        });
    }

    /**
     * Handles the Login button: it dismisses the dialog and sends the entered credentials from a
     * new thread rather than the UI thread. The outcome returns through loginSuccessful or
     * loginFailed.
     */
    private class OkLogin implements DialogInterface.OnClickListener {
        private TextView username;
        private TextView password;
        private PostRegisterManager prm;

        public OkLogin(TextView username, TextView password, PostRegisterManager prm) {
            this.username = username;
            this.password = password;
            this.prm = prm;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    prm.requestAccess(username.getText().toString(), password.getText().toString(), StoryActivity.this);
                }

            }).start();
        }

    }

    /**
     * Handles the Cancel button: declining to log in finishes the activity, so no pages are ever
     * built.
     */
    private class CancelLogin implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
            StoryActivity.this.finish();
        }

    }

    @Override
    public void feedError(String cmd, String err) {
        // Does nothing once the activity is finishing. Otherwise it closes the progress dialog and
        // shows a non-cancelable error whose only button finishes the activity.
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    AlertDialog.Builder errorOut = new AlertDialog.Builder(StoryActivity.this);
                    errorOut.setMessage("There was an error loading the article.  Please try again later.");
                    errorOut.setCancelable(false);
                    errorOut.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            StoryActivity.this.finish();
                        }
                    });
                    AlertDialog alert = errorOut.create();
                    alert.show();
                }
            });
        }
    }

    /*-------------------------------------------------------------
    STORYSLIDERCALLBACKS INTERFACE ROUTINES
    --------------------------------------------------------------*/
    @Override
    public void insertAd(Fragment currentPage, StorySlider.MOVE_DIRECTION direction) {
        // Splices the ad into frags beside the current page, in the direction of travel. With [A,
        // B, C, D] and B current, NEXT places it at 2, giving [A, B, Ad, C, D]. PREVIOUS places it
        // at 1, giving [A, Ad, B, C, D] and pushing B right.
        int index = frags.indexOf(currentPage);
        if(storyAdsEnabled) {
            storyAdFragment = new StoryAdFragment(this, display.AdKeywords);
            if(direction == StorySlider.MOVE_DIRECTION.PREVIOUS) {
                adIndex = index;
                slider.setPrevFragment(storyAdFragment);
            } else {
                adIndex = index + 1;
                slider.setNextFragment(storyAdFragment);
            }
            // adIndex records only this ad's position, which pageSelected uses to count stories
            // back from it.
            frags.add(adIndex, storyAdFragment);
        }
    }

    @Override
    public void pageSelected(Fragment currentPage, StorySlider.MOVE_DIRECTION direction) {
        // Positions in frags include the ad page, so positions at or after it are shifted back by
        // one to index the channel's stories. In [A, B, Ad, C, D], C sits at 3 and maps to story
        // 2.
        int index = frags.indexOf(currentPage);
        int storyIndex = index;
        //if ad is shown shift story index back by 1
        if(index >= adIndex && adIndex != -1) {
            storyIndex = storyIndex - 1;
        }
        // The banner ad is hidden while the slide ad is on screen and reloaded on every other
        // page.
        if(index == adIndex) {
            adFragment.hideAd();
        } else {
            adFragment.reloadAd();
        }
        // With more than three pages, the slider's neighbour in the direction of travel is taken
        // from frags, wrapping at both ends. For example, moving back onto page 0 loads the last
        // page as the previous one.
        if(frags.size() > 3) {
            if(direction == StorySlider.MOVE_DIRECTION.PREVIOUS) {
                if(index  == 0) {
                    slider.setPrevFragment(frags.get(frags.size()-1));
                } else {
                    slider.setPrevFragment(frags.get(index-1));
                }
            } else {
                if(index + 1 == frags.size()) {
                    slider.setNextFragment(frags.get(0));
                } else {
                    slider.setNextFragment(frags.get(index+1));
                }
            }
        }

        // Ad pages report no story, so only the swipe event is logged for them.
        if(!(currentPage instanceof StoryAdFragment)) {
            sendFlurryStoryInfo((StoryModel)cm.getStories().get(storyIndex), true);
        } else {
            sendFlurryStoryInfo(null, true);
        }
    }

    /**
     * Page-view stats need both a display, for its name, and a story. The swipe event is logged
     * whenever userSwipe is set, with its destination taken from the type of the slider's selected
     * page.
     */
    private void sendFlurryStoryInfo(StoryModel sm, boolean userSwipe) {
        if (display != null && sm != null) {
            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("title", sm.getTitle());
            params.put("guid", sm.getGuid());
            params.put("link", sm.getLink());
            StatUsageHandler s = ((NorleZoApplication) this.getApplication()).getStatsHandler();
            s.onMiscViewed(display.Name, params);
            s.onPageView();
        }

        if(userSwipe) {
            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("destination", (slider.getSelectedFragment() instanceof StoryContentFragment) ? "Story" : "Advertisement");
            StatUsageHandler s = ((NorleZoApplication) this.getApplication()).getStatsHandler();
            s.onStorySwipe(params);
            Log.d(TAG, "Swipe Event logged, destination = " + params.get("destination"));
        }
    }


}
