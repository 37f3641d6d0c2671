/*
 * Shows one story, taken from a channel feed or from an alert, inside a pager-style StoryActivity.
 * Once the data service is bound, reloadData fetches on a background thread. The feed or alert
 * callback then stores the story and posts populateView to the UI thread, which fills the header
 * image, the play overlay, the title and an HTML page in an HTML5WebView. The grow and shrink
 * buttons change contentZoom, push it to the other pages through the activity and save it to
 * SharedPreferences, where onCreateView reads it back. Sharing and view statistics both wait on
 * asynchronous results: BitlyModel for sharing, and the story load for statistics.
 */
package com.norlezo.v2.view.story.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlezo.v2.NorleZoApplication;
import com.norlezo.v2.R;
import com.norlezo.v2.UI.HTML5WebView;
import com.norlezo.v2.controller.messaging.ImageLoadedCallback;
import com.norlezo.v2.model.AlertDetailsModel;
import com.norlezo.v2.model.AlertSetupModel;
import com.norlezo.v2.model.BitlyModel;
import com.norlezo.v2.model.ChannelModel;
import com.norlezo.v2.model.MediaGroupModel;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.StatUsageHandler;
import com.norlezo.v2.model.StoryModel;
import com.norlezo.v2.model.manifest.StoryList;
import com.norlezo.v2.model.manifest.ThumbnailDisplayMode;
import com.norlezo.v2.service.providers.AlertsProvider;
import com.norlezo.v2.service.providers.FeedsProvider;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.util.FeedURLUtil;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.story.StoryActivity;
import com.norlezo.v2.view.story.StoryImageActivity;
import com.norlezo.v2.view.video.VideoActivity;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Fragment for single story display
 */

