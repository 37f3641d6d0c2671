/*
 * A view that inflates weather_forecast_slider_day_tile into itself and labels it with the weekday
 * name of an hourly forecast's step time.
 */
package com.norlezo.v2.view.weather.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.model.WeatherHourlyForecastModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WeatherForecastSliderDayTile extends RelativeLayout {

	private LayoutInflater inflater;
	private View view;
	private TextView dayName;
	
	public WeatherForecastSliderDayTile(Context context) {
	    super(context);
	
	    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    view = inflater.inflate(R.layout.weather_forecast_slider_day_tile, this);
	
	    dayName = (TextView) view.findViewById(R.id.dayName);
	}
	
	public void populateView(WeatherHourlyForecastModel model) {
		dayName.setText(getTimeString(model.getSteptime()));
	}
	
	private String getTimeString(String inputString){
		// The step time is read as US-style month/day/year with a 12-hour clock and AM/PM, in GMT.
		// The weekday is then written in the device's default locale and time zone, so it can
		// differ from the GMT date near midnight. Unparsable text leaves the label empty.
		DateFormat dfin = new SimpleDateFormat("M/d/yyyy h:mm:ss aa", Locale.US);
		dfin.setTimeZone( TimeZone.getTimeZone("GMT") );
		DateFormat dfout = new SimpleDateFormat("EEEE");
		Date hourDate;
		try {
			hourDate = dfin.parse(inputString);
			return dfout.format(hourDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	
}
