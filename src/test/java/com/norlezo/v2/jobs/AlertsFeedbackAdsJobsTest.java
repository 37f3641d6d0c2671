/*
 * Drives the app end to end under Robolectric: each test starts from the home screen through
 * AppRun, reaches alerts, alert setup, feedback or an ad-bearing screen by menu or tile, and
 * checks both what the views show and what the StubServer recorded under keys such as "push",
 * "feedback" and "adstats". Each test gets the server returned by AppRun.startServer in setUp and
 * stops it in tearDown. The alerts load date in Model is cleared before every test and again
 * before each revisit of the alerts list. The private helpers read views by position: the alert
 * bar's last child, a list row's text colour, the ad slot's first child.
 */
package com.norlezo.v2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.norlezo.v2.AppRun;
import com.norlezo.v2.R;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.service.parsers.AlertHandler;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.alerts.AlertListActivity;
import com.norlezo.v2.view.alerts.AlertSetupActivity;
import com.norlezo.v2.view.feedback.FeedbackActivity;
import com.norlezo.v2.view.livestream.LiveStreamActivity;
import com.norlezo.v2.view.story.StoryActivity;

import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Alerts, feedback and ads, each run from the app's start against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AlertsFeedbackAdsJobsTest {

    /**
     * Reassigned in every setUp and stopped in tearDown; tests read what the app sent through
     * received(key), which returns one map of fields per request.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        // a fresh alert load, as after the app's ten-minute alert cache
        Model.setAlertsLoadDate(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }


    /** Taps the home screen's tile with this name. */
    private static Activity tile(Activity home, String name) throws Exception {
        // Finds the tile by its visible text, so a renamed tile label breaks every test that uses
        // this helper.
        AppRun.tapText(home, name);
        return AppRun.next(home, 10000);
    }


    /** The ad unit (with the keywords) of the DFP ad that the screen's ad slot shows. */
    private static String adUnit(Activity screen) throws Exception {
        final ViewGroup slot = (ViewGroup) screen.findViewById(R.id.adspace);
        // The ad view can be added to the slot after the screen is created, so this waits for an
        // AdView child with a non-null ad unit; the wait's result is not asserted, so if it never
        // holds the next line fails on the cast or the null instead.
        AppRun.waitFor(() -> slot.getChildAt(0) instanceof AdView && ((AdView) slot.getChildAt(0)).getAdUnitId() != null, 10000);
        return ((AdView) slot.getChildAt(0)).getAdUnitId();
    }

    /** The alert text that the alert bar shows last. */
    private static String shown(ViewGroup bar) {
        // The last child is taken as the label on show; callers only call this after waiting for a
        // child count above zero, since index -1 gives a null child.
        return ((TextView) bar.getChildAt(bar.getChildCount() - 1)).getText().toString();
    }

    private static boolean unread(ListView rows, int i) {
        // A row counts as unread only when its text colour is exactly opaque black, 0xFF000000;
        // any other colour reads as read. Index i is a laid-out child position, so it must be
        // below getChildCount().
        return ((TextView) rows.getChildAt(i)).getCurrentTextColor() == 0xFF000000;
    }

    @Test
    public void alertListShowsReadStateAndOpensTheAlertsStory() throws Exception {
        Activity list = AppRun.menu(AppRun.home(), "Alerts");
        assertTrue(list instanceof AlertListActivity);
        final ListView rows = (ListView) list.findViewById(R.id.listView);
        // The stub server serves three alerts; the first row's title and unread colour are checked
        // before it is opened.
        assertTrue(AppRun.waitFor(() -> rows.getChildCount() == 3, 10000));
        assertEquals("City council approves downtown streetcar extension", ((TextView) rows.getChildAt(0)).getText().toString());
        assertTrue(unread(rows, 0));
        rows.getChildAt(0).performClick();
        final Activity story = AppRun.next(list, 10000);
        assertTrue(story instanceof StoryActivity);
        // The story screen opened from the alert must show the full story headline, which differs
        // from the alert's own text in the list.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(story).contains("City council approves new downtown streetcar line"), 10000));
        // back on the list, after the server has taken the read
        Model.setAlertsLoadDate(null);
        final Activity again = AppRun.menu(story, "Alerts");
        final ListView rowsAgain = (ListView) again.findViewById(R.id.listView);
        assertTrue(AppRun.waitFor(() -> rowsAgain.getChildCount() == 3, 10000));
        // Only the opened alert turns read: row 0 loses the black colour while row 1 keeps it.
        assertFalse(unread(rowsAgain, 0));
        assertTrue(unread(rowsAgain, 1));

        // the alert's story created again in a new process, before the manifest is loaded again
        AppRun.freshProcess();
        // Recreates StoryActivity from the very intent that opened the alert, so the pager must
        // build its single page from that intent alone.
        Activity restored = Robolectric.buildActivity(StoryActivity.class, story.getIntent()).create().get();
        assertEquals(1, ((ViewGroup) restored.findViewById(R.id.storyPager)).getChildCount());
    }

    @Test
    public void alertBarRotatesUnreadAlertsAndClearsThem() throws Exception {
        Activity live = tile(AppRun.home(), "Watch Live");
        assertTrue(live instanceof LiveStreamActivity);
        final ViewGroup bar = (ViewGroup) live.findViewById(R.id.labelContainer);
        // The bar only counts as ready once it is shown and holds at least one label, which
        // shown() needs.
        assertTrue(AppRun.waitFor(() -> bar.isShown() && bar.getChildCount() > 0, 10000));
        final String first = shown(bar);
        // Rotation is proven by the last label's text changing within the wait; the first text is
        // kept so both can be found in the list later.
        assertTrue(AppRun.waitFor(() -> !shown(bar).equals(first), 8000));
        String second = shown(bar);
        live.findViewById(R.id.clearButton).performClick();
        // After the clear button the bar must hide; the load date is then reset so the list below
        // reflects the clear on the server.
        assertTrue(AppRun.waitFor(() -> !bar.isShown(), 10000));
        Model.setAlertsLoadDate(null);
        Activity list = AppRun.menu(live, "Alerts");
        final ListView rows = (ListView) list.findViewById(R.id.listView);
        assertTrue(AppRun.waitFor(() -> rows.getChildCount() == 3, 10000));
        // All three rows must be read after the clear, not just the two alerts that were seen
        // rotating.
        assertFalse(unread(rows, 0) || unread(rows, 1) || unread(rows, 2));
        assertTrue(AppRun.texts(list).containsAll(Arrays.asList(first, second)));
    }

    @Test
    public void alertSetupSubscribesPerSourceAndSwitchesPush() throws Exception {
        final Activity setup = AppRun.menu(AppRun.menu(AppRun.home(), "Alerts"), "Edit");
        assertTrue(setup instanceof AlertSetupActivity);
        final ListView rows = (ListView) setup.findViewById(R.id.listView);
        assertTrue(AppRun.waitFor(() -> rows.getChildCount() == 3, 10000));
        // Row 2 is the source that starts unsubscribed; its checkbox is read before and after a
        // click on the row itself, so the row click must toggle the box.
        CheckBox closings = (CheckBox) rows.getChildAt(2).findViewById(R.id.chkAlertSubscribe);
        assertFalse(closings.isChecked());
        rows.getChildAt(2).performClick();
        assertTrue(closings.isChecked());
        CheckBox push = (CheckBox) setup.findViewById(R.id.chkPushAllow);
        push.performClick();
        assertTrue(AppRun.waitFor(() -> server.received("push").size() == 1, 10000));
        // The push token is taken from the first recorded "push" request and must then be stored
        // as a value in the GCM preferences file.
        final String token = server.received("push").get(0).get("pushToken");
        assertTrue(AppRun.waitFor(() -> setup.getSharedPreferences(AppConstants.PREFS_NAME_GCM, 0).getAll().containsValue(token), 10000));
        push.performClick();
        assertTrue(AppRun.waitFor(() -> server.received("push").size() == 2, 10000));
        // The second click turns push off and must send a second request whose action is
        // "unsubscribe".
        assertEquals("unsubscribe", server.received("push").get(1).get("action"));
        // the server serves the choice back to the app's session
        URLConnection prefs = new URL(AppConstants.BASE_URL + "/services/data.ashx/GetAlertPreferences").openConnection();
        prefs.setRequestProperty("Cookie", AppState.NS_TOKEN);
        assertTrue(AlertHandler.parseAlertSetupList(prefs.getInputStream()).get(2).isAlertsEnabled());
        // the alerts list now holds the school closings that the server sends to subscribers
        Model.setAlertsLoadDate(null);
        final ListView alerts = (ListView) AppRun.menu(setup, "Alerts").findViewById(R.id.listView);
        // Four rows now: the three earlier alerts plus the one the server only sends to
        // subscribers of that source.
        assertTrue(AppRun.waitFor(() -> alerts.getChildCount() == 4, 10000));
        assertTrue(AppRun.findText(alerts, "Blue Springs schools start two hours late tomorrow") != null);
    }

    @Test
    public void feedbackValidatesEachFieldPostsAndThanks() throws Exception {
        Activity feedback = AppRun.menu(AppRun.home(), "Feedback");
        assertTrue(feedback instanceof FeedbackActivity);
        feedback.findViewById(R.id.submitButton).performClick();
        // An empty form yields one toast whose text contains every one of the five field messages,
        // checked by contains in the loop below.
        String msg = ShadowToast.getTextOfLatestToast();
        for (int id : new int[] {R.string.feedback_email_validation_error, R.string.feedback_first_name_validation_error,
                R.string.feedback_last_name_validation_error, R.string.feedback_feedback_validation_error, R.string.feedback_phone_validation_error}) {
            assertTrue(msg.contains(feedback.getString(id)));
        }
        ((TextView) feedback.findViewById(R.id.firstNameText)).setText("Ann");
        ((TextView) feedback.findViewById(R.id.lastNameText)).setText("Lee");
        ((TextView) feedback.findViewById(R.id.emailText)).setText("ann@example.com");
        ((TextView) feedback.findViewById(R.id.phoneText)).setText("816-555-0100");
        ((TextView) feedback.findViewById(R.id.feedbackText)).setText("More weather, please.");
        feedback.findViewById(R.id.submitButton).performClick();
        // Waits for the confirmation dialog with its exact message; the request is only read after
        // that, so it has been recorded by then.
        assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals("Your feedback has been received."), 10000));
        Map<String, String> sent = server.received("feedback").get(0);
        // The server gets one "name" field joined from the first and last name boxes with a space:
        // "Ann" and "Lee" become "Ann Lee".
        assertEquals("Ann Lee", sent.get("name"));
        assertEquals("More weather, please.", sent.get("feedback"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the button's queued work run before checking that the screen closes.
        AppRun.idle();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void adsRunTheStrategysWaterfallWithEachDisplaysKeywordsAndReportStats() throws Exception {
        final Activity home = AppRun.home();
        // Loading home alone yields two ad stats reports: the first with networks "31" and status
        // "Failed", then "12" with "Success", in that order.
        assertTrue(AppRun.waitFor(() -> server.received("adstats").size() == 2, 10000));
        List<Map<String, String>> stats = server.received("adstats");
        assertEquals("31", stats.get(0).get("networks"));
        assertEquals("Failed", stats.get(0).get("status"));
        assertEquals("12", stats.get(1).get("networks"));
        assertEquals("Success", stats.get(1).get("status"));
        // Each screen's ad unit ends with its own section, home, news or alerts, so the unit
        // follows the screen shown.
        assertEquals("/1234/norlezo7/home", adUnit(home));
        Activity news = tile(home, "News");
        assertEquals("/1234/norlezo7/news", adUnit(news));
        assertEquals("/1234/norlezo7/alerts", adUnit(AppRun.menu(news, "Alerts")));
    }
}
