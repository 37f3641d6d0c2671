/*
 * Lets the user pick one fuel type from four toggle buttons, keeps that choice in
 * SharedPreferences, and reports changes to the hosting GasTrackerActivity. onCreateView inflates
 * the toggles, attaches one shared listener to all of them, then restores the saved type by
 * checking its toggle. The listener unchecks the other toggles, updates selectedFuelType, saves it
 * and calls parent.fuelTypeChanged. The isLoading and checkChanging flags stop the restore from
 * notifying the parent, and stop programmatic unchecks from being treated as user actions. Other
 * classes read the choice through getSelectedFuelType.
 */
package com.norlezo.v2.view.gastracker.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.norlezo.v2.R;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.gastracker.GasTrackerActivity;

public class GasTrackerFuelTypes extends ServiceBindingFragment {

    private View view;

    private LayoutInflater inflater;
    private String TAG = "GasTrackerMap";
    /**
     * Stays true until onCreateView has finished restoring, so the setChecked calls made during
     * the restore do not call parent.fuelTypeChanged.
     */
    private Boolean isLoading = true;
    private GasTrackerActivity parent;
    private ToggleButton regularToggle;
    private ToggleButton midToggle;
    private ToggleButton premiumToggle;
    private ToggleButton dieselToggle;
    /**
     * Starts as REGULAR; the listener also uses it to decide whether an unchecked toggle must be
     * checked again.
     */
    private FuelType selectedFuelType;

    @Override
    public void serviceConnected() {
    }
    @Override
    public void reloadData() {
    }

    /**
     * Used both as the preferences file name and as the key prefix, so the stored key is
     * "GasTrackerPreferencesFuelType".
     */
    public String getSharedPrefsId(){
        return "GasTrackerPreferences";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.gas_tracker_fuel_type, container);
        parent = (GasTrackerActivity)getActivity();
        regularToggle = (ToggleButton)view.findViewById(R.id.regularToggle);
        midToggle = (ToggleButton)view.findViewById(R.id.midToggle);
        premiumToggle = (ToggleButton)view.findViewById(R.id.premiumToggle);
        dieselToggle = (ToggleButton)view.findViewById(R.id.dieselToggle);



        // The listeners are attached before the restore below, so restoring a saved type goes
        // through the same listener logic.
        regularToggle.setOnCheckedChangeListener(changeChecker);
        midToggle.setOnCheckedChangeListener(changeChecker);
        premiumToggle.setOnCheckedChangeListener(changeChecker);
        dieselToggle.setOnCheckedChangeListener(changeChecker);

        selectedFuelType = FuelType.REGULAR;
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getSharedPrefsId(), Context.MODE_PRIVATE);

        if( sharedPreferences != null ){
            // A missing key yields REGULAR's value 0, and fromInteger maps any unknown int back to
            // REGULAR.
            selectedFuelType = FuelType.fromInteger(sharedPreferences.getInt(getSharedPrefsId() + "FuelType", FuelType.REGULAR.getValue()));
            switch(selectedFuelType){
                // For REGULAR the toggles are left in the state the layout inflated them with.
                case REGULAR:
                    break;
                case DIESEL:
                    // Checking the saved toggle fires the listener, which sets selectedFuelType
                    // and writes the same value back to preferences without notifying the parent.
                    regularToggle.setChecked(false);
                    dieselToggle.setChecked(true);
                    break;
                case MIDGRADE:
                    regularToggle.setChecked(false);
                    midToggle.setChecked(true);
                    break;
                case PREMIUM:
                    regularToggle.setChecked(false);
                    premiumToggle.setChecked(true);
                    break;
            }
        }

        isLoading = false;

        return view;
    }

    /**
     * True while the listener is unchecking the other toggles, so their uncheck callbacks skip the
     * re-check branch.
     */
    private boolean checkChanging = false;

    /**
     * Makes the four toggles behave as a radio group. For example, with REGULAR selected, tapping
     * midToggle unchecks regularToggle while checkChanging is set, sets MIDGRADE, notifies the
     * parent and saves 1.
     */
    private CompoundButton.OnCheckedChangeListener changeChecker = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                checkChanging = true;

                if(compoundButton != regularToggle)
                    regularToggle.setChecked(false);
                if(compoundButton != midToggle)
                    midToggle.setChecked(false);
                if(compoundButton != premiumToggle)
                    premiumToggle.setChecked(false);
                if(compoundButton != dieselToggle)
                    dieselToggle.setChecked(false);

                if(compoundButton == regularToggle)
                    selectedFuelType = FuelType.REGULAR;
                if(compoundButton == midToggle)
                    selectedFuelType = FuelType.MIDGRADE;
                if(compoundButton == premiumToggle)
                    selectedFuelType = FuelType.PREMIUM;
                if(compoundButton == dieselToggle)
                    selectedFuelType = FuelType.DIESEL;

                if(!isLoading){
                    parent.fuelTypeChanged();
                }
                
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getSharedPrefsId(), Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.putInt(getSharedPrefsId()+"FuelType", selectedFuelType.getValue());

                // commit writes the preference synchronously on the UI thread.
                editor.commit();
                checkChanging = false;
            }
            else if(!checkChanging){
                //prevent the selected fuel type from getting toggled off
                if(compoundButton == regularToggle && (selectedFuelType == FuelType.REGULAR))
                    regularToggle.setChecked(true);
                if(compoundButton == midToggle && (selectedFuelType == FuelType.MIDGRADE))
                    midToggle.setChecked(true);
                if(compoundButton == premiumToggle && (selectedFuelType == FuelType.PREMIUM))
                    premiumToggle.setChecked(true);
                if(compoundButton == dieselToggle && (selectedFuelType == FuelType.DIESEL))
                    dieselToggle.setChecked(true);
            }
        }
    };

    public FuelType getSelectedFuelType() {
        return selectedFuelType;
    }

    public enum FuelType {
        REGULAR(0),
        MIDGRADE(1),
        PREMIUM(2),
        DIESEL(3);

        private final int value;
        private FuelType(int value) {
            this.value = value;
        }

        /**
         * Inverse of getValue for 0 to 3; any other int, such as 7, falls through to REGULAR.
         */
        public static FuelType fromInteger(int x) {
            switch(x) {
                case 0:
                    return REGULAR;
                case 1:
                    return MIDGRADE;
                case 2:
                    return PREMIUM;
                case 3:
                    return DIESEL;
            }
            return REGULAR;
        }

        public int getValue() {
            return value;
        }
    }
}
