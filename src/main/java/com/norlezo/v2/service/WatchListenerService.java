/*
 * Receives data events from a paired watch through the Wearable Data API, queues them, and acts on
 * them once a bound DataService is available. A data request builds one entry per display selected
 * in the manifest's watch configuration, plus an optional weather entry, and asks DataService to
 * load each one. When every entry is marked downloaded, all pages go to the watch as a single data
 * item. Other event paths open the weather display, a story list for a given display id, or the
 * start display in a new task. The static queue tempItems carries events from onDataChanged to
 * processDataItems, and the feeds list is shared by the load callbacks. Sending runs on background
 * threads that connect a GoogleApiClient with a 30-second blocking connect.
 */
package com.norlezo.v2.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.norlezo.v2.controller.NavigationManager;
import com.norlezo.v2.controller.messaging.ImageLoadedCallback;
import com.norlezo.v2.model.ChannelModel;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.StoryModel;
import com.norlezo.v2.model.WeatherCurrentConditionsModel;
import com.norlezo.v2.model.WeatherDataTypeModel;
import com.norlezo.v2.model.WeatherForecastModel;
import com.norlezo.v2.model.WeatherHourlyForecastModel;
import com.norlezo.v2.model.manifest.ExtensionDisplayConfigurationV2;
import com.norlezo.v2.model.manifest.ExtensionWeatherConfigurationV2;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.model.manifest.WatchConfigurationV2;
import com.norlezo.v2.service.providers.FeedsProvider;
import com.norlezo.v2.service.providers.WeatherProvider;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.ManifestUtilty;
import com.norlezo.v2.util.MediaUtility;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public class WatchListenerService extends WearableListenerService {
	private static final String TAG = "WatchListenerService";
	/**
	 * Set from the binder in onServiceConnected. The story branch of loadWearableData checks it
	 * for null; the weather branch and the image step call it directly.
	 */
	public DataService dataService;
	/**
	 * Decides in onDataChanged whether to bind first or drain the queue now. It is cleared when
	 * the service disconnects, so the next event binds again.
	 */
	public boolean isServiceConnected = false;
	/**
	 * Rebuilt on each data request; feedLoaded and markWeatherFeedLoaded read it to decide when
	 * every entry is downloaded.
	 */
	private List<WearableStoryFeed> feeds = null;
	/**
	 * Static, so queued items outlive one instance of this service within the process. A
	 * ConcurrentLinkedQueue lets events be added while a drain polls without an extra lock.
	 */
	private static ConcurrentLinkedQueue<WearDataItem> tempItems;
	/**
	 * True while a drain is in progress.
	 */
	private boolean processingDataItems = false;
	/**
	 * Records that bindService returned true, so onDestroy unbinds only in that case.
	 */
	private volatile boolean isBound = false;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDataChanged(DataEventBuffer dataEvents){

		// Created lazily on the first event.
		if(tempItems==null){
			tempItems = new ConcurrentLinkedQueue<WatchListenerService.WearDataItem>();
		}

		// Each event's URI and data map are copied into a WearDataItem now, because the items in a
		// DataEventBuffer are not meant to be used after this callback returns.
		for(Iterator<DataEvent> iterator = dataEvents.iterator(); iterator.hasNext();) {
			DataEvent event = iterator.next();
			WearDataItem wearDataItem = new WearDataItem();
			wearDataItem.setUri(event.getDataItem().getUri().toString());
			wearDataItem.setDataMap(DataMapItem.fromDataItem(event.getDataItem()).getDataMap());
			tempItems.add(wearDataItem);
		}

		// Without a connection the items stay queued; onServiceConnected drains them once the bind
		// completes.
		if(!isServiceConnected){
			Log.d(TAG, "onDataChanged - bindService");
			Intent dataIntent = new Intent(this, DataService.class);
			if (bindService(dataIntent, dataServiceConnection, Context.BIND_AUTO_CREATE))
				isBound = true;
		}else{
			Log.d(TAG, "onDataChanged - processDataItems");
			// processDataItems is also synchronized on this, so a drain running on another thread
			// blocks this one until it ends. The flag skips the call when a drain is already
			// marked in progress.
			synchronized (this) {
				if (!processingDataItems)
					processDataItems();
			}
		}
	}

	/**
	 * Empties the queue, dispatching each item by a substring match on its URI path. An item
	 * matching none of the four paths is dropped.
	 */
	private synchronized void processDataItems(){
		processingDataItems = true;
		while(tempItems.peek()!=null){

			WearDataItem dataItem =   tempItems.poll();
			Log.d(TAG, "Event received: " + dataItem.getUri());
			String eventUri = dataItem.getUri();

			// A data request rebuilds the feeds and starts the loads; the send happens later, from
			// the load callbacks.
			if (eventUri.contains(("/norlezo/requestdata"))) {
				loadWearableData();
			} else if (eventUri.contains(("/norlezo/openweather"))){
				Log.d(TAG, "open weather display");

				NavigationManager navigationManager = new NavigationManager();
				// The weather display is found by its type. FLAG_ACTIVITY_NEW_TASK is required
				// when starting an activity from a non-activity context such as this service.
				V2Display display = ManifestUtilty.searchforDisplayByType("WeatherCentral", Model.getManifest().Displays);
				Intent dialogIntent = navigationManager.getNextNavIntent("WeatherCentral", display, WatchListenerService.this);
				dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplication().startActivity(dialogIntent);
			}  else if (eventUri.contains(("/norlezo/opennews"))){
				Log.d(TAG, "open news display");

				NavigationManager navigationManager = new NavigationManager();
				// Which story list to open comes from the item's own data map, under the same
				// display-id key used in the pages sent to the watch.
				V2Display display = ManifestUtilty.searchforDisplayById(dataItem.getDataMap().getInt("wearableDataDisplayId"), Model.getManifest().Displays);
				Intent dialogIntent = navigationManager.getNextNavIntent("StoryList", display, WatchListenerService.this);
				dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplication().startActivity(dialogIntent);
			}else if (eventUri.contains(("/norlezo/openapp"))){
				NavigationManager navigationManager = new NavigationManager();
				Intent dialogIntent = navigationManager.getStartDisplayIntent(this);
				dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplication().startActivity(dialogIntent);
			}
		}
		processingDataItems = false;
	}


	private ServiceConnection dataServiceConnection = new ServiceConnection(){
		public void onServiceConnected(ComponentName name, IBinder binder){


			//gets current instance of DataService when connection is established
			Log.d(TAG, "onServiceConnected");
			// The binder's class name is checked before the cast, so an unexpected binder is
			// ignored. Once the service is stored, items queued during the bind are drained.
			if(binder.getClass().getName().contains("DataServiceBinder")) {
                DataService.DataServiceBinder dataBinder = (DataService.DataServiceBinder) binder;
				dataService = dataBinder.getService();
				isServiceConnected = true;
				processDataItems();
			}
		}
		public void onServiceDisconnected(ComponentName name)  {
			isServiceConnected = false;
		}
	};

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Unbinds whenever a bind was made, connected or not.
		if(isBound){
			// Cleared before unbinding, so a later call does not unbind again.
			isBound = false;
			unbindService(dataServiceConnection);
		}
	}

	@Override
	public void onPeerConnected(Node peer) {
	}

	/**
	 * Builds the feed list and then starts the loads; whichever callback finds every entry
	 * downloaded triggers the send. Example: displays 5 and 7 plus weather. After 5 loads, 7 and
	 * -1 are still pending, so nothing is sent. After 7 loads, -1 is pending. The weather hourly
	 * callback then marks -1, finds all downloaded and sends.
	 */
	private void loadWearableData(){

		this.feeds  = new ArrayList<WearableStoryFeed>();

		// Wire.get falls back to the default list when the manifest field is null.
		for(ExtensionDisplayConfigurationV2 selectedDisplay : Wire.get(Model.getManifest().Extensions.WatchConfiguration.DisplaySelections, WatchConfigurationV2.DEFAULT_DISPLAYSELECTIONS)) {
			WearableStoryFeed feed = new WearableStoryFeed();
			feed.setDisplayId(Wire.get(selectedDisplay.SelectedDisplayID, ExtensionDisplayConfigurationV2.DEFAULT_SELECTEDDISPLAYID));
			feed.setDisplayName(Wire.get(selectedDisplay.Title,""));
			feed.setStorties(new ArrayList<StoryModel>());
			feed.setDownloaded(false);
			feed.setWeatherDisplay(false);
			this.feeds.add(feed);
		}

		if (Wire.get(Model.getManifest().Extensions.WatchConfiguration.Weather.IsEnabled, ExtensionWeatherConfigurationV2.DEFAULT_ISENABLED)){
			WearableStoryFeed feed = new WearableStoryFeed();
			// The id -1 marks the weather entry; markWeatherFeedLoaded finds it by that id. Its
			// stories stay null because the send step reads only locations for weather entries.
			feed.setDisplayId(-1);
			feed.setDisplayName(Wire.get(Model.getManifest().Extensions.WatchConfiguration.Weather.Title, ""));
			feed.setStorties(null);
			feed.setDownloaded(false);
			feed.setWeatherDisplay(true);
			this.feeds.add(feed);
		}

		for(final WearableStoryFeed f : feeds){
			if(f.isWeatherDisplay()) {
				boolean hasDeviceLocation = false;
				// Only device locations are loaded. Current conditions and forecast pass no
				// callback, so completion waits only on the hourly forecast result or a weather
				// error. With two device locations, the first such callback already marks the
				// weather entry.
				for (Location l : Model.getWeatherModel().getSavedlocations()) {
					if (l.isDeviceLocation()) {
						hasDeviceLocation = true;
						dataService.loadWeatherCurrentConditions(l, true, null);
						dataService.loadWeatherForecast(l, true, null);
						dataService.loadWeatherHourlyForecast(l, true, new WeatherProvider.WeatherCallback() {
							@Override
							public void weatherDataTypeLoaded(ArrayList<WeatherDataTypeModel> currentDataTypeList) {

							}

							@Override
							public void citySearchLoaded(ArrayList<Location> currentSearchResults) {

							}

							@Override
							public void currentConditionsLoaded(WeatherCurrentConditionsModel currentConditions, String locationID) {

							}

							@Override
							public void hourlyForecastLoaded(ArrayList<WeatherHourlyForecastModel> currentHourlyForecastList, String currentHourlyForecastLocationID) {
								markWeatherFeedLoaded();
							}

							@Override
							public void weatherError(String exception, String tag) {
								markWeatherFeedLoaded();
							}

							@Override
							public void forecastDataLoaded(ArrayList<WeatherForecastModel> currentForecastList, String currentForecastID) {

							}

							@Override
							public void alertDataLoaded(ArrayList<Location.Alert> currentAlertList, String currentAlertLocationID) {

							}
						});
					}
				}
				// With no device location, the entry is marked at once so it does not hold back
				// the send.
				if (!hasDeviceLocation) {
					markWeatherFeedLoaded();
				}
			}else{
				final V2Display display = ManifestUtilty.searchforDisplayById(f.getDisplayId(), Model.getManifest().Displays);
				Log.d(TAG, "on UI loadWearableData -> "+ (Looper.getMainLooper().getThread() == Thread.currentThread()));
				if (dataService != null){
					dataService.loadFeedDataForDisplay(display, "0", "*", false, new FeedsProvider.FeedsLoadedCallback(){
						@Override
						public void feedLoaded(ChannelModel channel) {
							Log.d(TAG, "feedLoaded - display:"+display.DisplayID);
							boolean allLoaded = true;
							for(WearableStoryFeed testFeed : feeds){
								// Matches the entry by parsing the channel's display id as an int;
								// a non-numeric id throws NumberFormatException here.
								if(testFeed.getDisplayId() == Integer.parseInt(channel.getDisplayId())){
									testFeed.setStorties(channel.getStories());
									testFeed.downloaded = true;
								}

									// Every entry, including the weather one, is checked, so
									// allLoaded stays true only when all are downloaded.
									if(!testFeed.downloaded) {
										allLoaded = false;
									}
							}
							if (allLoaded) {
								sendStoriesDataToWearable(feeds);
							}

						}

						@Override
						public void feedError(String url, String exception) {
							// Passing null builds no pages in sendStoriesDataToWearable, so
							// nothing is put to the watch after a feed error.
							sendStoriesDataToWearable(null);
						}
					});
				}else{
					// Same outcome as a feed error: the client connects but no item is put.
					sendStoriesDataToWearable(null);
				}
			}
		}
	}

	/**
	 * Marks the -1 entry downloaded and sends if nothing else is pending. Each call that finds all
	 * entries downloaded sends again.
	 */
	private void markWeatherFeedLoaded(){
		boolean allLoaded = true;
		for(WearableStoryFeed testFeed : feeds){
			if (testFeed.getDisplayId() == -1){
				testFeed.downloaded = true;
			}
			if(!testFeed.downloaded) {
				allLoaded = false;
			}
		}
		if (allLoaded){
			sendStoriesDataToWearable(feeds);
		}
	}

	/**
	 * Runs on a new thread because blockingConnect must not be called on the main thread. The
	 * client is disconnected only inside the result callback, after the put has completed.
	 */
	public static void sendNotificationToWearable(final Context context, final String title, final String message){
		new Thread(new Runnable() {
			@Override
			public void run() {
				final GoogleApiClient mWearableClient = new GoogleApiClient.Builder(context)
						.addApi(com.google.android.gms.wearable.Wearable.API)
						.build();
				ConnectionResult connectionResult =
						mWearableClient.blockingConnect(30, TimeUnit.SECONDS);
				// On failure the attempt ends after logging; nothing is retried.
				if (!connectionResult.isSuccess()) {
					Log.e(TAG, "Failed to connect to GoogleApiClient.");
				}else if (mWearableClient.isConnected()){

					Log.d(TAG, "sendWeatherDataToWearable");

					final int displayid = -1;
					// The item carries the title, the content and display id -1.
					PutDataMapRequest dataMap = PutDataMapRequest.create("/norlezo/notify");
					dataMap.getDataMap().putString("wearableNotifyTitle", title);
					dataMap.getDataMap().putString("wearableNotifyContent", message);
					dataMap.getDataMap().putInt("wearableDataDisplayId", displayid);


					PutDataRequest request = dataMap.asPutDataRequest();
					PendingResult<DataApi.DataItemResult> result = com.google.android.gms.wearable.Wearable.DataApi.putDataItem(mWearableClient, request);

					result.setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
						@Override
						public void onResult(DataApi.DataItemResult dataItemResult) {
							if (dataItemResult.getStatus().isSuccess()) {
								Log.v(TAG, "DataMap sent: " + dataItemResult.getDataItem().getUri());
							} else {
								Log.v(TAG, "ERROR: failed to send DataMap - " + dataItemResult.getStatus().getStatusCode() + " - " + dataItemResult.getStatus().getStatusMessage());
							}
							mWearableClient.disconnect();
						}
					});
				}
			}
		}).start();


	}

	/**
	 * Builds one "/norlezo/senddata" item holding a page per story plus weather pages, then
	 * sends each story's image as its own item. Runs on a new thread because blockingConnect
	 * blocks.
	 */
	public void sendStoriesDataToWearable(final List<WearableStoryFeed> feeds){
		Log.d(TAG, "sendStoriesDataToWearable - feeds:"+(feeds != null ? feeds.size() : 0));
		new Thread(new Runnable() {
			@Override
			public void run() {
				final GoogleApiClient mWearableClient = new GoogleApiClient.Builder(WatchListenerService.this)
						.addApi(Wearable.API)
						.build();
				ConnectionResult connectionResult =
						mWearableClient.blockingConnect(30, TimeUnit.SECONDS);
				if (!connectionResult.isSuccess()) {
					Log.e(TAG, "Failed to connect to GoogleApiClient.");
				}else{


					// Collects every page in feed order: weather pages for weather entries and one
					// page per story for the others.
					final ArrayList<DataMap> dataMapPages = new ArrayList<DataMap>();
					if (feeds != null){
						for(final WearableStoryFeed feed : feeds){
							if(feed.isWeatherDisplay()){

								if (mWearableClient.isConnected()){
									if (Model.getWeatherModel().getSavedlocations().size() > 0) {
										for (Location l : Model.getWeatherModel().getSavedlocations()) {
											// A location becomes a page only if its city is
											// non-empty, it has current conditions and a non-empty
											// forecast list, and it is a device location.
											if (!l.getCity().equals("") &&l.getCurrentConditions()!=null && l.getForecastList()!=null && l.getForecastList().size()>0) {

												if (l.isDeviceLocation()) {
													Log.d(TAG, "sendWeatherDataToWearable");

													DataMap locationDataMap = l.toDataMap(WatchListenerService.this);
													// -1 tags the page as weather on the watch, matching
													// the id of the weather feed entry.
													locationDataMap.putInt("wearableDataDisplayId", -1);  //special for weather
													locationDataMap.putString("wearableDataDisplayName", feed.getDisplayName());
													dataMapPages.add(locationDataMap);
												}
											}
										}
									}
								}


							}else{

								// Story pages keep list order and carry their display's name and
								// id, so the watch can group them.
								for (int i = 0; i < feed.getStorties().size(); i++){

									DataMap storyDataMap = feed.getStorties().get(i).toDataMap();
									storyDataMap.putString("wearableDataDisplayName", feed.getDisplayName());
									storyDataMap.putInt("wearableDataDisplayId", feed.getDisplayId());
									dataMapPages.add(storyDataMap);
								}
							}
						}
					}

					// Nothing is put when there are no pages, for example after a null feeds list
					// or when no location qualifies.
					if(dataMapPages.size()>0){
						PutDataMapRequest dataMap = PutDataMapRequest.create("/norlezo/senddata");
						dataMap.getDataMap().putDataMapArrayList("wearableDataKey", dataMapPages);
						// The timestamp makes each put differ from the last one, so resending
						// identical pages still counts as a data change.
						dataMap.getDataMap().putLong("wearableTimeStamp", new Date().getTime());



						PutDataRequest request = dataMap.asPutDataRequest();
						PendingResult<DataApi.DataItemResult> result = com.google.android.gms.wearable.Wearable.DataApi.putDataItem(mWearableClient, request);

						result.setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
							@Override
							public void onResult(DataApi.DataItemResult dataItemResult) {
								if (dataItemResult.getStatus().isSuccess()) {
									Log.d(TAG, "DataMap sent: " + dataItemResult.getDataItem().getUri());
								} else {
									Log.d(TAG, "ERROR: failed to send DataMap - " + dataItemResult.getStatus().getStatusCode() + " - " + dataItemResult.getStatus().getStatusMessage());
								}
							}
						});

						// Sends each story image as a separate item after the pages. Stories
						// without an image media group are skipped.
						if (feeds!=null){
							for(WearableStoryFeed f : feeds){
								if (!f.isWeatherDisplay){
									for (int i = 0; i < f.getStorties().size(); i++){
										final WearableStoryFeed feed = f;
										final StoryModel story = f.getStorties().get(i);
										if(story.getImageMediaGroup() != null){
											Log.d(TAG, "on UI sendStoriesDataToWearable images -> "+(Looper.getMainLooper().getThread() == Thread.currentThread()));
											Handler handler = new Handler(Looper.getMainLooper());
											// dataService is called on the main looper. The
											// "BigThumb" URL is passed as both URL arguments, and
											// the image is requested at DEVICE_WIDTH in both
											// dimensions.
											handler.post(new Runnable() {
												@Override
												public void run() {

													dataService.loadImageFromURL(story.getImageMediaGroup().getImageURLbyType("BigThumb"), story.getImageMediaGroup().getImageURLbyType("BigThumb"),
															-1,
															AppConstants.DEVICE_WIDTH,
															AppConstants.DEVICE_WIDTH,
															new ImageLoadedCallback() {

																@Override
																public void imageLoading(String displayID) {
																}

																@Override
																public void imageLoaded(final Bitmap bmp,
																						final String webImage) {

																	// The put runs on a fresh thread and reuses the
																	// client connected above. The display id and story
																	// guid let the watch match the image to its page.
																	new Thread(new Runnable() {
																		@Override
																		public void run() {
																			Log.d(TAG, "on UI sendStoriesDataToWearable imageLoaded -> "+(Looper.getMainLooper().getThread() == Thread.currentThread()));
																			Log.d(TAG, "imageLoaded - "+mWearableClient.isConnected());
																			PutDataMapRequest dataMap = PutDataMapRequest.create("/norlezo/sendstoryimage");
																			dataMap.getDataMap().putInt("wearableDataDisplayId", feed.displayId);
																			dataMap.getDataMap().putString("wearableNewsGuid", story.getGuid());

																			Asset asset =	MediaUtility.createAssetFromBitmap( bmp);
																			dataMap.getDataMap().putAsset("wearableBackgroundImage", asset);

																			dataMap.getDataMap().putLong("wearableTimeStamp", new Date().getTime());

																			PutDataRequest request = dataMap.asPutDataRequest();
																			PendingResult<DataApi.DataItemResult> result = Wearable.DataApi.putDataItem(mWearableClient, request);

																			result.setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
																				@Override
																				public void onResult(DataApi.DataItemResult dataItemResult) {
																					if (dataItemResult.getStatus().isSuccess()) {
																						Log.d(TAG, "DataMap sent: " + dataItemResult.getDataItem().getUri());
																					} else {
																						Log.d(TAG, "ERROR: failed to send DataMap - " + dataItemResult.getStatus().getStatusCode() + " - " + dataItemResult.getStatus().getStatusMessage());
																					}
																				}
																			});
																		}
																	}).start();

																}

																// Image errors are ignored, so that story's page is
																// left without an image.
																@Override
																public void imageLoadedError(String exception) {

																}

															});

												}
											});


										}

										if (i >= f.getStorties().size()){
											processingDataItems = false;
										}
									}
								}
							}
						}
					}
				}
			}
		}).start();


	}

	/**
	 * Holds the stories of one display selected for the watch.
	 */
	private class WearableStoryFeed{
		/**
		 * -1 for the weather entry, otherwise the selected display's id from the manifest.
		 */
		private int displayId;
		private String displayName;
		/**
		 * Null for the weather entry; for a display it is replaced by the channel's stories once
		 * the feed loads.
		 */
		private List<StoryModel > storties;
		/**
		 * Read and set directly by the load callbacks, which compare it across all entries to
		 * decide when to send.
		 */
		private boolean downloaded;
		private boolean isWeatherDisplay;

		public int getDisplayId() {
			return displayId;
		}

		public void setDisplayId(int displayId) {
			this.displayId = displayId;
		}

		public List<StoryModel> getStorties() {
			return storties;
		}

		public void setStorties(List<StoryModel> storties) {
			this.storties = storties;
		}

		public boolean isDownloaded() {
			return downloaded;
		}

		public void setDownloaded(boolean downloaded) {
			this.downloaded = downloaded;
		}

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		public boolean isWeatherDisplay() {
			return isWeatherDisplay;
		}

		public void setWeatherDisplay(boolean weatherDisplay) {
			isWeatherDisplay = weatherDisplay;
		}
	}
	/**
	 * A copy of one data event's URI and data map, kept in the queue until processDataItems
	 * handles it.
	 */
	private class WearDataItem {
		private String uri;
		private DataMap dataMap;

		public String getUri() {
			return uri;
		}

		public void setUri(String uri) {
			this.uri = uri;
		}

		public DataMap getDataMap() {
			return dataMap;
		}

		public void setDataMap(DataMap dataMap) {
			this.dataMap = dataMap;
		}
	}


}
