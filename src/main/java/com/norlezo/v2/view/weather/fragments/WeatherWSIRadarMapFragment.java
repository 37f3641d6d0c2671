/*
 * Hosts a WSI weather or traffic map inside a fragment. It offers only the raster layers, geo
 * overlays and alert categories that suit the map type, judged by whether their names contain
 * "traffic". onCreateView binds the widgets and calls initMap, which restores the active layer,
 * loop and time modes, overlays and display flags. Those come from a SharedPreferences file chosen
 * by map type, or from the activity's display settings on first load. initMap then hands the lists
 * and the map to a child settings fragment, whose MapSettingsCallbacks calls apply each change to
 * the map and write it back through saveDefaults. WSI delegate callbacks update the frame-time
 * label and retry failed tile and geo data loads, while lifecycle methods forward to the map view
 * and centre the camera on first layout.
 */
package com.norlezo.v2.view.weather.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norlezo.v2.R;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.WeatherCurrentConditionsModel;
import com.norlezo.v2.model.WeatherDataTypeModel;
import com.norlezo.v2.model.WeatherForecastModel;
import com.norlezo.v2.model.WeatherHourlyForecastModel;
import com.norlezo.v2.model.manifest.DisplaySettings;
import com.norlezo.v2.service.providers.WeatherProvider;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.util.StringUtility;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.traffic.TrafficActivity;
import com.norlezo.v2.view.weather.MapSettingsCallbacks;
import com.norlezo.v2.view.weather.WeatherCentralActivity;
import com.wsi.android.framework.map.WSIMap;
import com.wsi.android.framework.map.WSIMapGeoOverlay;
import com.wsi.android.framework.map.WSIMapGeoOverlayCategory;
import com.wsi.android.framework.map.WSIMapRasterLayer;
import com.wsi.android.framework.map.WSIMapRasterLayerDataDisplayMode;
import com.wsi.android.framework.map.WSIMapRasterLayerTimeDisplayMode;
import com.wsi.android.framework.map.WSIMapType;
import com.wsi.android.framework.map.WSIMapView;
import com.wsi.android.framework.map.WSIMapViewDelegate;
import com.wsi.android.framework.settings.MeasurementUnitsSystem;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jraf.android.backport.switchwidget.Switch;

public class WeatherWSIRadarMapFragment extends ServiceBindingFragment implements WSIMapViewDelegate, MapSettingsCallbacks, GoogleMap.OnMapLongClickListener
{
    private static final String 		TAG = "WSI DEBUGGING";
    private static final int 			DEFAULT_ZOOM_LEVEL_CAMERA_BOUNDS_PADDING = 200;    
    /**
     * Formats frame timestamps for the time label in the default locale: a frame at 3:05 PM shows
     * as "3:05 PM" followed by the zone name.
     */
    private static final SimpleDateFormat LAYER_TIME_FORMAT = new SimpleDateFormat("h:mm a zz");
    private static final String	TRANSPARENCY_DIALOG_FRAGMENT_TAG = "transparency_dialog_fragment_tag";
    private static final String GEO_DATA_UPDATE_FAILED_DIALOG_FRAGMENT_TAG = "geo_data_update_failed_dialog_fragment_tag";
    private static final String TILES_UPDATE_FAILED_DIALOG_FRAGMENT_TAG = "tiles_update_failed_dialog_fragment_tag";
    /**
     * Passed together with ll to every geo overlay that reports having a location, in initMap.
     */
    private static final double RADIUS = 80.56;
    
    
	/**
	 * Null after Google Play Services setup fails in initMap, and again after onDestroyView.
	 */
	private WSIMapView 				map;
    private WeatherWSISettingsFragment 		settingsFragment;
    private Switch 					timeTenseSwitch;
    
    
    /**
     * Only the WSI callback that reports LOOPING mode sets this true; the play button and onPause
     * set it back to false.
     */
    private boolean 					isPlayingOverlay = false;
	/**
	 * Becomes true once the camera has been moved to ll on the first layout with a non-zero map
	 * size, which stops setDefaultZoomLevelIfNecessary from registering again.
	 */
	private boolean isDefaultVisisbleAreaSet;
    

	/**
	 * Point the camera is moved to. It starts at the activity location or at AppState's current
	 * position, and onResume or updateLocation may replace it.
	 */
	private LatLng					ll = null;
    /**
     * -1 means no zoom is known yet, and onResume then picks 10 for traffic and 8 for weather;
     * otherwise the value comes from the saved bundle.
     */
    private float					zoom = -1;
    /**
     * Camera target cached in onSaveInstanceState and restored from the bundle; onResume uses it
     * only when both coordinates are non-zero.
     */
    private double					currentlat, currentlon;

	private ImageView 				currentLayerLegend = null;
    private ImageButton 			overlayPlayButton, overlaySettingsButton;
	private TextView 				overlayTimeText;

	/**
	 * Read by the global layout listener, which clears it and reconfigures the map when
	 * Fragment.isHidden() is false.
	 */
	private boolean       isHidden = false;
    private boolean									showLegend	= true;
    private boolean									showMetric	= false;
    private boolean									showHybrid	= false;
    /**
     * User-facing transparency level; the map receives 100 minus this value, so a level of 30
     * gives a raster transparency of 70.
     */
    private int										transparencyLevel = 50;
    private View view;
    private Location location;
    
