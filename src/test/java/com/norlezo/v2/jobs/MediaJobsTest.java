/*
 * Plays the app's media screens from its start under Robolectric against a stub server: video with
 * a pre-roll ad and captions, live video and radio, the photo gallery and the slideshow.
 * ContentRun does the taps and waits; its play() acts as the host's media player for a VideoView,
 * with each clip's duration given by the test, and later() advances the main looper's clock so
 * timed ad, caption and slideshow steps happen without real waiting. Each test gets a new server,
 * and images held in memory are cleared before it starts.
 */
package com.norlezo.v2.jobs;

import static com.norlezo.v2.AppRun.station;
import static com.norlezo.v2.AppRun.pick;
import static com.norlezo.v2.jobs.ContentRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.norlezo.v2.AppRun;
import com.norlezo.v2.R;
import com.norlezo.v2.model.Model;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Video with pre-roll and captions, live streams and the image gallery, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    /**
     * Reassigned by station in the AdTech test, so tearDown stops whichever server is current.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // a fresh process: no images in memory (loads left unfinished by an earlier test never end)
        Model.destroyImages();
        // Started after the images are cleared, so every image the test sees is loaded from this
        // server.
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The play button of the story with a video (News tile 1), then VideoActivity. */
    private static VideoView video() throws Exception {
        // News tile 1 holds the story with a video.
        Activity story = story(1);
        page(story).findViewById(R.id.videoPlay).performClick();
        // started reads the intent the play button started for a result; AppRun.start opens the
        // video screen from it.
        VideoView view = (VideoView) AppRun.start(started(story)).findViewById(R.id.videoView);
        // Waits for the video screen to give its VideoView a URI.
        assertTrue(until(() -> shadowOf(view).getVideoURIString() != null));
        return view;
    }

    @Test
    public void videoWithDfpPrerollAndCaptions() throws Exception {
        VideoView view = video();
        Activity video = (Activity) view.getContext();
        // The first URI is the pre-roll ad, not the story's video.
        assertEquals(BASE + "/media/joes-diner-15s.mp4", shadowOf(view).getVideoURIString());
        // Prepared and started as a 15 s clip; its start is what leads to the one impression the
        // server records.
        play(view, 15000);
        assertTrue(until(() -> server.received("impression").size() == 1));
        // Advances past the ad's 15 s, after which the view has switched to the story's video.
        later(15000);
        assertEquals(BASE + "/media/storms-low.mp4", shadowOf(view).getVideoURIString());
        play(view, 9000);
        // The caption button, reached by reflection through the activity's mediaController field.
        View cc = ReflectionHelpers.getField(ReflectionHelpers.getField(video, "mediaController"), "mCCBtn");
        assertTrue(until(() -> cc.getVisibility() == View.VISIBLE));
        cc.performClick();
        // One second into the 9 s clip shows the first caption, five seconds in the second.
        later(1000);
        assertTrue(AppRun.texts(video).contains("Strong winds knocked down trees across the metro."));
        later(4000);
        assertTrue(AppRun.texts(video).contains("Crews expect to restore power by tonight."));
        // Ten seconds in, the 9 s clip has ended and the video screen is finishing.
        later(5000);
        assertTrue(video.isFinishing());
    }

    @Test
    public void videoWithAdTechPreroll() throws Exception {
        // The test runs on the server station returns for these config snippets instead, so the
        // pre-roll comes through the other ad provider; the old server is passed in.
        server = station(server, "\"ProviderName\": \"DFP\"", "\"ProviderName\": \"AdTech\"",
                "{\"Name\": \"AndroidDisable\", \"Value\": \"false\"}", "{\"Name\": \"AndroidAlias\", \"Value\": \"norlezo7-preroll\"}");
        VideoView view = video();
        assertEquals(BASE + "/media/joes-diner-15s.mp4", shadowOf(view).getVideoURIString());
        play(view, 15000);
        later(15000);
        // The same ad and story URIs follow as in the test above.
        assertEquals(BASE + "/media/storms-low.mp4", shadowOf(view).getVideoURIString());
    }

    @Test
    public void liveVideo() throws Exception {
        VideoView view = (VideoView) pick(AppRun.home(), R.id.homeList, "Watch Live").findViewById(R.id.liveVideo);
        assertEquals(BASE + "/media/live.m3u8", shadowOf(view).getVideoURIString());
        // Once prepared and started as a 60 s stream, the view's shadow state must be START.
        play(view, 60000);
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }

    @Test
    public void liveAudio() throws Exception {
        // Registered before the tap, since the shadow player needs media info for a source before
        // it can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BASE + "/media/radio.mp3"), new ShadowMediaPlayer.MediaInfo(-1, 0));
        Activity live = pick(more(), R.id.menuList, "NorleZo 7 Radio");
        // The same button toggles playing and paused, so it is clicked twice.
        View play = live.findViewById(R.id.liveMediaPause);
        play.performClick();
        assertTrue(until(() -> "Playing".equals(text(live, R.id.liveMediaStatus))));
        play.performClick();
        assertTrue(until(() -> "Paused".equals(text(live, R.id.liveMediaStatus))));
        live.findViewById(R.id.liveMediaStop).performClick();
        assertTrue(until(() -> "Stopped".equals(text(live, R.id.liveMediaStatus))));
    }

    @Test
    public void gallery() throws Exception {
        Activity photos = pick(AppRun.home(), R.id.homeList, "Photos");
        ViewGroup strip = (ViewGroup) photos.findViewById(R.id.imageSliderScroll);
        ImageView main = (ImageViewTouch) photos.findViewById(R.id.mainImage);
        // Waits for five thumbnails and a first image in the main view.
        assertTrue(until(() -> strip.getChildCount() == 5 && main.getDrawable() != null));
        assertEquals("Sunrise over the Missouri River", text(photos, R.id.descriptionText));
        // tap sends a touch down and up at the centre of the third thumbnail.
        tap(strip, strip.getChildAt(2));
        assertTrue(until(() -> "Balloon race lift-off".equals(text(photos, R.id.descriptionText))));
        photos.findViewById(R.id.hideDescription).performClick();
        assertFalse(photos.findViewById(R.id.descriptionText).isShown());
        photos.findViewById(R.id.showDescription).performClick();
        assertTrue(photos.findViewById(R.id.descriptionText).isShown());

        // back to a loaded photo while the next one still loads: the photo tapped last stays, with its title
        tap(strip, strip.getChildAt(1));
        assertTrue(until(() -> "Fall colors at Loose Park".equals(text(photos, R.id.descriptionText))));
        tap(strip, strip.getChildAt(2));
        // Third then second tapped back to back, so the second is chosen again while the third may
        // still load.
        tap(strip, strip.getChildAt(1));
        // Waits until the image that interrupted tap asked for has arrived; the title and bitmap
        // must still be the second photo's.
        assertTrue(until(() -> Model.hasImage(BASE + "/services/images/1280x720/2980b9.png-large")));
        assertEquals("Fall colors at Loose Park", text(photos, R.id.descriptionText));
        assertSame(Model.getImage(BASE + "/services/images/1280x720/c0392b.png-large"), ((IBitmapDrawable) main.getDrawable()).getBitmap());
    }

    @Test
    public void slideshow() throws Exception {
        Activity show = pick(more(), R.id.menuList, "Station Snapshots");
        assertTrue(until(() -> "Our newsroom".equals(text(show, R.id.descriptionText))));
        // The thumbnail strip is not shown in the slideshow.
        assertFalse(show.findViewById(R.id.imageSliderScroll).isShown());
        // Three seconds on the looper clock lets the slideshow move on by itself.
        later(3000);
        assertTrue(until(() -> "The weather center".equals(text(show, R.id.descriptionText))));
    }
}
