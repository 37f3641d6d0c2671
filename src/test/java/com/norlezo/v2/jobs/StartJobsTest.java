/*
 * Start-up tests that begin at LaunchActivity and run against the stub server. They cover a normal
 * start that reaches the tile home, recovery from a server outage through the Data Load Error
 * dialog's retry, and the preview build's path through PreviewActivity. setUp resets the app's
 * statics and starts the server. tearDown undoes the preview flag and stops the server only when a
 * test has not left it null.
 */
package com.norlezo.v2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.norlezo.v2.AppRun;
import com.norlezo.v2.LaunchActivity;
import com.norlezo.v2.R;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.PreviewActivity;
import com.norlezo.v2.view.storylist.StoryListActivity;
import com.norlezo.v2.view.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** Start-up jobs, run from LaunchActivity against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // a fresh process: nothing loaded yet (the app's statics outlive one test)
        AppRun.freshProcess();
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        // The preview test sets this static flag, and it would otherwise carry into later tests.
        AppConstants.IS_PREVIEW_APP = false;
        // The outage test sets the server to null while it is down.
        if (server != null) server.stop();
    }

    @Test
    public void appStartOpensTileHome() throws Exception {
        Activity home = AppRun.home();
        assertTrue(home instanceof HomeActivity);
        GridView grid = (GridView) home.findViewById(R.id.homeList);
        assertTrue(AppRun.waitFor(() -> grid.getChildCount() > 0, 10000));
        assertTrue(AppRun.texts(home).contains("Top Stories"));
    }

    @Test
    public void serverDownShowsDataLoadErrorAndTryAgain() throws Exception {
        server.stop();
        server = null;
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, new Intent()).setup().get();
        // Peeks without consuming, keeping the splash intent so that its result can be delivered
        // back to the launch activity later.
        Intent splashIntent = shadowOf(launch).peekNextStartedActivityForResult().intent;
        Activity splash = AppRun.next(launch, 10000);
        assertTrue(AppRun.waitFor(() -> AppState.MANIFEST_LOAD_ERROR, 10000));
        // the splash stays up without a manifest; the user leaves it with Back
        splash.onBackPressed();
        // Robolectric does not return results between activities by itself; receiveResult hands
        // the launch activity the splash's result code.
        shadowOf(launch).receiveResult(splashIntent, shadowOf(splash).getResultCode(), null);
        AppRun.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Data Load Error", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Unable to load app info."));

        // The server must be running again before retry is clicked.
        server = AppRun.startServer();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        splashIntent = shadowOf(launch).peekNextStartedActivityForResult().intent;
        Activity splash2 = AppRun.next(launch, 10000);
        // The second splash finishes only once loading succeeds.
        assertTrue(AppRun.waitFor(() -> splash2.isFinishing(), 20000));
        shadowOf(launch).receiveResult(splashIntent, shadowOf(splash2).getResultCode(), shadowOf(splash2).getResultIntent());
        AppRun.idle();
        // home is started but not built here, so no tile's feed load outlasts this test's server
        Intent[] home = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (home[0] = shadowOf(launch).getNextStartedActivity()) != null, 10000));
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
    }

    @Test
    public void previewAppOpensCodeAndKeepsIcon() throws Exception {
        // what NorleZoApplication sets for the preview build (app_id 225), before its service connects
        AppConstants.APP_ID = "225";
        AppConstants.IS_PREVIEW_APP = true;
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, new Intent()).setup().get();
        Activity preview = AppRun.next(launch, 10000);
        assertTrue(preview instanceof PreviewActivity);
        EditText code = (EditText) preview.findViewById(R.id.previewCode);
        code.setText("1234567");
        // The keyboard's Go action submits the code.
        code.onEditorAction(EditorInfo.IME_ACTION_GO);
        AppRun.idle();
        // Item 0 of the dialog opens the first display, a story list titled "Preview News" from
        // the preview manifest.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Activity first = AppRun.next(preview, 10000);
        assertTrue(first instanceof StoryListActivity);
        assertEquals("Preview News", Model.getManifest().Displays.get(0).Name);
        LinearLayout icons = (LinearLayout) preview.findViewById(R.id.iconHistory);
        assertTrue(AppRun.waitFor(() -> icons.getChildCount() == 1, 10000));

        // A new PreviewActivity rebuilds the icon history from what the first run stored, and
        // tapping the icon fills its code back in.
        Activity again = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        AppRun.idle();
        LinearLayout row = (LinearLayout) ((LinearLayout) again.findViewById(R.id.iconHistory)).getChildAt(0);
        assertEquals(1, row.getChildCount());
        row.getChildAt(0).performClick();
        assertEquals("1234567", ((EditText) again.findViewById(R.id.previewCode)).getText().toString());
    }
}
