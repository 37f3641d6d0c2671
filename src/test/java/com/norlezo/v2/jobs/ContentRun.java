package com.norlezo.v2.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.norlezo.v2.AppRun;
import com.norlezo.v2.R;
import com.norlezo.v2.UI.StorySlider;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;


/** Steps the content job tests share: the user's taps from the app's start, and the host's part in media playback. */
final class ContentRun {

    static final String BASE = "http://localhost:8642";

    private ContentRun() {
    }



    /** The "More" menu of the home screen. */
    static Activity more() throws Exception {
        return AppRun.pick(AppRun.home(), R.id.homeList, "More");
    }

    static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    static boolean until(Callable<Boolean> c) throws Exception {
        return AppRun.waitFor(c, 20000);
    }

    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The story list's tiles, once loaded. */
    static LinearLayout tiles(Activity list) throws Exception {
        LinearLayout tiles = (LinearLayout) list.findViewById(R.id.verticalStoryListMenuList);
        until(() -> tiles.getChildCount() > 0);
        return tiles;
    }

    static StorySlider slider(Activity story) {
        ViewGroup pager = (ViewGroup) story.findViewById(R.id.storyPager);
        return (StorySlider) pager.getChildAt(pager.getChildCount() - 1);
    }

    /** The story page on show, null before the stories are laid out. */
    static View page(Activity story) {
        return slider(story) == null ? null : slider(story).getSelectedFragment().getView();
    }

    /** The story screen opened from the list, once its page shows a title. */
    static Activity story(Activity list) throws Exception {
        Activity story = AppRun.next(list, 5000);
        until(() -> page(story) != null && text(page(story), R.id.title).length() > 0);
        return story;
    }

    /** The story opened from the n-th tile of the News list. */
    static Activity story(int n) throws Exception {
        Activity list = AppRun.pick(AppRun.home(), R.id.homeList, "News");
        tiles(list).getChildAt(n).performClick();
        return story(list);
    }

    /** A finger drag across the view, right to left for the next page. */
    static void swipe(View v, boolean next) {
        long t = SystemClock.uptimeMillis();
        float w = v.getWidth(), x = next ? 0.9f : 0.1f, step = next ? -0.1f : 0.1f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * x, 100, 0));
        for (int i = 1; i <= 8; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (x + i * step), 100, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * (x + 8 * step), 100, 0));
        later(1000);
    }

    /** A tap on the view's child. */
    static void tap(ViewGroup v, View child) {
        float x = child.getLeft() - v.getScrollX() + child.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** As the host does for a VideoView: a player for the view's media (duration ms), prepared and started. */
    static MediaPlayer play(VideoView view, int duration) throws Exception {
        ShadowVideoView shadow = shadowOf(view);
        DataSource source = DataSource.toDataSource(shadow.getVideoURIString());
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(duration, 0));
        MediaPlayer player = new MediaPlayer();
        shadowOf(player).setDataSource(source);
        player.setOnCompletionListener(shadow.getOnCompletionListener());
        player.prepare();
        shadow.getOnPreparedListener().onPrepared(player);
        player.start();
        return player;
    }

    /** The first view of the type in the tree. */
    static View find(View v, Class<?> type) {
        for (int i = 0; !type.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(v) ? v : null;
    }
}