	/**
	 * Retry action for the tiles dialog: reloads the raster layer and zeroes the failure count, so
	 * the next eleven failures are again retried silently.
	 */
	private DialogInterface.OnClickListener mTileUpdateFailedDialogOnPositiveBtnClickListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			map.getWSIMap().invalidateRasterLayer();
			tilesUpdatedFailedCount=0;
		}
	};    

	/**
	 * Retry action for the geo data dialog; it reloads every geo overlay.
	 */
	private DialogInterface.OnClickListener mGeoDataUpdateFailedDialogOnPositiveBtnClickListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			map.getWSIMap().invalidateGeoOverlays();
		}
	};
	
	/**
	 * Applies the switch position to the active layer's time mode and text style, then persists
	 * the new mode through saveDefaults.
	 */
	private CompoundButton.OnCheckedChangeListener mTimeTenseSwitchChangeListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			if (timeTenseSwitch.isChecked())
			{
				setActiveRasterLayerTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode.FUTURE);
				timeTenseSwitch.setSwitchTextAppearance(getActivity().getApplicationContext(), R.style.switchTextColorFuture);
			}
			else
			{
				setActiveRasterLayerTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode.PAST);
				timeTenseSwitch.setSwitchTextAppearance(getActivity().getApplicationContext(), R.style.switchTextColorPast);
			}
			saveDefaults();
			
		}
	};
	/**
	 * Counts consecutive tile update failures. Each new frame and the retry button reset it, and
	 * showTilesUpdatedFailedDialog retries silently while it stays at 11 or below.
	 */
	private int tilesUpdatedFailedCount = 0;
	/**
	 * Registered on the root view in onCreateView and removed in onDestroyView. It runs on every
	 * layout pass but acts only while the isHidden field is set and the fragment is not hidden.
	 */
	ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
	{
		@Override
		public void onGlobalLayout()
		{
			if (!isHidden() && isHidden)
			{
				// Clearing the flag first keeps later layout passes from reconfiguring again.
				isHidden = false;
			    configureUIForCurrentLayer();
			    setDefaultZoomLevelIfNecessary();
			    displayPins();
			}
			
		}
	};

	public MapType getMapType() {
		return mapType;
	}

	/**
	 * Set from the layout attribute in onInflate or through setMapType. It decides layer
	 * filtering, the preference file, the activity cast and the default zoom.
	 */
	private MapType mapType = MapType.weather;
	
	/**
	 * Returns the name to reference a shared preference string.
	 */
	public String getSharedPrefsId() {
		// Weather and traffic maps keep separate preference files, so a layer saved on one is
		// never restored on the other.
		if (mapType == MapType.weather) {
			return "WeatherMapPreferences"; 
		} else {
			return "TrafficMapPreferences";
		}
	}

	public void setMapType(MapType mapType) {
		this.mapType = mapType;
	}

	/**
	 * Adds one marker per saved location from the weather model; does nothing when the map view
	 * has no WSI map.
	 */
	public void displayPins(){
		if (map.getWSIMap() != null)
		{
			for (Location location : Model.getWeatherModel().getSavedlocations()){
				map.getWSIMap().addMarker(new MarkerOptions().position (new LatLng(location.getLatitude(), location.getLongitude())));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreateView");
		// The host activity is cast by map type, so a traffic map must live in a TrafficActivity
		// and a weather map in a WeatherCentralActivity.
		if (mapType ==  MapType.traffic) {
			location = ((TrafficActivity)getActivity()).getLocation();
		} else {
			location = ((WeatherCentralActivity)getActivity()).getLocation();
		}

		view = inflater.inflate(R.layout.weather_wsi_radar_fragment, container, false);
		if (view != null) {
			if ((view.getParent()) != null) {
				((ViewGroup)view.getParent()).removeView(view);
			}
		}
		
		// Load Bundle 
		if (savedInstanceState != null) {
			// initMap runs later and can replace these values: when the preference file is not
			// empty, its hybrid, legend, metric and transparency values win over the bundle.
			isPlayingOverlay = savedInstanceState.getBoolean("isPlaying");
			currentlat = savedInstanceState.getDouble("lat");
			currentlon = savedInstanceState.getDouble("lon");
			zoom = savedInstanceState.getFloat("zoom");
			Log.d(TAG, "reloadsavedInstanceState zoom = " + zoom);
			showHybrid = savedInstanceState.getBoolean("showHybrid");
			showLegend = savedInstanceState.getBoolean("showLegend");
			showMetric = savedInstanceState.getBoolean("showMetric");
			transparencyLevel= savedInstanceState.getInt("transparency");
			// Failure dialogs recreated by the fragment manager start with a null listener field,
			// so their retry listeners are attached again here.
			restoreDialogsState();
		}
		
		overlayPlayButton = (ImageButton)view.findViewById(R.id.overlayPlayButton);
	    overlayPlayButton.setOnClickListener(new OverlayPlayButtonListener());
	    
	    overlaySettingsButton = (ImageButton)view.findViewById(R.id.overlaySettingsButton);
	    overlaySettingsButton.setOnClickListener(new OverlaySettingsButtonListener());
	    
	    overlayTimeText = (TextView)view.findViewById(R.id.overlayTimestampText);
        
	    timeTenseSwitch = (Switch)view.findViewById(R.id.timeSwitch);
	    timeTenseSwitch.setTextOff("Past");
	    timeTenseSwitch.setTextOn("Future");
	    timeTenseSwitch.setOnCheckedChangeListener(mTimeTenseSwitchChangeListener);
	    // With no activity location, the map centres on AppState's current coordinates.
	    if (location != null) {
	    	ll = new LatLng(location.getLatitude(), location.getLongitude());
	    } else {
	    	ll = new LatLng(AppState.CURRENT_LAT,  AppState.CURRENT_LONG);
	    }

	     // The settings panel is a child fragment declared in the layout. It starts hidden and is
	     // toggled by the settings button and by taps on the map.
	     settingsFragment = ((WeatherWSISettingsFragment)getChildFragmentManager().findFragmentById(R.id.weatherSettings));
	     FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
	     ft.hide(settingsFragment).commit();
        
		// initMap must run before initializeContent, because setupUIWidgets reads the active
		// raster layer that initMap selects.
		initMap(savedInstanceState,view);
		initializeContent(inflater, view);
	    
		view.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        
	    
		return view;
	}
	
	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);

		// An attribute value of 1 selects traffic; 0, a missing attribute and any other value
		// select weather.
		TypedArray typedArray = activity.obtainStyledAttributes(attrs, R.styleable.WSImapTypeStylable, 0, 0);
		int setting  = typedArray.getInteger(R.styleable.WSImapTypeStylable_WSImapType, 0);
		switch (setting) {
		case 1:
			mapType = MapType.traffic;
			break;
		case 0:
		default:
			mapType = MapType.weather;
		}	
		// Returns the TypedArray to the shared pool; it must not be used after this call.
		typedArray.recycle();
	}
	/**
	 *  Initializes the map
	 */
	private void initMap(Bundle savedInstanceState, View content)
	{
		Log.d(TAG, "initMap");
		Log.d("MEMORY", "Available Device Memory before map: " + ((float)Runtime.getRuntime().totalMemory() / 1048576) + " MB");
		map = (WSIMapView)content.findViewById(R.id.map);

		// Member and map ids come from string resources and are set before the map view's onCreate
		// below.
		map.setMemberIdAndMapId(getString(R.string.wsi_member_id), getString(R.string.wsi_map_id));
		map.setDelegate(this);
		try
		{
			// A GooglePlayServicesNotAvailableException from any call in this block skips the rest
			// and shows the Play Services error dialog. It also leaves map null, which makes
			// onResume show the unsupported-device dialog.
			map.onCreate(savedInstanceState);
			map.getWSIMap().getUiSettings().setMyLocationButtonEnabled(false);
			map.getWSIMap().setOnMapClickListener(new MapClickListener());
			map.getWSIMap().setOnMapLongClickListener(this);
			
			// Centres every location-aware geo overlay on ll, using RADIUS.
			for (WSIMapGeoOverlay wmgo:map.getWSIMap().getAvailableGeoOverlays()) {
				if (wmgo.hasLocation()) {
					wmgo.setLocation(ll, RADIUS);
				}
			}

			// Set Layer List for Map
			List<WSIMapRasterLayer> layers = map.getWSIMap().getAvailableRasterLayers();
			List<String> names = new ArrayList<String>();
			
			// Set default overlay condition
			int radarIndex = 0;
			int satelliteIndex = 0;
			// i counts every layer, filtered or not, so the stored indexes point into the full
			// getAvailableRasterLayers() list. An index whose layer name never appears stays at 0,
			// the first layer.
			int i = 0;
			int currentOverlayIndex = 0;
			int trafficIndex = 0;
			
			// Set default
			String activeOverlays = "";
			String activeOverlayCategory = "";
			
			for (WSIMapRasterLayer l:layers) {
				// Set filter and only append layers for the correct type
				if ((mapType == MapType.weather && !l.getName().toLowerCase().contains("traffic")) || (mapType == MapType.traffic && l.getName().toLowerCase().contains("traffic"))) {
					// These two layers are left out of the list
					if (!l.getName().equals("Radar (Precipitation)") && !l.getName().equals("Radar And Satellite")) {
						// Create filtered list for UI
						String cleanName = cleanLayerName(l.getName());
						// Shows each Conus variant under the plain name excluded just above:
						// "Radar Conus (Precipitation)" is listed as "Radar (Precipitation)", and
						// revertLayerName maps the choice back.
						names.add(cleanName);
						// Set default if options are present
						if (l.getName().equals("Radar Conus (Precipitation)")) radarIndex = i;
						else if (l.getName().equals("Satellite (Clouds)")) satelliteIndex = i;
						else if (l.getName().equals("Traffic")) trafficIndex = i;
					}
				}
				i++;
			}

			// Set current layer
			SharedPreferences preferences = getActivity().getSharedPreferences(getSharedPrefsId(), 0);
			if (preferences != null && preferences.getAll().size() > 0) {
				Log.d(TAG, "Load Map from shared preferences");
				// Active Layer
				String activeLayerName = preferences.getString("activeLayer", "");
				i=0;
				// An empty stored name falls back to the radar layer; a name that matches no layer
				// leaves currentOverlayIndex at 0.
				if (!activeLayerName.equals("")) {
					// Turns a plain display name back into its Conus layer name before matching
					// against raw names.
					activeLayerName = revertLayerName(activeLayerName);
					for (WSIMapRasterLayer layer : layers) {
						if (layer.getName().equals(activeLayerName)) {
							currentOverlayIndex = i;
							break;
						}
						i++;
					}
				} else {
					currentOverlayIndex = radarIndex;
				}
  			    // getAvailableRasterLayers() is read again here and below, and the indexes assume
  			    // it returns layers in the same order as the list scanned above.
  			    map.getWSIMap().setActiveRasterLayer(map.getWSIMap().getAvailableRasterLayers().get(currentOverlayIndex));
  			    
  			    // get defaults.
  			  // Prepare a list of active Overlays
  			    activeOverlays = preferences.getString("activeOverlays", "") ;
  			    
  			    // Get the category
  			    activeOverlayCategory = preferences.getString("activeOverlayCategory","");
  			    
  			    // Map mode 
  			    showHybrid = preferences.getBoolean("showHybrid", false);
  			    
  			    // Default Legend state
  			    showLegend = preferences.getBoolean("showLegend", true);
  			    
  			    // Default Measurement state
  			    showMetric = preferences.getBoolean("showMetric", false);
  			    
  			    // Get the transparency default
  			    transparencyLevel = preferences.getInt("transparency", 1);
  			    
  			    // Set the loop type
  			    String loopType = preferences.getString("dataDisplayMode", "");
  			    // A stored "LOOPING" restores looping; any other value, including a missing one,
  			    // asks for STATIC. The mode is set only if the restored layer supports it,
  			    // otherwise the map keeps its current mode.
  			    if (loopType.equals("LOOPING")) {
  			    	if (map.getWSIMap().getAvailableRasterLayers().get(currentOverlayIndex).supportsDataDisplayMode(WSIMapRasterLayerDataDisplayMode.LOOPING)) {
  			    		map.getWSIMap().setActiveRasterLayerDataDisplayMode(WSIMapRasterLayerDataDisplayMode.LOOPING);
  			    	}
  			    } else {
  			    	if (map.getWSIMap().getAvailableRasterLayers().get(currentOverlayIndex).supportsDataDisplayMode(WSIMapRasterLayerDataDisplayMode.STATIC)) {
  			    		map.getWSIMap().setActiveRasterLayerDataDisplayMode(WSIMapRasterLayerDataDisplayMode.STATIC);
  			    	}
  			    }
  			    
  			    // Set the time tense
  			    String timeMode = preferences.getString("timeDisplayMode", "");
  			    if (timeMode.equals("FUTURE")) {
  			    	// The switch listener is detached while the checked state is set, so the
  			    	// defaults are not written back before the overlays are restored; the map's
  			    	// time mode is set directly.
  			    	if (map.getWSIMap().getAvailableRasterLayers().get(currentOverlayIndex).supportsTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode.FUTURE)) {
  			    		timeTenseSwitch.setOnCheckedChangeListener(null);
  			    		timeTenseSwitch.setChecked(true);
  			    		timeTenseSwitch.setOnCheckedChangeListener(mTimeTenseSwitchChangeListener);
  			    		setActiveRasterLayerTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode.FUTURE);
  			    	    timeTenseSwitch.setSwitchTextAppearance(getActivity().getApplicationContext(), R.style.switchTextColorFuture);
  			    	}
  			    } else {
  			    	// Any stored value other than "FUTURE" restores past mode. Unlike the future
  			    	// branch, the listener stays attached here, so if the switch changes state it
  			    	// runs and saves defaults.
  			    	if (map.getWSIMap().getAvailableRasterLayers().get(currentOverlayIndex).supportsTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode.PAST)) {
  				    	timeTenseSwitch.setChecked(false);
  				    	timeTenseSwitch.setSwitchTextAppearance(getActivity().getApplicationContext(), R.style.switchTextColorPast);
  			    	}
  			    }
			} else {
				Log.d(TAG, "Load Map for first load");
				// First load: a weather map takes its default overlay from the activity's display
				// settings, and a traffic map uses the Traffic layer in static mode.
				if (mapType == MapType.weather) {
					DisplaySettings ds = ((WeatherCentralActivity)getActivity()).display.Settings;
					DefaultOverlays defaultOverlay = DefaultOverlays.Radar;
					
					if (ds.WeatherCentral.DefaultOverlay !=null) {
						// valueOf needs an exact constant name such as "Futurecast"; any other
						// string throws IllegalArgumentException.
						defaultOverlay = DefaultOverlays.valueOf(ds.WeatherCentral.DefaultOverlay);
					}
					
					switch (defaultOverlay) {
					// Futurecast reuses the radar layer but loops it, with the switch checked for
					// future frames.
					case Futurecast:
						currentOverlayIndex = radarIndex;
		  			    map.getWSIMap().setActiveRasterLayer(map.getWSIMap().getAvailableRasterLayers().get(currentOverlayIndex));
		  				map.getWSIMap().setActiveRasterLayerDataDisplayMode(WSIMapRasterLayerDataDisplayMode.LOOPING);
		  				// Checking the switch runs its listener, which sets FUTURE mode and calls
		  				// saveDefaults before the overlays below are restored.
		  				timeTenseSwitch.setChecked(true);
		  				timeTenseSwitch.setSwitchTextAppearance(getActivity().getApplicationContext(), R.style.switchTextColorFuture);
						break;
					case Satellite:
						currentOverlayIndex = satelliteIndex;
		  			    map.getWSIMap().setActiveRasterLayer(map.getWSIMap().getAvailableRasterLayers().get(currentOverlayIndex));
		  				map.getWSIMap().setActiveRasterLayerDataDisplayMode(WSIMapRasterLayerDataDisplayMode.STATIC);
						break;
					case Radar:
					default:
						currentOverlayIndex = radarIndex;
		  			    map.getWSIMap().setActiveRasterLayer(map.getWSIMap().getAvailableRasterLayers().get(currentOverlayIndex));
		  				map.getWSIMap().setActiveRasterLayerDataDisplayMode(WSIMapRasterLayerDataDisplayMode.STATIC);
		  				
		  				timeTenseSwitch.setChecked(false);
		  				timeTenseSwitch.setSwitchTextAppearance(getActivity().getApplicationContext(), R.style.switchTextColorPast);
						break;
					}
				} else if (mapType == MapType.traffic) {
					Log.d(TAG, "trafficIndex used = " + trafficIndex);
					currentOverlayIndex = trafficIndex;
		  			    map.getWSIMap().setActiveRasterLayer(map.getWSIMap().getAvailableRasterLayers().get(currentOverlayIndex));
		  				map.getWSIMap().setActiveRasterLayerDataDisplayMode(WSIMapRasterLayerDataDisplayMode.STATIC);
				}
			}
			
			// Send a few settings and properties to the fragment after we have settings.
			settingsFragment.setTransparencyLevel(transparencyLevel);

			// The settings UI gets the filtered, renamed list, so its positions do not line up
			// with raw layer indexes; the callbacks match layers by name instead.
			String[] layerNames = names.toArray(new String[names.size()]);
			settingsFragment.setLayouts(layerNames);
			settingsFragment.setTapCallBacks(this);
			settingsFragment.setMap(map);
			
			// Send a few settings and properties to the fragment after we have settings.
			List<WSIMapGeoOverlay> overlays = map.getWSIMap().getAvailableGeoOverlays();

			List<String> onames = new ArrayList<String>();
			List<String> catnames = new ArrayList<String>();
			// Prepare a list of active Overlays
			List<String> activeOverlaysList = Arrays.asList(activeOverlays.split("\\s*,\\s*"));
			// The stored list is split on commas with optional spaces, so "A, B" yields A and B.
			// Plain overlays are all turned off, then those that pass the type filter and appear
			// in the list are turned back on. Category overlays are not turned off here.
			for (WSIMapGeoOverlay o:overlays){
				if (!o.isCategoryBased()) {
					// Turn off the overlays by default
					o.turnOffOverlay();
					// Set filters and add the correct list
			    	if ((mapType == MapType.weather && !o.getName().toLowerCase().contains("traffic")) || (mapType == MapType.traffic && o.getName().toLowerCase().contains("traffic"))) {
						onames.add(o.getName());
				    	// Check and set default overlays
				    	if (activeOverlaysList.contains(o.getName())) {
				    		o.turnOnOverlay();
				    	}
					}
				} else {
			    	// Categories named "None" are listed for both map types. A category that
			    	// matches the saved one turns its overlay on and becomes the active category.
			    	for (WSIMapGeoOverlayCategory cat:o.getCategories()) {
			    		// Set filter and only append layers for the correct type
				    	if ((mapType == MapType.weather && !cat.getName().toLowerCase().contains("traffic")) || (mapType == MapType.traffic && cat.getName().toLowerCase().contains("traffic")) || cat.getName().equals("None")) {
				    		// Add category to list
					    	catnames.add(cat.getName());
					    	// Set Active Category if it matches the Default
					    	if (activeOverlayCategory.equals(cat.getName())) {
					    		o.turnOnOverlay();
					    		o.setActiveCategory(cat);
					    	}
			    		}
			    	}
				}
			}
			
			//set overlays			
			String[] overlayNames = onames.toArray(new String[onames.size()]);
			settingsFragment.setOverlays(overlayNames);
			
			String[] catoverlayNames = catnames.toArray(new String[catnames.size()]);
			settingsFragment.setWeatherAlerts(catoverlayNames);

			// bindSettingsList runs after every list has been handed over and before the
			// selections below are applied.
			settingsFragment.bindSettingsList();
			// The selected layer is passed under its display name, matching the entries of the
			// names list.
			String cleanName = cleanLayerName(map.getWSIMap().getActiveRasterLayer().getName());
			settingsFragment.setSelectedLayer(cleanName);
		    settingsFragment.setSelectedOverlays(activeOverlays);
		    settingsFragment.setSelectedWeatherAlert(activeOverlayCategory);
	        
		    settingsFragment.setHybridStatus(showHybrid);
		    settingsFragment.setLegendStatus(showLegend);
		    settingsFragment.setMetricStatus(showMetric);
		}
		catch (GooglePlayServicesNotAvailableException gpsnae)
		{
			Log.e(TAG, "initMap :: Google Play Services error", gpsnae);
			
			handleGooglePlayServicesError(gpsnae.errorCode);
			
			map = null;
		}
	}
	
	private void handleGooglePlayServicesError(int resultCode)
	{
		// Only a non-success code shows the Play Services dialog, and dismissing that dialog
		// finishes the host activity.
		if (resultCode != ConnectionResult.SUCCESS)
		{
			Dialog d = GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), -1);
			d.setOnDismissListener(new DialogInterface.OnDismissListener()
			{				
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					getActivity().finish();
				}
			});
			d.show();
		}
	}

	@Override
	public void onMapLongClick(LatLng point) {
		try {
			// Reverse-geocodes the pressed point to a single address; with no address, nothing is
			// added. The marker is placed before the city search runs.
			Geocoder gcd = new Geocoder(getActivity(), Locale.getDefault());
			List<Address> addresses = gcd.getFromLocation(point.latitude, point.longitude,	1);
			if	(addresses.size() > 0) {
				map.getWSIMap().addMarker(new MarkerOptions().position (point));
				Address address = addresses.get(0);
				// Searches by the address locality, URL-encoded as UTF-8, in a
				// "US,<locality>,true" query. Only citySearchLoaded acts; the other callbacks are
				// empty.
				dataService.searchForLocation(AppState.CURRENT_LAT,  AppState.CURRENT_LONG, "US," + URLEncoder.encode(String.valueOf(address.getLocality()), "UTF-8") + ",true",  new WeatherProvider.WeatherCallback() {
					@Override
					public void weatherError(String error, String callType) {}
					@Override
					public void weatherDataTypeLoaded(ArrayList<WeatherDataTypeModel> array) {}
					@Override
					public void currentConditionsLoaded(WeatherCurrentConditionsModel currentConditions, String locationID) {}
					@Override
					public void forecastDataLoaded(ArrayList<WeatherForecastModel> currentForecastList, String currentForecastID) {}
					@Override
					public void alertDataLoaded(ArrayList<Location.Alert> alertList, String currentAlertID) {}
					@Override
					public void hourlyForecastLoaded(ArrayList<WeatherHourlyForecastModel> currentHourlyForecastList, String currentHourlyForecastLocationID){}
					@Override
					public void citySearchLoaded(ArrayList<Location> currentSearchCities) {
						// The first city found is appended to the saved locations, which are then
						// persisted through AppState, and a weather host is told to refresh its
						// list.
						if (currentSearchCities.size() > 0) {
							List<Location> savedLocations = Model.getWeatherModel().getSavedlocations();
							savedLocations.add(currentSearchCities.get(0));
							Log.d(TAG, "Location added id=" + currentSearchCities.get(0).getLocationID());
							AppState.setSavedLocations(getActivity());
						    if (getMapType() == MapType.weather) ((WeatherCentralActivity) getActivity()).updatLocations();
						}
					}
				});		
			}	
		} catch (IOException e) {
			// Geocoder I/O failures are only printed, and no marker or search follows.
			e.printStackTrace();
		}	
	}

	/**
	 * ll is updated even without a map, so a later first layout centres on it; with a map, the
	 * camera animates there at the current zoom.
	 */
	public void updateLocation(LatLng newLoc) {
		ll = newLoc;
		if (map == null) return;
		CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(ll, zoom);
		map.getWSIMap().animateCamera(cu);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
	
	private void initializeContent(LayoutInflater inflater, View content)
	{
	    iniUIWidgets(content);
	    setupUIWidgets();
	}
	
	private void iniUIWidgets(View content)
	{
	    initFragmentUIWidgets(content);
	}
	
	private void initFragmentUIWidgets(View content)
	{
		// The legend used is the pinch-zoom variant view from the layout.
		int currentLayerLegendViewId = R.id.current_layer_legend_pinch_zoom_enabled;

		currentLayerLegend = (ImageView)content.findViewById(currentLayerLegendViewId);
	}
	
	private void setupUIWidgets()
	{
		if (map!=null) {
			WSIMapRasterLayer layer = map.getWSIMap().getActiveRasterLayer();
			
			if (layer != null)
			{
				int legendImageResId = layer.getLegendResId();
				
				// A legend id of -1 means the layer has no legend image, so resource 0 is set
				// instead. The view is made visible either way, and updateUserUISettings may hide
				// it later.
				if (legendImageResId != -1) currentLayerLegend.setImageResource(legendImageResId);
				else currentLayerLegend.setImageResource(0);
				
				currentLayerLegend.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResume()
	{
	    super.onResume();
	    
	    Log.d(TAG, "onResume");
		
		// A failed initMap leaves map null, which ends here in the unsupported-device dialog that
		// finishes the activity.
		if (map == null || map.getWSIMap() == null)
		{
			abortForGoogleMaps();
		}
		else
		{
			// First resume with no zoom: the activity location, if any, replaces ll and the zoom
			// is picked by map type. Later resumes reuse the cached camera target, skipped when
			// either coordinate is exactly 0.
			if (zoom == -1) {
				// Without a location, keep the position chosen in onCreateView
				if (location != null) {
					ll = new LatLng(location.getLatitude(), location.getLongitude());
				}
				if (mapType ==  MapType.traffic) {
					zoom = 10;
				} else {
					zoom = 8;
				}
			} else if ((currentlat != 0) && (currentlon !=0)) ll = new LatLng(currentlat,currentlon);
			
		    map.onResume();
		    
		    // Reuses an existing service connection from ServiceBindingFragment, otherwise starts
		    // a bind.
		    if (isServiceConnected) serviceConnected();
			else bindDataService();
		}
	}
	
	@Override
	public void onStop()
	{
		Log.d(TAG, "onStop");
	    super.onStop();
	    
	    if (map != null) map.onStop();
	}
	
	@Override
	public void onDestroyView()
	{
	    super.onDestroyView();
	    
	    Log.d(TAG, "onDestroyView");
	    if (map != null)
	    {
			// The delegate is cleared before the map view is destroyed, so WSI callbacks stop
			// reaching this fragment once its views are released.
			map.setDelegate(null);
		    map.onDestroy();
		    map = null;
	    }
	    
		overlaySettingsButton.setOnClickListener(null);
	    overlayPlayButton.setOnClickListener(null);
	    timeTenseSwitch.setOnCheckedChangeListener(null);
		
	    if (currentLayerLegend!=null)
	    {
	    	currentLayerLegend=null;
	    }

	    if (overlayPlayButton!=null)
	    {
	    	overlayPlayButton=null;
	    }
	    if (overlaySettingsButton!=null)
	    {
	    	overlaySettingsButton=null;
	    }
		
		if(view.getViewTreeObserver()!=null){
			// removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean); older devices
			// need the deprecated name.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			    view.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
			} else {
			    view.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
			}
		}
	    timeTenseSwitch=null;
	    overlayTimeText=null;
	    // The settings fragment drops its callback and map references before this fragment clears
	    // its own field.
	    if (settingsFragment != null)
	    {
	    	settingsFragment.setTapCallBacks(null);
	    	settingsFragment.setMap(null);
	    }
	    settingsFragment=null;
	    ll = null;
		view = null;
	    
	    unbindDataService();
	}

	@Override
	public void onPause()
	{
	    Log.d(TAG, "onPause");
	    super.onPause();
	    if (map != null)
	    {

		// Leaving the screen stops any loop: the label is reset and the layer returns to STATIC
		// before the map view is paused.
		overlayTimeText.setText(R.string.current_layer_time_undefined);
		
		if (isPlayingOverlay)
		{
			isPlayingOverlay = false;
			overlayPlayButton.setImageResource(R.drawable.play);
			map.getWSIMap().setActiveRasterLayerDataDisplayMode(WSIMapRasterLayerDataDisplayMode.STATIC);
		}
		
	    map.onPause();
	    }
	    
	}
	
	@Override
	public void onStart()
	{
		Log.d(TAG, "onStart");
	    super.onStart();
	    if (map != null)  {
	    	map.onStart();
	    }
	    // Both calls do nothing useful while map is null: configureUIForCurrentLayer returns early
	    // and setDefaultZoomLevelIfNecessary skips registration.
	    configureUIForCurrentLayer();
	    setDefaultZoomLevelIfNecessary();
	}
	
	private void setDefaultZoomLevelIfNecessary()
	{
		if (!isDefaultVisisbleAreaSet && map != null)
		{
			// Wait for layout
			map.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					// Layout passes that happen before the map view has a non-zero width and
					// height are ignored, and the listener stays registered.
					if (map.getHeight() > 0 && map.getWidth() > 0)
					{
						Log.d(TAG, "onGlobalLayout zoom = " + zoom);

						CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(ll, zoom);
						map.getWSIMap().moveCamera(cu);
						
						isDefaultVisisbleAreaSet = true;
						// The listener is one-shot: it removes itself after the first sized
						// layout, then pins are drawn on the positioned map.
						map.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						displayPins();
				    }
				}
			});
		}
	}
	
	@Override
	public void onLowMemory()
	{
		Log.d(TAG, "LowMemory");
	    super.onLowMemory();
	    if (map!=null) map.onLowMemory();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle)
	{
	    super.onSaveInstanceState(bundle);
	    if (map != null)  {
	    	Log.d(TAG, "onSaveInstanceState - zoom = " + map.getWSIMap().getCameraPosition().zoom);
	    	// The map view saves its own state into the same bundle.
	    	map.onSaveInstanceState(bundle);
	    }
	    bundle.putBoolean("isPlaying", isPlayingOverlay);
	    bundle.putBoolean("showHybrid", showHybrid);
	    bundle.putBoolean("showLegend", showLegend);
	    bundle.putBoolean("showMetric", showMetric);
	    // Without a map, the cached fields are saved unchanged, so values restored earlier survive
	    // another recreation. Otherwise the live camera target, zoom and active-layer transparency
	    // are saved, and the target is cached in currentlat and currentlon.
	    if (map == null) {
	    	bundle.putDouble("lat", currentlat);
	    	bundle.putDouble("lon", currentlon);
	    	bundle.putFloat("zoom", zoom);
	    	bundle.putInt("transparency", transparencyLevel);
	    	return;
	    }
	    bundle.putDouble("lat",map.getWSIMap().getCameraPosition().target.latitude);
	    bundle.putDouble("lon",map.getWSIMap().getCameraPosition().target.longitude);
	    bundle.putFloat("zoom",map.getWSIMap().getCameraPosition().zoom);
	    bundle.putInt("transparency",map.getWSIMap().getActiveRasterLayerTransparency());
	    currentlat = map.getWSIMap().getCameraPosition().target.latitude;
	    currentlon = map.getWSIMap().getCameraPosition().target.longitude;
	    // While a loop is playing, the map's contents are cleared after its state has been saved.
	    if (isPlayingOverlay) map.getWSIMap().clear();
	    
	}
	
	private void restoreDialogsState()
	{
		// Each cast relies on the tag being used only for that dialog type, as showDialog does.
		Fragment prev = getFragmentManager().findFragmentByTag(GEO_DATA_UPDATE_FAILED_DIALOG_FRAGMENT_TAG);
		
		if (prev != null)
		{
			((GeoDataUpdateFailedDialogFragment)prev).setRequiredComponents(mGeoDataUpdateFailedDialogOnPositiveBtnClickListener);
		}
		
		Fragment prevTilesDialog = getFragmentManager().findFragmentByTag(TILES_UPDATE_FAILED_DIALOG_FRAGMENT_TAG);
		
		if (prevTilesDialog != null)
		{
			((TilesUpdateFailedDialogFragment)prevTilesDialog).setRequiredComponents(mTileUpdateFailedDialogOnPositiveBtnClickListener);
		}
	}
	
	public void abortForGoogleMaps()
	{
		// setCancelable(false) stops back presses and outside taps from dismissing the dialog.
		// Pressing OK finishes the host activity, and so does a cancel.
		new AlertDialog.Builder(getActivity())
        .setTitle("Error")
        .setMessage("Google Maps is not supported on this device.")
        .setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {    		
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				getActivity().finish();
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener()
        {		
			@Override
			public void onCancel(DialogInterface dialog)
			{
				getActivity().finish();
			}
		}).setCancelable(false).show();
	}

	@Override
	public void reloadData() {
	}
	
	/**
	 * Syncs widgets and map modes with the active layer: units, legend and map type first, then
	 * the play button, time switch and transparency.
	 */
	private void configureUIForCurrentLayer()
	{
		if (map == null) return;
		WSIMap gmap = map.getWSIMap();
		WSIMapRasterLayer layer = gmap.getActiveRasterLayer();	
        
		if (layer != null)
		{
			updateUserUISettings();
			updateMapMode();
			if (layer.supportsDataDisplayMode(WSIMapRasterLayerDataDisplayMode.LOOPING))
			{
				// The play button shows pause while looping and play otherwise, and it is hidden
				// for layers that cannot loop.
				if (map.getWSIMap().getActiveRasterLayerDataDisplayMode() == WSIMapRasterLayerDataDisplayMode.LOOPING) overlayPlayButton.setImageResource(R.drawable.pause);
				else overlayPlayButton.setImageResource(R.drawable.play);

				overlayPlayButton.setVisibility(View.VISIBLE);
			}
			else
			{
				overlayPlayButton.setVisibility(View.INVISIBLE);
			}
			
			// Layers without future data hide the switch and are forced to PAST, whatever the
			// switch shows.
			if (layer.supportsTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode.FUTURE))
			{				
				timeTenseSwitch.setVisibility(View.VISIBLE);
				
				if (timeTenseSwitch.isChecked()) setActiveRasterLayerTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode.FUTURE);
				else setActiveRasterLayerTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode.PAST);
			}
			else
			{
				timeTenseSwitch.setVisibility(View.INVISIBLE);
				setActiveRasterLayerTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode.PAST);
			}
			// A level of 0 leaves the map's transparency untouched, and so does a layer that
			// reports -1. Otherwise a level of 50 sets 50 and a level of 20 sets 80.
			if (transparencyLevel > 0) {
				if (map.getWSIMap().getActiveRasterLayerTransparency() != -1) map.getWSIMap().setActiveRasterLayerTransparency(100-transparencyLevel);	
			}
			
			overlayTimeText.setText(R.string.current_layer_time_undefined);
		}
		else
		{
			overlayTimeText.setText(R.string.current_layer_time_undefined);
		}
	}
	
	private void updateUserUISettings()
	{
		WSIMap gmap = map.getWSIMap();
		WSIMapRasterLayer layer = gmap.getActiveRasterLayer();

		if (showMetric) {
			map.getWSIMap().setMeasurementUnitsSystem(MeasurementUnitsSystem.METRIC);
		} else {
			map.getWSIMap().setMeasurementUnitsSystem(MeasurementUnitsSystem.ENGLISH);

		}
		
		// The legend needs both a legend on the layer and the legend setting; otherwise it is set
		// to GONE and frees its space.
		if (layer.hasLegend() && showLegend)
		{
			currentLayerLegend.setImageResource(layer.getLegendResId());
			currentLayerLegend.setVisibility(View.VISIBLE);
		}
		else currentLayerLegend.setVisibility(View.GONE);
	}
	
	private void setActiveRasterLayerTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode newMode)
	{
		map.getWSIMap().setActiveRasterLayerTimeDisplayMode(newMode);
	}

	@Override
	public void onActiveRasterLayerTilesFrameChanged(int frame, int framesCount, long frameTime)
	{
		Log.d(TAG, "onRasterLayerTilesFrameChanged :: frame = " + frame +
				   "; framesCount = " + framesCount + 
				   "; frameTime = " + frameTime);


		// A frame time of 0 blanks the label; other values are epoch milliseconds formatted with
		// LAYER_TIME_FORMAT. Any arriving frame also resets the tile failure count.
		overlayTimeText.setText(frameTime == 0 ? "" : LAYER_TIME_FORMAT.format(new Date(frameTime)));
	    tilesUpdatedFailedCount=0;
	}

	@Override
	public void onActiveRasterLayerDataDisplayModeChanged(WSIMapRasterLayerDataDisplayMode mode)
	{
		Log.d(TAG, "onActiveRasterLayerDataDisplayModeChanged :: data display mode = " + mode);
		// Only LOOPING is recorded here; other modes leave isPlayingOverlay as it was, since the
		// play button and onPause clear it.
		if (mode == WSIMapRasterLayerDataDisplayMode.LOOPING) isPlayingOverlay = true; 
	}

	@Override
	public void onActiveRasterLayerTimeDisplayModeChanged(WSIMapRasterLayerTimeDisplayMode mode)
	{
		Log.d(TAG, "onActiveRasterLayerTimeDisplayModeChanged :: time display mode = " + mode);
	}

	@Override
	public void onActiveRasterLayerTilesUpdateFailed()
	{
		Log.d(TAG, "onRasterLayerTilesUpdateFailed");
		// Failure handling runs only while the fragment is not hidden.
		if (!isHidden())
		{
			showTilesUpdatedFailedDialog();
		}		
	}

	@Override
	public void onGeoOverlayUpdated(WSIMapGeoOverlay geoOverlay)
	{
		Log.d(TAG, "onGeoOverlayUpdated :: GEO overlay = " + geoOverlay.getName());
		
		if (!isHidden())
		{
			// A successful geo update closes any open geo failure dialog.
			hideGeoDataUpdatedFailedDialog();
		}
	}

	@Override
	public void onGeoOverlayUpdateFailed(WSIMapGeoOverlay geoOverlay)
	{
		Log.d(TAG, "onGeoOverlayUpdateFailed :: GEO overlay = " + geoOverlay.getName());
		if (!isHidden())
		{
		    showGeoDataUpdatedFaildedDialog();
		}
	}
	@Override
	public boolean onShowGeoCalloutView(View geoCalloutView)
	{
		// Callouts are added into a holder view inside this fragment's layout, after which true is
		// returned to the delegate.
		ViewGroup calloutHolderView = (ViewGroup)getView().findViewById(R.id.map_fragment_geo_callout_holder);
		calloutHolderView.addView(geoCalloutView);
		
		return true;
	}
	
	@Override
	public void onDismissGeoCalloutView()
	{
		
	}

	private void showDialog(String tag, DialogFragment dialog)
	{
		// Any dialog already under the tag is dismissed first, so only one is shown.
		// executePendingTransactions attaches the new dialog before returning, so a later lookup
		// by tag finds it.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag(tag);
		if (prev != null)
		{
			((DialogFragment)prev).dismiss();
		}
		
		ft.addToBackStack(null);
		
		dialog.show(ft, tag);
		getFragmentManager().executePendingTransactions();
	}
	
    private void hideDialog(String tag)
    {
    	// Dismisses the dialog under the tag, if any, and flushes the transaction at once.
    	Fragment prev = getFragmentManager().findFragmentByTag(tag);
		if (prev != null)
		{
			((DialogFragment)prev).dismiss();
			getFragmentManager().executePendingTransactions();
		}
    }
    
    private void showTilesUpdatedFailedDialog() {
    	TilesUpdateFailedDialogFragment tilesUpdateFailedDialogFragment = new TilesUpdateFailedDialogFragment();
    	Log.d("ERROR WSI", "showTilesUpdatedFailedDialog called , tilesUpdatedFailedCount=" +tilesUpdatedFailedCount);
    	// Counts this failure: counts 1 to 11 reload the raster layer silently, and count 12 and
    	// beyond show the retry dialog.
    	tilesUpdatedFailedCount++;
    	if(tilesUpdatedFailedCount <= 11) {
    		map.getWSIMap().invalidateRasterLayer();
    	}else{
    		tilesUpdateFailedDialogFragment.setRequiredComponents(mTileUpdateFailedDialogOnPositiveBtnClickListener);
    		showDialog(TILES_UPDATE_FAILED_DIALOG_FRAGMENT_TAG, tilesUpdateFailedDialogFragment);
    	}
    }
	/**
	 * Reloads all geo overlays; no dialog is shown for geo failures here.
	 */
	private void showGeoDataUpdatedFaildedDialog() {
		Log.d(TAG,"showGeoDataUpdatedFaildedDialog called");
	    map.getWSIMap().invalidateGeoOverlays();
	}
	
	private void hideGeoDataUpdatedFailedDialog()
	{
		hideDialog(GEO_DATA_UPDATE_FAILED_DIALOG_FRAGMENT_TAG);
	}


	
	@Override
	public void changeLayer(String newLayer) {
		// Matches raw layer names after reverting the display name; with no match, nothing changes
		// and nothing is saved.
		String cleanName = revertLayerName(newLayer);
		for (WSIMapRasterLayer l: map.getWSIMap().getAvailableRasterLayers()) {
			if (l.getName().equals(cleanName)) {
				map.getWSIMap().setActiveRasterLayer(l);
				configureUIForCurrentLayer();
				saveDefaults();
				break;
			}
		}
	}
	/**
	 * Only the first overlay with that exact name is switched and saved.
	 */
	@Override
	public void changeOverlay(String newOverlay, boolean enabled) {

		for (WSIMapGeoOverlay o: map.getWSIMap().getAvailableGeoOverlays()) {
			if (o.getName().equals(newOverlay)) {
				if (enabled) {
					o.turnOnOverlay();
				} else {
					o.turnOffOverlay();
				}
				saveDefaults();
				break;
			}
		}
		
	}
	/**
	 * The break leaves only the inner loop, so every overlay holding a category with that name is
	 * switched on and made active, with a save for each.
	 */
	@Override
	public void changeOverlayCategory(String newCategory) {

		for (WSIMapGeoOverlay o: map.getWSIMap().getAvailableGeoOverlays()) {
			for (WSIMapGeoOverlayCategory cat:o.getCategories()) {
				if (cat.getName().equals(newCategory)) {
					o.turnOnOverlay();
					o.setActiveCategory(cat);
					saveDefaults();
					break;
				}
			}
		}
		
	}
	@Override
	public void changeSetting(boolean useMetric, boolean useLegend) {
		
		this.showMetric = useMetric;
		this.showLegend = useLegend; 
		// The class name is checked before the cast, so a traffic host skips the unit update.
		if (((getActivity().getClass().getName().contains("WeatherCentralActivity")))) {
			((WeatherCentralActivity)getActivity()).updateUOM(showMetric);
		}
		updateUserUISettings();
		saveDefaults();
	}
	
	@Override
	public void changeMapMode(boolean showHybrid) {
		// Applies the map type right away and persists it.
		this.showHybrid = showHybrid;
		updateMapMode();
		saveDefaults();
	}
	@Override
	public void changeTransparencyLevel(int newLevel) {
		updateTransparencyLevel(newLevel);
		saveDefaults();
	}
  	private void updateTransparencyLevel(int newLevel) {
  		Log.d(TAG, "Transparency Change: " + Integer.toString(100-newLevel));
		if (map!=null) {
			if (map.getWSIMap()!=null) {
				// Skipped for a layer named "none" in any case. transparencyLevel then keeps its
				// old value, which is what saveDefaults stores.
				if (!map.getWSIMap().getActiveRasterLayer().getName().toLowerCase().equals("none")) {
					  // A level of 30 gives the map a transparency of 70.
					  map.getWSIMap().setActiveRasterLayerTransparency(100-newLevel);
					  transparencyLevel = newLevel;
				}
			}
		}
  	}
  	
  	private void updateMapMode() {
  		if (this.showHybrid) {
  		    map.getWSIMap().setMapType(WSIMapType.HYBRID);
  		} else {
  		    map.getWSIMap().setMapType(WSIMapType.NORMAL);
  		}
  	}
  	/**
  	 * Writes the full map state into the current preference file with commit(), which blocks until
  	 * the write is done. The layer goes under its raw name, and the overlays as a CSV of every
  	 * overlay that is turned on. The saved category is the one from the last category overlay with
  	 * an active category.
  	 */
  	private void saveDefaults() {
		SharedPreferences preferences = getActivity().getSharedPreferences(getSharedPrefsId(), 0);
		SharedPreferences.Editor editor = preferences.edit();
		// Active Layer
		editor.putString("activeLayer", map.getWSIMap().getActiveRasterLayer().getName());
		List<String> overlaysList = new ArrayList<String>();
		
		// Filter and capture the active overlays
		String overlayCategory = "";
		for 	(WSIMapGeoOverlay o:map.getWSIMap().getAvailableGeoOverlays()) {
			if (o.isTurnedOn()) overlaysList.add(o.getName());
			if (o.isCategoryBased() && o.getActiveCategory() != null) overlayCategory = o.getActiveCategory().getName();
		}
		editor.putString("activeOverlays", StringUtility.listToCSV(overlaysList));
		
		editor.putString("activeOverlayCategory",overlayCategory);
		
		// Hybrid setting
		editor.putBoolean("showHybrid",showHybrid);
		
		// Legend
		editor.putBoolean("showLegend",showLegend);
		
		// Measurement
		editor.putBoolean("showMetric",showMetric);
		
		// Transparency
		editor.putInt("transparency",transparencyLevel);
		
		// Loop Mode
		editor.putString("dataDisplayMode",map.getWSIMap().getActiveRasterLayerDataDisplayMode().toString());
		
		// TimeMode
		editor.putString("timeDisplayMode",map.getWSIMap().getActiveRasterLayerTimeDisplayMode().toString());
		
	
		editor.commit();
		
  	}
  	
  	/**
  	 * Maps the two Conus layer names to the plain names shown in settings; other names pass
  	 * through. revertLayerName is its inverse for these two pairs.
  	 */
  	private String cleanLayerName(String layerName) {
		String cleanName = layerName;
		if ("Radar Conus (Precipitation)".equals(cleanName)) cleanName = "Radar (Precipitation)";
		if ("Radar Conus And Satellite".equals(cleanName)) cleanName = "Radar And Satellite";
		return cleanName;
  	}
  	
  	private String revertLayerName(String layerName) {
		String cleanName = layerName;
		if ("Radar (Precipitation)".equals(cleanName)) cleanName = "Radar Conus (Precipitation)";
		if ("Radar And Satellite".equals(cleanName)) cleanName = "Radar Conus And Satellite";
		return cleanName;
  	}
	private class OverlayPlayButtonListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			overlayTimeText.setText(R.string.current_layer_time_undefined);

			// Stopping clears the flag at once. Starting only requests LOOPING, and the flag is
			// set when the map reports the mode change.
			if (isPlayingOverlay)
			{
				isPlayingOverlay = false;
				overlayPlayButton.setImageResource(R.drawable.play);
				map.getWSIMap().setActiveRasterLayerDataDisplayMode(WSIMapRasterLayerDataDisplayMode.STATIC);
			}
			else
			{
				overlayPlayButton.setImageResource(R.drawable.pause);
				map.getWSIMap().setActiveRasterLayerDataDisplayMode(WSIMapRasterLayerDataDisplayMode.LOOPING);
			}
			// The new loop mode is saved, so it is restored the next time initMap runs.
			saveDefaults();
		}
	}
	private class OverlaySettingsButtonListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{			
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_left);
		     // Opening spins the button a full turn in 1000 ms around its centre, and closing
		     // spins it back in 500 ms. Both use the slide animations set on the transaction.
		     if (!settingsFragment.isVisible()) {
		    	    RotateAnimation rotateAnimation = new RotateAnimation(0, 360, overlaySettingsButton.getWidth()/2f, overlaySettingsButton.getHeight()/2f);
		    	    rotateAnimation.setDuration(1000);
		    	    overlaySettingsButton.startAnimation(rotateAnimation);
		    	    ft.show(settingsFragment);
		    	    
		     } else {
		    	    RotateAnimation rotateAnimation = new RotateAnimation(360, 0, overlaySettingsButton.getWidth()/2f, overlaySettingsButton.getHeight()/2f);
		    	    rotateAnimation.setDuration(500);
		    	    overlaySettingsButton.startAnimation(rotateAnimation);
		    	    ft.hide(settingsFragment);
		     }
		     ft.commit();
			Log.d("MEMORY", "Available Device Memory after map: " + ((float)Runtime.getRuntime().totalMemory() / 1048576) + " MB");

		}
	}
	private class MapClickListener implements GoogleMap.OnMapClickListener {

		@Override
		public void onMapClick(LatLng point) {
			// Tapping the map closes an open settings panel with the same animation as a close
			// from the button.
			if (settingsFragment.isVisible()) {
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_left);
				RotateAnimation rotateAnimation = new RotateAnimation(360, 0, overlaySettingsButton.getWidth()/2f, overlaySettingsButton.getHeight()/2f);
				rotateAnimation.setDuration(500);
				 overlaySettingsButton.startAnimation(rotateAnimation);
				ft.hide(settingsFragment);
				ft.commit();
			}
			
		}
		
	}

    /**
     * Keeps its retry listener in a field set through setRequiredComponents. After the fragment
     * manager recreates it, the field is null until restoreDialogsState sets it again, and it is
     * dropped in onDestroyView.
     */
    public static class GeoDataUpdateFailedDialogFragment extends DialogFragment
    {
    	private DialogInterface.OnClickListener mGeoDataUpdateFailedDialogOnPositiveBtnClickListener;
    	
    	public void setRequiredComponents(DialogInterface.OnClickListener geoDataUpdateFailedDialogOnPositiveBtnClickListener)
    	{
    		mGeoDataUpdateFailedDialogOnPositiveBtnClickListener = geoDataUpdateFailedDialogOnPositiveBtnClickListener;
    	}
    	
    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState)
    	{
    	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	    builder.setMessage(R.string.failed_update_geo_overlay_data_mes);
    	    builder.setPositiveButton(R.string.button_retry, mGeoDataUpdateFailedDialogOnPositiveBtnClickListener);
    	    // Cancel has no listener and just dismisses the dialog.
    	    builder.setNegativeButton(R.string.button_cancel, null);
    	    
    	    return builder.create();
    	}
    	
    	@Override
    	public void onDestroyView()
    	{
    		super.onDestroyView();
    		
    		mGeoDataUpdateFailedDialogOnPositiveBtnClickListener = null;
    	}
    }
    /**
     * Same pattern as the geo dialog, for failed raster tile loads; it is shown by
     * showTilesUpdatedFailedDialog after repeated failures.
     */
    public static class TilesUpdateFailedDialogFragment extends DialogFragment
    {
    	private DialogInterface.OnClickListener mTileUpdateFailedDialogOnPositiveBtnClickListener;
    	
    	public void setRequiredComponents(DialogInterface.OnClickListener tileUpdateFailedDialogOnPositiveBtnClickListener)
    	{
    		mTileUpdateFailedDialogOnPositiveBtnClickListener = tileUpdateFailedDialogOnPositiveBtnClickListener;
    	}
    	
    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState)
    	{
    	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	    builder.setMessage(R.string.failed_get_weather_tiles_mes);
    	    builder.setPositiveButton(R.string.button_retry, mTileUpdateFailedDialogOnPositiveBtnClickListener);
    	    builder.setNegativeButton(R.string.button_cancel, null);
    	    
    	    return builder.create();
    	}
    	
    	@Override
    	public void onDestroyView()
    	{
    		super.onDestroyView();
    		mTileUpdateFailedDialogOnPositiveBtnClickListener = null;
    	}
    }
    
    
    
    public enum MapType {weather, traffic};
    /**
     * Constant names must match the display settings' DefaultOverlay string exactly, because
     * initMap converts it with valueOf.
     */
    private enum DefaultOverlays {Radar, Futurecast, Satellite};

}
