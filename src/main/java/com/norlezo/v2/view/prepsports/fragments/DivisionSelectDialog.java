package com.norlezo.v2.view.prepsports.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.norlezo.v2.R;

public class DivisionSelectDialog extends DialogFragment {

    // this is what we need to implement to receive the response in the parent activity
    public interface DivisionSelectDialogCallback {
        public void selectResponse(int divisionIndexSelected);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction

        //get the divisions array passed in
        final String[] prep_sports_divisions_array = getArguments().getStringArray("prepSportsDivisionsArray");

        //show dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The argument array is used as the list items, so each position maps to that array.
        builder.setTitle(getResources().getString(R.string.selectDivision)).setItems(prep_sports_divisions_array, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                //send the callback if one is set
                if(getActivity() != null) {
                    // The host activity must implement DivisionSelectDialogCallback, or this cast
                    // throws ClassCastException. The dialog only reports to the activity, never to
                    // a parent fragment.
                    DivisionSelectDialogCallback callback = (DivisionSelectDialogCallback)getActivity();
                    if(callback != null) {
                        // which is the 0-based position of the tapped entry in the
                        // "prepSportsDivisionsArray" argument.
                        callback.selectResponse(which);
                    }
                }

            }
        });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
