/*
 * Shows a list dialog of the names passed in the "prepSportsStatsArray" argument, and reports the
 * tapped position to the host activity through StatSelectDialogCallback.
 */
package com.norlezo.v2.view.prepsports.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.norlezo.v2.R;

public class StatSelectDialog extends DialogFragment {
	
	  @Override
	  public Dialog onCreateDialog(Bundle savedInstanceState) {
	    // Use the Builder class for convenient dialog construction
	    final String[] items = getArguments().getStringArray("prepSportsStatsArray");
		 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setTitle(getResources().getString(R.string.selectStat))
	           .setItems(items, new DialogInterface.OnClickListener() {
	               @Override
	            public void onClick(DialogInterface dialog, int which) {
	               // get the callback and return the selected
	            	if (getActivity() != null){
	            		// The host activity must implement StatSelectDialogCallback; the index
	            		// passed on is the position in items.
	            		StatSelectDialogCallback callback = (StatSelectDialogCallback) getActivity();
	            		if (callback != null){
	            			callback.selectResponse(which);
	            		}
	            	}
	           }
	    });
	    // Create the AlertDialog object and return it
	    return builder.create();
	  }
	  
	  /**
	   * Implemented by the activity that shows this dialog, to receive the selected index.
	   */
	  public interface StatSelectDialogCallback{
	    	void selectResponse(int response);
	    }
	}
