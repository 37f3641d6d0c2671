/*
 * Drives the app through its screens under Robolectric, against a stub server that serves a
 * per-test temporary copy of the sample station. Because each test has its own copy, a test can
 * rewrite station files with edit before the app reads them. setUp resets the app's statics,
 * copies AppRun.STATION and starts the server over the copy; tearDown stops the server and then
 * deletes the copy. The helpers build the options menu in the same order the window does, tap
 * views and return the next activity, and read TextViews from an activity or a dialog. Loads
 * finish asynchronously, so the assertions poll with AppRun.waitFor instead of reading results at
 * once.
 */
package com.norlezo.v2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.norlezo.v2.AppRun;
import com.norlezo.v2.NorleZoApplication;
import com.norlezo.v2.R;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.StatUsageTracker;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.view.story.StoryActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** Jobs on the app's screens: home tiles and action bar, info, members login, usage stats, audio. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

    /**
     * Started in setUp over the station copy and stopped in tearDown.
     */
    private StubServer server;
    /**
     * Temporary directory that holds the station copy; edit rewrites files inside it.
     */
    private File station;

    @Before
    public void setUp() throws Exception {
        // a fresh process (the app's statics outlive a test), and a copy of the sample station a test may change
        AppRun.freshProcess();
        // The copy must be complete before the server starts, because the server is pointed at
        // this directory.
        station = Files.createTempDirectory("station").toFile();
        copy(AppRun.STATION, station);
        server = StubServer.start(StubServer.DEFAULT_PORT, station);
    }

    @After
    public void tearDown() {
        // The server is stopped first so that nothing is still serving files while the directory
        // is deleted.
        server.stop();
        delete(station);
    }

    /**
     * Deletes depth first, children before their parent. listFiles returns null for a plain file,
     * which ends the recursion there, and the result of each delete is ignored.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File child : children) delete(child);
        f.delete();
    }

    /**
     * Copies recursively into a subdirectory only when mkdir creates it. An existing subdirectory
     * fails the mkdir and then also fails isFile, so it is skipped.
     */
    private static void copy(File from, File to) throws Exception {
        for (File f : from.listFiles()) {
            if (f.isDirectory() && new File(to, f.getName()).mkdir()) copy(f, new File(to, f.getName()));
            else if (f.isFile()) Files.copy(f.toPath(), new File(to, f.getName()).toPath());
        }
    }

    /**
     * Asserts that the text to replace is present, so a stale pattern fails the test instead of
     * silently doing nothing. String.replace then rewrites every occurrence, for example "\"ttl\":
     * 5," becomes "\"ttl\": 0,".
     */
    private void edit(String file, String from, String to) throws Exception {
        Path p = new File(station, file).toPath();
        String s = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
        assertTrue(s.contains(from));
        Files.write(p, s.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    /** The options panel as the window builds it when the user opens it. */
    private static MenuBuilder menu(Activity a) {
        MenuBuilder menu = new MenuBuilder(a);
        // Create comes before prepare, as when the window opens the panel; the prepare call gets a
        // null view.
        a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    private static SubMenu navigation(Activity a) {
        MenuBuilder menu = menu(a);
        // Returns the submenu of the first item that has one, or null if no item has a submenu.
        for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).hasSubMenu()) return menu.getItem(i).getSubMenu();
        return null;
    }

    private static List<String> titles(SubMenu sub) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < sub.size(); i++) out.add(sub.getItem(i).getTitle().toString());
        return out;
    }


    /**
     * Clicks the view, then returns what AppRun.next yields for this activity within a limit of
     * 5000.
     */
    private static Activity tap(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        return AppRun.next(a, 5000);
    }

    private static String text(Object root, int id) {
        // root must be an Activity or a Dialog and the view must be a TextView; anything else
        // fails the cast.
        return ((TextView) (root instanceof Activity ? ((Activity) root).findViewById(id) : ((android.app.Dialog) root).findViewById(id))).getText().toString();
    }

    private static int logoWidth(Activity a) throws Exception {
        ImageView logo = (ImageView) a.getActionBar().getCustomView().findViewById(R.id.logo_image);
        // The logo arrives asynchronously, so the drawable is awaited before its bitmap width in
        // pixels is read.
        AppRun.waitFor(() -> logo.getDrawable() != null, 5000);
        return ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void homeTilesAndActionBar() throws Exception {
        // The feed is edited before AppRun.home so that the app reads the edited version from its
        // first load.
        edit("feeds/news.json", "\"ttl\": 5,", "\"ttl\": 0,");
        Activity home = AppRun.home();
        List<String> displays = new ArrayList<String>();
        // Expected tiles are the manifest's displays in manifest order, except those of type
        // "Deals".
        for (V2Display d : Model.getManifest().Displays) if (!d.DisplayType.equals("Deals")) displays.add(d.Name);
        ViewGroup grid = (ViewGroup) home.findViewById(R.id.homeList);
        assertTrue(AppRun.waitFor(() -> grid.getChildCount() > 0, 10000));
        // The adapter's count is compared, not the child count, because the grid may create
        // children only for the rows it shows.
        assertEquals(displays.size(), ((android.widget.GridView) grid).getAdapter().getCount());
        assertEquals(120, logoWidth(home)); // logo_mdpi.png of the asset root
        // The navigation submenu lists the tiles, then Alerts, feedback and info, in exactly that
        // order.
        displays.addAll(List.of("Alerts", home.getString(R.string.feedback_menu_label), home.getString(R.string.info_menu_label)));
        assertEquals(displays, titles(navigation(home)));

        Activity news = AppRun.menu(home, "News");
        assertEquals(120, logoWidth(news));
        assertEquals(displays, titles(navigation(news)));
        assertTrue(AppRun.waitFor(() -> AppRun.texts(news).contains("City council approves new downtown streetcar line"), 10000));
        // a change at the CMS shows after the 5-minute refresh
        edit("feeds/news.json", "City council approves", "Council approves");
        // Advances the main looper by five minutes of simulated time so that the scheduled refresh
        // runs after the edit above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(AppRun.waitFor(() -> AppRun.texts(news).contains("Council approves new downtown streetcar line"), 10000));
    }

    private static String page(Activity info, int id) throws Exception {
        // Taps an info row and returns the URL that the opened screen last loaded into its
        // WebView.
        return shadowOf((WebView) tap(info, id).findViewById(R.id.infoWebview)).getLastLoadedUrl();
    }

    @Test
    public void info() throws Exception {
        Activity home = AppRun.home();
        Activity info = AppRun.menu(home, home.getString(R.string.info_menu_label));
        assertEquals("file:///android_asset/about.html", page(info, R.id.whatIsNSView));
        assertEquals("file:///android_asset/privacy_policy.html", page(info, R.id.privacyPolicyView));
        assertEquals("file:///android_asset/terms_of_use.html", page(info, R.id.termsOfUseView));
        // Unlike the bundled asset pages above, this page comes from the stub server and carries
        // the app id as a query parameter.
        assertEquals("http://localhost:8642/services/how-to-advertise.aspx?AppId=1", page(info, R.id.howToAdvertiseView));
        assertEquals("Version: 1.0", text(tap(info, R.id.versionView), R.id.versionText));

        // share: the CMS shortens the link, then the share sheet opens with it
        info.findViewById(R.id.shareApp).performClick();
        // A one-element array, because the lambda can only capture effectively final locals.
        Intent[] chooser = new Intent[1];
        // getNextStartedActivity consumes each started intent, so any non-chooser intent is
        // discarded until the chooser appears.
        assertTrue(AppRun.waitFor(() -> (chooser[0] = shadowOf(info).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()), 5000));
        // The share intent travels inside the chooser as its EXTRA_INTENT.
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Sharing the NorleZo Mobile App", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Download the NorleZo mobile app here: http://localhost:8642/s/rs", share.getStringExtra(Intent.EXTRA_TEXT));

        // refresh data: confirmed, the manifest is dropped and loaded again
        info.findViewById(R.id.refresDataView).performClick();
        // Idling lets the confirmation dialog show before its positive button is clicked.
        AppRun.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> "Refresh Data Complete!".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The manifest is checked again after the toast to show that it was loaded again.
        assertTrue(AppRun.waitFor(() -> Model.getManifest() != null, 10000));
    }

    /**
     * Fills the latest dialog's fields and confirms it, then returns that dialog so the caller can
     * wait for a different one to replace it.
     */
    private static AlertDialog login(String user, String password) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.username)).setText(user);
        ((TextView) dialog.findViewById(R.id.password)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void membersLoginBeforeStory() throws Exception {
        // Turning on ForcePostRegisterUserAuthentication before the app starts makes opening a
        // story ask for a login.
        edit("manifest.json", "\"ForcePostRegisterUserAuthentication\": false", "\"ForcePostRegisterUserAuthentication\": true");
        Activity news = AppRun.menu(AppRun.home(), "News");
        ViewGroup list = (ViewGroup) news.findViewById(R.id.verticalStoryListMenuList);
        assertTrue(AppRun.waitFor(() -> list.getChildCount() > 0, 10000));
        list.getChildAt(0).performClick();
        Activity story = AppRun.next(news, 5000);
        assertTrue(story instanceof StoryActivity);
        ViewGroup pages = (ViewGroup) story.findViewById(R.id.storyPager);
        // Waits until the latest dialog is the login form, which is recognised by its username
        // field.
        assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.username) != null, 10000));

        AlertDialog first = login("viewer@norlezo7.example", "wrong");
        // A failed login shows a new dialog, so the wait compares dialog identity with the first
        // one.
        assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first, 10000));
        assertEquals("The username or password you entered is incorrect.", text(ShadowAlertDialog.getLatestAlertDialog(), R.id.errorMessage));
        // No story pages are built while the user is not logged in.
        assertEquals(0, pages.getChildCount());
        login("viewer@norlezo7.example", "letmein7");
        assertTrue(AppRun.waitFor(() -> pages.getChildCount() > 0, 10000));
        // After a successful login, no "password" key is kept in the "postRegister" preferences.
        assertFalse(story.getSharedPreferences("postRegister", 0).contains("password"));
    }

    private static boolean logged(String tag, String msg) {
        // Only an exact message match counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.equals(msg)) return true;
        return false;
    }

    @Test
    public void usageStats() throws Exception {
        Activity home = AppRun.home();
        List<String> seen = new ArrayList<String>();
        ((NorleZoApplication) home.getApplication()).getStatsHandler().addUsageListener(new StatUsageTracker(home) {
            public void onColdStart() {}
            public void onPageView() { seen.add("page"); }
            public void onStoryView(Map<String, String> p) {}
            public void onStorySwipe(Map<String, String> p) {}
            public void onDisplayViewed(Map<String, String> p) { seen.add("display " + p); }
            public void onActivityResumed(Map<String, String> p) { seen.add("resumed"); }
            public void onActivityPaused(Map<String, String> p) {}
            public void onShare(String t, Map<String, String> p) {}
            public void onMultiMediaPlayed(String t, Map<String, String> p) {}
            public void onMiscViewed(String t, Map<String, String> p) { seen.add("misc " + t); }
            public void onDestroy() {}
        });
        String view = "{DisplayID=17, DisplayName=Info, DisplayType=InfoDisplay}";
        tap(AppRun.menu(home, home.getString(R.string.info_menu_label)), R.id.privacyPolicyView);
        // containsAll ignores order and any further events.
        assertTrue(seen.containsAll(List.of("resumed", "display " + view, "page", "misc " + home.getString(R.string.privacy_policy))));
        // the trackers the manifest's Reporting names get them too
        assertTrue(logged("FlurryAgent", "event Display View " + view));
        assertTrue(logged("comScore", "enter foreground"));
        assertTrue(logged("GoogleAnalytics", "newTracker UA-7000007-1"));
    }

    @Test
    public void audioStream() throws Exception {
        // Turning the stream type to Audio before the app starts makes Watch Live use the audio
        // player.
        edit("manifest.json", "\"StreamType\": \"Video\"", "\"StreamType\": \"Audio\"");
        // Registers media info for the stream URL so that ShadowMediaPlayer can prepare it: a
        // duration of 600000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8642/media/live.m3u8"), new ShadowMediaPlayer.MediaInfo(600000, 0));
        Activity live = AppRun.menu(AppRun.home(), "Watch Live");
        // The pause button also starts playback when nothing is playing yet.
        live.findViewById(R.id.liveMediaPause).performClick();
        assertTrue(AppRun.waitFor(() -> "Playing".equals(text(live, R.id.liveMediaStatus)), 5000));
        NotificationManager nm = (NotificationManager) live.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification the player posts under id 23462357 while playing.
        Notification playing = shadowOf(nm).getNotification(23462357);
        assertEquals("Playing: Live Stream", shadowOf(playing).getContentText().toString());

        // the action bar's Play/Pause
        MenuBuilder menu = menu(live);
        // Idling lets the menu's prepared state settle before the first item is read as the
        // Play/Pause button.
        AppRun.idle();
        MenuItem button = menu.getItem(0);
        assertTrue(button.isVisible());
        assertEquals("Pause", button.getTitle().toString());
        menu.performItemAction(button, 0);
        assertTrue(AppRun.waitFor(() -> "Paused".equals(text(live, R.id.liveMediaStatus)), 5000));
        AppRun.idle();
        assertEquals("Play", button.getTitle().toString());
        // Pausing keeps the playing notification posted under the same id.
        assertEquals(playing, shadowOf(nm).getNotification(23462357));
        menu.performItemAction(button, 0);
        assertTrue(AppRun.waitFor(() -> "Playing".equals(text(live, R.id.liveMediaStatus)), 5000));

        live.findViewById(R.id.liveMediaStop).performClick();
        assertTrue(AppRun.waitFor(() -> "Stopped".equals(text(live, R.id.liveMediaStatus)), 5000));
        // Stopping removes the notification.
        assertNull(shadowOf(nm).getNotification(23462357));
    }
}
