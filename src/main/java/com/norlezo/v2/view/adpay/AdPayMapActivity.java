/*
 * Shows one location on a Google map with a marker, and below the map a bold title with a
 * description, all taken from string extras. Each lifecycle call is forwarded to the MapView,
 * which needs them to keep working. The saved state must reach mapView.onCreate before getMap is
 * read. If no map is available or MapsInitializer fails, a non-cancelable dialog ends the
 * activity.
 */
package com.norlezo.v2.view.adpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norlezo.v2.R;

public class AdPayMapActivity extends Activity {
	
	MapView mapView;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.ad_pay_map_activity);
		
		mapView = (MapView) findViewById(R.id.mapview);
        // The MapView must receive onCreate with the saved state before its map is used.
        mapView.onCreate(icicle);
		
		if (mapView.getMap() == null) {
			abortForGoogleMaps();
		} else {
			try {
				// Initialization must run before CameraUpdateFactory and BitmapDescriptorFactory
				// are used. On failure the method aborts and returns, so no map calls follow.
				MapsInitializer.initialize(this);
			} catch (Exception e) {
				e.printStackTrace();
				abortForGoogleMaps();
				return;
			}
			
			// These defaults are used when an extra is missing. A supplied string is parsed with
			// Double.parseDouble, so "44.98" gives 44.98.
			Double latitude = 45D;
			Double longitude = -93.1D;
			String latString = getIntent().getStringExtra("Latitude");
			String longString = getIntent().getStringExtra("Longitude");
			if(latString != null) {
				latitude = Double.parseDouble(latString);
			}
			
			if(longString != null) {
				longitude = Double.parseDouble(longString);
			}
			
			String title = getIntent().getStringExtra("Title");
			String desc = getIntent().getStringExtra("Description");
			// Without this, String.format would insert the text "null" for a missing description.
			if(desc == null) {
				desc = "";
			}
			// Centers the camera at zoom level 10 on the same point where the marker is placed.
			mapView.getMap().moveCamera(
					CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 10));
	        
	        mapView.getMap().addMarker(new MarkerOptions()
	        		.position(new LatLng(latitude, longitude))
	                .title(title)
	                .icon(BitmapDescriptorFactory.fromResource(R.drawable.wxc_locationmarker)));
	        
	        TextView descView = (TextView) findViewById(R.id.adpay_ad_desc_txt);
	        
	        if(title != null && title.length() > 0) {
	        	// For example, title "Shop" and desc "Open" give "<b>Shop</b><br>Open", shown with
	        	// a bold title. Both values are inserted as HTML.
	        	descView.setText(Html.fromHtml(String.format("<b>%s</b><br>%s", title, desc)));
	        } else {
	        	// When there is no title, the whole text view is hidden, even if a description
	        	// exists.
	        	descView.setVisibility(View.GONE);
	        }
		}
	}
	/**
	 * Abort the activity due to Google Maps not being supported/shipped on this
	 * device.
	 */
	public void abortForGoogleMaps() {
		// Both the OK button and cancelling finish the activity. Because setCancelable(false)
		// stops Back from dismissing the dialog, OK is the way out.
		new AlertDialog.Builder(this)
		.setTitle("Error")
		.setMessage("Google Maps is not supported on this device.")
		.setPositiveButton("Ok",	new DialogInterface.OnClickListener() {
			 @Override public void onClick(DialogInterface dialog, int which) {
				 AdPayMapActivity.this.finish();
			 } })
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    AdPayMapActivity.this.finish();
                }
            })
		.setCancelable(false)
		.show();
	}

	@Override
    public void onResume() {
        super.onResume();
        // Every lifecycle callback below is forwarded to the MapView, as it requires.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mapView.onSaveInstanceState(bundle);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

}
