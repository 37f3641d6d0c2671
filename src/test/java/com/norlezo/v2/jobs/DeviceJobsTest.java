/*
 * Drives the app from outside its screens under Robolectric: a widget update broadcast, a push
 * message, and data-layer changes from a watch, each checked against a stub server that is started
 * before each test and stopped after it. Two shadows play the launcher: Launcher applies widget
 * RemoteViews into a static host view that the test assigns first, and LauncherList builds each
 * list row by binding StoryListsService itself. homeAtLawrence seeds a GPS fix and waits for the
 * home screen's weather to load, which the widget and watch tests rely on. Started activities are
 * read from the application shadow's queue, which tests drain before a tap so that the next entry
 * comes from that tap.
 */
package com.norlezo.v2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import android.widget.TextView;

import com.android.internal.widget.IRemoteViewsFactory;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.norlezo.v2.AppRun;
import com.norlezo.v2.R;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.service.GcmIntentService;
import com.norlezo.v2.service.WatchListenerService;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.view.alerts.AlertListActivity;
import com.norlezo.v2.view.home.HomeActivity;
import com.norlezo.v2.view.story.StoryActivity;
import com.norlezo.v2.view.storylist.StoryListActivity;
import com.norlezo.v2.view.weather.WeatherCentralActivity;
import com.norlezo.v2.widget.NSWidget;
import com.norlezo.v2.widget.StoryListsService;
import com.squareup.wire.Wire;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowRemoteViewsAdapter;

import stubserver.StubServer;

