/*
 * Shows one alert in a WebView with title, header image, share and text-size controls, and marks
 * the alert read. onAttach keeps the hosting AlertViewActivity, and serviceConnected passes its
 * alertId to setAlertRead. The service is bound on every resume and unbound on every pause. Share
 * does nothing while story is null.
 */
package com.norlezo.v2.view.alerts.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.model.AlertContentModel;
import com.norlezo.v2.view.alerts.AlertViewActivity;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;

public class AlertViewFragment extends ServiceBindingFragment {
    @Override
    public void reloadData() {
    }

    @Override
    public void serviceConnected() {
        // parent comes from onAttach, and alertId is read from it at connection time.
        dataService.setAlertRead(parent.alertId);
    }
    private final String TAG = "AlertViewFragment";
    private View view;
    private com.norlezo.v2.view.alerts.AlertViewActivity parent;
    private ImageView headerImage, shareArticle;
    private TextView title;
    private WebView web;
    private AlertContentModel story = null;
    /**
     * Text zoom percent, kept between 50 and 300 in steps of 25 from a start of 100.
     */
    private int contentZoom = 100;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.alert_view_fragment, container, false);

        web = (WebView) view.findViewById(R.id.alertContent);
        title = (TextView)view.findViewById(R.id.title);
        headerImage = (ImageView)view.findViewById(R.id.headerImage);
        shareArticle = (ImageView)view.findViewById(R.id.shareArticle);

        Button shrinkText = (Button)view.findViewById(R.id.shrinkText);
        Button growText = (Button)view.findViewById(R.id.growText);

        shareArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(story != null) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    i.putExtra(Intent.EXTRA_SUBJECT, story.getTitle());
                    i.putExtra(Intent.EXTRA_TEXT, story.getLink());
                    startActivity(Intent.createChooser(i, "Share Via..."));
                }
            }
        });

        growText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                contentZoom+=25;

                // The clamp runs after adding: at 300 a press gives 325, which is reset to 300.
                if(contentZoom > 300) {
                    contentZoom = 300;
                }
                web.getSettings().setTextZoom(contentZoom);
            }
        });

        shrinkText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                contentZoom-=25;

                // Likewise, from 50 a press gives 25, which is raised back to 50; from the start
                // of 100, two presses reach 50.
                if(contentZoom < 50) {
                    contentZoom = 50;
                }
                web.getSettings().setTextZoom(contentZoom);
            }
        });

        // Messaging the back button to webview for history.
        view.setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                if( keyCode == KeyEvent.KEYCODE_BACK ) {
                    if(web.canGoBack()) {
                        // goBack runs only on key-up, so one press steps back one page. Both the
                        // down and up events are consumed, so the activity acts on neither.
                        if(event.getAction() == KeyEvent.ACTION_UP) {
                            web.goBack();
                        }
                        return true;
                    }
                }
                // Back is left to the activity only when the WebView has no history.
                return false;
            }
        });

        return view;
    }

    public void onResume() {
        super.onResume();
        bindDataService();
    }
    public void onPause() {
        super.onPause();
        unbindDataService();
    }
    public void onAttach(Activity act) {
        super.onAttach(act);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        parent = (com.norlezo.v2.view.alerts.AlertViewActivity)act;
    }
}
