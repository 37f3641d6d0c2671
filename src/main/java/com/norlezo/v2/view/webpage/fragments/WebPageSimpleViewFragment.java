/*
 * Hosts the web page in an HTML5WebView that this fragment builds itself and places into the
 * layout container. The URL comes from the parent activity's decoded display settings, or from the
 * "urlOverride" intent extra when the display has no web page settings. Either way it passes
 * through StringUtility.replaceRAND before loading. Media links clicked in the page go to other
 * apps instead of loading in the view. The view sends videoactivity links back through
 * overrideVideoActivity to open VideoActivity, and the lifecycle callbacks pause, resume and
 * finally destroy the view.
 */
package com.norlezo.v2.view.webpage.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norlezo.v2.NorleZoApplication;
import com.norlezo.v2.R;
import com.norlezo.v2.UI.HTML5WebView;
import com.norlezo.v2.util.StringUtility;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.video.VideoActivity;
import com.norlezo.v2.view.webpage.WebPageActivity;

import java.util.TreeMap;

public class WebPageSimpleViewFragment extends ServiceBindingFragment implements HTML5WebView.OverrideCallbacks {

    private View view;
    private LayoutInflater inflater;
    private String TAG = "WebPageSimpleViewFragment";
    private RelativeLayout webviewcontainer;
    private HTML5WebView webview;
    private String urlToLoad;
    private WebPageActivity parent;

    public HTML5WebView getWebView() {
        return webview;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;

        parent = (WebPageActivity) getActivity();
        view = inflater.inflate(R.layout.web_page_simple_view_fragment,
                container, false);
        webviewcontainer = (RelativeLayout) view.findViewById(R.id.webviewContainer);

        webview = new HTML5WebView(getActivity(), this);
        webview.setExpanded(false);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = false;
                Intent intent;
                // Returning true stops the WebView from loading the URL itself, and an .mp3 link
                // goes to whichever app handles audio.
                if (url.endsWith(".mp3")) {
                    ret = true;
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "audio/*");
                    view.getContext().startActivity(intent);
                } else if (url.endsWith(".mp4") || url.endsWith(".3gp") || url.contains(".m3u8")) {
                    ret = true;
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "video/*");
                    view.getContext().startActivity(intent);
                }
                // Returning false lets the web view load every other URL normally.
                return ret;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Make images responsive
                if (webview != null) {
                    // Runs after each page load and sets every img to auto width capped at its
                    // container, so wide images shrink to fit the screen.
                    webview.loadUrl("javascript:(function() { var elems = document.getElementsByTagName('img'); for (var i = 0; i < elems.length; i++) {  elems[i].style.width = 'auto';  elems[i].style.maxWidth = '100%';}})()");
                }
            }

        });

        // Reads parent.display, so the activity must already have decoded it by the time this view
        // is created.
        if (parent.display.Settings.WebPage == null) {
            urlToLoad = StringUtility.replaceRAND(getActivity().getIntent().getStringExtra("urlOverride"));
        } else {
            urlToLoad = StringUtility.replaceRAND(parent.display.Settings.WebPage.Url);
        }
        webview.loadUrl(urlToLoad, null);

        // The view's getLayout wrapper, not the web view itself, is added to fill the container.
        webviewcontainer.addView(webview.getLayout(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Log.d(TAG, "onCreateView urlToLoad=" + urlToLoad);
        return view;
    }

    @Override
    public void overrideVideoActivity(String url) {
        Intent videoIntent = new Intent(parent, VideoActivity.class);
        videoIntent.putExtra("VideoUrl", url.replace("videoactivity://", "http://"));
        videoIntent.putExtra("displayAdKeywords", parent.adKeywords);

        TreeMap<String, String> common = new TreeMap<String, String>();
        // Records a play event keyed by the same rewritten URL with the application's stats
        // handler before the player starts.
        common.put("URL", url.replace("videoactivity://", "http://"));
        ((NorleZoApplication) getActivity().getApplication()).getStatsHandler().onMultiMediaPlayed("VIDEO_PLAYED", common);

        startActivity(videoIntent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check skips a web view that onDestroy has already released.
        if (webview != null) webview.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webview != null) webview.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");

        // Detaches the web view from its container before destroying it; clearing both fields lets
        // the null checks in onPause and onResume skip a destroyed view.
        if (webviewcontainer != null)
            webviewcontainer.removeAllViews();
        webviewcontainer = null;

        if (webview != null)
            webview.destroy();
        webview = null;
    }

    /**
     * Nothing to refresh here, although the activity still calls this from its own reloadData.
     */
    @Override
    public void reloadData() {
    }
}
