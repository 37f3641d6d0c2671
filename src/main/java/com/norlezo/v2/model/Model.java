/*
 * Holds the app's shared state in static fields: loaded channels, ad pay lists, alerts, the
 * manifest, weather, ad strategy and an in-memory LRU cache of bitmaps. Loaders store results
 * through the setters and screens read them back. Channel lookups and most image-cache operations
 * synchronize on the collection they touch. Two latches let other threads wait for data:
 * setManifest releases manifestLoadedLatch, and setAppV2Logo signals AppState.HAS_APP_V2_LOGO. The
 * image helpers expect an entry to be created with addImage before updateImage, addImageCallback
 * or clearImageCallbacks is called.
 */
package com.norlezo.v2.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.norlezo.v2.controller.messaging.ImageLoadedCallback;
import com.norlezo.v2.model.manifest.ManifestV2;
import com.norlezo.v2.model.prepsports.StatModuleModel;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.util.FeedURLUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class Model {
    private static ArrayList<ChannelModel> channels = new ArrayList<ChannelModel>();
    /**
     * The maximum heap in kilobytes; the cache gets a third of it. Example: a 192 MB heap gives
     * 196608 KB, so the cache holds up to 65536 KB.
     */
    private static final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    private static final int imageCacheSize = maxMemory / 3;
    private static LruCache<String, ImageModel> imageCache = new LruCache<String, ImageModel>(imageCacheSize) {
        @Override
        protected int sizeOf(String key, ImageModel image) {

            Bitmap bitmap = image.getBmp();

            if(bitmap == null)
                return 0;

            return bitmap.getByteCount() / 1024;

        }
        @Override
        protected void entryRemoved(boolean evicted, String key, ImageModel oldImage, ImageModel newImage) {

        }
    };
    private static ArrayList<AlertSetupModel> alertSetupList;
    private static ArrayList<AlertDetailsModel> alertDetails;
    private static ArrayList<AdPayListModel> adPays = new ArrayList<AdPayListModel>();
    private static Date alertsLoadDate;
    private static ManifestV2 manifest = null;
    private static ImageModel appV2Logo;
    private static ArrayList<StatModuleModel> statModuleModel;

    private static Date ManifestLoadedDate;
    private static long ManifestLoadTime;

    private static AdStrategyModel adStrategyModel;

    /**
     * Has a count of 1, so a single setManifest call releases every thread waiting on it.
     */
    public static CountDownLatch manifestLoadedLatch = new CountDownLatch(1);

    /**
     * Replaces the latch so that code which reads the field afterwards waits for the next
     * setManifest. Threads already waiting on the old latch are not affected.
     */
    public static void resetManifestLatch(){
        manifestLoadedLatch=new CountDownLatch(1);
    }

    private static WeatherModel weatherModel = new WeatherModel();

    public static WeatherModel getWeatherModel() {
        return weatherModel;
    }

    public static void setWeatherModel(WeatherModel weatherModel) {
        Model.weatherModel = weatherModel;
    }

    public static AdStrategyModel getAdStrategyModel() {
        return adStrategyModel;
    }

    public static void setAdStrategyModel(AdStrategyModel adStrategyModel) {
        Model.adStrategyModel = adStrategyModel;
    }

    public static ImageModel getAppV2Logo() {
        return appV2Logo;
    }

    public static void setAppV2Logo(ImageModel appV2Logo) {
        Model.appV2Logo = appV2Logo;
        AppState.HAS_APP_V2_LOGO.countDown();
    }

    public static void setManifestLoadedDate(Date dateTime) {
        ManifestLoadedDate = dateTime;
    }

    public static void setManifestLoadTime(long dateTime) {
        ManifestLoadTime = dateTime;
    }

    public static ManifestV2 getManifest() {
        return manifest;
    }

    public static void clearManifest(){
        manifest = null;
    }

    /**
     * The manifest is stored before the countdown, so released waiters already see it in
     * getManifest.
     */
    public static void setManifest(ManifestV2 manifest) {
        Model.manifest = manifest;
        manifestLoadedLatch.countDown();
    }

    public static ArrayList<StatModuleModel> getStatModuleModel() {
        return statModuleModel;
    }

    public static void setStatModuleModel(ArrayList<StatModuleModel> statModuleModel) {
        Model.statModuleModel = statModuleModel;
    }

    public static boolean hasStatModuleModel(){
        return statModuleModel != null;
    }

    public static void addChannel(ChannelModel channel) {
        synchronized (channels) {
            channels.add(channel);
        }
    }

    /**
     * True if any channel's URL equals the id exactly; channels with a null URL are skipped.
     */
    public static boolean hasChannel(String id) {
        boolean channel = false;
        synchronized (channels) {
            for(ChannelModel item : channels) {
                if (item.getUrl() != null && item.getUrl().equals(id)) {
                    channel = true;
                }
            }
        }
        return channel;
    }

    public static void removeChannel(ChannelModel c) {
        synchronized (channels) {
            channels.remove(c);
        }
    }

    public static int getChannelCount(){
        return channels.size();
    }

    public static void destroyChannels() {
        synchronized (channels) {
            channels.clear();
        }
    }

    /**
     * The loop does not stop at a match, so with duplicate URLs the last matching channel is
     * returned.
     */
    public static ChannelModel getChannel(String id) {
        ChannelModel returnChannel = null;
        synchronized (channels) {
            for(ChannelModel item : channels) {
                if(item.getUrl() != null && item.getUrl().equals(id)) {
                    returnChannel = item;
                }
            }
        }
        return returnChannel;
    }

    /**
     * Matches on the URL's ending. As in getChannel, the last match in list order wins.
     */
    public static ChannelModel getChannelByPartialUrl(String url) {
        ChannelModel returnChannel = null;
        synchronized (channels) {
            for(ChannelModel item : channels) {
                if(item.getUrl() != null && item.getUrl().endsWith(url)) {
                    returnChannel = item;
                }
            }
        }
        return returnChannel;
    }

    /**
     * Builds the suffix "c=<cmd>&h=<hash of cmd>" and looks up the channel whose URL ends with it.
     */
    public static ChannelModel getChannelByCmd(String cmd) {
        return getChannelByPartialUrl("c=" + cmd + "&h=" + FeedURLUtil.getHashString(cmd));
    }

    public static ChannelModel getChannelByDisplayId(String id) {
        ChannelModel returnChannel = null;
        synchronized (channels) {
            for(ChannelModel item : channels) {
                if(item.getDisplayId() != null && item.getDisplayId().equals(id)) {
                    returnChannel = item;
                }
            }
        }
        return returnChannel;
    }

    /**
     * Returns the first entry whose URL equals the argument, or null.
     */
    public static AdPayListModel getAdPay(String url) {
        for(AdPayListModel model : adPays){
            if(model.getUrl().equals(url)){
                return model;
            }
        }
        return null;
    }

    public static boolean hasAdPay(String url) {
        if(getAdPay(url) != null)
            return true;
        else
            return false;
    }

    public static void addAdPay(AdPayListModel ad) {
        adPays.add(ad);
    }

    /**
     * Does nothing if an entry with this id exists, so a second call cannot overwrite a loaded
     * bitmap. The id serves as both image id and image URL.
     */
    public static void addImage(String id, Bitmap bitmap, boolean loading) {
        synchronized (imageCache) {
            if(!hasImage(id)) {
                ImageModel imageModel = new ImageModel();
                imageModel.setImageId(id);
                imageModel.setImageUrl(id);
                imageModel.setBmp(bitmap);
                imageModel.setIsLoading(loading);
                imageCache.put(id, imageModel);
            }
        }
    }

    /**
     * An id that is missing or was evicted reports false.
     */
    public static Boolean isImageLoading(String id) {
        ImageModel im = hasImage(id) ? imageCache.get(id) : null;
        if(im != null) {
            return im.isLoading();
        }
        else {
            return false;
        }
    }

    /**
     * Requires an existing entry. Removing it and putting it back makes the cache count its size
     * again with the new bitmap, which can evict older images.
     */
    public static void updateImage(String id, Bitmap bitmap, boolean loading) {
        synchronized (imageCache) {
            ImageModel im = imageCache.get(id);
            imageCache.remove(id);
            im.setBmp(bitmap);
            im.setIsLoading(loading);
            imageCache.put(id, im);
            Log.i("MEMORY","Image cache status - " + imageCache.size() + " / " + imageCache.maxSize() + " KB");
        }
    }

    /**
     * Requires an existing entry, since the callback is attached to the cached ImageModel.
     */
    public static void addImageCallback(String id, ImageLoadedCallback callback) {
        ImageModel im =  imageCache.get(id);
        im.addCallback(callback);
    }

    /**
     * Returns null when the id is not cached.
     */
    public static List<ImageLoadedCallback> getImageCallbacks(String id) {
        ImageModel im = hasImage(id) ? imageCache.get(id) : null;
        if(im != null) {
            return im.getLoadedCallbacks();
        }
        else {
            return null;
        }
    }

    public static void clearImageCallbacks(String id) {
        ImageModel im =  imageCache.get(id);
        im.clearCallbacks();
    }

    public static int ImageCacheSize() {
        return imageCache.size();
    }

    public static int ImageCacheMaxSize() {
        return imageCache.maxSize();
    }

    /**
     * A null id gives false. The get call also marks the entry as most recently used.
     */
    public static boolean hasImage(String id) {
        synchronized (imageCache) {
            boolean image = false;
            if(id != null) {
                if(imageCache.get(id) != null ) {
                    image = true;
                }
                else {
                    image = false;
                }
            }
            return image;
        }
    }

    public static Bitmap getImage(String id) {
        synchronized (imageCache) {
            Bitmap returnImage = null;
            // The lock is reentrant, so the nested lock taken in hasImage does not block this
            // thread.
            if(hasImage(id)) {
                returnImage = imageCache.get(id).getBmp();
            }
            return returnImage;
        }
    }

    public static void destroyImage(String id) {
        imageCache.remove(id);
    }

    public static int getImageCount(){
        return imageCache.size();
    }

    /**
     * Trims to half of the current size rather than of the maximum, evicting the least recently
     * used entries first. Example: 40000 KB in use trims down to 20000 KB.
     */
    public static void imageCachetrim(){
        int percentTrim = imageCache.size()*1/2;
        imageCache.trimToSize(percentTrim);
    }

    public static void destroyImages() {
        // Bitmaps are recycled from a snapshot before evictAll, while the entries can still be
        // reached.
        for(ImageModel im : imageCache.snapshot().values()) {
            Bitmap b = im.getBmp();
            if(b != null) {
                b.recycle();
            }
        }
        imageCache.evictAll();
    }

    public static Boolean hasAlertDetails() {
        return Model.alertDetails != null;
    }

    public static void setAlertDetails(ArrayList<AlertDetailsModel> alertDetails) {
        Model.alertDetails = alertDetails;
    }

    public static ArrayList<AlertDetailsModel> getAlertDetails() {
        return alertDetails;
    }

    public static void setAlertsLoadDate(Date alertsLoadDate) {
        Model.alertsLoadDate = alertsLoadDate;
    }

    public static Date getAlertsLoadDate(){
        return alertsLoadDate;
    }

    public static void setAlertSetupList(ArrayList<AlertSetupModel> alertSetupList) {
        Model.alertSetupList = alertSetupList;
    }

    public static ArrayList<AlertSetupModel> getAlertSetupList() {
        return alertSetupList;
    }

    public static Boolean hasAlertSetupList() {
        return Model.alertSetupList != null;
    }

    public static int getAlertCount() {
        if(alertDetails != null) {
            return alertDetails.size();
        }
        else {
            return 0;
        }
    }

    /**
     * Returns a new list and never null; it is empty when no alert details are loaded.
     */
    public static ArrayList<AlertDetailsModel> getUnreadAlertDetails() {
        ArrayList<AlertDetailsModel> unread = new ArrayList<AlertDetailsModel>();
        if(hasAlertDetails()) {
            for(AlertDetailsModel alert : getAlertDetails()) {
                if(!alert.isRead()) {
                    unread.add(alert);
                }
            }
        }
        return unread;
    }

    public static void destroyAlerts() {
        // Empties the list but keeps it non-null, so hasAlertDetails stays true afterwards.
        alertDetails.clear();
    }

    /**
     * Requires alert details to be loaded; the first alert with a matching id is returned.
     */
    public static AlertDetailsModel findAlertById(String alertId){
        for(AlertDetailsModel model : getAlertDetails()){
            if(model.getAlertId().equals(alertId)){
                return model;
            }
        }
        return null;
    }

    public static String getStoryThumbUrl(Context context){
        float screenDensity = context.getResources().getDisplayMetrics().density;
        String baseUrl = Model.getManifest().Urls.AssetRoot + (screenDensity > 1? "StoryThumb@2x.png" : "StoryThumb.png") ;
        return baseUrl;
    }

    /**
     * Uses the same density rule as getStoryThumbUrl with the featured-story asset names.
     */
    public static String getFeaturedStoryThumbUrl(Context context){
        float screenDensity = context.getResources().getDisplayMetrics().density;
        String baseUrl = Model.getManifest().Urls.AssetRoot + (screenDensity > 1? "V2StoryThumbnailRetina@2x.png" : "V2StoryThumbnailRetina.png") ;
        return baseUrl;
    }


}
