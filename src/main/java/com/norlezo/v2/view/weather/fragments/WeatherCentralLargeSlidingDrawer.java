/*
 * Shows one location's weather in a large sliding drawer: current conditions, up to seven forecast
 * days, hourly tiles with day headers, and alerts in a WebView. onCreateView inflates the layout,
 * finds the location from string arguments and reads the metric preference. onResume either
 * requests data from the already bound data service or binds it first, after which
 * serviceConnected makes the same four load requests. Results come back through the
 * WeatherCallback methods, which fill the views; the current-conditions callback also refreshes
 * the alert panel. selectAlert and selectForecaseInfo switch between the weather area and the
 * alert area, and onDestroy drops the view references and the location.
 */
package com.norlezo.v2.view.weather.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.WeatherCurrentConditionsModel;
import com.norlezo.v2.model.WeatherDataTypeModel;
import com.norlezo.v2.model.WeatherForecastModel;
import com.norlezo.v2.model.WeatherHourlyForecastModel;
import com.norlezo.v2.service.providers.WeatherProvider;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.WeatherAssetResolverUtil;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WeatherCentralLargeSlidingDrawer extends ServiceBindingFragment implements WeatherProvider.WeatherCallback{

    private String TAG = WeatherCentralLargeSlidingDrawer.class.getSimpleName();
    private LinearLayout sevendayList, hourlyList;
    private TextView todayPressure, todayPrecip, todayHumidity, todayDewPoint, todayFeelsLike, todayWind, todayTemp, citynametextFull, alertButton;
    private ImageView todayimage;
    private WebView alertDisplayText;
    private View view;
    private RelativeLayout alertArea;
    private LinearLayout weatherArea;
    /**
     * Comes from the model by the "locationId" argument and stays null when that argument is
     * missing; then every load call is skipped and populateView leaves the fields untouched.
     */
    private Location location;
    /**
     * Read from the "WeatherMapPreferences" file with a default of false and replaced by
     * refreshView(boolean); it picks mb or an inch mark for pressure, mm or an inch mark for
     * precipitation, and how wind is formatted.
     */
    private boolean showMetric;
    /**
     * Holds a request to open the alert panel, so a request made before the view exists is applied
     * at the end of onCreateView.
     */
    private boolean showAlert = false;

    /**
     * Switches at once only when the view is already inflated. Passing false just stores the flag
     * and does not switch back to the forecast.
     */
    public void setShowAlert(boolean vis){
        showAlert = vis;
        if(view != null) {
            selectAlert();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        view = inflater.inflate(R.layout.weather_central_large_sliding_drawer, container, false);
        sevendayList = view.findViewById(R.id.sevendayList);
        hourlyList = view.findViewById(R.id.hourlyList);
        todayPressure = view.findViewById(R.id.todayPressure);
        todayPrecip = view.findViewById(R.id.todayPrecip);
        todayHumidity = view.findViewById(R.id.todayHumidity);
        todayDewPoint = view.findViewById(R.id.todayDewPoint);
        todayFeelsLike = view.findViewById(R.id.todayFeelsLike);
        todayWind = view.findViewById(R.id.todayWind);
        todayTemp = view.findViewById(R.id.todayTemp);
        todayimage = view.findViewById(R.id.todayimage);
        citynametextFull = view.findViewById(R.id.citynametextFull);
        citynametextFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {selectForecaseInfo();}
        });
        alertButton = view.findViewById(R.id.weatherAlert);
        alertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {selectAlert();}
        });
        alertDisplayText = view.findViewById(R.id.alertDisplayText);
        weatherArea = view.findViewById(R.id.weatherArea);
        alertArea = view.findViewById(R.id.alertArea);

        // Every argument is a string. A missing key or any value other than "true" (case ignored)
        // parses to false for the arrow flags.
        if(getArguments() != null && getArguments().getString("locationId") != null) {
            Boolean showLeft = Boolean.parseBoolean(getArguments().getString("showLeft"));
            Boolean showRight = Boolean.parseBoolean(getArguments().getString("showRight"));
            location = Model.getWeatherModel().getLocationByID(getArguments().getString("locationId"));
            // This needs view to be set already, because updateArrows looks the arrows up in it.
            updateArrows(showLeft,showRight);
        }

        SharedPreferences settings = getActivity().getSharedPreferences("WeatherMapPreferences", Context.MODE_PRIVATE);
        showMetric = settings.getBoolean("showMetric", false);

        // Runs after all the lookups above, since selectAlert changes weatherArea, alertArea,
        // alertButton and citynametextFull.
        if(showAlert){
            selectAlert();
        }

        return view;
    }

    /**
     * The alert button gets the border here, and selectAlert moves the border to the city label,
     * so the bordered element is the one that switches to the other panel.
     */
    public void selectForecaseInfo(){
        weatherArea.setVisibility(View.VISIBLE);
        alertArea.setVisibility(View.GONE);
        alertButton.setBackgroundResource(R.drawable.wxc_alert_border);
        citynametextFull.setBackgroundColor(Color.TRANSPARENT);
    }

    public void selectAlert(){
        Log.d(TAG, "seletctAlert");
        weatherArea.setVisibility(View.GONE);
        alertArea.setVisibility(View.VISIBLE);
        alertButton.setBackgroundColor(Color.TRANSPARENT);
        citynametextFull.setBackgroundResource(R.drawable.wxc_city_border);
    }

    /**
     * This only makes arrows visible and never hides them.
     */
    private void updateArrows(boolean showLeft, boolean showRight){
        if (showLeft) view.findViewById(R.id.leftArrow).setVisibility(View.VISIBLE);
        if (showRight) view.findViewById(R.id.rightArrow).setVisibility(View.VISIBLE);
    }

    public void refreshView(){
        refreshView(showMetric);
    }

    /**
     * Does nothing, and leaves showMetric unchanged, when there is no location or the service is
     * not connected. For example, refreshView(true) called before the service connects keeps the
     * old units.
     */
    public void refreshView(boolean isShowMetric){
        if(location != null && isServiceConnected) {
            showMetric = isShowMetric;
            dataService.loadWeatherHourlyForecast(location, this);
            dataService.loadWeatherCurrentConditions(location, false, this);
            dataService.loadWeatherForecast(location, false, this);
            dataService.loadWeatherAlerts(location, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment that is already connected, as when it returns from a pause, reloads at once.
        // Otherwise it binds first, and serviceConnected then makes the load requests.
        if(isServiceConnected) {
            serviceConnected();
        } else {
            bindDataService();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tiles are removed before the container references are cleared, so the lists release
        // the child views they hold.
        if(sevendayList != null) sevendayList.removeAllViews();
        if(hourlyList != null) hourlyList.removeAllViews();
        todayimage = null;
        alertArea = null;
        alertButton = null;
        alertDisplayText = null;
        citynametextFull = null;
        todayDewPoint = null;
        todayFeelsLike = null;
        todayHumidity = null;
        todayPrecip = null;
        todayPressure = null;
        todayTemp = null;
        todayWind = null;
        weatherArea = null;
        sevendayList = null;
        hourlyList = null;
        location = null;
        view = null;
    }

    @Override
    protected void serviceConnected() {
        // These are the same four requests, in the same order and with the same false flag, as in
        // refreshView and reloadData.
        if(location != null) {
            dataService.loadWeatherHourlyForecast(location, this);
            dataService.loadWeatherCurrentConditions(location, false, this);
            dataService.loadWeatherForecast(location, false, this);
            dataService.loadWeatherAlerts(location, this);
        }
    }

    public void populateView(WeatherCurrentConditionsModel currentConditions){
        // The fields change only when both the location and the conditions are non-null, but
        // populateAlerts below still runs whenever an activity is attached.
        if (location != null && currentConditions != null){
            todayPressure.setText("Pressure "+currentConditions.getPressure()+
                    (showMetric?" mb":"\""));
            todayPrecip.setText("Precip "+currentConditions.getPrecip_today()+
                    (showMetric?" mm":"\""));
            todayHumidity.setText("Humidity "+currentConditions.getRelative_humidity()+"%");
            todayDewPoint.setText("Dew Point  "+currentConditions.getDew_point()+"\u00B0");
            todayFeelsLike.setText("Feels Like "+currentConditions.getFeels_like()+"\u00B0");
            todayWind.setText(currentConditions.getFormattedWind(showMetric));
            todayTemp.setText(currentConditions.getTemperature()+"\u00B0");
            citynametextFull.setText(location.getCity());

            // The resolver maps the provider's icon key to a drawable resource id.
            String iconmap = currentConditions.getIcon_select();
            int resourceid = WeatherAssetResolverUtil.resolveWeatherIcon(iconmap);

            todayimage.setImageResource(resourceid);

        }

        // The alert panel is refreshed only from here, because alertDataLoaded is empty and
        // populateAlerts reads its alerts straight from the location.
        if (getActivity() != null)  {
            populateAlerts();
        }

    }

    private void populateDayList(ArrayList<WeatherForecastModel> currentForecastList){
        if (getActivity() == null || currentForecastList == null) return;
        // The loading indicator is hidden on the first result, even when that list is empty.
        view.findViewById(R.id.sevendayLoading).setVisibility(View.GONE);
        int count = 0;

        // Old tiles are cleared before the rebuild, so repeated loads do not add the days twice.
        if(sevendayList.getChildCount() > 0) sevendayList.removeAllViews();

        for (WeatherForecastModel item : currentForecastList){

            // Only the first seven items get tiles, and later items are skipped. The flag is true
            // only for index 6; for example, ten items give tiles 0 to 6, with the flag set on the
            // last one.
            if (count < 7)
            {
                final WeatherForecastSliderTile forecastSliderTile = new WeatherForecastSliderTile(getActivity(), count == 6);
                sevendayList.addView(forecastSliderTile);
                forecastSliderTile.populateDayView(item, AppConstants.WX_SLIDER_TILE_TYPE_DAY);
                count++;
            }
        }
    }

    private void populateHourlyList(ArrayList<WeatherHourlyForecastModel> currentHourlyForecastList){
        if (getActivity() == null || currentHourlyForecastList == null) return;
        view.findViewById(R.id.hourlyLoading).setVisibility(View.GONE);
        int count = 0;

        if(hourlyList.getChildCount() > 0) hourlyList.removeAllViews();
        // This starts true, so a day header comes before the first hour tile.
        boolean showtile = true;

        for (WeatherHourlyForecastModel item : currentHourlyForecastList)
        {
            // count <= 48 allows up to 49 hour tiles, indices 0 to 48, and only index 48 gets the
            // true flag. A list of 60 items gives 49 tiles.
            if (count <= 48)
            {
                if (showtile)
                {
                    WeatherForecastSliderDayTile forecastSliderDayTile = new WeatherForecastSliderDayTile(getActivity());
                    forecastSliderDayTile.populateView(item);
                    hourlyList.addView(forecastSliderDayTile);
                }

                final WeatherForecastSliderTile forecastSliderTile = new WeatherForecastSliderTile(getActivity(), count == 48);
                hourlyList.addView(forecastSliderTile);
                forecastSliderTile.populateHourView(item, AppConstants.WX_SLIDER_TILE_TYPE_HOUR);
                // This decides whether the next hour gets a day header. For step times of 22:00,
                // 23:00 and 00:00, the check on 23:00 returns true, so a header is placed before
                // 00:00.
                showtile = isNextDay(item.getSteptime());
            }
            count++;
        }
    }

    public void scrollToTop(){
        if (view != null) {
            ScrollView scrollView = view.findViewById(R.id.scrollViewLargeDrawer);
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    // True when the GMT step time falls in hour 23, so the next tile starts a new day
    private boolean isNextDay(String inputString){
        // The input needs the form month/day/year, 12-hour time with seconds and an AM/PM marker,
        // and it is parsed as GMT. dfout has no zone set, so the hour is formatted in the JVM's
        // default time zone.
        DateFormat dfin = new SimpleDateFormat("M/d/yyyy h:mm:ss aa", Locale.US);
        dfin.setTimeZone(TimeZone.getTimeZone("GMT"));
        DateFormat dfout = new SimpleDateFormat("H", Locale.US);
        boolean nextDay = false;

        try {
            Date newdate = dfin.parse(inputString);
            String givenstringformat = dfout.format(newdate);
            if (givenstringformat.equals("23"))
                nextDay=true;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return nextDay;
    }

    /**
     * With alerts present, it shows the button with the alert count, loads the alert HTML and
     * scrolls to the top once the page finishes. With none, it hides the button, forces the
     * forecast area visible and blanks the WebView, so an open alert panel falls back to the
     * forecast.
     */
    private void populateAlerts() {
        Log.d(TAG, "populateAlerts " + citynametextFull.getText());

        if(location != null && location.hasAlerts()) {
            alertButton.setVisibility(View.VISIBLE);
            alertButton.setText(location.getAlertList().size() + " Alerts");
            alertDisplayText.loadData(location.getAlerts(), "text/html", null);
            alertDisplayText.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    scrollToTop();
                }
            });
            alertDisplayText.setBackgroundColor(Color.TRANSPARENT);
        } else {
            alertButton.setVisibility(View.GONE);
            weatherArea.setVisibility(View.VISIBLE);
            alertArea.setVisibility(View.GONE);
            alertDisplayText.loadData("", "text/html", null);
            alertDisplayText.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void reloadData() {
        if(dataService != null && location != null){
            dataService.loadWeatherHourlyForecast(location, this);
            dataService.loadWeatherCurrentConditions(location, false, this);
            dataService.loadWeatherForecast(location, false, this);
            dataService.loadWeatherAlerts(location, this);
        }
    }

    /**
     * Left empty because alerts are read from the location object in populateAlerts.
     */
    @Override public void alertDataLoaded(ArrayList<Location.Alert> currentAlertList, String currentAlertLocationID) { }

    @Override
    public void currentConditionsLoaded(WeatherCurrentConditionsModel currentConditionsModel, String LocationId) {
        populateView(currentConditionsModel);
    }

    @Override public void weatherDataTypeLoaded(ArrayList<WeatherDataTypeModel> returnList) { }

    /**
     * Errors are ignored, so the loading indicators stay visible if a request fails.
     */
    @Override public void weatherError(String message, String errorLocationID) { }

    @Override
    public void forecastDataLoaded(ArrayList<WeatherForecastModel> currentForecastList, String currentForecastLocationID) {
        populateDayList(currentForecastList);
    }

    @Override public void citySearchLoaded(ArrayList<Location> currentSearchList) { }

    @Override
    public void hourlyForecastLoaded(ArrayList<WeatherHourlyForecastModel> currentHourlyForecastList, String currentHourlyForecastLocationID) {
        populateHourlyList(currentHourlyForecastList);
    }
}
