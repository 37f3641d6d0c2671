/*
 * Fills a home-screen widget with story lists and current weather, using the manifest and data
 * loaded through DataService. onUpdate clears the per-update state, then either uses an already
 * connected service or binds to it. Once the manifest is loaded, loadStories creates one
 * WidgetData per configured display and posts feed and weather requests on the handler. Each
 * result callback stores its data in fields and calls loadWidget, which rebuilds the whole
 * RemoteViews from everything gathered so far, so the widget is redrawn each time a piece arrives.
 * Story rows reach StoryListsService as Bundles, and taps on them come back through onReceive,
 * which opens LaunchActivity at the chosen story.
 */
package com.norlezo.v2.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.norlezo.v2.LaunchActivity;
import com.norlezo.v2.R;
import com.norlezo.v2.controller.ManifestController;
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
import com.norlezo.v2.model.manifest.ExtensionSponsorConfigurationV2;
import com.norlezo.v2.model.manifest.ExtensionWeatherConfigurationV2;
import com.norlezo.v2.model.manifest.ManifestV2;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.model.manifest.WidgetConfigurationV2;
import com.norlezo.v2.service.DataService;
import com.norlezo.v2.service.providers.FeedsProvider;
import com.norlezo.v2.service.providers.WeatherProvider;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.util.ManifestUtilty;
import com.norlezo.v2.util.WeatherAssetResolverUtil;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implementation of App Widget functionality.
 */
