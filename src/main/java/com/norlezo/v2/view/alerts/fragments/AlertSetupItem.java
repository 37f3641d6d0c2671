/*
 * One row of the alert setup list: a label with the alert name and a checkbox seeded from the
 * model's enabled flag. A tap on the checkbox and toggleSelect, which the list adapter calls on a
 * row tap, both end in updateSubscription. That method copies the checkbox state into the model
 * and sends the model to the data service.
 */
package com.norlezo.v2.view.alerts.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.model.AlertSetupModel;
import com.norlezo.v2.service.DataService;

public class AlertSetupItem extends RelativeLayout implements View.OnClickListener {

    private String TAG = "AlertSetupItem";

    private AlertSetupModel itemData;
    private CheckBox itemCheckBox;
    private TextView itemLabel;

    private DataService dataService;

    public AlertSetupItem(Context context, AlertSetupModel alertSetup, DataService dataService) {
        super(context);
        this.dataService = dataService;
        itemData = alertSetup;
        LayoutInflater inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflator.inflate(R.layout.alert_setup_list_item, this);

        itemLabel = (TextView)view.findViewById(R.id.alertName);
        itemLabel.setText(alertSetup.getAlertName());

        itemCheckBox = (CheckBox)view.findViewById(R.id.chkAlertSubscribe);
        itemCheckBox.setChecked(alertSetup.isAlertsEnabled());

        itemCheckBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
       // The checkbox has already changed its own state when this runs, so only the save is
       // needed; toggleSelect flips it first.
       updateSubscription();
    }

    public void toggleSelect() {
        itemCheckBox.setChecked(!itemCheckBox.isChecked());
        updateSubscription();
    }

    private void updateSubscription() {
        itemData.setAlertsEnabled(itemCheckBox.isChecked());
        dataService.updateAlertSetting(itemData);
    }

}
