/*
 * WebView subclass that builds its own frame around itself and routes link clicks away from the
 * page. init inflates a layout with a content holder, a main content frame and a full-screen
 * container, and puts this view into the main frame, so hosts add getLayout rather than the view
 * itself. When a page or an rtsp link shows a custom video view, the chrome client hides the
 * holder and shows the video in the full-screen container; hiding reverses this. goBack,
 * stopPlayback and the playing checks all read the shared mCustomVideoView. Link clicks pass first
 * through the override in init for video-activity and media-file links, then through
 * MyWebViewClient for every other kind.
 */
package com.norlezo.v2.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.norlezo.v2.R;
import com.norlezo.v2.controller.NavigationManager;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.util.ManifestUtilty;

import java.util.HashMap;
import java.util.Map;

public class HTML5WebView extends WebView {
    private MyWebChromeClient mWebChromeClient;
    /**
     * The custom view on screen, or null when none is shown; this null state is what marks
     * full-screen mode.
     */
    private View mCustomVideoView;
    /**
     * Holds the page area; it is hidden while a custom view is shown.
     */
    private LinearLayout mWebViewHolder;
    private FrameLayout mContentWebView;
    private FrameLayout mBrowserFrameLayout;
    private FrameLayout mLayout;

    private LinearLayout mFullScreenContainer;
    /**
     * Callback of the custom view currently shown; onHideCustomView invokes it only below KitKat.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    static final String LOGTAG = "HTML5WebView";

    /**
     * One shared instance is reused for the outer frame, the full-screen container and each custom
     * view added to it.
     */
    static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
            new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

    static final LinearLayout.LayoutParams LINEAR_COVER_SCREEN_PARAMS =
            new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

    static final ViewGroup.LayoutParams VIEWGROUP_COVER_SCREEN_PARAMS =
            new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
    private Context mContext;
    private PageResultListener pageResultListener;
    /**
     * Set only by the constructor that takes it; the two XML constructors leave it null.
     */
    private OverrideCallbacks overrideCallbacks;

    /**
     * When true, onMeasure lets the height follow the content instead of the parent's height spec.
     */
    private boolean expanded = false;

    public HTML5WebView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public HTML5WebView(Context context, AttributeSet attr, int param) {
        super(context, attr, param);
        init(context);
    }

    public HTML5WebView(Context context, OverrideCallbacks overrideCallbacks){
        super(context);
        this.overrideCallbacks = overrideCallbacks;
        init(context);
    }

    public void setPageResultListener(PageResultListener inPageResultListener){
        pageResultListener = inPageResultListener;
    }

    /**
     * The custom view's video: the focused child of the FrameLayout that the WebView hands over, or
     * the view itself for the bare VideoView of an rtsp link.
     */
    private View customVideoView(){
        return mCustomVideoView instanceof FrameLayout ? ((FrameLayout) mCustomVideoView).getFocusedChild() : mCustomVideoView;
    }

    /**
     * Counts as playing only when the custom view's video is a VideoView that is playing.
     */
    public boolean html5IsPlaying(){
        boolean retVal = false;
        View video = customVideoView();
        if (video instanceof VideoView
                && ((VideoView) video).isPlaying()){
            retVal = true;
        }
        return retVal;
    }

    /**
     * Stops the VideoView if that is what is shown, then leaves full-screen mode; with no custom
     * view shown, the hide does nothing.
     */
    public void stopPlayback(){
        View video = customVideoView();
        if (video instanceof VideoView){
            ((VideoView) video).stopPlayback();
        }
        mWebChromeClient.onHideCustomView();
    }

    @SuppressWarnings("deprecation")
    public void init(Context context) {
        Log.d(LOGTAG, "init");

        mContext = context;
        // The context must be an Activity: this cast, the title and progress updates, and the tel
        // branch all depend on it.
        Activity a = (Activity) mContext;

        mLayout = new FrameLayout(context);
        mLayout.setLayoutParams(COVER_SCREEN_PARAMS);

        mBrowserFrameLayout = (FrameLayout) LayoutInflater.from(a).inflate(
                R.layout.custom_screen, null);
        mWebViewHolder = (LinearLayout) mBrowserFrameLayout.findViewById(R.id.content_holder);
        mContentWebView = (FrameLayout) mBrowserFrameLayout.findViewById(R.id.main_content);
        mFullScreenContainer = (LinearLayout)
                mBrowserFrameLayout.findViewById(R.id.fullscreen_custom_content);

        mLayout.addView(mBrowserFrameLayout, COVER_SCREEN_PARAMS);

        // Configure the webview
        mWebChromeClient = new MyWebChromeClient();
        // Installing this chrome client is what makes onShowCustomView swap the holder for the
        // full-screen container.
        setWebChromeClient(mWebChromeClient);

        setWebViewClient(new MyWebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = true;
                Log.d(LOGTAG, "step 1: " + url);
                // Handled without loading the link: the url goes to the host callback, and when no
                // callback is set the link is simply consumed.
                if(url.startsWith("videoactivity://")){
                    Log.d(LOGTAG, "here in on overrideVideoActivity " + url);
                    if (overrideCallbacks != null) overrideCallbacks.overrideVideoActivity(url);
                }
                else if (url.endsWith(".mp3")){
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setDataAndType(Uri.parse(url), "audio/*");
                    view.getContext().startActivity(i);
                }
                else if ((url.endsWith(".mp4")) || (url.endsWith(".3gp")) || (url.contains(".m3u8"))){
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setDataAndType(Uri.parse(url), "video/*");
                    view.getContext().startActivity(i);
                }
                else{
                    // The base routing returns true for every link it handles, and false only for a
                    // market: link it could not launch.
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
                return handled;
            }
        });

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 8 * 1024 * 1024 is 8 MiB, or 8388608 bytes.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        // Databases go in the app-private "database" directory, which getDir creates if it is
        // missing.
        String storagePath = context.getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(storagePath);

