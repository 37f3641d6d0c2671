/*
 * Shows the gas stations held by the hosting GasTrackerActivity as price-label markers on a Google
 * MapView, and turns camera moves into new station searches. onCreateView sets up the MapView, and
 * the lifecycle overrides forward to it. populateMap installs the click and camera listeners and
 * places the camera, and every later camera change asks the parent to search around the new
 * center. loadSearchResults draws whatever results the parent currently holds. Each GasStation
 * carries its own marker, caption text and open flag, which resetMarkers, showMarkerDetails and
 * loadSearchResults read and rewrite to switch a marker between a price label and a detailed
 * caption.
 */
package com.norlezo.v2.view.gastracker.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.ui.IconGenerator;
import com.norlezo.v2.R;
import com.norlezo.v2.model.GasStation;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.gastracker.GasTrackerActivity;

import java.text.NumberFormat;

public class GasTrackerMap extends ServiceBindingFragment implements  GoogleMap.OnCameraChangeListener {
	private String TAG = "GasTrackerMap";
	
	private GasTrackerActivity parent;
	private V2Display display;
	private View view;
	private LayoutInflater inflater;
	private MapView mapView;
	/**
	 * Null until populateMap places the camera without a default search; after that,
	 * moveToLocation and focusGasStation move the camera by a radius box instead of by
	 * defaultZoomLevel.
	 */
	private LatLngBounds defaultBounds;
	private float defaultZoomLevel = 12.0f;
	private LatLng currentLocation;
	private IconGenerator iconFactory;

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		inflater = layoutInflater;
		view = inflater.inflate(R.layout.gas_tracker_map, container);
		// The hosting activity must be a GasTrackerActivity, or this cast throws
		// ClassCastException.
		parent = (GasTrackerActivity)getActivity();
		display = parent.display;		
		mapView = (MapView) view.findViewById(R.id.gasMap);
		iconFactory = new IconGenerator(getActivity());
		if (mapView != null) {
			// MapView needs its lifecycle calls forwarded, starting with onCreate, before the map
			// can be used.
			mapView.onCreate(savedInstanceState);
		}
		try {
			// Initializing here lets CameraUpdateFactory and BitmapDescriptorFactory work before
			// the map is ready; any failure is printed and ignored.
			MapsInitializer.initialize(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mapView != null) {
			mapView.onResume();
		}		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(mapView != null) {
			mapView.onPause();
		}
	}
	
	@Override
	public void onDestroy() {		
		super.onDestroy();
		if(mapView != null) {
			mapView.onDestroy();
		}		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(mapView != null) {
			mapView.onSaveInstanceState(outState);
		}		
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if(mapView != null) {
			mapView.onLowMemory();
		}		
	}

	@Override
	public void serviceConnected() {
		
	}

	@Override
	public void reloadData() {
		
	}