public class NSWidget extends AppWidgetProvider implements
    ManifestController.ManifestCallbacksV2, FeedsProvider.FeedsLoadedCallback, WeatherProvider.WeatherCallback {

    private static final String TAG = "NSWidget";
    private static final String OPEN_STORY = "om.norlezo.v2.widget.NSWidget.OPEN_STORY";
    private final String CURRENT_FORECAST_TAB_ACTION = "CurrentForecastTabAction";

    /**
     * IDs from the latest onUpdate; only the first element is used, for tagging rows, the adapter
     * data URI, the data-changed notification and the weather PendingIntent request code.
     */
    private int[] widgetIds;
    /**
     * Stored in onUpdate and used by loadStories, loadWidget and the service connection, so none
     * of them may run before the first onUpdate.
     */
    private Context context;
    /**
     * One entry per configured display, in manifest order; recreated on every onUpdate and filled
     * with rows by feedLoaded.
     */
    private ArrayList<WidgetData> widgetData;

    /**
     * Weather results for the current update, null until their callbacks arrive; loadWidget draws
     * the weather section only when currentConditions is set and weatherError is still null.
     */
    private WeatherCurrentConditionsModel currentConditions=null;
    private ArrayList<WeatherForecastModel> forecastList=null;
    private ArrayList<Location.Alert> alertList=null;
    private boolean alertsReady;
    private String weatherError=null;
    /**
     * Assigned in the weather runnable before any weather request is made, so both are set by the
     * time currentConditions arrives and loadWidget reads them for the city text and the click
     * intent.
     */
    private V2Display weatherDisplay;
    private Location weatherLocation;

    /**
     * Read from the manifest in loadStories; sponsorText is refreshed only while the sponsor is
     * enabled, and loadWidget shows it only when showSponsor is true.
     */
    private boolean showSponsor;
    private String sponsorText;

    /**
     * Taken from the binder in onServiceConnected; isServiceConnected decides in onUpdate whether
     * to reuse it or bind again.
     */
    private DataService dataService;
    private boolean isServiceConnected = false;
    /**
     * Bound to the looper of the thread that constructs the provider; loadStories posts its
     * requests here so they run after loadStories has returned and every WidgetData entry exists.
     */
    Handler mHandler = new Handler();

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.d(TAG, "onEnabled");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.d(TAG, "onDisabled");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.d(TAG, "onUpdate");
        // Every update starts empty: earlier story rows, weather results and any recorded weather
        // error are dropped before data is requested again.
        widgetIds = appWidgetIds;
        this.context=context;
        widgetData = new ArrayList<>();
        currentConditions=null;
        forecastList=null;
        alertList=null;
        alertsReady=false;
        weatherError=null;
        // With a live service, stories load at once if AppState.MANIFEST_LOADED is set; otherwise
        // the manifest is cleared and reloaded, and manifestLoaded continues into loadStories.
        if (isServiceConnected) {
            if (AppState.MANIFEST_LOADED) {
                loadStories();
            } else {
                Model.clearManifest();
                Log.d(TAG, "load Manifest - 1");
                dataService.loadManifest(this);
            }
        } else {
            // Binding goes through the application context; onServiceConnected then loads the
            // manifest, which leads on to loadStories.
            Intent dataIntent = new Intent(context, DataService.class);
            context.getApplicationContext().bindService(dataIntent, dataServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Log.d(TAG, "onDeleted");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Every broadcast to the provider passes through here, update broadcasts included; only
        // intents carrying a nonzero NEWS_DISPLAY_ID, which the story rows' fill-in intents add to
        // the template, open the app.
        if (intent.getIntExtra("NEWS_DISPLAY_ID", 0) != 0) {
            Log.d(TAG, "onReceive - " + intent.getStringExtra("WIDGET_TYPE"));
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName comp = new ComponentName(context, LaunchActivity.class);
            i.setComponent(comp);
            i.putExtra(AppConstants.WIDGET_TYPE, AppConstants.NEWS_WIDGET);
            i.putExtra("StoryIndex", intent.getIntExtra("StoryIndex", 0));
            // The display is looked up in the current manifest so that its FeedConfig and
            // serialized bytes can be handed to LaunchActivity together with the tapped
            // StoryIndex.
            V2Display display = ManifestUtilty.searchforDisplayById(intent.getIntExtra("NEWS_DISPLAY_ID", 0), Model.getManifest().Displays);
            i.putExtra("ChannelId", display.FeedConfig);
            i.putExtra("displayTag", display.toByteArray());
            // A broadcast receiver has no activity task, so Android requires NEW_TASK to start an
            // activity from here.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    @Override
    public void manifestLoadError(String versionTag) {

    }

    @Override
    public void manifestLoaded(ManifestV2 manifest) {
        // get stories
        Log.d(TAG, "manifest loaded");
        loadStories();
    }

    /**
     * Requires a loaded manifest, since every branch reads Model.getManifest() directly; Wire.get
     * falls back to the protobuf default list when DisplaySelections is unset.
     */
    private void loadStories() {
        List<ExtensionDisplayConfigurationV2> widgets = Wire.get(Model.getManifest().Extensions.WidgetConfiguration.DisplaySelections, WidgetConfigurationV2.DEFAULT_DISPLAYSELECTIONS);
        //if we haven't loaded saved location, load them after the manifest
        if (Model.getWeatherModel().getSavedlocations().size() == 0) {
            dataService.loadDeviceInfo();
        }
        // The unit preference is read once and captured as a final local by the weather runnable
        // below.
        SharedPreferences sp=context.getSharedPreferences("WeatherMapPreferences", 0);
        final boolean showMetric = sp.getBoolean("showMetric", false);
        // Entries are added to widgetData right away, while the feed requests are only posted, so
        // feedLoaded always finds a matching entry.
        for (ExtensionDisplayConfigurationV2 widget : widgets) {
            final V2Display display = ManifestUtilty.searchforDisplayById(widget.SelectedDisplayID, Model.getManifest().Displays);
            WidgetData data = new WidgetData();
            data.setDisplayId(display.DisplayID);
            data.setWidgetName(Wire.get(widget.Title, ""));
            data.setStories(new ArrayList<WidgetDataRow>());
            widgetData.add(data);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only StoryList and MultiCat displays request data; a display of any other
                    // type keeps its header but gets no story rows.
                    if (display.DisplayType.equals("StoryList")) {
                        dataService.loadFeedDataForDisplay(display,"0", "2", true, NSWidget.this);
                    } else if (display.DisplayType.equals("MultiCat")) {
                        dataService.loadMultiCatDisplayData(display, NSWidget.this);
                   }
                }
            });
        }

        //Sponsor
        showSponsor=Wire.get(Model.getManifest().Extensions.WidgetConfiguration.Sponsor.IsEnabled, ExtensionSponsorConfigurationV2.DEFAULT_ISENABLED);
        // When the sponsor is disabled, sponsorText keeps its old value, but loadWidget does not
        // draw it.
        if (showSponsor) {
            sponsorText=Wire.get(Model.getManifest().Extensions.WidgetConfiguration.Sponsor.Title, "");
        }

        if (Wire.get(Model.getManifest().Extensions.WidgetConfiguration.Weather.IsEnabled, ExtensionWeatherConfigurationV2.DEFAULT_ISENABLED)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (Model.getWeatherModel().getSavedlocations().size() == 0) {
                        dataService.loadDeviceInfo();
                    }
                    // Weather uses the first saved location; if the list is still empty at this
                    // point, no weather request is made and the weather section stays undrawn.
                    if (Model.getWeatherModel().getSavedlocations().size() > 0) {
                        weatherLocation=Model.getWeatherModel().getSavedlocations().get(0);
                        Log.d(TAG, "location " + weatherLocation.getCity() + " lat="+weatherLocation.getLatitude()+" loc="+weatherLocation.getLongitude());
                        weatherDisplay = ManifestUtilty.searchforDisplayByType("WeatherCentral", Model.getManifest().Displays);
                        weatherLocation.setShowMetric(showMetric);
                        dataService.loadWeatherCurrentConditions(weatherLocation, true, NSWidget.this);
                        dataService.loadWeatherForecast(weatherLocation, true, NSWidget.this);
                        dataService.loadWeatherAlerts(weatherLocation, NSWidget.this);
                    }
                }
            });
        }
    }

    @Override
    public void feedLoaded(ChannelModel model) {
        Log.d(TAG, "feedLoaded");
        for (WidgetData data : widgetData) {
            // Display IDs are compared as strings, e.g. WidgetData id 42 matches a channel whose
            // getDisplayId() is "42"; every matching story becomes a row tagged with the first
            // widget ID.
            if (Integer.toString(data.getDisplayId()).equals(model.getDisplayId())) {
                for (StoryModel sm : model.getStories()) {
                    final WidgetDataRow row = new WidgetDataRow();
                    row.setTitle(sm.getTitle());
                    row.setDisplayId(data.getDisplayId());
                    row.setStoryGuid(sm.getGuid());
                    row.setStoryIndex(sm.getIndex());
                    row.setWidgetId(widgetIds[0]);

                    // The row is added to the list at once without a picture; the image callback
                    // later sets the bitmap on that same row object and redraws, so thumbnails
                    // show up on a later loadWidget.
                    if (sm.getImageMediaGroup() != null) {
                        final String image = sm.getImageMediaGroup().getImageURLbyType("Thumb");
                        if (image != null) {
                            dataService.loadImageFromURL(image, image, new ImageLoadedCallback() {
                                @Override
                                public void imageLoading(String position) {
                                }

                                @Override
                                public void imageLoaded(Bitmap img, String position) {
                                    Log.d(TAG, "imageLoaded");
                                    //find the correct story; load the  image and update list
                                    row.setImage(img);
                                    loadWidget();
                                }

                                @Override
                                public void imageLoadedError(String error) {
                                }
                            });
                        }
                    }
                    data.getStories().add(row);
                }
            }
        }
        // Redraws with the new rows immediately instead of waiting for any images.
        loadWidget();
    }

    @Override
    public void feedError(String displayId, String error) {

    }

    @Override
    public void weatherDataTypeLoaded(ArrayList<WeatherDataTypeModel> dataTypes) {

    }

    @Override
    public void currentConditionsLoaded(WeatherCurrentConditionsModel currentConditionsModel, String currentCCLocationId) {
        Log.d(TAG, "currentConditionsLoaded");
        // Each weather callback stores its result and redraws, so the weather section fills in
        // gradually as results arrive.
        currentConditions=currentConditionsModel;
        loadWidget();
    }

    @Override
    public void forecastDataLoaded(ArrayList<WeatherForecastModel> currentForecastList, String currentForecastID) {
        Log.d(TAG, "forecastDataLoaded");
        forecastList=currentForecastList;
        loadWidget();
    }

    @Override
    public void alertDataLoaded(ArrayList<Location.Alert> alertList, String currentAlertID) {
        Log.d(TAG, "alertDataLoaded");
        alertsReady=true;
        this.alertList=alertList;
        loadWidget();
    }

    @Override
    public void citySearchLoaded(ArrayList<Location> currentSearchCities) {

    }

    @Override
    public void hourlyForecastLoaded(ArrayList<WeatherHourlyForecastModel> currentHourlyForecastList, String currentHourlyForecastLocationID) {

    }

    @Override
    public void weatherError(String exception, String callType) {
        Log.d(TAG, "weatherError - " + exception);
        // Once an error is recorded, loadWidget skips the weather section for the rest of this
        // update, even if current conditions arrive afterwards.
        weatherError=exception;
        loadWidget();
    }

    /**
     * Rebuilds the whole widget from the current state on every call, first flattening it into
     * Bundles: a header row per display followed by its stories. For example, two displays with 3
     * and 0 stories give 5 bundles: header, 3 stories, header.
     */
    private void loadWidget() {
        Log.d(TAG, "loadWidget");
        ArrayList<Bundle> dataList = new ArrayList<>();
        // add headers and stories to dataList
        for (WidgetData data : widgetData) {
            WidgetDataRow header = new WidgetDataRow();
            header.setTitle(data.getWidgetName());
            header.setDisplayId(data.getDisplayId());
            header.setHeader(true);
            dataList.add(header.toBundle());

            for (WidgetDataRow row : data.getStories()) {
                // Stored rows are marked as stories again before bundling, since only the freshly
                // built header rows are true.
                row.setHeader(false);
                dataList.add(row.toBundle());
            }
        }
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        RemoteViews parentView = new RemoteViews(context.getPackageName(), R.layout.widget_v2);
        parentView.setTextViewText(R.id.widgetName, context.getApplicationInfo().loadLabel(context.getPackageManager()));
        //load sponsor
        if (showSponsor) {
            parentView.setTextViewText(R.id.sponsor, sponsorText);
        }
        // The cast requires x_icon to resolve to a bitmap drawable.
        parentView.setImageViewBitmap(R.id.icon, ((BitmapDrawable) (context.getResources().getDrawable(R.drawable.x_icon))).getBitmap());
        // Set up the collection
        Intent intent = new Intent(context, StoryListsService.class);
        intent.putParcelableArrayListExtra("widgetData", dataList);

		/* Random Data to avoid intent optimizations */
        Random rand = new Random();
        // A random number is added to the data URI so each adapter intent is distinct under
        // Intent.filterEquals, and the system builds a new factory with the new extras instead of
        // reusing a cached one; e.g. widget id 5 plus n 1000 gives "content:1005".
        int n = rand.nextInt(Integer.MAX_VALUE);
        intent.setData(
                Uri.fromParts("content", String.valueOf(widgetIds[0] + n), null)
        );
        parentView.setRemoteAdapter(R.id.storiesHolder, intent);
        // set up pintent template to launch stories
        Intent i = new Intent(context, NSWidget.class);
        intent.setAction(OPEN_STORY);
        PendingIntent myPI = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        parentView.setPendingIntentTemplate(R.id.storiesHolder, myPI);
        // Tells the collection for the first widget ID to reload its data.
        mgr.notifyAppWidgetViewDataChanged(widgetIds[0], R.id.storiesHolder);
        if (currentConditions != null && weatherError == null) {
            Log.d(TAG, "add weather conditions");
            if (currentConditions.getIcon_select() != null) {
                int resourceid = WeatherAssetResolverUtil.resolveWeatherIcon(currentConditions.getIcon_select());
                parentView.setImageViewBitmap(R.id.conditionsImage, ((BitmapDrawable) (context.getResources().getDrawable(resourceid))).getBitmap());
            }
            // The state is left out when it is null or the literal string "null", leaving just the
            // city and a trailing space.
            parentView.setTextViewText(R.id.weatherCity, new StringBuilder().append(weatherLocation.getCity()).append(" ").append((weatherLocation.getState() != null && !weatherLocation.getState().equals("null")) ? weatherLocation.getState() : "").toString());
            parentView.setTextViewText(R.id.currentTemp, new StringBuilder().append(currentConditions.getTemperature()).append("\u00B0").toString());
            parentView.setTextViewText(R.id.feelsLike, new StringBuilder().append("Feels like: ").append(currentConditions.getFeels_like()).append("\u00B0").toString());
            // The first forecast day supplies high and low once the forecast has arrived; before
            // that, today's values from current conditions are shown.
            if (forecastList != null) {
                WeatherForecastModel day = forecastList.get(0);
                parentView.setTextViewText(R.id.hiLowTemp, new StringBuilder().append(day.getHigh()).append("\u00B0").append(" | ").append(day.getLow()).append("\u00B0").toString());
            } else {
                parentView.setTextViewText(R.id.hiLowTemp, new StringBuilder().append(currentConditions.getHigh_today()).append("\u00B0").append(" | ").append(currentConditions.getLow_today()).append("\u00B0").toString());
            }
            // The alert box is made visible only for a non-empty list, and it shows the type of
            // the first alert.
            if (alertList != null && alertList.size() > 0) {
                Location.Alert alert = alertList.get(0);
                parentView.setTextViewText(R.id.alertText, alert.getType());
                parentView.setViewVisibility(R.id.alertContainer, View.VISIBLE);
            }

            Intent weatherIntent = new Intent(Intent.ACTION_MAIN);
            weatherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName weatherComp = new ComponentName(context, LaunchActivity.class);
            weatherIntent.setComponent(weatherComp);
            // Location is passed as "latitude,longitude,locationID" in a single string.
            weatherIntent.putExtra(AppConstants.WX_INIT_LAT_LON, new StringBuilder().append(weatherLocation.getLatitude()).append(",").append(weatherLocation.getLongitude()).append(",").append(weatherLocation.getLocationID()).toString());
            // send weatherdisplay as extra
            weatherIntent.putExtra("displayTag", weatherDisplay.toByteArray());
            weatherIntent.putExtra(AppConstants.WIDGET_TYPE, AppConstants.WEATHER_WIDGET);
            weatherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CANCEL_CURRENT with the first widget ID as request code replaces the previous
            // PendingIntent, so its extras match this redraw.
            PendingIntent weatherPI = PendingIntent.getActivity(context, widgetIds[0], weatherIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            parentView.setOnClickPendingIntent(R.id.weatherContainer, weatherPI);
        }

        // Updating by ComponentName applies the same views to every placed instance of this
        // provider.
        ComponentName myWidget = new ComponentName(context, NSWidget.class);
        mgr.updateAppWidget(myWidget, parentView);
    }

    private ServiceConnection dataServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isServiceConnected = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            // The binder's class name is checked before the cast, so a connection that delivers a
            // different binder type is ignored.
            if (service.getClass().getName().contains("DataServiceBinder")) {
                DataService.DataServiceBinder binder = (DataService.DataServiceBinder) service;
                dataService = binder.getService();
                isServiceConnected = true;
                // Each update broadcast gets a new provider that binds again, so this binding is
                // released at once. The service stays up for the application, which keeps its own
                // binding.
                context.getApplicationContext().unbindService(this);
                // After each fresh connection the manifest is cleared and reloaded, even if one
                // was loaded before.
                Model.clearManifest();
                Log.d(TAG, "load Manifest - 2");
                dataService.loadManifest(NSWidget.this);
            }
        }

    };

}
