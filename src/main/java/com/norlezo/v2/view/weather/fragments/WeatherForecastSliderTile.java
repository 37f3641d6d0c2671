/*
 * Builds one tile of a weather forecast row. A daily tile shows the day name, high/low and an
 * icon; an hourly tile shows the time, temperature, icon and chance of precipitation. The
 * constructor inflates one of two layouts into the tile and caches its child views, and callers
 * then fill the tile with one of the two populate methods. Both populate methods turn the model's
 * icon key into a drawable through WeatherAssetResolverUtil. The hourly path first converts the
 * step time string through a private parser that reads it as GMT.
 */
package com.norlezo.v2.view.weather.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.model.WeatherForecastModel;
import com.norlezo.v2.model.WeatherHourlyForecastModel;
import com.norlezo.v2.util.WeatherAssetResolverUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WeatherForecastSliderTile extends RelativeLayout {

    private LayoutInflater inflater;

    /**
     * Set once in the constructor and read in populateDayView to choose a full or a shortened day
     * name.
     */
    private Boolean alternateLayout;
    private View view;
    private TextView dayortime;
    private ImageView forecastimage;
    private TextView forecasttemp;
    private TextView forecastprecip;
    private TextView tileBorder;
    private LinearLayout tileLayout;


    public WeatherForecastSliderTile(Context _context, boolean isLast, boolean alternateLayout) {
        super(_context);
        inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Both layouts must define every id looked up below, because the same findViewById calls
        // serve either one.
        if(alternateLayout){
            view = inflater.inflate(R.layout.weather_forecast_slider_tile_alt, this);
        } else {
            view = inflater.inflate(R.layout.weather_forecast_slider_tile, this);
        }


        dayortime = (TextView) view.findViewById(R.id.dayortime);
        forecastimage = (ImageView) view.findViewById(R.id.forecastimage);
        forecasttemp = (TextView) view.findViewById(R.id.forecasttemp);
        forecastprecip = (TextView) view.findViewById(R.id.forecastprecip);
        tileBorder = (TextView) view.findViewById(R.id.tileBorder);
        tileLayout = (LinearLayout) view.findViewById(R.id.tileLayout);

        // The last tile in the row drops its separator, so no border follows the final item.
        if(isLast){
            tileBorder.setVisibility(GONE);
        }

        this.alternateLayout = alternateLayout;
    }


    public WeatherForecastSliderTile(Context _context, boolean isLast) {
        this(_context, isLast, false);
    }


    /**
     * INVISIBLE keeps the space of the precipitation line, so the layout does not shift. In the
     * default layout the day name is cut to its first three characters, so "Monday" becomes "Mon".
     * The name must therefore have at least three characters or substring throws.
     */
    public void populateDayView(WeatherForecastModel model, String type) {

        // hide precipitation
        forecastprecip.setVisibility(View.INVISIBLE);

        // full day name in the alternate layout, abbreviated otherwise
        dayortime.setText(alternateLayout ? model.getDay() : model.getDay().substring(0, 3));

        // set high/low temps
        forecasttemp.setText(model.getHigh() + "°/" + model.getLow() + "°");

        // set icon
        String iconmap = model.getIcon_select();

        // The day model's icon key is passed unchanged, while populateHourView lowercases its key
        // before the same lookup.
        int resourceid =  WeatherAssetResolverUtil.resolveWeatherIcon(iconmap);

        forecastimage.setImageResource(resourceid);
    }


    public void populateHourView(WeatherHourlyForecastModel model, String type) {

        // The line is shown first, and the pop checks at the end of the method hide it again when
        // there is nothing to report.
        forecastprecip.setVisibility(View.VISIBLE);

        // set tile size - width specified in pixels, must convert dp to px
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Converts 70 dp to pixels and rounds by adding 0.5 before truncating. At density 2.0 this
        // gives 70*2 + 0.5 = 140.5, which becomes 140 px; at 1.5 it gives 105.
        int dp = (int) (70*scale + 0.5f);
        // Only the width is fixed and the height wraps its content, so hourly tiles share one
        // width whatever their text length.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(dp, ViewGroup.LayoutParams.WRAP_CONTENT);
        tileLayout.setLayoutParams(p);

        // format hour
        String timeString = getTimeString(model.getSteptime());

        // set hour
        dayortime.setText(timeString);

        // set temp
        forecasttemp.setText(model.getTemperature() + "°");

        String iconmap = model.getIcon();

        // The key is lowercased with the device's default locale before the resolver lookup.
        int resourceid = WeatherAssetResolverUtil.resolveWeatherIcon(iconmap.toLowerCase(Locale.getDefault()));

        forecastimage.setImageResource(resourceid);

        // A null, "0" or empty pop collapses the line with GONE; any other value, such as "40",
        // shows "Precip 40%".
        if(model.getPop() != null){
            if(model.getPop().equals("0") || model.getPop().equals("")){
                forecastprecip.setVisibility(GONE);
            } else {
                // set precip
                forecastprecip.setText("Precip " + model.getPop() + "%");
            }
        } else {
            forecastprecip.setVisibility(GONE);
        }


    }

    /**
     * Reads the input as GMT with the US-locale pattern, so "3/14/2015 5:00:00 PM" parses. It then
     * reformats the time as "h:mm a" in the device's default locale and time zone. On a parse
     * failure the stack trace is printed and the empty string is returned, so the tile shows no
     * time.
     */
    private String getTimeString(String inputString){
        String timeString = "";
        // Locale.US lets the AM/PM marker parse whatever the device language is.
        DateFormat dfin = new SimpleDateFormat("M/d/yyyy h:mm:ss aa", Locale.US);
        dfin.setTimeZone(TimeZone.getTimeZone("GMT"));
        DateFormat dfout = new SimpleDateFormat("h:mm a");
        try
        {
            Date hourDate = dfin.parse(inputString);
            timeString = dfout.format(hourDate);
        }
        catch(ParseException pe)
        {
            pe.printStackTrace();
        }

        return timeString;
    }


}
