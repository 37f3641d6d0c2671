/*
 * Shows one saved weather location in a compact drawer: the city name, an alert count, current
 * conditions and a forecast strip sized to the screen. The location is looked up by the id in the
 * fragment arguments. Loading starts only once both that location and the bound data service
 * exist, going from onResume through serviceConnected into updateWeatherInfo. The fragment passes
 * itself as the callback, so results arrive later in currentConditionsLoaded, forecastDataLoaded
 * and alertDataLoaded, and each one fills its own part of the view. The showMetric flag is shared
 * by all of them: it is read from preferences and replaced by every updateWeatherInfo call.
 */
package com.norlezo.v2.view.weather.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.norlezo.v2.view.weather.WeatherCentralActivity;

import java.util.ArrayList;

public class WeatherCentralSmallSlidingDrawer extends ServiceBindingFragment implements WeatherProvider.WeatherCallback {
    private String TAG = "SMALL DRAWER";
    private ImageView iconCurrentConditions;
    private TextView currentTemp,cityName,wind,feelsLike,alertButton;
    private LinearLayout sevendayList;
    /**
     * Kept apart from location so that alertDataLoaded can look the location up again if it is
     * still null; stays empty when the arguments carry no id.
     */
    private String locationId="";
    private Location location;
    private WeatherCentralActivity parent;
    private View view;
    /**
     * Unit flag used both by the loads and by the wind text; read from preferences in onCreateView
     * and overwritten by every updateWeatherInfo call.
     */
    private boolean showMetric;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because updateArrows, populateDayNameTemp and onDestroy use it after
        // this method returns.
        view = inflater.inflate(R.layout.weather_central_small_sliding_drawer, container, false);
       