/** Jobs that reach the app from outside its screens: push, home-screen widget, watch. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    /**
     * The stub server the app's requests go to, new for each test; push() reads what it received.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // a fresh process: nothing loaded yet (the app's statics outlive a test)
        AppRun.freshProcess();
        // Started after freshProcess, so everything the fresh process loads comes from this test's
        // server.
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next setUp can start its own.
        server.stop();
    }

    /**
     * The launcher: it shows the provider's widget in its host view and applies its updates one at
     * a time, in order. Robolectric runs the main looper while it binds the list's service, so an
     * update may arrive while one is being applied; it is applied after that one, so the newest
     * update (with the only live weather PendingIntent) is the one shown.
     */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        /**
         * Static and shared by every widget id and provider; updateAppWidget dereferences it, so a
         * test must assign it before any update arrives or the update throws a
         * NullPointerException.
         */
        static AppWidgetHostView view;
        /**
         * The newest update not yet applied; each call overwrites it, so only the latest pending
         * one survives.
         */
        static RemoteViews next;
        /**
         * True while the loop below runs, so a call made from inside an apply only records its
         * views and returns.
         */
        static boolean applying;

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Recorded before the re-entry check, so an update that arrives mid-apply is still
            // picked up by the running loop.
            next = views;
            if (applying) return;
            applying = true;
            try {
                // Repeats until an apply brings in no new update: for example, if B and then C
                // arrive while A is applied, next holds C, B is dropped, and C is applied next.
                for (RemoteViews update; (update = next) != null; ) {
                    next = null;
                    // The first update inflates the widget layout as the view's only child; later
                    // ones reapply onto that child instead of adding more.
                    if (view.getChildCount() == 0) view.addView(update.apply(view.getContext(), view));
                    else update.reapply(view.getContext(), view.getChildAt(0));
                }
            } finally {
                // In finally so a throwing apply cannot leave the flag set, which would make every
                // later update return without being applied.
                applying = false;
            }
        }
    }

    /** The launcher's list of a widget: the rows its RemoteViewsService hands out, as on a device. */
    @Implements(RemoteViewsAdapter.class)
    public static class LauncherList extends ShadowRemoteViewsAdapter {
        /**
         * The real adapter, read for the service intent it was built with.
         */
        @RealObject
        private RemoteViewsAdapter real;

        @Implementation
        protected View getView(int position, View convertView, ViewGroup parent) {
            Intent intent = real.getRemoteViewsServiceIntent();
            // Each call creates and binds a new StoryListsService, so rows reflect the model as it
            // is now and nothing is cached between calls.
            IBinder service = Robolectric.buildService(StoryListsService.class, intent).create().get().onBind(intent);
            try {
                // The factory's RemoteViews for that position, inflated into the parent's context;
                // convertView is ignored, so every call inflates a new row.
                return IRemoteViewsFactory.Stub.asInterface(service).getViewAt(position).apply(parent.getContext(), parent);
            } catch (RemoteException e) {
                // getView cannot declare the checked RemoteException, so it is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    /** The device is at Lawrence, KS, and the app has run once (its screens take the fix and show its weather). */
    private static Activity homeAtLawrence() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38.9717);
        fix.setLongitude(-95.2353);
        fix.setTime(System.currentTimeMillis());
        Context app = RuntimeEnvironment.getApplication();
        // Registered on the shadow LocationManager before home starts, so the app finds this fix
        // as the last known GPS location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Activity home = AppRun.home();
        // its weather tile has loaded the device location's conditions and forecast
        assertTrue(AppRun.waitFor(() -> {
            // The first saved location; a nonzero latitude shows the fix has been applied, and the
            // wait lasts until its conditions have finished loading and its forecast is non-empty,
            // or 10 s pass.
            com.norlezo.v2.model.Location here = Model.getWeatherModel().getSavedlocations().get(0);
            return here.getLatitude() != 0 && here.getCurrentConditions() != null && !here.getCurrentConditions().isLoading()
                    && here.getForecastList() != null && !here.getForecastList().isEmpty();
        }, 10000));
        return home;
    }

    private static Intent nextStarted() {
        // Pops the application's next started activity; it returns null once the queue is empty,
        // which ends the drain loops below.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The next activity the app started from outside its screens, with the given widget type. */
    private static Intent started(String widgetType) throws Exception {
        // A one-element array so the lambda can hand its result back out.
        Intent[] found = new Intent[1];
        AppRun.waitFor(() -> {
            Intent i;
            // Drains the whole queue and keeps the last start whose widget-type extra matches;
            // others are discarded, and a missing extra just fails equals.
            while ((i = nextStarted()) != null) {
                if (widgetType.equals(i.getStringExtra(AppConstants.WIDGET_TYPE))) found[0] = i;
            }
            return found[0] != null;
        }, 15000);
        // waitFor's result is not checked, so this assertion is what fails after 15 s with no
        // match.
        assertNotNull(found[0]);
        return found[0];
    }

    @Test
    @Config(shadows = {Launcher.class, LauncherList.class})
    public void homeScreenWidget() throws Exception {
        // The widget shows the saved location's weather, so it must be loaded first.
        homeAtLawrence();
        Context app = RuntimeEnvironment.getApplication();
        // Assigned before the broadcast because Launcher applies every update into this view.
        View widget = Launcher.view = new AppWidgetHostView(app);
        // The count of bound service connections before the update, compared at the end.
        int bindings = shadowOf((Application) app).getBoundServiceConnections().size();
        // The update broadcast for widget id 1, addressed to NSWidget as the system would send it.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(app, NSWidget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {1}));
        // A reading that ends with the degree sign shows the weather has been filled in.
        assertTrue(AppRun.waitFor(() -> widget.findViewById(R.id.currentTemp) != null && text(widget, R.id.currentTemp).endsWith("\u00B0"), 10000));
        assertTrue(text(widget, R.id.weatherCity).startsWith("Current Location")); // the first saved location
        assertEquals("Sponsored by Joe's Diner", text(widget, R.id.sponsor));
        ListView list = (ListView) widget.findViewById(R.id.storiesHolder);
        // Waits until the list's RemoteViewsAdapter is set and reports six rows; row 0 is the
        // section header checked next.
        assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6, 10000));
        assertEquals("News", text(list.getAdapter().getView(0, null, list), R.id.headerText));
        assertEquals("Storms roll through the metro overnight", text(list.getAdapter().getView(2, null, list), R.id.storyTitle));
        // Equal counts mean the connections the update opened have been unbound again.
        assertEquals(bindings, shadowOf((Application) app).getBoundServiceConnections().size()); // the update's binding is released

        // its taps: the weather, and a story row
        widget.findViewById(R.id.weatherContainer).performClick();
        // started finds the intent fired by the weather container's PendingIntent; launch and next
        // then follow it to the screen it opens.
        assertTrue(AppRun.next(AppRun.launch(started(AppConstants.WEATHER_WIDGET), 20000), 10000) instanceof WeatherCentralActivity);
        // Measured and laid out at 480 by 2000 so the rows exist as children; performItemClick
        // needs the row view at position 2.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        list.performItemClick(list.getChildAt(2), 2, 2);
        Activity story = AppRun.next(AppRun.launch(started(AppConstants.NEWS_WIDGET), 20000), 10000);
        assertTrue(story instanceof StoryActivity);
        // Row 2, the story checked above, opens the story screen at index 1.
        assertEquals(1, story.getIntent().getIntExtra("StoryIndex", -1));
    }

    @Test
    public void push() throws Exception {
        Activity home = AppRun.home();
        // The opt-in dialog home shows; its positive button makes the app subscribe with the
        // server.
        AlertDialog optIn = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.push_request_question), shadowOf(optIn).getMessage().toString());
        optIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to 10 s for the stub server to record a push request.
        assertTrue(AppRun.waitFor(() -> !server.received("push").isEmpty(), 10000));
        Map<String, String> subscribed = server.received("push").get(0);
        assertEquals("subscribe", subscribed.get("action"));
        // The token sent must match what registering with the same project id returns.
        assertEquals(GoogleCloudMessaging.getInstance(home).register(AppConstants.GCM_PROJECT_ID), subscribed.get("pushToken"));
        assertFalse(subscribed.get("session").isEmpty());

        // a message delivered to the app as the push service delivers it
        Context app = RuntimeEnvironment.getApplication();
        // Shaped like the push service's delivery: the receive action, the app's package as
        // category and target, and the message in a text extra.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("text", "Tornado warning for Jackson County"));
        AppRun.idle();
        Intent delivered;
        // Skips other started services until GcmIntentService's; the queue returns null when
        // empty, so the loop throws if that service was never started.
        do delivered = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!GcmIntentService.class.getName().equals(delivered.getComponent().getClassName()));
        // Runs the service's handling synchronously with the delivered intent.
        Robolectric.buildIntentService(GcmIntentService.class, delivered).create().handleIntent();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification note = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Tornado warning for Jackson County", shadowOf(note).getContentText().toString());

        // its tap opens the alert list
        while (nextStarted() != null) ;
        note.contentIntent.send();
        Intent[] tap = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (tap[0] = nextStarted()) != null, 5000));
        assertTrue(AppRun.next(AppRun.launch(tap[0], 20000), 10000) instanceof AlertListActivity);
    }

    /** What the phone has put on the data layer at the path, as the watch reads it. */
    private static String put(String path) {
        // Reads back, with a null client, the items stored by putDataItem; returns the DataMap's
        // string form, or null if nothing is at the path.
        for (DataItem item : Wearable.DataApi.getDataItems(null).await()) {
            if (item.getUri().getPath().equals(path)) return DataMapItem.fromDataItem(item).getDataMap().toString();
        }
        return null;
    }

    /** The watch puts a data item at the path; the data layer hands the change to the app's listener. */
    private static void watch(WatchListenerService listener, String path, int displayId) {
        // A data item holding only the display id, as the watch would put it.
        PutDataMapRequest request = PutDataMapRequest.create(path);
        request.getDataMap().putInt("wearableDataDisplayId", displayId);
        DataItem item = Wearable.DataApi.putDataItem(null, request.asPutDataRequest()).await().getDataItem();
        // The listener gets an event for that item directly, then idle runs the work it posted.
        listener.onDataChanged(new DataEventBuffer(List.of(new DataEvent(item))));
        AppRun.idle();
    }

    private static Intent opened() throws Exception {
        Intent[] opened = new Intent[1];
        // Returns null if nothing starts within 5 s, so callers' getComponent would then throw.
        AppRun.waitFor(() -> (opened[0] = nextStarted()) != null, 5000);
        return opened[0];
    }

    @Test
    public void watchLink() throws Exception {
        homeAtLawrence();
        while (nextStarted() != null) ;
        WatchListenerService listener = Robolectric.buildService(WatchListenerService.class).create().get();
        // The request path; the phone's answer appears at the send path, polled below.
        watch(listener, "/norlezo/requestdata", 0);
        assertTrue(AppRun.waitFor(() -> put("/norlezo/senddata") != null, 10000));
        String pages = put("/norlezo/senddata");
        // A DataMap's string form lists key=value pairs, so contains checks single fields.
        assertTrue(pages.contains("title=City council approves new downtown streetcar line")); // News
        assertTrue(pages.contains("title=Royals rally in the ninth to beat Detroit")); // Sports
        assertTrue(pages.contains("wearableDataDisplayName=Weather") && pages.contains("city=Lawrence"));

        watch(listener, "/norlezo/openweather", 0);
        assertEquals(WeatherCentralActivity.class.getName(), opened().getComponent().getClassName());
        // Display id 22 travels into the news intent, where it is read back below.
        watch(listener, "/norlezo/opennews", 22);
        Intent news = opened();
        assertEquals(StoryListActivity.class.getName(), news.getComponent().getClassName());
        // The displayTag extra is a Wire-encoded V2Display whose DisplayID must be the id the
        // watch sent.
        assertEquals(22, (int) new Wire().parseFrom(news.getByteArrayExtra("displayTag"), V2Display.class).DisplayID);
        watch(listener, "/norlezo/openapp", 0);
        assertEquals(HomeActivity.class.getName(), opened().getComponent().getClassName());
    }
}
