package com.norlezo.v2.view.alerts.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norlezo.v2.NorleZoApplication;
import com.norlezo.v2.R;
import com.norlezo.v2.controller.NavigationManager;
import com.norlezo.v2.model.AlertDetailsModel;
import com.norlezo.v2.model.AlertSetupModel;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.StatUsageHandler;
import com.norlezo.v2.model.StoryModel;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.service.providers.AlertsProvider;
import com.norlezo.v2.util.ManifestUtilty;
import com.norlezo.v2.view.alerts.AlertListActivity;
import com.norlezo.v2.view.alerts.AlertSetupActivity;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists all alerts and opens the matching story, display or dialog when one is tapped.
 */
public class AlertListFragment extends ServiceBindingFragment implements AlertsProvider.AlertsCallback {
    private final String TAG = "AlertListFragment";

    private LayoutInflater inflater;
    private LinearLayout view = null;
    /**
     * Set in onAttach by a cast, so this fragment can only be hosted by AlertListActivity.
     */
    private AlertListActivity parent;
    private ProgressDialog progressDialog;
    private ListView list;

    private AlertsListAdapter adapter = null;

    private int retryCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        this.inflater = inflater;
        view = (LinearLayout)inflater.inflate(R.layout.alert_list_fragment, container, false);

        list=(ListView)view.findViewById(R.id.listView);

