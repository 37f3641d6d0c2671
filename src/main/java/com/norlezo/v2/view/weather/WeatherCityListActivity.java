/*
 * Shows the weather city list: it decodes the display from the "displayTag" bytes in the intent
 * into the public display field, then inflates its layout and keeps the menu and ad fragments so
 * reloadData can refresh both.
 */
package com.norlezo.v2.view.weather;

import android.content.Intent;
import android.os.Bundle;

import com.norlezo.v2.R;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.fragments.AdFragment;
import com.norlezo.v2.view.weather.fragments.WeatherCityListSimpleFragment;
import com.squareup.wire.Wire;

import java.io.IOException;

public class WeatherCityListActivity extends BaseActivity {

    public  V2Display display;
	private WeatherCityListSimpleFragment menuFragment;
	private AdFragment adFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Intent intent=getIntent();

        if(intent.getExtras()!=null) {

            Wire wire=new Wire();

            try {
                // A parse failure only prints the stack trace, leaving display null.
                display = wire.parseFrom(intent.getByteArrayExtra("displayTag"), V2Display.class);
            }catch (IOException e) {
                e.printStackTrace();
            }



        }
		setContentView(R.layout.weather_city_list_activity);
		this.menuFragment=(WeatherCityListSimpleFragment) getSupportFragmentManager().findFragmentById(R.id.menuFragment);
		this.adFragment=(AdFragment) getSupportFragmentManager().findFragmentById(R.id.weatherCityListPageAdView);
	}

	@Override
	protected void reloadData() {
		// Refreshes the city menu first, then the ad.
		this.menuFragment.reloadData();
		this.adFragment.reloadData();
	}
}
