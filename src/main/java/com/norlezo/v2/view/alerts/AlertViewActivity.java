package com.norlezo.v2.view.alerts;

import android.content.Intent;
import android.os.Bundle;

import com.norlezo.v2.R;
import com.norlezo.v2.view.BaseActivity;

public class AlertViewActivity extends BaseActivity {
    public String alertId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_view_activity);

        Intent intentdis = getIntent();
        // Without extras, alertId stays null.
        if(intentdis.getExtras() != null)
        {
            // The "alertId" extra is read as a String; another type there throws
            // ClassCastException.
            alertId=(String)intentdis.getExtras().get("alertId");
        }
    }


    @Override
    protected void reloadData() {

    }

}
