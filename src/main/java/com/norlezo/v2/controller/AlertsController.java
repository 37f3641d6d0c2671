/*
 * Wraps an AlertsProvider with two time-based caches whose data lives in the shared Model. Alert
 * details are reused for ten minutes after the load date stored in Model, and the setup list for
 * one minute after this instance's own lastUpdate. A read inside the window answers the callback
 * straight from Model; otherwise the timestamp is reset before the provider fetch starts. Reading
 * content, marking alerts read and updating a setting pass straight through to the provider.
 */
package com.norlezo.v2.controller;

import android.content.Context;
import android.util.Log;

import com.norlezo.v2.model.AlertSetupModel;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.service.providers.AlertsProvider;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlertsController {

    private String TAG = "AlertsController";
    private AlertsProvider provider;
    private Context context;
    /**
     * Set only by loadAlertSetupList and null until its first call, so a new controller fetches
     * the setup list once even when Model already holds one.
     */
    private Date lastUpdate = null;

    public AlertsController(Context applicationContext)
    {
        context = applicationContext;
        provider = new AlertsProvider();
    }

    public void loadAlerts(final AlertsProvider.AlertsCallback callback)
    {
        if(Model.hasAlertDetails() && Model.getAlertsLoadDate() != null)
        {
            // The load date plus 600000 ms: details loaded at 12:00:00 are served from cache until
            // just before 12:10:00.
            Date deathDate = new Date(Model.getAlertsLoadDate().getTime() + (10 * 60 * 1000));
            SimpleDateFormat df = null;
            // An empty cached list counts as stale, so an empty result is fetched again on every
            // call.
            if (deathDate.compareTo(new Date()) > 0 && Model.getAlertDetails().size() > 0 ) {
                df = new SimpleDateFormat("d MMM yyyy HH:mm:ss");
                Log.d(TAG,"loadAlerts - load cached - deathDate=" + df.format(deathDate));
                callback.alertsLoaded(Model.getAlertDetails());
            }
            else
            {
                Log.d(TAG,"loadAlerts - load new cache");
                // The date is stamped when the request starts, not when its answer arrives.
                Model.setAlertsLoadDate(new Date());
                provider.loadAlerts(callback);
            }
        }
        else
        {
            Log.d(TAG,"loadAlerts - fresh load");
            Model.setAlertsLoadDate(new Date());
            provider.loadAlerts(callback);
        }
    }

    public void loadAlertContent(String alertId, final AlertsProvider.AlertsCallback callback)
    {
        provider.loadAlertContent(alertId,callback);
    }

    public void setAlertsRead(String alertId)
    {
        provider.setAlertRead(alertId);
    }

    public void setAllAlertsRead(final AlertsProvider.AlertsCallback callback)
    {
        provider.setAllAlertsRead(callback);
    }

    /**
     * Load the alert setup list, reusing the cached list for one minute
     */
    public void loadAlertSetupList(final AlertsProvider.AlertsCallback callback)
    {
        if(Model.hasAlertSetupList() && this.lastUpdate != null)
        {
            // A list stamped at 12:00:00 is reused while the current time is before 12:01:00.
            Date deathDate = new Date(this.lastUpdate.getTime() + (1 * 60 * 1000));
            if( deathDate.compareTo(new Date()) > 0)
            {
                Log.d(TAG,"loadAlertSetupList - load cached");
                callback.alertSetupLoaded(Model.getAlertSetupList());
            }
            else
            {
                Log.d(TAG,"loadAlertSetupList - load new cache");
                this.lastUpdate =  new Date();
                provider.loadAlertSetupList(callback);
            }
        }
        else
        {
            Log.d(TAG,"loadAlertSetupList - fresh load");
            this.lastUpdate =  new Date();
            provider.loadAlertSetupList(callback);
        }
    }

    public void updateAlertSetting(AlertSetupModel alertSetup)
    {
        provider.updateAlertSetting(alertSetup);
    }
}