        StatUsageHandler stats = ((NorleZoApplication)getActivity().getApplication()).getStatsHandler();
        stats.onMiscViewed(getString(R.string.alerts),null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adapter != null) {
            // Redraws rows so alerts marked read by a tap show read styling when the user returns.
            adapter.notifyDataSetChanged();
        }
        bindDataService();
    }

    @Override
    public void onPause() {
        super.onPause();
        unbindDataService();
    }

    @Override
    public void serviceConnected() {
        if(getActivity() !=null) {
            if(progressDialog != null) {
                progressDialog.dismiss();
            }
            // Arguments: not indeterminate, and the user can cancel it.
            progressDialog= ProgressDialog.show(getActivity(), "Loading Alerts", "Loading Alerts...", false, true);
        }
        // Retries are counted per connection, so each bind starts a fresh set of attempts.
        retryCount = 0;
        dataService.loadAlerts(this);
    }

    @Override
    public void onAttach(Activity parent) {
        super.onAttach(parent);
        this.parent = (AlertListActivity)parent;
        this.parent.setEditButtonListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent i = new Intent(getActivity(),AlertSetupActivity.class);
                startActivity(i);
                return true;
            }
        });
    }

    @Override
    public void reloadData() {

    }

    @Override
    public void alertsLoaded(ArrayList<AlertDetailsModel> alerts) {
        if(alerts.size() > 0) {
            ArrayList<String> alertStrings = new ArrayList<String>();

            for (AlertDetailsModel alert : alerts) {
                alertStrings.add(alert.getAlertText());
            }
            // Built on the callback's thread but only attached to the ListView on the UI thread.
            adapter = new AlertsListAdapter(alerts);
            parent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.findViewById(R.id.noAlertsText).setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                    list.setAdapter(adapter);
                }
            });
        }
        else {
            parent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty result shows the "no alerts" text in place of the list.
                    view.findViewById(R.id.noAlertsText).setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                }
            });
        }
        // The progress dialog is dismissed in both branches.
        if(progressDialog !=null)
        {
            progressDialog.dismiss();
            progressDialog=null;
        }
    }

    @Override
    public void alertsError(String error) {
        // Up to 3 retries: four attempts in all before the error dialog appears.
        if(retryCount < 3) {
            Log.d("AlertListFragment", "Load alert retry count = " + retryCount);
            retryCount++;
            dataService.loadAlerts(this);
        }
        else {
            if(progressDialog !=null)
            {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // The dialog needs a live activity, so it is skipped once the fragment is detached.
            if(parent != null && getActivity() != null) {
                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle("Error");
                                builder.setCancelable(true);
                                builder.setMessage("Error loading alerts, please try again later.");
                                builder.setPositiveButton("Ok", null);
                                builder.show();
                    }
                });
            }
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

    @Override
    public void allAlertsRead() {

    }

    private class AlertsListAdapter extends BaseAdapter {
        private ArrayList<AlertDetailsModel> alerts;

        private AlertsListAdapter(ArrayList<AlertDetailsModel> alerts) {
            this.alerts = alerts;
        }

        @Override
        public int getCount() {
            return alerts.size();
        }

        @Override
        public Object getItem(int i) {
            return alerts.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the numeric alert id when it parses, otherwise the row position.
            long l = 0;
            try {
                l = Long.parseLong(alerts.get(i).getAlertId());
            }
            catch(NumberFormatException nfe) {
                l = (long)i;
            }
            return l;
        }

        @Override
        public View getView(int i, View reuseRow, ViewGroup parent) {
            final AlertDetailsModel alert = alerts.get(i);
            TextView t;

            // Picks one of four layouts: read or unread, each with alternating styles for even and
            // odd rows. Every call inflates a new row.
            if(alert.isRead()) {
                if((i % 2) == 0) {
                    t = (TextView)inflater.inflate(R.layout.alert_list_item_read_alt, null, false);
                }
                else {
                    t = (TextView)inflater.inflate(R.layout.alert_list_item_read, null, false);
                }
            }
            else {
                if((i % 2) == 0) {
                    t = (TextView)inflater.inflate(R.layout.alert_list_item_unread_alt, null, false);
                }
                else {
                    t = (TextView)inflater.inflate(R.layout.alert_list_item_unread, null, false);
                }
            }
            t.setText(alert.getAlertText());
            t.setOnClickListener(new AlertItemClickListener(alert));
            return t;
        }
    }

    /**
     * A custom {@link View.OnClickListener} for taking action when a user touches an alert
     * in the list of alerts.
     */
    private class AlertItemClickListener implements View.OnClickListener {
        private AlertDetailsModel alert;

        private AlertItemClickListener(AlertDetailsModel alert) {
            this.alert = alert;
        }

        @Override
        public void onClick(View view) {
            // Marks the alert read both in the service and in the local model, so the next redraw
            // uses read styling.
            dataService.setAlertRead(alert.getAlertId());
            alert.setRead(true);
            if(alert.isHasFullContents()){
                // If there is full content but no display id, the story opens by alert id alone.
                if(alert.getDisplayId() == null || alert.getDisplayId().equals(""))
                {
                	NavigationManager manager = new NavigationManager();
                	Intent i = manager.getStoryIntentByAlert(alert.getAlertId(), parent);
                     parent.startActivity(i);
                }
                else
                {
                       // The display id must be numeric, or parseInt throws. If no display
                       // matches, the tap does nothing.
                       V2Display d=ManifestUtilty.searchforDisplayById(Integer.parseInt(alert.getDisplayId()), Model.getManifest().Displays);
                       if(d!=null)
                       {
                    	   NavigationManager manager = new NavigationManager();
                    	   Intent i = manager.getStoryIntentByAlert(alert.getAlertId(), parent);
                    	   // The found display is passed to the story screen as serialized bytes
                    	   // under "displayTag".
                    	   i.putExtra("displayTag", d.toByteArray());
                           parent.startActivity(i);
                       }
                }
            }
            else {
                if(alert.getDisplayId() != null && !alert.getDisplayId().equals("")) {
                    // Without full content, the app navigates to the first manifest display with
                    // this id. If none matches, nothing happens.
                    for(V2Display d : Model.getManifest().Displays) {
                        if(d.DisplayID == Integer.parseInt(alert.getDisplayId())) {
                            NavigationManager navigationManager= new NavigationManager();
                            Intent intent= navigationManager.getNextNavIntent(d.DisplayType,d,parent);
                            getActivity().startActivity(intent);
                            break;
                        }
                    }
                }
                else {
                    // With neither content nor a display, the text is shown in a dialog. OK
                    // refreshes the list so the row shows as read.
                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                    adb.setTitle("Alert");
                    adb.setMessage(alert.getAlertText());
                    adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if(adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    adb.show();
                }
            }
        }
    }
}