        Log.d("UA", webSettings.getUserAgentString());

        // Adding this view to the main frame places it inside getLayout's tree; getWebView later
        // finds it as that frame's first child.
        mContentWebView.addView(this);
    }

    /**
     * Same test as inCustomView, returned as a boxed Boolean.
     */
    public Boolean customViewShown(){
        return mCustomVideoView != null;
    }

    @Override
    public void goBack() {
        // A back press first closes the custom view; only when none is shown does the page history
        // go back.
        if (mCustomVideoView != null) {
            hideCustomView();
        } else {
            super.goBack();
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec,
                          int heightMeasureSpec) {
        if (isExpanded()) {
            // Measure with an AT_MOST spec so the view can grow to its full content height.
            int expandSpec = MeasureSpec.makeMeasureSpec(16777215,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            // Force your layout params for layout_height.
            ViewGroup.LayoutParams params = getLayoutParams();
            // params is not null here, because init added this view to its frame, which supplies
            // default layout params.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public FrameLayout getLayout() {
        return mLayout;
    }

    public HTML5WebView getWebView() {
        // Returns this same view, since init adds it as the only child of main_content.
        return (HTML5WebView)((FrameLayout) mLayout.findViewById(R.id.main_content)).getChildAt(0);
    }

    public boolean inCustomView() {
        return (mCustomVideoView != null);
    }

    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    /**
     * Shows and hides custom views by swapping the holder and the full-screen container, supplies
     * the video loading view, and passes the page title, load progress and location prompts on to
     * the activity.
     */
    private class MyWebChromeClient extends WebChromeClient implements MediaPlayer.OnPreparedListener {
        private Bitmap mDefaultVideoPoster;
        private View mVideoProgressView;

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Start playback and hide the loading indicator once the player is ready.
            Log.d(LOGTAG, "onPrepared");
            ((VideoView)((FrameLayout) mCustomVideoView).getFocusedChild()).start();
            mVideoProgressView.setVisibility(View.GONE);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.d(LOGTAG, "here in on ShowCustomView");
            // The layouts are swapped before the duplicate check, so when a second view is
            // rejected the container stays visible and still holds the first view.
            mWebViewHolder.setVisibility(View.GONE);

            mFullScreenContainer.setVisibility(View.VISIBLE);
            mFullScreenContainer.setLayoutParams(COVER_SCREEN_PARAMS);

            // if a view already exists then immediately terminate the new one
            if (mCustomVideoView != null) {
                callback.onCustomViewHidden();
                return;
            }

            mCustomVideoView = view;
            mFullScreenContainer.addView(mCustomVideoView, COVER_SCREEN_PARAMS);
            // Kept for onHideCustomView, which calls it only below KitKat.
            mCustomViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            // With nothing shown, returning here means repeated hides, for example from
            // stopPlayback followed by goBack, have no effect.
            if ((mCustomVideoView == null)) {
                return;
            }

            // Hide the custom view.
            mCustomVideoView.setVisibility(View.GONE);
            mFullScreenContainer.removeView(mCustomVideoView);
            mCustomVideoView = null;
            mFullScreenContainer.setVisibility(View.GONE);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                mCustomViewCallback.onCustomViewHidden();
            }

            mWebViewHolder.setVisibility(View.VISIBLE);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            if (mDefaultVideoPoster == null) {
            }
            return mDefaultVideoPoster;
        }

        @Override
        public View getVideoLoadingProgressView() {
            Log.d(LOGTAG, "getVideoLoadingProgressView");
            // Inflated on the first request and reused for every later video.
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                mVideoProgressView = inflater.inflate(R.layout.video_loading_progress, null);
            }
            return mVideoProgressView;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            ((Activity) mContext).setTitle(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            ((Activity) mContext).getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
                    newProgress*100);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback callback) {
            // Allow grants access, while Deny or dismissing the dialog refuses it. The last
            // argument, false, means the choice is not retained, so the same origin is asked again
            // next time.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("Location access");
            builder.setMessage(origin + " wants to use your location.");
            builder.setCancelable(true);
            builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, true, false);
                }
            });
            builder.setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, false, false);
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    callback.invoke(origin, false, false);
                }
            });
            builder.show();
        }
    }

    /**
     * Implements CustomViewCallback so the rtsp branch can pass itself when it shows a VideoView;
     * its hidden callback does nothing.
     */
    private class MyWebViewClient extends WebViewClient implements WebChromeClient.CustomViewCallback {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Tells the listener, if one is set, each time a page finishes loading.
            if (pageResultListener!= null){
                pageResultListener.pageLoaded();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.d(LOGTAG, description);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(LOGTAG, "shouldOverrideUrlLoading: " + url);

            // These two branches run script in the current page against the "blah" and "iframeId"
            // elements, without navigating.
            if(url.startsWith("playvideo:")){
                view.loadUrl("javascript:document.getElementById('blah').style.backgroundColor='#FF0000';" +
                        "document.getElementById('iframeId').contentWindow.Video.play();");
            }
            else if (url.startsWith("reloadvideo:")){
                view.loadUrl("javascript:document.getElementById('blah').style.backgroundColor='#0000FF';" +
                        "document.getElementById('iframeId').contentWindow.Video.reset();");
            }
            else if (url.contains("rtsp")){
                VideoView videoView = new VideoView(mContext);
                videoView.setVideoURI(Uri.parse(url));
                videoView.start();
                HTML5WebView myView = (HTML5WebView)view;
                myView.mWebChromeClient.onShowCustomView(videoView, this);
            }
            else if (url != null && url.startsWith("app:")){
                // The id runs from the first "id=" to the next "&", so "app:x?id=42&y=1" gives 42.
                // A link without a numeric id shows "Display not found".
                String numberPart = url.substring(url.indexOf("id=")+3).split("&")[0];
                int displayInt;
                try {
                    displayInt = Integer.parseInt(numberPart);
                } catch (NumberFormatException e) {
                    displayInt = -1;
                }
                // When a display with the parsed id is found in the loaded manifest,
                // NavigationManager builds the intent for that display's DisplayType.
                V2Display newDisplay = ManifestUtilty.searchforDisplayById(displayInt, Model.getManifest().Displays);
                if (newDisplay != null) {
                    NavigationManager navigationManager = new NavigationManager();
                    mContext.startActivity(navigationManager.getNextNavIntent(newDisplay.DisplayType, newDisplay, mContext));
                }
                else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Display not found");
                    builder.setCancelable(true);
                    builder.setMessage("The display that was linked to was not found in the app.");
                    builder.setPositiveButton("Ok", null);
                    builder.show();
                }
            }
            else if (url.startsWith("mailto:")) {
                /* Select Email client with text/plain MIME */
                String mailSendeTo = url.replaceFirst("mailto:", "").trim();
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                // The recipient goes into the EXTRA_EMAIL list; if no app accepts the intent, the
                // failure is only logged.
                i.setType("text/plain").putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[]{mailSendeTo});
                try {
                    mContext.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Log.e(LOGTAG, "No app to handle: " + url);
                }
            }
            else if(url.startsWith("tel:")){
                // The tel uri is passed unchanged to whatever app views it.
                Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
                try {
                    ((Activity) mContext).startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(LOGTAG, "No app to handle: " + url);
                }
            }
            else if(url.contains("/click2call_lp")){
                //Expected form: .../click2call_lp?n=<phone number>&<other params>
                //parse the query string into key/value pairs
                String query = url.substring(url.indexOf('?') + 1);
                String[] paramPairs = query.split("&");
                Map<String, String> params = new HashMap<>();
                for (String pairString:paramPairs){
                    // Splitting at the first '=' keeps any later '=' inside the value. A pair
                    // without '=' is skipped, and a repeated key keeps its last value; for
                    // "?n=123&x=1", n is 123 and the dial uri is tel:123.
                    String[] pair = pairString.split("=", 2);
                    if (pair.length < 2) continue;
                    String paramkey = pair[0];
                    String paramValue = pair[1];
                    params.put(paramkey, paramValue);
                }
                String phoneNumber = params.get("n");
                //Dial the number
                Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse("tel:" + phoneNumber));
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(LOGTAG, "No app to handle: " + url);
                }
            }
            else if (url.toLowerCase().startsWith("market:")){
                try {
                    // The scheme check ignores case. Only a successful launch returns true, and a
                    // failure returns false.
                    view.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri
                                    .parse(url))
                    );
                    // This branch returns its own result, unlike the other branches, which all
                    // fall through to return true.
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            else{
                if (url.startsWith("//")) url="http:" + url;
                if (!url.startsWith("http")) url="http://"+url;
                Intent activityIntent;
                Uri uriUrl = Uri.parse(url);
                activityIntent = new Intent(Intent.ACTION_VIEW, uriUrl);
                mContext.startActivity(activityIntent);
            }

            // The link is handled here, so the WebView does not load it as well.
            return true;
        }

        @Override
        public void onCustomViewHidden() {}
    }

    public interface PageResultListener{
        void pageLoaded();
    }

    public interface OverrideCallbacks{
        void overrideVideoActivity(String url);
    }
}
