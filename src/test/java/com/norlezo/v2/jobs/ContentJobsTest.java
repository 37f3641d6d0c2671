/*
 * End-to-end checks of story lists, story pages, multi-category screens, web pages, the menu and
 * image loading, each started from AppRun.home against a StubServer. Helpers statically imported
 * from ContentRun and AppRun do the navigation and waiting; tests that need another configuration
 * call station with an old and a new setting text and keep the server it returns, so tearDown
 * stops the current one. setUp drops Model's images from memory before starting the server.
 */
package com.norlezo.v2.jobs;

import static com.norlezo.v2.AppRun.station;
import static com.norlezo.v2.AppRun.pick;
import static com.norlezo.v2.jobs.ContentRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlezo.v2.AppRun;
import com.norlezo.v2.R;
import com.norlezo.v2.UI.HTML5WebView;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.view.deals.DealsDisplayActivity;
import com.norlezo.v2.view.info.InfoActivity;
import com.norlezo.v2.view.multicat.MultiCatActivity;
import com.norlezo.v2.view.story.fragments.StoryAdFragment;
import com.norlezo.v2.view.story.fragments.StoryContentFragment;
import com.norlezo.v2.view.storylist.StoryListActivity;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Stories, multi-category, web pages, menus and images, each from the app's start against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    /**
     * Reassigned by station and in imageAfterFailedLoad, so tearDown always stops the last server
     * started.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // a fresh process: no images in memory (loads left unfinished by an earlier test never end)
        Model.destroyImages();
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String loaded(Activity page) {
        // Finds the HTML5WebView anywhere in the window and returns the URL its shadow last saw
        // loaded.
        return shadowOf((WebView) find(page.getWindow().getDecorView(), HTML5WebView.class)).getLastLoadedUrl();
    }

    private static boolean imagesShown(ViewGroup tiles, int id) {
        // True only when every child's image view has a drawable; an empty group also gives true,
        // so callers check the child count as well.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (((ImageView) tiles.getChildAt(i).findViewById(id)).getDrawable() == null) return false;
        }
        return true;
    }

    @Test
    public void storyList() throws Exception {
        Activity list = pick(AppRun.home(), R.id.homeList, "News");
        LinearLayout tiles = tiles(list);
        assertEquals(6, tiles.getChildCount());
        assertTrue(AppRun.texts(list).containsAll(Arrays.asList("News", "City council approves new downtown streetcar line",
                "Food drive fills 40,000 plates", "School district unveils new bus routes")));
        assertTrue(until(() -> imagesShown(tiles, R.id.tileImage)));
        // Tile index 2 is the third story, so its page reads "3 of 6", positions being counted
        // from 1.
        tiles.getChildAt(2).performClick();
        Activity story = story(list);
        assertEquals("3 of 6", text(page(story), R.id.currentLocation));
        assertEquals("Food drive fills 40,000 plates", text(page(story), R.id.title));
    }

    @Test
    public void storyListOnEmptyFeed() throws Exception {
        // Swapping the News feed to "cs.none" gives an empty feed, which must show the error text.
        server = station(server, "\"FeedConfig\": \"cs.news\"", "\"FeedConfig\": \"cs.none\"");
        Activity list = pick(AppRun.home(), R.id.homeList, "News");
        assertTrue(until(() -> list.findViewById(R.id.errorText).isShown()));
        assertTrue(AppRun.texts(list).contains("There are no stories to show."));
    }

    @Test
    public void storyDetail() throws Exception {
        Activity story = story(0);
        assertEquals("1 of 6", text(page(story), R.id.currentLocation));
        // Swiping back from the first page wraps to the last; two forward swipes then go 6 to 1 to
        // 2.
        swipe(slider(story), false);
        assertEquals("6 of 6", text(page(story), R.id.currentLocation));
        swipe(slider(story), true);
        swipe(slider(story), true);
        View v = page(story);
        assertEquals("2 of 6", text(v, R.id.currentLocation));
        assertEquals("Storms roll through the metro overnight", text(v, R.id.title));

        v.findViewById(R.id.growText).performClick();
        v.findViewById(R.id.growText).performClick();
        v.findViewById(R.id.shrinkText).performClick();
        // Two grows and one shrink net one grow: 125 is both stored under FontPreference and
        // applied as the WebView's text zoom.
        assertEquals(125, story.getSharedPreferences("NS_AppPrefs", 0).getInt("FontPreference", -1));
        assertEquals(125, ((StoryContentFragment) slider(story).getSelectedFragment()).getWebView().getSettings().getTextZoom());

        v.findViewById(R.id.videoPlay).performClick();
        Intent video = started(story);
        assertEquals(BASE + "/media/storms-low.mp4", video.getStringExtra("VideoUrl"));
        assertEquals(BASE + "/services/captions/news-1002.vtt", video.getStringExtra("WebVTTUrl"));

        v.findViewById(R.id.shareArticle).performClick();
        // Waits for the share chooser to be started for result; its wrapped intent carries the
        // subject and a short link under BASE + "/s/".
        until(() -> shadowOf(story).peekNextStartedActivityForResult() != null);
        Intent share = started(story).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Storms roll through the metro overnight", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(BASE + "/s/"));

        v.findViewById(R.id.headerImage).performClick();
        Activity image = AppRun.start(started(story));
        ImageView zoomable = (ImageViewTouch) image.findViewById(R.id.storyImage);
        assertTrue(until(() -> zoomable.getDrawable() != null));

        // links in the text: the app handles them, and the page does not load them as well
        HTML5WebView web = ((StoryContentFragment) slider(story).getSelectedFragment()).getWebView();
        WebViewClient links = shadowOf((WebView) web).getWebViewClient();
        // Both links must be handled by the app: the app: link opens InfoActivity and the rtsp
        // link starts inline playback, which stopPlayback ends without a custom view left up.
        assertTrue(links.shouldOverrideUrlLoading(web, "app:display?id=17&from=story"));
        assertEquals(InfoActivity.class.getName(), shadowOf(story).getNextStartedActivity().getComponent().getClassName());
        assertTrue(links.shouldOverrideUrlLoading(web, "rtsp://localhost:8642/live"));
        assertTrue(web.html5IsPlaying());
        web.stopPlayback();
        assertFalse(web.inCustomView());
    }

    @Test
    public void storyPlaysAudio() throws Exception {
        Activity story = story(4);
        page(story).findViewById(R.id.videoPlay).performClick();
        Intent audio = started(story);
        assertEquals(BASE + "/media/week-in-review.mp3", audio.getStringExtra("VideoUrl"));
        // Audio uses the same "VideoUrl" extra and has no captions URL.
        assertNull(audio.getStringExtra("WebVTTUrl"));
    }

    @Test
    public void storyAdPages() throws Exception {
        server = station(server, "\"StorySlideAdsEnabled\": false", "\"StorySlideAdsEnabled\": true");
        Activity story = story(0);
        // Ad pages exist only once the setting is on; the test waits until one ad fragment reports
        // a loaded ad.
        assertTrue(until(() -> {
            for (Fragment f : ((FragmentActivity) story).getSupportFragmentManager().getFragments()) {
                if (f instanceof StoryAdFragment && ((StoryAdFragment) f).isAdLoaded()) return true;
            }
            return false;
        }));
        swipe(slider(story), true);
        assertTrue(slider(story).getSelectedFragment() instanceof StoryAdFragment);
        assertTrue(((ViewGroup) page(story).findViewById(R.id.storyAd)).getChildCount() > 0);
        // One forward swipe from story 1 lands on the ad page and a second on "2 of 6", so the ad
        // sits between the first two stories.
        swipe(slider(story), true);
        assertEquals("2 of 6", text(page(story), R.id.currentLocation));
    }

    @Test
    public void multiCatTiles() throws Exception {
        Activity multi = pick(AppRun.home(), R.id.homeList, "Top Stories");
        ViewPager header = (ViewPager) multi.findViewById(R.id.headerArea);
        assertTrue(until(() -> header.getAdapter() != null && ((AdapterView<?>) multi.findViewById(R.id.storyList)).getAdapter() != null));
        assertEquals(3, header.getAdapter().getCount());
        assertTrue(AppRun.texts(multi).containsAll(Arrays.asList("Local", "Farmers market moves to Saturdays", "Sports")));
        // After 15000 the header has moved from its first page to page 1 on its own.
        later(15000);
        assertEquals(1, header.getCurrentItem());
        header.findViewById(R.id.headerImage).performClick();
        assertEquals(StoryListActivity.class.getName(), started(multi).getComponent().getClassName());
        Activity sports = pick(multi, R.id.storyList, "Sports");
        tiles(sports).getChildAt(0).performClick();
        Intent browser = started(sports);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Sports tiles open the story URL in an external ACTION_VIEW intent rather than a story
        // screen.
        assertEquals(BASE + "/services/story.aspx?guid=sports-3001", browser.getDataString());
    }

    @Test
    public void multiCatList() throws Exception {
        Activity multi = pick(more(), R.id.menuList, "Headlines");
        AdapterView<?> list = (AdapterView<?>) multi.findViewById(R.id.multiCatListView);
        assertTrue(until(() -> list.getAdapter() != null));
        assertTrue(AppRun.texts(multi).containsAll(Arrays.asList("Local", "Farmers market moves to Saturdays", "Bridge repairs close two lanes on I-35")));
        // Builds row 2 through the adapter and clicks it; the story opened must carry that row's
        // title.
        list.getAdapter().getView(2, null, list).performClick();
        assertEquals("Bridge repairs close two lanes on I-35", text(page(story(multi)), R.id.title));
    }

    @Test
    public void webPage() throws Exception {
        Activity home = AppRun.home();
        assertEquals(BASE + "/services/pages/about-station.html", loaded(pick(home, R.id.homeList, "About Us")));
        Activity more = pick(home, R.id.homeList, "More");
        Activity community = pick(more, R.id.menuList, "Community");
        tiles(community).getChildAt(1).performClick();
        assertEquals(BASE + "/services/story.aspx?guid=comm-5002", loaded(AppRun.next(community, 5000)));
        Activity contest = pick(more, R.id.menuList, "Contest");
        // Contest closes its own screen and hands its page URL to another activity.
        assertTrue(contest.isFinishing());
        assertEquals(BASE + "/services/pages/contest.html", shadowOf(contest).getNextStartedActivity().getDataString());
    }

    @Test
    public void menuAndDeals() throws Exception {
        Activity more = more();
        ViewGroup grid = (ViewGroup) more.findViewById(R.id.menuList);
        // Waits for all six menu entries with their images, then checks their texts in order.
        assertTrue(until(() -> grid.getChildCount() == 6 && imagesShown(grid, R.id.menuImage)));
        assertEquals(Arrays.asList("Contest", "Community", "Headlines", "NorleZo 7 Radio", "Station Snapshots", "Deals"), AppRun.texts(more));
        assertTrue(pick(more, R.id.menuList, "Headlines") instanceof MultiCatActivity);
        assertTrue(pick(more, R.id.menuList, "Deals") instanceof DealsDisplayActivity);
    }

    /** The story list's images from the server, then from the memory cache, then (memory dropped) from the file cache. */
    @Test
    public void images() throws Exception {
        Activity home = AppRun.home();
        int[] asked = new int[3];
        Bitmap[] shown = new Bitmap[3];
        for (int round = 0; round < 3; round++) {
            LinearLayout tiles = tiles(pick(home, R.id.homeList, "News"));
            assertTrue(until(() -> tiles.getChildCount() == 6 && imagesShown(tiles, R.id.tileImage)));
            // A condition that never holds, used as a 500 pause so late image requests are
            // counted; the result is ignored.
            AppRun.waitFor(() -> false, 500);
            // Counts are cumulative over rounds; after round 1 the images in memory are dropped so
            // round 2 must load from the file cache.
            asked[round] = server.received("image").size();
            shown[round] = ((BitmapDrawable) ((ImageView) tiles.getChildAt(0).findViewById(R.id.tileImage)).getDrawable()).getBitmap();
            if (round == 1) {
                Model.destroyImages();
            }
        }
        assertTrue(server.received("image").toString().contains("/services/images/640x360/3a6ea5.png"));
        // Equal counts mean rounds 2 and 3 asked the server for nothing; the same Bitmap object in
        // rounds 1 and 2 comes from memory, a new one in round 3 from the file cache.
        assertEquals(asked[0], asked[1]);
        assertEquals(asked[0], asked[2]);
        assertSame(shown[0], shown[1]);
        assertNotSame(shown[0], shown[2]);
    }

    /** An image whose load failed (server unreachable) loads when it is asked for again. */
    @Test
    public void imageAfterFailedLoad() throws Exception {
        Activity story = story(1);
        page(story).findViewById(R.id.headerImage).performClick();
        Intent image = started(story);
        // The intent is taken while the server runs, then the image screen is started with the
        // server stopped so the load fails.
        server.stop();
        Activity failed = AppRun.start(image);
        assertTrue(until(() -> AppRun.texts(failed).contains("Image Unavailable, please try again later.")));
        // A new server is assigned to the field so tearDown stops it; the same intent must now
        // load the image.
        server = AppRun.startServer();
        Activity again = AppRun.start(image);
        assertTrue(until(() -> ((ImageView) again.findViewById(R.id.storyImage)).getDrawable() != null));
    }
}
