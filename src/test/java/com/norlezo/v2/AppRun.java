package com.norlezo.v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Window;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.WeatherModel;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.util.AppState;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/**
 * Test-side driver: runs the stub server with the sample station and drives the app the way its
 * host does, starting each activity the app asks for and handing results back.
 */
public final class AppRun {

    public static final File STATION = new File("stubs/server/data");

    private AppRun() {
    }

    public static StubServer startServer() throws Exception {
        return StubServer.start(StubServer.DEFAULT_PORT, STATION);
    }

    /** Stops the server and runs one on a copy of the sample station whose manifest has the edits (pairs of text and replacement). */
    public static StubServer station(StubServer running, String... edits) throws Exception {
        running.stop();
        Path from = STATION.toPath(), to = Files.createTempDirectory("station");
        try (Stream<Path> paths = Files.walk(from)) {
            for (Iterator<Path> i = paths.iterator(); i.hasNext();) {
                Path p = i.next();
                Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path manifest = to.resolve("manifest.json");
        String text = new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8);
        for (int i = 0; i < edits.length; i += 2) {
            text = text.replace(edits[i], edits[i + 1]);
        }
        Files.write(manifest, text.getBytes(StandardCharsets.UTF_8));
        return StubServer.start(StubServer.DEFAULT_PORT, to.toFile());
    }

    /** Resets the app's statics as a new process has them (they outlive one test in the JVM). */
    public static void freshProcess() {
        AppState.MANIFEST_LOADED = false;
        AppState.MANIFEST_LOAD_ERROR = false;
        AppState.HAS_LOCATION_INFO = false;
        Model.clearManifest();
        Model.resetManifestLatch();
        Model.destroyChannels();
        Model.setWeatherModel(new WeatherModel());
    }

    /** Runs the main looper's due tasks. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds or the time runs out; returns the condition. */
    public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the activity to start another one and starts it as the host would. */
    public static Activity next(final Activity from, long millis) throws Exception {
        final ShadowActivity shadow = shadowOf(from);
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Every start is in the started list; one for a result is also in the for-result
                // list, which is kept in step so that neither hands back a stale start.
                started[0] = shadow.getNextStartedActivity();
                ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
                if (started[0] != null && forResult != null && forResult.intent.filterEquals(started[0])) {
                    shadow.getNextStartedActivityForResult();
                }
                return started[0] != null;
            }
        }, millis);
        if (started[0] == null || started[0].getComponent() == null) {
            return null;
        }
        return start(started[0]);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Starts the app from LaunchActivity with the given intent, lets the splash screen finish and
     * hands its result back; returns the launch activity (its next started activity is the first
     * screen, or its dialog shows).
     */
    public static Activity launch(Intent intent, long millis) throws Exception {
        final Activity launch = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        Intent splashIntent = shadowOf(launch).peekNextStartedActivityForResult().intent;
        final Activity splash = next(launch, millis);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        }, millis);
        shadowOf(launch).receiveResult(splashIntent, shadowOf(splash).getResultCode(), shadowOf(splash).getResultIntent());
        idle();
        return launch;
    }

    /** Starts the app as its launcher does and returns its first screen. */
    public static Activity home() throws Exception {
        return next(launch(new Intent(), 20000), 20000);
    }

    /** Taps the entry of the named display in the grid (home tiles or a menu) and starts what it opens. */
    public static Activity pick(Activity from, int grid, String name) throws Exception {
        AdapterView<?> view = (AdapterView<?>) from.findViewById(grid);
        waitFor(() -> view.getAdapter() != null, 20000);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (name.equals(((V2Display) view.getAdapter().getItem(i)).Name)) {
                view.getAdapter().getView(i, null, view).performClick();
            }
        }
        return next(from, 5000);
    }

    /**
     * Builds and prepares the action bar's menu as the window does, picks the entry (or the
     * navigation submenu's entry) and starts what it starts.
     */
    public static Activity menu(Activity from, String title) throws Exception {
        MenuBuilder bar = new MenuBuilder(from);
        from.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, bar);
        from.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, bar);
        for (MenuBuilder menu : new MenuBuilder[] {bar, (MenuBuilder) bar.findItem(1).getSubMenu()}) {
            for (int i = 0; i < menu.size(); i++) {
                if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                    menu.performItemAction(menu.getItem(i), 0);
                    return next(from, 10000);
                }
            }
        }
        return null;
    }

    /** The shown TextView with this text under the view, or null. */
    public static TextView findText(View v, String text) {
        if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = findText(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Taps the shown text (the nearest view with a click listener). */
    public static void tapText(Activity a, String text) {
        View v = findText(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** The texts the activity shows, in view order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
