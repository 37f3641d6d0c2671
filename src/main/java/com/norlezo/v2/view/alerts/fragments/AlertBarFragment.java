package com.norlezo.v2.view.alerts.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.model.AlertDetailsModel;
import com.norlezo.v2.model.AlertSetupModel;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.StoryModel;
import com.norlezo.v2.service.providers.AlertsProvider;
import com.norlezo.v2.view.alerts.AlertListActivity;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Banner that rotates unread alert texts every 5 seconds. It is hidden when there are none or when
 * all are marked read.
 */
public class AlertBarFragment extends ServiceBindingFragment implements AlertsProvider.AlertsCallback {

    private RelativeLayout view = null;
    private RelativeLayout labelContainer;
    private TextView currentAlert = null;

    private Timer alertRotator = null;
    /**
     * Static, so the rotation position survives fragment recreation and is shared by every
     * instance.
     */
    private static int currentAlertIndex = 0;

    private Activity parent;
    private ArrayList<AlertDetailsModel> alerts;
    private String TAG="AlertBarFragment";


    public AlertBarFragment() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        view = (RelativeLayout)inflater.inflate(R.layout.alert_bar_fragment, container, false);

        labelContainer = (RelativeLayout) view.findViewById(R.id.labelContainer);
        labelContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(parent, AlertListActivity.class);
                startActivity(i);
            }
        });

        ImageView clearButton = (ImageView) view.findViewById(R.id.clearButton);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dataService is null until the service is bound, so taps before connection do
                // nothing.
                if(dataService != null) {
                    dataService.setAllAlertsRead(AlertBarFragment.this);
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The service is bound on every resume and unbound on pause, so alerts load again each
        // time the fragment returns.
        bindDataService();
        reloadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        unbindDataService();
        // The timer must stop on pause so no rotation runs while paused. A cancelled Timer cannot
        // be rescheduled, so it is dropped and alertsLoaded builds a new one.
        if(alertRotator != null) {
            alertRotator.cancel();
            alertRotator = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Callbacks that arrive after this point check these fields for null and then do nothing.
        labelContainer = null;
        parent = null;
        view = null;
    }

    @Override
    public void onAttach(Activity parent) {
        super.onAttach(parent);
        this.parent = parent;
    }



    @Override
    public void serviceConnected() {
        // Alerts are not loaded when the host activity's class name contains
        // "WeatherCentralActivity".
        if(getActivity() != null && !getActivity().getClass().getName().contains("WeatherCentralActivity")){
            dataService.loadAlerts(this);
        }
    }

    @Override
    public void reloadData() {

    }

    /**
     * Removes the outgoing TextView once its out-animation finishes. Without this, old labels
     * would pile up in labelContainer.
     */
    private class AnimationOutListener implements Animation.AnimationListener {

        private TextView oldText;

        private AnimationOutListener(TextView oldText) {
            this.oldText = oldText;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // Removal is posted instead of done inside the animation callback. labelContainer may
            // be gone by then, hence the null check.
            oldText.post(new Runnable() {
                @Override
                public void run() {
                    if(labelContainer != null) {
                        labelContainer.removeView(oldText);
                    }
                }
            });
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    @Override
    public void alertsLoaded(ArrayList<AlertDetailsModel> alertList) {
        Log.d(TAG,"alertsLoaded, total alerts="+alertList.size()+" unread alerts="+Model.getUnreadAlertDetails().size());
        // Uses the model's unread list, not the alertList argument, so read alerts never rotate.
        alerts = Model.getUnreadAlertDetails();
        // Cancels the previous rotator so repeated loads don't stack timers.
        if(alertRotator != null) {
            alertRotator.cancel();
        }

        if(parent != null) {
            parent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(view != null) {
                        if(alerts != null && alerts.size() != 0) {
                            showAlert();
                            // Daemon timer: first tick after 5000 ms, then every 5000 ms. Ticks
                            // run on the timer thread, and showAlert switches to the UI thread.
                            alertRotator = new Timer(true);
                            alertRotator.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    currentAlertIndex++;
                                    showAlert();
                                }
                            }, 5 * 1000, 5 * 1000);
                        }
                        else {
                            view.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the next unread alert. It re-reads the unread list each time, so changes made between
     * ticks are picked up.
     */
    public void showAlert()
    {
        if(parent != null) {
            parent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alerts = Model.getUnreadAlertDetails();
                    // Wraps a stale index. For example, index 3 with 2 unread alerts becomes 0.
                    if(currentAlertIndex < 0 || currentAlertIndex >= alerts.size()) {
                        currentAlertIndex = 0;
                    }

                    if(Model.getUnreadAlertDetails().size() != 0) {
                        AlertDetailsModel nextAlert = null;

                        // Moves forward from the current index, wrapping to 0, and stops at the
                        // first alert whose isRead() is false.
                        while(nextAlert == null) {
                            if(!alerts.get(currentAlertIndex).isRead()) {
                                nextAlert = alerts.get(currentAlertIndex);
                            }
                            else {
                                currentAlertIndex++;
                                if(currentAlertIndex >= alerts.size()) {
                                    currentAlertIndex = 0;
                                }
                            }
                        }

                        if(currentAlert != null) {
                            // The old label animates out while the new one is added on top. Both
                            // are in the container until the out-listener removes the old one.
                            final TextView old = currentAlert;//save reference so we can remove it in the animation end listener

                            if(parent != null) {
                                Animation out = AnimationUtils.loadAnimation(parent, R.anim.alert_text_out);

                                if(out != null) {
                                    out.setAnimationListener(new AnimationOutListener(old));
                                    old.startAnimation(out);
                                }
                            }
                        }

                        if(parent != null) {
                            // Each rotation creates a new TextView.
                            currentAlert = new TextView(parent);

                            //set the attributes
                            currentAlert.setSingleLine();
                            currentAlert.setEllipsize(TextUtils.TruncateAt.END);
                            currentAlert.setTypeface(null, Typeface.BOLD);
                            currentAlert.setTextColor(0xFFFFFFFF);
                            currentAlert.setText(nextAlert.getAlertText());

                            labelContainer.addView(currentAlert);
                            Animation in = AnimationUtils.loadAnimation(parent, R.anim.alert_text_in);
                            currentAlert.setAnimation(in);
                        }

                        if(view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void alertsError(String error) {
        if(labelContainer != null && parent != null) {
            parent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(labelContainer != null) {
                        // On a load error the banner text is cleared.
                        labelContainer.removeAllViews();
                    }
                }
            });
        }
    }

    @Override
    public void allAlertsRead() {
        Log.d(TAG,"allAlertsRead");
        if(parent != null && view != null) {
            parent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onAlertContentLoaded(StoryModel content) {

    }

    @Override
    public void onAlertContentFailed(String errorMessage) {

    }

    @Override
    public void alertSetupLoaded(List<AlertSetupModel> keywords) {

    }




}