public class StoryContentFragment extends ServiceBindingFragment implements FeedsProvider.FeedsLoadedCallback, AlertsProvider.AlertsCallback,
                                                                            HTML5WebView.OverrideCallbacks, BitlyModel.BitlyModelCallbacks
{

    /**
     * Host activity, cast in onCreateView; it supplies alertMode, display settings, ad keywords
     * and the cross-page zoom update, so this fragment can only live in a StoryActivity.
     */
    private StoryActivity parent;
    private View view;
    /**
     * Created anew in each onCreateView and destroyed in onDestroy.
     */
    private HTML5WebView content =null;
    private LinearLayout webContainer;
    private ImageView headerImage;
    private RelativeLayout videoPlay;
    private TextView titleText;
    private TextView currentLocationText;
    private Button growText;
    private Button shrinkText;
    private ImageView shareArticle;
    /**
     * Holds two different units depending on API level: above 13 it is a text zoom percentage kept
     * between 50 and 300 in steps of 25; otherwise it is a default font size kept between 1 and 40
     * in steps of 5.
     */
    private int contentZoom =100;
    private StoryModel story;
    /**
     * Zero-based position of this story; it selects the story from the loaded feed and, at 0, the
     * featured thumbnail.
     */
    private int storyIndex;
    private int storyMaxIndex;
    private String channelId;
    private String alertId;
    private int touchType = -1;
    private String TAG = "StoryContentFragment";
    /**
     * Set when statistics are requested before the story has loaded, so that feedLoaded can send
     * them once it arrives.
     */
    private Boolean sendFlurryInfoOnDataLoad = false;

    public HTML5WebView getWebView()
    {
        return content;
    }

    /**
     * Builds the view and reads the fragment arguments. Only one of alertId and channelId is set,
     * depending on parent.alertMode, and reloadData later picks its request by the same flag.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.story_fragment, container,false);
        parent = (StoryActivity)getActivity();
        webContainer = (LinearLayout)view.findViewById(R.id.webDisplayContainer);
        content = new HTML5WebView(getActivity(),this);
        content.setExpanded(true);
        content.getSettings().setSupportZoom(false);
        headerImage = (ImageView)view.findViewById(R.id.headerImage);
        videoPlay = (RelativeLayout)view.findViewById(R.id.videoPlay);
        titleText = (TextView)view.findViewById(R.id.title);
        currentLocationText = (TextView)view.findViewById(R.id.currentLocation);
        shareArticle = (ImageView)view.findViewById(R.id.shareArticle);
        shrinkText = (Button)view.findViewById(R.id.shrinkText);
        growText = (Button)view.findViewById(R.id.growText);
        // The arguments are stored as longs and narrowed to int here.
        storyIndex = (int)getArguments().getLong("storyIndex");
        storyMaxIndex = (int)getArguments().getLong("storyMaxIndex");
        if (parent.alertMode) {
            alertId = getArguments().getString("alertId");
        }
        else {
            channelId = getArguments().getString("channelId");
        }
        // Shown one-based: storyIndex 0 with storyMaxIndex 12 displays "1 of 12".
        currentLocationText.setText((storyIndex+1)+" of "+storyMaxIndex);
        webContainer.addView(content.getLayout(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        SharedPreferences pref = getActivity().getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
        // -1 marks a missing preference, and the code then falls back to 100.
        if (pref.getInt(AppConstants.FONT_PREFERENCE, -1) != -1) {
            contentZoom = pref.getInt(AppConstants.FONT_PREFERENCE, -1);
        }
        else {
            contentZoom = 100;
        }
        // setTextZoom exists only from API 14, so older devices change the default font size
        // instead.
        if (Build.VERSION.SDK_INT >13) {
            content.getSettings().setTextZoom(contentZoom);
        }
        else {
            content.getSettings().setDefaultFontSize(contentZoom);
        }
        growText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >13) {
                    // Capped, so 275 + 25 gives 300 and a further press stays at 300.
                    contentZoom+=25;
                    if (contentZoom >300) {
                        contentZoom =300;
                    }
                    content.getSettings().setTextZoom(contentZoom);
                }
                else {
                    contentZoom+=5;
                    if (contentZoom >40) {
                        contentZoom =40;
                    }
                    content.getSettings().setDefaultFontSize(contentZoom);
                }
                // The other story pages get the same zoom, then the value is saved so new pages
                // start from it.
                parent.updateAllStoryTextZoom(contentZoom);
                saveFontPreference(contentZoom);
            }
        });

        shrinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >13) {
                    // Floored, so 75 - 25 gives 50 and a further press stays at 50.
                    contentZoom-=25;
                    if (contentZoom <50) {
                        contentZoom=50;
                    }
                    content.getSettings().setTextZoom(contentZoom);
                }
                else {
                    contentZoom-=5;
                    // Stops the old-API font size from reaching zero or going negative.
                    if (contentZoom <1) {
                        contentZoom=1;
                    }
                    content.getSettings().setDefaultFontSize(contentZoom);
                }
                parent.updateAllStoryTextZoom(contentZoom);
                saveFontPreference(contentZoom);
            }
        });

        shareArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until a story has loaded. A non-empty link is shortened
                // asynchronously and comes back through BitlyResponse. Without a link,
                // BitlyResponse is called directly with an empty URL, so the story text is shared
                // instead.
                if (story != null) {
                    if (story.getLink() != null && !story.getLink().equals("")) {
                        BitlyModel bm = new BitlyModel(dataService,StoryContentFragment.this);
                        bm.requestUrl(story.getLink());
                    }
                    else
                    {
                       BitlyResponse("",false);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void BitlyResponse(String resultUrl, boolean isShort) {
        if (getActivity() != null) {
            StatUsageHandler stats = ((NorleZoApplication)getActivity().getApplication()).getStatsHandler();
            TreeMap<String,String> statParams = new TreeMap<String,String>();
            statParams.put("story title",story.getTitle());
            statParams.put("story category",story.getCategory());
            statParams.put("story link",story.getLink());
            stats.onShare(getString(R.string.story_shared),statParams);

            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            // Clears the chosen share activity from this task when the task is reset.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            if (story.getTitle() != null && !story.getTitle().equals("")) {
                i.putExtra(Intent.EXTRA_SUBJECT, story.getTitle());
            }
            // The shortened or original link is preferred. With an empty URL, the body is the
            // story HTML with its tags stripped by Html.fromHtml.
            if (resultUrl != null && !resultUrl.equals("")) {
                i.putExtra(Intent.EXTRA_TEXT, resultUrl);
            }
            else {
                i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(story.getContent()).toString());
            }
            startActivity(Intent.createChooser(i, "Share Via..."));
        }
    }

    @Override
    public void overrideVideoActivity(String url)
    {
        MediaGroupModel videoGroup = story.getVideoMediaGroup();
        launchVideo(url.replace("videoactivity://","http://"),videoGroup != null ? videoGroup.getVTT() : null);
    }

    /**
     * Used for both video and audio; audio passes a null VTT URL, so no subtitle extra is added. A
     * VIDEO_PLAYED statistic with the story title and URL is logged before the player starts.
     */
    private void launchVideo(String url,String VTTUrl) {
        Intent i = new Intent(parent, VideoActivity.class);
        i.putExtra("VideoUrl", url);
        if (VTTUrl != null) {
            i.putExtra("WebVTTUrl", VTTUrl);
        }
        i.putExtra("displayAdKeywords",parent.adKeywords);

        TreeMap<String,String> usageParams = new TreeMap<String,String>();
        usageParams.put("DisplayName",story.getTitle());
        usageParams.put("URL",url);
        ((NorleZoApplication)getActivity().getApplication()).getStatsHandler().onMultiMediaPlayed("VIDEO_PLAYED",usageParams);
        startActivity(i);
    }

    /**
     * Applies a zoom pushed from the activity to this page and keeps contentZoom in step.
     */
    public void updateTextZoom(int newZoom)
    {
        contentZoom = newZoom;
        // The web view is null before onCreateView, but contentZoom is updated either way.
        if (content != null) {
            content.getSettings().setTextZoom(newZoom);
        }
    }

    @Override
    public void onAttach(Activity parent) {
        super.onAttach(parent);
    }

    /**
     * Reached both from the binding callback and from onResume when already bound, so the story is
     * fetched again on every resume.
     */
    @Override
    public void serviceConnected()
    {
        reloadData();
    }

    public void onResume()
    {
        super.onResume();
        // When not yet bound, binding is started and its connection leads back to serviceConnected
        // and reloadData.
        if (isServiceConnected) {
            serviceConnected();
        }
        else
        {
            bindDataService();
        }
    }

    /**
     * Picks the header image URL. It uses the image group's "Full" variant when present;
     * otherwise, with AlwaysDisplayThumbnails, the featured thumbnail for index 0 or the regular
     * one. If the URL stays empty, the header is hidden. The play overlay prefers video over audio
     * and needs a non-empty content list.
     */
    private void populateImage() {
        String imageUrl ="";
        if (story.getImageMediaGroup() != null) {
            imageUrl = story.getImageMediaGroup().getImageURLbyType("Full");
        }
        else {
            // Wire.get falls back to StoryList.DEFAULT_THUMBMODE when ThumbMode is unset.
            if (parent.getDisplay_2().Settings.StoryList != null && Wire.get(parent.getDisplay_2().Settings.StoryList.ThumbMode, StoryList.DEFAULT_THUMBMODE) == ThumbnailDisplayMode.AlwaysDisplayThumbnails) {

                if (storyIndex == 0) {
                    imageUrl = Model.getFeaturedStoryThumbUrl(getActivity());
                } else {
                    imageUrl = Model.getStoryThumbUrl(getActivity());
                }
            }
        }
        if (!imageUrl.equals(""))
        {
            // Loads asynchronously within device-width bounds. The loading and error callbacks do
            // nothing, so a failed load leaves the header blank but visible.
            dataService.loadImageFromURL(imageUrl, imageUrl, -1, AppConstants.DEVICE_WIDTH, AppConstants.DEVICE_WIDTH, new ImageLoadedCallback() {

                @Override
                public void imageLoaded(Bitmap bmp, String imgUrl) {
                    headerImage.setImageBitmap(bmp);
                }

                @Override
                public void imageLoading(String id) {

                }

                @Override
                public void imageLoadedError(String exception) {

                }
            });
        }
        else
        {
            headerImage.setVisibility(View.GONE);
        }
        if (story.getVideoMediaGroup() != null && story.getVideoMediaGroup().getMediaContentList() != null && story.getVideoMediaGroup().getMediaContentList().size() > 0 )
        {
            videoPlay.setVisibility(View.VISIBLE);
            videoPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chooses the high-quality stream on a fast connection and the low one
                    // otherwise.
                    if (AppState.isConnectionFast(parent)) {
                        launchVideo(story.getVideoMediaGroup().getVideoHigh(),story.getVideoMediaGroup().getVTT());
                    } else {
                        launchVideo(story.getVideoMediaGroup().getVideoLow(),story.getVideoMediaGroup().getVTT());
                    }
                }
            });
        }
        else if (story.getAudioMediaGroup() != null && story.getAudioMediaGroup().getMediaContentList() != null && story.getAudioMediaGroup().getMediaContentList().size() > 0 )
        {
            videoPlay.setVisibility(View.VISIBLE);
            videoPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchVideo(story.getAudioMediaGroup().getAudio(),null);
                }
            });
        }
    }



    /**
     * Must run on the UI thread with story non-null; both load callbacks post it with
     * runOnUiThread. The image step is skipped while dataService is null.
     */
    private void populateView() {
        if (dataService != null) {
            populateImage();
        }
        // Only stories with an image media group open the full-screen "Original" image; thumbnail
        // fallbacks get no click handler.
        if (story.getImageMediaGroup() != null) {
            headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(parent, StoryImageActivity.class);
                    MediaGroupModel imageMediaGroup = story.getImageMediaGroup();
                    i.putExtra("StoryImageUrl",imageMediaGroup.getImageURLbyType("Original"));
                    startActivity(i);
                }
            });
        }
        titleText.setText(story.getTitle());
        // The inline CSS keeps images and iframes within the page width and hides object elements.
        // The viewport meta fixes the scale, which matches zooming being turned off in
        // onCreateView.
        StringBuilder doc = new StringBuilder();
        doc.append("<head><title>");
        doc.append("</title>");
        doc.append("<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=1.0; target-densityDpi=device-dpi; user-scalable=no;\" />");
        doc.append("<style type=\"text/css\">");
        doc.append("img,iframe{max-width: 100%; width:auto; height: auto;}");
        doc.append("object{display:none;}");
        doc.append(".header {");
        doc.append("    font-weight:bold;");
        doc.append("    font-size:20px;");
        doc.append("    font-color:#202020");
        doc.append("}");
        doc.append("</style>");
        doc.append("</head>");
        doc.append("<body>");
        // The publication date paragraph is added only when a date exists.
        if (story.getPubDate() != null) {
            doc.append("<p>");
            doc.append(story.getPubDate().toString());
            doc.append("</p>");
        }
        doc.append("<p>");
        String htmlContent = story.getContent().replace("src=\"//","src=\"http://");
        doc.append(htmlContent);
        doc.append("</p>");
        doc.append("</body>");
        doc.append("</html>");

        content.loadDataWithBaseURL(null,doc.toString(),"text/html","UTF-8",null);
    }

    /**
     * Reports a view under the display's name with the title, guid and link. If the story is not
     * loaded yet, it only sets the flag, and feedLoaded calls this again; onAlertContentLoaded
     * does not check the flag. Exceptions from the stats call are swallowed, and the flag is
     * cleared once a story exists.
     */
    public void sendFlurryStoryInfo() {
        if (story == null) {
            sendFlurryInfoOnDataLoad = true;
            Log.d(TAG,"sendFlurryStoryInfo story is null!!!");
        }
        else {
            if (getActivity() != null) {
                StatUsageHandler stats = ((NorleZoApplication) getActivity().getApplication()).getStatsHandler();
                TreeMap<String, String> params = new TreeMap<String, String>();
                params.put("title", story.getTitle());
                params.put("guid", story.getGuid());
                params.put("link", story.getLink());
                Log.d(TAG, "sendFlurryStoryInfo - stats=null?" + (stats == null) + " activty=null?" + (getActivity() == null) + " display=null?" + (((StoryActivity) getActivity()).getDisplay_2() ==null));
                try {
                    stats.onMiscViewed(((StoryActivity) getActivity()).getDisplay_2().Name, params);
                }
                catch (Exception e) {
                }
            }
            sendFlurryInfoOnDataLoad = false;
        }
    }

    @Override
    public void reloadData()
    {
        // The load runs off the UI thread, and its result arrives through feedLoaded or
        // onAlertContentLoaded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (parent.alertMode) {
                    dataService.loadAlertContent(alertId ,StoryContentFragment.this);
                }
                else {
                    dataService.loadFeedDataForCmd(FeedURLUtil.getRequestStringFromChannel(channelId, "0", "*",false),
                            StoryContentFragment.this);
                }
            }
        }).start();
    }

    /**
     * commit writes synchronously, so the saved value is in place before the method returns.
     */
    private void saveFontPreference(int newFontSize)
    {
        SharedPreferences pref = getActivity().getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(AppConstants.FONT_PREFERENCE, newFontSize);
        editor.commit();
        contentZoom = newFontSize;
    }

    @Override
    public void feedLoaded(ChannelModel model) {
        if (model != null && model.getStories() != null && model.getStories().size() > storyIndex) {
            story = model.getStories().get(storyIndex);
        }
        else {
            story = null;
        }
        // Completes a statistics request made before the story arrived.
        if (sendFlurryInfoOnDataLoad) {
            sendFlurryStoryInfo();
        }
        parent.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached or its activity closed while the load was
                // running.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (story != null) {
                    populateView();
                }
                else
                {
                    showLoadErrorDialog();
                }
            }
        });
    }

    @Override
    public void feedError(String displayId, String error) {

    }

    /**
     * Pressing Ok finishes the whole story activity rather than just this page; since the dialog
     * is cancelable, back dismisses it and leaves the activity open.
     */
    private void showLoadErrorDialog()
    {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle("Load Error");
        b.setCancelable(true);
        b.setMessage("There was an error loading the article.  Please try again later.");
        b.setPositiveButton("Ok",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                parent.finish();

            }

        });
        b.show();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Drops the loaded bitmap while stopped. After the next resume, reloadData leads through
        // feedLoaded to populateImage, which loads it again.
        if (headerImage != null) {
            headerImage.setImageDrawable(null);
            headerImage.setImageResource(android.R.color.transparent);
        }
    }

    @Override
    public void  onDestroy()
    {
        super.onDestroy();
        // The story reference is cleared and the web view is destroyed along with the fragment.
        story = null;
        if (content != null)
            content.destroy();
    }

    /**
     * Unbinds only while connected, so calling it again does no harm.
     */
    public void clearService() {
        if (isServiceConnected) {
            unbindDataService();
        }
    }

    @Override
    public void onAlertContentLoaded(final StoryModel content) {
        if (content != null) {
            story = content;
            parent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    populateView();
                }
            });
        }
        else {
            Log.d(TAG,"Alert story null");
        }
    }

    @Override
    public void onAlertContentFailed(String error) {

    }

    @Override
    public void allAlertsRead() {

    }

    @Override
    public void alertsLoaded(ArrayList<AlertDetailsModel> alerts) {

    }

    @Override
    public void alertsError(String error) {

    }

    @Override
    public void alertSetupLoaded(List<AlertSetupModel> setups) {

    }
}