        Log.d(TAG,"onCreateView");
        cityName = (TextView) view.findViewById(R.id.citynametext);
        iconCurrentConditions = (ImageView) view.findViewById(R.id.wxcImage);
        currentTemp = (TextView) view.findViewById(R.id.currentTemp);
        wind = (TextView) view.findViewById(R.id.wind);
        feelsLike = (TextView) view.findViewById(R.id.feelsLike);
        sevendayList = (LinearLayout) view.findViewById(R.id.sevendayList);
        alertButton = (TextView) view.findViewById(R.id.alertsButton);
        // Delegates to the hosting activity, so this fragment must be hosted by a
        // WeatherCentralActivity.
        alertButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((WeatherCentralActivity)getActivity()).activateAlert();
            } 
        });	
        
        // Arrow flags arrive as strings; Boolean.parseBoolean gives true only for "true" in any
        // letter case, so a missing key leaves that arrow as the layout sets it.
        Boolean showLeft = Boolean.parseBoolean(getArguments().getString("showLeft"));
        Boolean showRight = Boolean.parseBoolean(getArguments().getString("showRight"));
        updateArrows(showLeft, showRight);
        
        parent = (WeatherCentralActivity)getActivity();
        Log.d(TAG,"getArguments()="+(getArguments()==null));
        if(getArguments()!=null) Log.d(TAG,"getArguments().getString(\"locationId\")="+(getArguments().getString("locationId")==null));
        // Without a locationId, location stays null and every load and repaint below is skipped.
        if(getArguments()!=null && getArguments().getString("locationId")!=null) {
           locationId = getArguments().getString("locationId"); 
              location = Model.getWeatherModel().getLocationByID( getArguments().getString("locationId") );
        } 
        // Defaults to false when the preference was never written.
        showMetric = getActivity().getSharedPreferences("WeatherMapPreferences",Context.MODE_PRIVATE).getBoolean("showMetric", false);
        
        return view;
    }


	@Override public void onResume() {
		super.onResume();
        Log.d(TAG,"onResume");
        // If the service is already bound, the data is reloaded at once; otherwise bindDataService
        // starts the binding, and loading waits for serviceConnected.
        if(isServiceConnected) serviceConnected();
        else bindDataService();
	}

    @Override 
    public void onPause() {
    	super.onPause();
        Log.d(TAG,"onPause");
    }
    
    @Override 
    public void onDestroy() {
    	super.onDestroy();
        Log.d(TAG,"onDestroy");
      // References are dropped here, so callbacks that arrive later find null fields;
      // populateDayNameTemp checks view for this reason.
      if(location!=null)location = null;
      if(sevendayList!=null)sevendayList.removeAllViews();
      sevendayList = null; parent = null; view = null;
    }



    @Override
    protected void serviceConnected() {
        updateWeatherInfo(showMetric);
    }    
    
    
    /**
     * Both short overloads keep cached data by passing forceRefresh false; this one also reuses
     * the current unit flag.
     */
    public void updateWeatherInfo() {
       updateWeatherInfo(showMetric,false);
    }

    public void updateWeatherInfo(boolean inshowMetric) {
       updateWeatherInfo(inshowMetric,false); 
    }


    /**
     * Nothing loads until both the location and the service exist. populateView fills in the city
     * and alerts from the location at once; conditions, forecast and alerts arrive later through
     * the callbacks.
     */
    public void updateWeatherInfo(boolean inShowMetric, boolean forceRefresh) {
       // The flag is stored even when nothing loads, so a later serviceConnected uses the newest
       // choice.
       showMetric = inShowMetric;
       if(location != null && dataService!=null) {
          // The unit setting goes onto the location before the requests that receive it.
          location.setShowMetric(inShowMetric);
          dataService.loadWeatherCurrentConditions(location, forceRefresh, this);
          dataService.loadWeatherForecast(location, forceRefresh, this);
          dataService.loadWeatherAlerts(location, this);
          populateView();
       }
    }
    
    public void populateView() {
       if(location != null) {
           cityName.setText(location.getCity());
           populateAlerts();
       }
    }


    
    private void populateDayNameTemp(WeatherCurrentConditionsModel currentConditionsModel) {        
       
       // A null model, or a view already cleared by onDestroy, leaves the drawer untouched.
       if(currentConditionsModel!=null&&view!=null) {                

          int resourceid;
          String iconSelect = currentConditionsModel.getIcon_select();
          // WeatherAssetResolverUtil maps the provider's icon key to a drawable id.
          resourceid = WeatherAssetResolverUtil.resolveWeatherIcon(iconSelect);
          iconCurrentConditions.setImageResource(resourceid);
          currentTemp.setText(currentConditionsModel.getTemperature()+"°");
          wind.setText(currentConditionsModel.getFormattedWind(showMetric));
          feelsLike.setText("Feels Like "+currentConditionsModel.getFeels_like()+"°");   
          
          // The first successful conditions swap the loading placeholder for the full layout; each
          // lookup is null-checked so that a layout without these ids still works.
          if (view.findViewById(R.id.loadingLayout)!=null) view.findViewById(R.id.loadingLayout).setVisibility(View.GONE);
          if (view.findViewById(R.id.fullLayout)!=null) view.findViewById(R.id.fullLayout).setVisibility(View.VISIBLE);
       }
    }
    
    private void populateDayList(ArrayList<WeatherForecastModel> currentForecastList) {
        // Forecasts can arrive after the fragment is detached, and without an activity neither the
        // tiles nor getResources can be used.
        if ( getActivity() == null ) return;
        int maxDays = 7;
        if(currentForecastList!=null && currentForecastList.size()>0) {
            int count=0; 

            // Old tiles are cleared so that repeated loads replace the row rather than append to
            // it.
            if (sevendayList.getChildCount()>0) {
                sevendayList.removeAllViews();
            }

            // Smartly show the right number of forecast tiles
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                    // Large Phone
                    if (AppConstants.DEVICE_WIDTH > 500) {
                        maxDays = 3;
                    }

                    // Small Phone
                    else {
                        maxDays = 2;
                    }

                }
                else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                    maxDays = 2;
                }
            }
            else {
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    maxDays = 14;
                }
                else {
                    // Other landscape screens fit 80-wide tiles into the width left after a 125
                    // reserve: a width of 700 gives 575 / 80, truncated to 7.
                    maxDays = (int)((AppConstants.DEVICE_WIDTH - (100 + 25)) / 80);
                }
                
            }

            // Only the first maxDays entries become tiles; later entries are skipped.
            for (WeatherForecastModel item : currentForecastList) {
                if ( count < maxDays ) {
                    // The tile in the last allowed slot gets true; if the list is shorter than
                    // maxDays, no tile gets it.
                    WeatherForecastSliderTile forecastSliderTile = new WeatherForecastSliderTile(getActivity(),(count == (maxDays-1)) ? true : false);                
                    sevendayList.addView(forecastSliderTile);
                    forecastSliderTile.populateDayView(item, AppConstants.WX_SLIDER_TILE_TYPE_DAY);
                    count++;
                }
            }
            
        } else {
            // A null or empty forecast replaces the row with a single message.
            TextView t = new TextView(getActivity());
            t.setText(R.string.forecast_empty);
            sevendayList.removeAllViews();
            sevendayList.addView(t);
        }
    }

    /**
     * Only ever makes arrows visible, so a false flag leaves the layout's own visibility. It must
     * run after view is assigned, since it looks up children in it.
     */
    private void updateArrows(boolean showLeft, boolean showRight) {
        if (showLeft) {
            view.findViewById( R.id.leftArrow).setVisibility(View.VISIBLE);
        }

        if (showRight) {
            view.findViewById( R.id.rightArrow).setVisibility(View.VISIBLE);
        }
    }

    private void populateAlerts() {
        if (location != null && location.hasAlerts()) {
            // Shows the count, so a list of three gives "3 Alerts"; with no alerts the button is
            // hidden.
            alertButton.setText(  location.getAlertList().size() + " Alerts");
            alertButton.setVisibility(View.VISIBLE);
        } else {
            alertButton.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void reloadData() {
        // Reloads without forcing a refresh, so cached data may be reused.
        updateWeatherInfo(showMetric);
    }

    @Override
    public void currentConditionsLoaded(WeatherCurrentConditionsModel currentConditionsModel, String locationId) {
       populateDayNameTemp(currentConditionsModel);
    }

    /**
     * Hourly data, data types and city searches are not shown by this drawer, so their callbacks
     * do nothing.
     */
    @Override
    public void hourlyForecastLoaded(ArrayList<WeatherHourlyForecastModel> currentHourlyForecastList,
    		String currentHourlyForecastLocationID) { }


    @Override
    public void forecastDataLoaded( ArrayList<WeatherForecastModel> currentForecastList, String currentForecastID ) {
    	populateDayList(currentForecastList);
    }

    @Override
    public void alertDataLoaded(ArrayList<Location.Alert> alertList, String currentAlertID ) {
        // The alert list passed in is not used: the count is read back from the location, which is
        // first looked up by the stored id if it is still null.
        if ( location == null ) location = Model.getWeatherModel().getLocationByID(locationId);
        populateView();
    }

    @Override
    public void weatherDataTypeLoaded(ArrayList<WeatherDataTypeModel> list) {
    }


	@Override
	public void weatherError(String error, String callType) {

		// Only forecast failures are shown, as a message in the forecast row; errors of other call
		// types are dropped.
		if ( getActivity() != null && callType.equals(WeatherProvider.FORECAST_CALL_TYPE) ) {
		    TextView t = new TextView(getActivity());
		    t.setText(R.string.forecast_failed);
		    sevendayList.removeAllViews();
		    sevendayList.addView(t);
		}
	}

    @Override
    public void citySearchLoaded(ArrayList<Location> currentSearchCities) {
    }
}
