/*
 * Asks the user to confirm a data refresh. On yes, it discards channels, binds DataService through
 * the application context, and waits for the connection. Once connected, it clears the manifest
 * and each saved location's cached weather, starts a manifest reload with this fragment as
 * listener, unbinds, and shows a toast and a stat. Manifest load failures come back through
 * manifestLoadError, which toasts on the UI thread only while the fragment is still attached.
 */
package com.norlezo.v2.view.info.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import java.util.Iterator;

import com.norlezo.v2.NorleZoApplication;
import com.norlezo.v2.R;
import com.norlezo.v2.controller.ManifestController;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.StatUsageHandler;
import com.norlezo.v2.service.DataService;

public class refreshDataDialogFragment extends DialogFragment implements ManifestController.ManifestCallbacks {

	private DataService dataService;
	/**
	 * Set only inside the connection callbacks below.
	 */
	private boolean isServiceConnected = false;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.refresh_data_question)
		       .setPositiveButton(R.string.label_yes, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		               
		               Model.destroyChannels();
		               // Captured now because onServiceConnected may run after the dialog is
		               // dismissed, when getActivity can be null. Binding through the application
		               // context lets the binding outlive the dialog's activity.
		               final Context appContext = getActivity().getApplicationContext();
		               
		               ServiceConnection dataServiceConnection = new ServiceConnection() {
							public void onServiceDisconnected(ComponentName name) {
								isServiceConnected = false;
							}
							
							public void onServiceConnected(ComponentName name, IBinder service) {
								DataService.DataServiceBinder binder = (DataService.DataServiceBinder) service;
								dataService = binder.getService();
								isServiceConnected = true;
								
								//Reset manifest and weather data and reload the manifest to restart app
								Model.clearManifest();
								
								// Only the cached forecasts and conditions are dropped; the saved
								// locations themselves stay, so they are refetched after the
								// manifest reload.
								Iterator<Location> it = Model.getWeatherModel().getSavedlocations().iterator();

								while(it.hasNext()) {
									
									Location l = it.next();

									l.setForecastList(null);
									l.setHourlyForecasts(null);
									l.setCurrentConditions(null);
								}
								
								// The reload reports back to this fragment; the binding is
								// released right after the request is made.
								dataService.loadManifest(refreshDataDialogFragment.this);
								appContext.unbindService(this);
								
								// The toast and the "Reset App" stat follow the loadManifest call
								// directly; a later failure arrives separately through
								// manifestLoadError.
								CharSequence text = "Refresh Data Complete!";
								int duration = Toast.LENGTH_SHORT;

								Toast toast = Toast.makeText(appContext, text, duration);
								toast.show();

								StatUsageHandler stats = ((NorleZoApplication) appContext).getStatsHandler();
								stats.onMiscViewed("Reset App", null);
							}
						};
						
						Intent intent = new Intent(getActivity(), DataService.class);
						getActivity().getApplicationContext().bindService(intent, dataServiceConnection, Context.BIND_AUTO_CREATE);

		           }
		       })
		       .setNegativeButton(R.string.label_no, new DialogInterface.OnClickListener() {
		           // No action; the AlertDialog dismisses itself when the button is pressed.
		           public void onClick(DialogInterface dialog, int id) {
		           }
		       });
		// Create the AlertDialog object and return it
		return builder.create();
	}

	public void manifestLoadError(final String message) {
		// The fragment may already be detached when the manifest callback arrives; without this
		// check, getActivity would be null below.
		if (getActivity() == null) {
			return;
		}
		// The callback may arrive off the main thread, and a Toast must be shown from the UI
		// thread.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
			}
		});
	}
}
