/*
 * Shows the alert subscription list and an optional push-notification toggle. onCreateView wires
 * the toggle to the GCM preference and opens a loading dialog. onResume binds the data service,
 * and serviceConnected asks it for the setup list with this fragment as the callback. The service
 * answers through alertSetupLoaded or alertsError, which both post to the UI thread and dismiss
 * the dialog. Each row is an AlertSetupItem that sends its own changes back to the service.
 */
package com.norlezo.v2.view.alerts.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norlezo.v2.NorleZoApplication;
import com.norlezo.v2.R;
import com.norlezo.v2.model.AlertDetailsModel;
import com.norlezo.v2.model.AlertSetupModel;
import com.norlezo.v2.model.GCMRegisterModel;
import com.norlezo.v2.model.StatUsageHandler;
import com.norlezo.v2.model.StoryModel;
import com.norlezo.v2.service.providers.AlertsProvider;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;

import java.util.ArrayList;
import java.util.List;

public class AlertSetupFragment extends ServiceBindingFragment implements AlertsProvider.AlertsCallback {

    private final String TAG = "AlertSetupFragment";

    private ListView list;

    private CheckBox allowPush;
    private RelativeLayout pushSetting;
    private ProgressDialog progressDialog;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      LinearLayout view = (LinearLayout)inflater.inflate(R.layout.alert_setup_fragment, container, false);
        list = (ListView)view.findViewById(R.id.listView);

        allowPush = (CheckBox)view.findViewById(R.id.chkPushAllow);
        pushSetting = (RelativeLayout)view.findViewById(R.id.pushSetting);

        StatUsageHandler stats = ((NorleZoApplication)getActivity().getApplication()).getStatsHandler();
        stats.onMiscViewed(getString(R.string.alerts_setup), null);

        final SharedPreferences settings = getActivity().getSharedPreferences(AppConstants.PREFS_NAME_GCM, Context.MODE_PRIVATE);

        // The push row is hidden when Google Play Services is unavailable or the GCM project id is
        // empty; in that case no listener is attached and the stored preference is left alone.
        if(!AppConstants.GOOGLE_PLAY_SERVICES_AVAILABLE || "".equals(AppConstants.GCM_PROJECT_ID)) {
            pushSetting.setVisibility(View.GONE);
        } else {
            // The checkbox is seeded from the saved preference, defaulting to off, before the
            // listener exists, so restoring it does not trigger a register or unregister.
            allowPush.setChecked(settings.getBoolean(AppConstants.PUSH_PREFERENCE_SETTING, false));
            allowPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean(AppConstants.PUSH_PREFERENCE_SETTING, isChecked);
                    // The choice is committed synchronously before registering or unregistering,
                    // so the saved flag already matches the request being made.
                    editor.commit();

                    GCMRegisterModel gcmRegisterModel = new GCMRegisterModel(getActivity());

                    if (isChecked) {

                        gcmRegisterModel.registerDevice();
                    } else {
                        gcmRegisterModel.unRegisterDevice();
                    }
                }
            });
        }

        // The dialog stays up until alertSetupLoaded or alertsError dismisses it; because it is
        // cancelable, the user can also close it with back.
        progressDialog = ProgressDialog.show(getActivity(), "", "Loading Alert Setup...", true);
        progressDialog.setCancelable(true);

        return view;
    }

    public void onResume() {
        super.onResume();
        // Binds only when no connection exists, so returning to the fragment does not bind twice;
        // the load itself starts from serviceConnected.
        if(!isServiceConnected) {
            bindDataService();
        }
    }
    @Override
    public void reloadData() {
    }

    public void serviceConnected() {
        dataService.loadAlertSetupList(this);
    }

    @Override
    public void alertsLoaded(ArrayList<AlertDetailsModel> result) {

    }

    @Override
    public void onAlertContentLoaded(StoryModel story) {

    }

    @Override
    public void onAlertContentFailed(String message) {

    }

    @Override
    public void allAlertsRead() {

    }
    @Override
    public void alertSetupLoaded(final List<AlertSetupModel> alertSetuplist) {
        // A null list does nothing and leaves the dialog showing; a detached fragment is skipped
        // because getActivity would be null.
        if(alertSetuplist != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Visibility 0 is View.VISIBLE. A non-empty list, or an empty one while the
                    // push toggle shows, gets the adapter; only an empty list with no push row
                    // swaps in the no-alert-feeds message.
                    if (alertSetuplist.size() > 0 || pushSetting.getVisibility()==0){
                        AlertSetupListAdaptar alertSetupAdaptar = new AlertSetupListAdaptar(alertSetuplist);
                        list.setAdapter(alertSetupAdaptar);
                    } else {
                        list.setVisibility(View.GONE);
                        pushSetting.setVisibility(View.GONE);
                        getView().findViewById(R.id.noAlertFeeds).setVisibility(View.VISIBLE);
                    }

                    // Nulling the field after dismissing makes any later callback skip the
                    // dismiss.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            });
        }
    }

    @Override
    public void alertsError(String error) {
        Log.d(TAG, "Alert Setup error - " + error);

        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            });
        }
    }

    /**
     * Each row is a new AlertSetupItem bound to the model at that position and to the fragment's
     * data service.
     */
    private class AlertSetupListAdaptar extends BaseAdapter implements android.view.View.OnClickListener{

        private List<AlertSetupModel> alertSetupList;

        public AlertSetupListAdaptar(List<AlertSetupModel> alertSetupList) {
            this.alertSetupList = alertSetupList;
        }
        @Override
        public int getCount() {
            return alertSetupList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlertSetupItem item = new AlertSetupItem(getActivity(), (AlertSetupModel)getItem(position), dataService);
            item.setOnClickListener(this);
            return item;
        }

        /**
         * A tap on the row body flips the item's checkbox and saves it; taps on the checkbox
         * itself are handled inside AlertSetupItem.
         */
        @Override
        public void onClick(View view) {
            AlertSetupItem item = (AlertSetupItem)view;
            item.toggleSelect();
        }
        @Override
        public Object getItem(int position) {
            return alertSetupList.get(position);
        }
        @Override
        public long getItemId(int position) {
            // Ids are parsed as decimal longs, so a non-numeric model id makes Long.parseLong
            // throw NumberFormatException.
            return (alertSetupList != null ? Long.parseLong(alertSetupList.get(position).getId()) : 0);
        }
    }
}
