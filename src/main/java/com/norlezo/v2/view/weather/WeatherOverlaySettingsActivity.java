/*
 * Shows a list of weather map overlays and returns the one tapped to the activity that started it.
 * Each text view gets a SelectionListener holding a fixed key. On a click, the listener maps that
 * key to a "datatype" and "datatypevar" pair from AppConstants, sets them on the launching intent,
 * and returns it with RESULT_OK before finishing. Forecast overlays share one data type and differ
 * only in the variant.
 */
package com.norlezo.v2.view.weather;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.util.AppConstants;

public class WeatherOverlaySettingsActivity extends FragmentActivity {
	
    private TextView radarText;
    private TextView cloudsText;
    private TextView stormCellText;
    private TextView lightningText;
    private TextView fcRadarText;
    private TextView fcCloudsText;
    private TextView fcTempText;
    private TextView fcRainText;
    private TextView fcSnowText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_overlay_settings_activity);
        
        radarText = (TextView)findViewById(R.id.radarText);
        cloudsText = (TextView)findViewById(R.id.cloudsText);
        stormCellText = (TextView)findViewById(R.id.stormCellText);
        lightningText = (TextView)findViewById(R.id.lightningText);
        fcRadarText = (TextView)findViewById(R.id.fcRadarText);
        fcCloudsText = (TextView)findViewById(R.id.fcCloudsText);
        fcTempText = (TextView)findViewById(R.id.fcTempText);
        fcRainText = (TextView)findViewById(R.id.fcRainText);
        fcSnowText = (TextView)findViewById(R.id.fcSnowText);

        // Each key here must exactly match a string tested in onClick; an unmatched key adds no
        // extras but still returns RESULT_OK.
        radarText.setOnClickListener(new SelectionListener("radar"));
        cloudsText.setOnClickListener(new SelectionListener("clouds"));
        stormCellText.setOnClickListener(new SelectionListener("stormcell"));
        lightningText.setOnClickListener(new SelectionListener("lightning"));
        fcRadarText.setOnClickListener(new SelectionListener("fcradar"));
        fcCloudsText.setOnClickListener(new SelectionListener("fcclouds"));
        fcTempText.setOnClickListener(new SelectionListener("fctemp"));
        fcRainText.setOnClickListener(new SelectionListener("fcrain"));
        fcSnowText.setOnClickListener(new SelectionListener("fcsnow"));
    }
    
    private class SelectionListener implements View.OnClickListener {
    	
    	/**
    	 * Fixed key chosen in onCreate that decides which overlay pair onClick returns.
    	 */
    	private String type;
    	
    	public SelectionListener(String _type) {
    		type = _type;
    	}

		public void onClick(View v) {
			// Reuses the launching intent as the result data, so any extras the caller passed in
			// come back too, with datatype and datatypevar overwritten.
			Intent intent = getIntent();
			if (type.equals("radar")) {
				intent.putExtra("datatype", AppConstants.WX_DATA_TYPE_RADAR);
				intent.putExtra("datatypevar", AppConstants.WX_DATA_TYPE_VAR_REFLECTIVITY);
			} else if (type.equals("clouds")) {
				intent.putExtra("datatype", AppConstants.WX_DATA_TYPE_SATELLITE);
				intent.putExtra("datatypevar", AppConstants.WX_DATA_TYPE_VAR_IRPLUS);
			} else if (type.equals("stormcell")) {
				intent.putExtra("datatype", AppConstants.WX_DATA_TYPE_STORMCELL);
				// Storm cells and lightning use the literal "EXTRAS" as their variant instead of a
				// constant.
				intent.putExtra("datatypevar", "EXTRAS");
			} else if (type.equals("lightning")) {
				intent.putExtra("datatype", AppConstants.WX_DATA_TYPE_LIGHTNING);
				intent.putExtra("datatypevar", "EXTRAS");
			} else if (type.equals("fcradar")) {
				// Forecast radar reuses the reflectivity variant of live radar and differs only in
				// its data type.
				intent.putExtra("datatype", AppConstants.WX_DATA_TYPE_FORECAST);
				intent.putExtra("datatypevar", AppConstants.WX_DATA_TYPE_VAR_REFLECTIVITY);
			} else if (type.equals("fcclouds")) {
				intent.putExtra("datatype", AppConstants.WX_DATA_TYPE_FORECAST);
				intent.putExtra("datatypevar", AppConstants.WX_DATA_TYPE_VAR_CLOUDS);
			} else if (type.equals("fctemp")) {
				intent.putExtra("datatype", AppConstants.WX_DATA_TYPE_FORECAST);
				intent.putExtra("datatypevar", AppConstants.WX_DATA_TYPE_VAR_TEMPERATURE);
			} else if (type.equals("fcrain")) {
				intent.putExtra("datatype", AppConstants.WX_DATA_TYPE_FORECAST);
				intent.putExtra("datatypevar", AppConstants.WX_DATA_TYPE_VAR_ACCUM_RAIN);
			} else if (type.equals("fcsnow")) {
				intent.putExtra("datatype", AppConstants.WX_DATA_TYPE_FORECAST);
				intent.putExtra("datatypevar", AppConstants.WX_DATA_TYPE_VAR_ACCUM_SNOW);
			}
			// The result must be set before finish so the caller receives it in onActivityResult.
			setResult(RESULT_OK, intent);
			finish();
		}
    	
    }

}