	public void populateMap(boolean searchingDefault, Location location) {
		 // Does nothing at all while the map is unavailable, so no listeners are installed and the
		 // camera is not placed.
		 if(mapView.getMap() != null) {
			final GoogleMap map = mapView.getMap();
			// With this listener, every pan or zoom, including the camera moves below, starts a
			// new search through onCameraChange.
			map.setOnCameraChangeListener(this);
			map.setInfoWindowAdapter(new MapWindowAdapter(this.getActivity()));
			map.setOnMarkerClickListener(markerClickHandler);
			map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

				@Override
				public void onMapClick(LatLng latLng) {
					resetMarkers();					
				}
				
			});
		 	// Load default location 
			if(!searchingDefault) {
				// When searchingDefault is true, the listeners are still installed but the camera
				// is left where it is.
				if(location != null) {
					currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
				} else {
					currentLocation = new LatLng(44.9833, -93.2667);	
				}
			 	
			 	// Create default bounding box
			 	defaultBounds = createBoundFromLocation(currentLocation);
				// A final copy is needed so the deferred layout listener below can use it.
				final LatLngBounds finalBounds = defaultBounds;

				// Move camera to default location
				map.setMyLocationEnabled(true);
				if(defaultBounds == null) {
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, defaultZoomLevel));
				} else {
					try {
						// A bounds move with zero padding throws IllegalStateException when the
						// map has not been laid out yet, so the same move is retried after the
						// first layout pass.
						map.moveCamera(CameraUpdateFactory.newLatLngBounds(finalBounds, 0));
					} catch(IllegalStateException e) {
						if (mapView.getViewTreeObserver().isAlive()) {
				            mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				 
				                @SuppressWarnings("deprecation")
				                @SuppressLint("NewApi")
								public void onGlobalLayout() {
				                    // layout is complete, safe to move the camera
				                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				                        // The listener removes itself so the camera moves only
				                        // once; older API levels only have the deprecated removal
				                        // method.
				                        mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				                    } else {
				                        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				                    }
				                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(finalBounds, 0));
				                }
				 
				            });
				        }
					}
				}
			}
		 }
	}
	
	
	/**
	 * Returns the inflated no_info_window layout for every marker, so the map's default info
	 * window is never shown; getInfoContents is not consulted because getInfoWindow returns a
	 * view. The context must be an Activity.
	 */
	public class MapWindowAdapter implements GoogleMap.InfoWindowAdapter {
		private Context context = null;
		
		public MapWindowAdapter( Context context ) {
			this.context = context;
		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			LayoutInflater inflater = ( (Activity) context ).getLayoutInflater();
			View v = inflater.inflate(R.layout.no_info_window, null);
			return v;
		}
	}
	
	/**
	 * Collapses every open station back to a plain price label for the selected fuel type by
	 * replacing its marker, then clears the open flag on every station. When the station lacks the
	 * selected grade, the old marker is removed and no new one is added.
	 */
	private void resetMarkers() {
		if(parent.hasCurrentResults()) {
			for (GasStation gs : parent.getCurrentResults()) {						
				if(gs.isMarkerOpen()) {
					gs.getMarker().remove();
					
					iconFactory.setStyle(gs.getMarkerColor());
					String price = null;
					// Formats with the default locale's currency, for example 3.459 becomes
					// "$3.46" in a US locale.
					NumberFormat formatter = NumberFormat.getCurrencyInstance();
					Boolean hasGrade = true;
					switch(parent.getSelectedFuelType()) {
						case DIESEL:
							price = formatter.format( gs.getDiesel() );
							hasGrade = gs.isHasDiesel();
							break;
						case MIDGRADE:
							price = formatter.format( gs.getMidgrade() );
							hasGrade = gs.isHasMidGrade();
							break;
						case PREMIUM:
							price = formatter.format( gs.getPremium() );
							hasGrade = gs.isHasPremium();
							break;
						default:
							// Covers regular and any other fuel type, and hasGrade stays true for
							// these.
							price = formatter.format( gs.getRegular() );
					}
					
					gs.setMarkerText(price);
					
					if(hasGrade) {
						// The text range 0 to price.length() spans the whole label, and the
						// generator's anchor keeps the label pinned to the station's coordinate.
						Marker marker = mapView.getMap().addMarker(new MarkerOptions()
				                .icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(price, 0, price.length())))
								.position(new LatLng(gs.getLatitude(), gs.getLongitude()))
								.anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV()));
						gs.setMarker(marker);
					}
				}
				gs.setMarkerOpen(false);
			}
		}
	}

	/**
	 * Builds a box that spans plus and minus radius/69 degrees of latitude at one longitude, using
	 * about 69 miles per degree. For example, a radius of 5 at latitude 45.0 gives 44.9275 to
	 * 45.0725.
	 */
	private LatLngBounds createBoundFromLocation(LatLng location) {
		// Create default bounding box
		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
	 	boundsBuilder.include(new LatLng(location.latitude + parent.getDefaultRadius() / 69.0f, location.longitude));
	 	boundsBuilder.include(new LatLng(location.latitude - parent.getDefaultRadius() / 69.0f, location.longitude));
		return boundsBuilder.build();
	}

	public void moveToLocation(final LatLng location) {
		// Posted to the UI thread, because map calls must run there, so this can be called from
		// any thread.
		this.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(defaultBounds != null) {
					defaultBounds = createBoundFromLocation(location);
					mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(defaultBounds, 0));
				} else {
					mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(location, defaultZoomLevel));
				}
				
			}
			
		});		
	}
	
	/**
	 * Displays results onto the map.
	 */
	public boolean loadSearchResults() {		
		Activity activity = this.getActivity();
		// A detached fragment has no activity; then nothing is drawn, but the method still returns
		// true.
		if(activity != null) {
			this.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for (int i=0; i < parent.getCurrentResults().size(); i++) {
						GasStation gs = parent.getCurrentResults().get(i);
						
						String price = "";
						iconFactory.setStyle(gs.getMarkerColor());
						NumberFormat formatter = NumberFormat.getCurrencyInstance();
						Boolean hasGrade = true;
						switch(parent.getSelectedFuelType()) {
							case DIESEL:
								price = formatter.format( gs.getDiesel() );
								hasGrade = gs.isHasDiesel();
								break;
							case MIDGRADE:
								price =	formatter.format( gs.getMidgrade() );
								hasGrade = gs.isHasMidGrade();
								break;
							case PREMIUM:
								price = formatter.format( gs.getPremium() );
								hasGrade = gs.isHasPremium();
								break;
							default:
								price = formatter.format( gs.getRegular() );
						}
						
						// Handles three cases. A station with no marker that has the grade gets a
						// new price marker. An open marker is rebuilt with a fresh detailed
						// caption. A closed marker is relabelled with the new price if the grade
						// is available. A station with neither a marker nor the grade is skipped.
						if(gs.getMarker() == null && hasGrade) {
							gs.setMarkerText(price);
							
							Marker marker = mapView.getMap().addMarker(new MarkerOptions()
							        .icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(price, 0, price.length())))
									.position(new LatLng(gs.getLatitude(), gs.getLongitude()))
									.anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV()));
							gs.setMarker(marker);		
						} else if (gs.getMarker() != null) {
							if (gs.isMarkerOpen()) {
								// An open caption starts with the station name and a newline, so
								// the first line's length gives the range covering the name; the
								// name line is unchanged by the rebuild below.
								String[] crossStreet = gs.getMarkerText().split("\n");
								int boldLength = crossStreet[0].length();
								setMarkerOpenCaption(gs);		
								gs.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(gs.getMarkerText(), 0, boldLength)));	
								gs.getMarker().showInfoWindow();
							} else if (hasGrade) {
								gs.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(price, 0, price.length())));					
							}				
						}
					}
				}
			});			
		}
		return true;
	}

	/**
	 * The station must already have a marker. The icon is swapped for the multi-line caption and
	 * re-anchored because the icon's size changes.
	 */
	public void showMarkerDetails(GasStation gs) {
		gs.setMarkerOpen(true);					
		iconFactory.setStyle(gs.getMarkerColor());
		setMarkerOpenCaption(gs);
		gs.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(gs.getMarkerText(), 0, gs.getStationName().length())));
		gs.getMarker().setPosition(gs.getMarker().getPosition());
		gs.getMarker().setAnchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());
		gs.getMarker().showInfoWindow();
	}
	
	/**
	 * Builds the caption one item per line: station name, street, the cross street only when it is
	 * non-null and non-empty, "city, state zip", then the selected fuel's label and formatted
	 * price.
	 */
	private void setMarkerOpenCaption(GasStation gs) {
		StringBuilder sb = new StringBuilder();
		NumberFormat formatter = NumberFormat.getCurrencyInstance();
		
		sb.append( gs.getStreet() );
		sb.append( "\n" );
		if( gs.getCrossStreet() != null  && !"".equals( gs.getCrossStreet() ) ) {
			sb.append( gs.getCrossStreet() );
			sb.append( "\n" );
		}
		sb.append( gs.getCity() );
		sb.append( ", " );
		sb.append( gs.getState() );
		sb.append( " " );
		sb.append( gs.getZip() );
		sb.append( "\n" );
		
		switch(parent.getSelectedFuelType()) {
			case DIESEL:
				sb.append( "Diesel: " );
				sb.append( formatter.format( gs.getDiesel() ) );
				break;
			case MIDGRADE:
				sb.append( "Mid-Grade: " );
				sb.append( formatter.format( gs.getMidgrade() ) );
				break;
			case PREMIUM:
				sb.append( "Premium: " );
				sb.append( formatter.format( gs.getPremium() ) );
				break;
			default:
				sb.append( "Regular: ");
				sb.append( formatter.format( gs.getRegular() ) );
		}
		
		gs.setMarkerText( gs.getStationName() + "\n" + sb.toString() );
	}

	/**
	 * When the tapped station was the open one and has the selected grade, resetMarkers replaces
	 * its marker first, so no id matches and it stays collapsed. Returning false keeps the map's
	 * default tap handling, which centers on the marker and shows its info window.
	 */
	private GoogleMap.OnMarkerClickListener markerClickHandler = new GoogleMap.OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker marker) {
			// Ensure all markers are now closed
			resetMarkers();
			for (GasStation gs : parent.getCurrentResults()) {
				if(gs.getMarker() != null && gs.getMarker().getId().equals(marker.getId())) {
					showMarkerDetails(gs);
				} 					
			}
		
			return false;		
		}
	};

	/**
	 * Same as tapping the station's marker, plus a camera move to it. This is not posted to the UI
	 * thread, so callers must already be on it.
	 */
	public void focusGasStation(GasStation gasStation) {
		resetMarkers();
		showMarkerDetails(gasStation);
		
		if(defaultBounds != null) {
			defaultBounds = createBoundFromLocation(gasStation.getMarker().getPosition());
			mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(defaultBounds, 0));
		} else {
			mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(gasStation.getMarker().getPosition(), defaultZoomLevel));
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Searches around the camera's target with a radius that covers the visible corners, for
		// the selected fuel type.
		parent.searchGasStations(mapView.getMap().getCameraPosition().target, getMapRadius(), parent.getSelectedFuelType().getValue());
	}

	/**
	 * Returns the distance from the camera center to the northeast visible corner, in whole miles.
	 * Meters are multiplied by 0.00062137, truncated, and 1 is added, so 8000 m gives 4.97, then
	 * 4, then 5; the result is never below 1.
	 */
	private int getMapRadius() {
		VisibleRegion vr = mapView.getMap().getProjection().getVisibleRegion();
		android.location.Location corner = new android.location.Location("corner");
		android.location.Location trueCenter = new android.location.Location("center");
		trueCenter.setLatitude(mapView.getMap().getCameraPosition().target.latitude);
		trueCenter.setLongitude(mapView.getMap().getCameraPosition().target.longitude);
		
		corner.setLatitude(vr.latLngBounds.northeast.latitude);
		corner.setLongitude(vr.latLngBounds.northeast.longitude);
		
		// Distance from center to corner in meters, converted to miles
		int returnValue = (int) (trueCenter.distanceTo(corner) * 0.00062137) + 1;
		return ((returnValue < 1) ? 1 : returnValue);
	}

	/**
	 * Repeats the search for the current view with the newly selected fuel type.
	 */
	public void changeFuelType() {
		parent.searchGasStations(mapView.getMap().getCameraPosition().target, getMapRadius(), parent.getSelectedFuelType().getValue());
	}
}
