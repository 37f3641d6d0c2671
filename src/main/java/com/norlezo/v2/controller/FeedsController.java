/*
 * Builds feed request URLs from the manifest's feeds root and a display command string. While a
 * cached channel's TTL lasts it is served from the shared Model; otherwise a FeedsProvider fetches
 * it. The full request URL, including the c and h parameters, is the cache key, and expired
 * channels are removed from Model before a fresh fetch. Only loadFeedDataForCmd waits for the
 * manifest, and it can block its calling thread.
 */
package com.norlezo.v2.controller;

import android.util.Log;

import com.norlezo.v2.model.ChannelModel;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.service.providers.FeedsProvider;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.FeedURLUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedsController {
    private static final String TAG = "FeedsController";
    private FeedsProvider feedsProvider;

    public FeedsController()
    {
        feedsProvider = new FeedsProvider();
    }

    public void loadFeedDataForDisplayList(V2Display display, boolean onlyTease, String tag, final FeedsProvider.FeedsLoadedCallback callback)
    {
        // The URL takes the form root?c=param&h=hash, and the h part is added only when a
        // non-empty hash comes back.
        String requestString = AppConstants.MANIFEST_FEEDS_ROOT + "?";

        String displayParam = FeedURLUtil.getRequestStringFromDisplayList(display, onlyTease);

        if (displayParam != null && displayParam.length() > 0) {
            requestString += "c=" + displayParam;

            String hash = FeedURLUtil.getHashString(displayParam);
            if (hash != null && hash.length() > 0){
                requestString += "&h=" + hash;
            }

            boolean getFeed = true;
            // The lookup uses the full URL, so the same command under a different root or hash is
            // a separate cache entry.
            ChannelModel c = Model.getChannel(requestString);
            if(c != null && c.getLastLoadedDate() != null) {

                // The TTL is in minutes: a channel loaded at 12:00 with a ttl of 5 is served until
                // 12:05, and a ttl of 0 makes every call fetch again.
                Date deathDate = new Date(c.getLastLoadedDate().getTime() + (c.getTtl() * 60 * 1000));
                SimpleDateFormat df;
                if (deathDate.compareTo(new Date()) > 0) {
                    df = new SimpleDateFormat("d MMM yyyy HH:mm:ss");
                    Log.d(TAG,"loadFeedDataForDisplayList - load cached - deathDate=" + df.format(deathDate));
                    // A cached hit answers synchronously and starts no fetch.
                    callback.feedLoaded(Model.getChannel(requestString));
                    getFeed = false;
                } else {
                    Log.d(TAG, "loadFeedDataForDisplayList - remove cache");
                    Model.removeChannel(c);
                }
            }
            if(getFeed) {
                Log.d(TAG, "loadFeedDataForDisplayList - load fresh - " + displayParam);
                feedsProvider.getFeed(requestString, callback, tag);
            }
        } else {
            // When no display parameter can be built, no request is made, and the caller's tag is
            // echoed back with the error.
            if(callback != null){
                callback.feedError(tag,"unable to parse feedcode");
            }
        }
    }

    public void loadFeedDataForDisplay(V2Display display, String Feed1, String Feed2, boolean onlyTease, final FeedsProvider.FeedsLoadedCallback callback)
    {
        String displayParam = FeedURLUtil.getRequestStringFromDisplay(display, Feed1, Feed2, onlyTease);

        // The display's parameter is built here, then follows the same wait, cache and fetch path
        // as a raw command string.
        loadFeedDataForCmd(displayParam, display, callback);
    }

    public void loadFeedDataForCmd(String cmdString, final V2Display display, final FeedsProvider.FeedsLoadedCallback callback)
    {

        // The literal Unknown marks a feeds root not yet set from the manifest. The wait ends when
        // Model.manifestLoadedLatch is counted down, which ManifestController does on its error
        // paths. An interrupt is only printed, and the method then carries on with whatever root
        // is set.
        if(AppConstants.MANIFEST_FEEDS_ROOT.equals("Unknown")){
            try {
                Model.manifestLoadedLatch.await();
            } catch ( InterruptedException e) {
                e.printStackTrace();
            }
        }

        String requestString = AppConstants.MANIFEST_FEEDS_ROOT + "?";

        String displayParam = cmdString;

        // Unlike loadFeedDataForDisplayList, an empty or null command returns silently without
        // calling back.
        if (displayParam != null && displayParam.length() > 0) {
            requestString += "c=" + displayParam;

            String hash = FeedURLUtil.getHashString(displayParam);
            if (hash != null && hash.length() > 0){
                requestString += "&h=" + hash;
            }

            boolean getFeed = true;
            if(Model.hasChannel(requestString)) {

                ChannelModel c = Model.getChannel(requestString);
                if (c != null && c.getLastLoadedDate() != null){
                    Date deathDate = new Date(c.getLastLoadedDate().getTime() + (c.getTtl() * 60 * 1000));
                    SimpleDateFormat df;
                    if (deathDate.compareTo(new Date()) > 0) {
                        df = new SimpleDateFormat("d MMM yyyy HH:mm:ss");
                        Log.d(TAG, "loadFeedDataForCmd - load cached - deathDate=" + df.format(deathDate));
                        // A cached channel with no display id takes the id of the display now
                        // asking for it.
                        if (c.getDisplayId() == null && display != null) {
                            c.setDisplayId(String.valueOf(display.DisplayID));
                        }
                        if (callback != null) {
                            callback.feedLoaded(c);
                        }
                        getFeed = false;
                    } else {
                        Log.d(TAG, "loadFeedDataForCmd - remove cache");
                        Model.removeChannel(c);
                    }
                }
            }
            if(getFeed) {
                Log.d(TAG, "loadFeedDataForCmd - load fresh - " + displayParam);
                // When a display is given, its id becomes the provider tag; otherwise the untagged
                // overload is used.
                if (display != null) {
                    feedsProvider.getFeed(requestString, callback, String.valueOf(display.DisplayID));
                } else {
                    feedsProvider.getFeed(requestString, callback);
                }
            }
        }
    }
}
