/*
 * Shows a weather drawer with three states: closed, a small strip, and a large panel. Each state
 * has its own container, and there is a handle image. Two ViewPagers show the same saved-location
 * list, so page i means the same city in both, and each page's fragment is built lazily by its
 * adapter. Flings and taps on the root view move between the states through MyGestureDetector. On
 * each such move, the pager being shown is set to the page of the other one. Scrolling either
 * pager tells the parent activity which location to show, and data-service calls reload the
 * weather when units change.
 */
package com.norlezo.v2.view.weather.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlezo.v2.R;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.weather.WeatherCentralActivity;

import java.util.ArrayList;

public class WeatherCentralSlidingDrawerFragment extends ServiceBindingFragment {

	/**
	 * Read by setVisibility and the gesture handlers. It starts CLOSED, but onCreateView ends by
	 * switching to SMALL.
	 */
	private State state = State.CLOSED; 
	private View view;
	private LinearLayout weatherSliderSmallContainer;
	private LinearLayout weatherSliderLargeContainer;
	private ImageView weatherHandle;
	private GestureDetector gestureDetector;
	private GestureListener gestureListener;
	private WeatherCentralActivity parent;
	private Location location = null;
	private ViewPager viewPager;
	private WeatherPagerAdapter adapter;
	private ViewPager viewPagerLarge;
	private WeatherPagerAdapterLarge adapterLarge;
	
	
	/**
	 * Each state fixes which container is visible and which handle image is shown; CLOSED hides
	 * both containers.
	 */
	private enum State {
        CLOSED(false, false, R.drawable.open_pull_img),
        SMALL(true, false, R.drawable.open_close_pull_img),
        LARGE(false, true, R.drawable.close_pull_img);

        public final boolean showSmall;
        public final boolean showLarge;
        public int handleImage;

        State(boolean showSmall, boolean showLarge,int handleImage) {
			this.showSmall = showSmall;
			this.showLarge = showLarge;
			this.handleImage = handleImage;
		}
    }
	
	
	/**
	 * frags is kept parallel to cities: it has one slot per city, and a slot stays null until that
	 * page's fragment has been built or restored.
	 */
	private class WeatherPagerAdapterLarge extends FragmentStatePagerAdapter {
		
		ArrayList<Location> cities;
		ArrayList<WeatherCentralLargeSlidingDrawer> frags;
		
		public WeatherPagerAdapterLarge(FragmentManager fm) {
			super(fm);
			this.cities = new ArrayList<Location>();
			this.frags = new ArrayList<WeatherCentralLargeSlidingDrawer>();
			reloadData();
		}
		
		
		/**
		 * Takes the model's list and resets frags to one null slot per city, so getFragment(i) is
		 * a valid index for every i below getCount. Callers must call notifyDataSetChanged
		 * afterwards, as reloadData further down does.
		 */
		public void reloadData() {
			this.cities = Model.getWeatherModel().getSavedlocations();
			this.frags.clear();
			for(@SuppressWarnings("unused") Location location : cities){
				this.frags.add(null);
			}

		}
		
		
		/**
		 * The superclass may hand back a fragment restored by the FragmentManager without calling
		 * getItem, so whatever it returns is stored in frags to keep the cache in step.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			WeatherCentralLargeSlidingDrawer frag;
			frag = (WeatherCentralLargeSlidingDrawer) super.instantiateItem(container, position);
			this.frags.set(position, frag);
			return frag;
		}
		
		/**
		 * Returns the cached fragment when one exists. Otherwise it builds one whose arguments are
		 * all strings. For three cities, page 0 gets showLeft "false" and showRight "true", and
		 * page 2 gets showLeft "true" and showRight "false". With a single city, both are "false".
		 */
		@Override
		public Fragment getItem(int position) {
			WeatherCentralLargeSlidingDrawer frag = getFragment(position);
			if(frag == null) {
				frag = new WeatherCentralLargeSlidingDrawer();
				Bundle args = new Bundle();
				args.putString("locationId", cities.get(position).getLocationID());
				args.putString("showLeft", Boolean.toString(position > 0 ? true : false ));
				args.putString("showRight", Boolean.toString( position >= cities.size()-1 ? false : true ));
				frag.setArguments(args);
				frags.set(position, frag);
			}
			return frag;
		}

		@Override
		public int getCount() {
			return cities.size();
		}
		
		public Location getCity(int position){
			return cities.get(position);
		}
		
		public ArrayList<Location> getCities() {
			return cities;
		}

		public WeatherCentralLargeSlidingDrawer getFragment(int position) {
			return frags.get(position);
		}
		
		/**
		 * Drops both lists, so the adapter holds no data afterwards.
		 */
		public void onDestroy(){
			if( cities != null ){
				cities = null;
			}
			if( frags != null ){
				frags = null;
			}
		}
	}
	
	
	/**
	 * Same caching scheme as the large adapter, but it builds small fragments. Its getCount
	 * returns 0 once onDestroy has set cities to null.
	 */
	private class WeatherPagerAdapter extends FragmentStatePagerAdapter {
		
		ArrayList<Location> cities;
		ArrayList<WeatherCentralSmallSlidingDrawer> frags;
		
		public WeatherPagerAdapter(FragmentManager fm) {
			super(fm);
			cities = new ArrayList<Location>();
			this.frags = new ArrayList<WeatherCentralSmallSlidingDrawer>();
			reloadData();
		}
		
		public void reloadData() {
			this.cities = Model.getWeatherModel().getSavedlocations();
			this.frags.clear();
			for(@SuppressWarnings("unused") Location location : cities){
				this.frags.add(null);
			}
		}

		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			WeatherCentralSmallSlidingDrawer frag;
			frag = (WeatherCentralSmallSlidingDrawer) super.instantiateItem(container, position);
			this.frags.set(position, frag);
			return frag;
		}
				
		@Override
		public Fragment getItem(int position) {
			WeatherCentralSmallSlidingDrawer frag = getFragment(position);
			if(frag == null) {
				frag = new WeatherCentralSmallSlidingDrawer();
				Bundle args = new Bundle();
				args.putString("locationId", cities.get(position).getLocationID());
				args.putString("showLeft", Boolean.toString(position > 0 ? true : false ));
				args.putString("showRight", Boolean.toString( position >= cities.size()-1 ? false : true ));
				frag.setArguments(args);
				frags.set(position, frag);
			}	
			return frag;
		}

		@Override
		public int getCount() {
			if(cities!=null)
				return cities.size();
			return 0;
		}
		

		public ArrayList<Location> getCities() {
			return cities;
		}

		public WeatherCentralSmallSlidingDrawer getFragment(int position) {
			return frags.get(position);
		}	
		
		public void onDestroy(){
			if( cities != null ){
				cities = null;
			}
			if( frags != null ){
				frags = null;
			}
		}
		
	}
	
	
	/**
	 * Both adapters read the model's saved locations when they are built, so the two pagers start
	 * with the same page count.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    
		view = inflater.inflate(R.layout.weather_central_sliding_drawer_fragment, container);
	    parent = (WeatherCentralActivity) getActivity();

	    // Touches on the root view go to GestureListener, which passes them to this detector,
	    // which in turn calls MyGestureDetector.
	    gestureDetector = new GestureDetector(parent, new MyGestureDetector());
	    gestureListener = new GestureListener();
	    view.setOnTouchListener(gestureListener);
		
	    weatherSliderSmallContainer = (LinearLayout) view.findViewById(R.id.weatherSliderSmallContainer);
		weatherSliderLargeContainer = (LinearLayout) view.findViewById(R.id.weatherSliderLargeContainer);
	    
		weatherHandle = (ImageView) view.findViewById(R.id.weatherHandle);
	    
		
		//set up the small  slider
		viewPager = (ViewPager) view.findViewById(R.id.weatherSmallSliderPager);
		adapter = new WeatherPagerAdapter(getFragmentManager());
		viewPager.setAdapter(adapter);	
		
		
		
		//set up the large slider
		viewPagerLarge = (ViewPager) view.findViewById(R.id.weatherLargeSliderPager);
		adapterLarge = new WeatherPagerAdapterLarge(getFragmentManager());
		viewPagerLarge.setAdapter(adapterLarge);
		
		
		
		
		//Put the pager on the right page
		if(parent.getLocation()!= null) {
			// indexOf matches by Location equality. The position found is applied to both pagers
			// so that they stay aligned.
			int position = adapter.getCities().indexOf(parent.getLocation());
			
			if(viewPager.getAdapter().getCount() > position){
				viewPager.setCurrentItem(position);
				viewPagerLarge.setCurrentItem(position);	
			}
		
		} else {
			if(viewPager.getAdapter().getCount() > 0){
				viewPager.setCurrentItem(0);
				viewPagerLarge.setCurrentItem(0);				
			}
		}
		
		// onPageScrolled fires over and over during a drag with the left-most visible page, so the
		// parent follows the scroll as it happens, not only once the page settles.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
				parent.moveToLocation(position);	
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		viewPagerLarge.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
				parent.moveToLocation(position);	
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		// Must run last, because setVisibility uses the containers, the handle, the parent and
		// adapterLarge assigned above.
		switchToSmall();
		
	    return view;
	}	

	
	/**
	 * Replaces both adapters rather than reloading them, then jumps to the last page. For example,
	 * with 4 saved locations both pagers move to page 3.
	 */
	public void updateLocations() {
		adapter = new WeatherPagerAdapter(getFragmentManager());
		adapter.notifyDataSetChanged();
		viewPager.setAdapter(adapter);
		
		viewPager.setCurrentItem(adapter.getCount()-1);
		
		adapterLarge = new WeatherPagerAdapterLarge(getFragmentManager());
		adapterLarge.notifyDataSetChanged();
		viewPagerLarge.setAdapter(adapterLarge);
		
		viewPagerLarge.setCurrentItem(adapterLarge.getCount()-1);
	}
	
	
	
	
	@Override
	public void onResume() {
	    super.onResume(); 
	    // isServiceConnected and bindDataService come from ServiceBindingFragment; binding only
	    // happens while no connection is held.
	    if(isServiceConnected == false)
	    	bindDataService();
	}
	
	@Override
	public void onDestroy() {
		// Releases references once the fragment is gone.
		super.onDestroy();
		if (adapter != null)
		{
			adapter.onDestroy();
		}
		adapter = null;
		state = null ;
		weatherHandle = null;
		gestureDetector = null;
		gestureListener = null;
		weatherSliderLargeContainer = null;
		weatherSliderSmallContainer = null;
		parent = null;
		location = null;
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

	}
	
	
	
//----------------------------------------------------------------------------------------------------------------------------------------------------
	//Units of measure
	public void updateUOM(boolean isMetric){
		// Sets the unit flag on every saved location and asks the data service to reload current,
		// daily and hourly data for each one, passing true and no callback.
		ArrayList<Location> locs = Model.getWeatherModel().getSavedlocations();
		for(Location l : locs){
			l.setShowMetric(isMetric);
			dataService.loadWeatherCurrentConditions(l, true,null);
			dataService.loadWeatherForecast(l, true,null);
			dataService.loadWeatherHourlyForecast(l, true,null);
		}
		// getItem builds and caches a fragment for any empty slot, so getFragment(i) returns a
		// fragment right after the check.
		for(int i = 0; i < adapter.getCount(); i++){
			if(adapter.getItem(i)!=null)
				adapter.getFragment(i).updateWeatherInfo(isMetric);
		}
		
		adapterLarge.notifyDataSetChanged();
		for(int i = 0; i < adapterLarge.getCount(); i++){
			if(adapterLarge.getItem(i)!=null)
				adapterLarge.getFragment(i).refreshView(isMetric);
		}
	}
	
	
	
//----------------------------------------------------------------------------------------------------------------	
	//Update functions
	public void updateSmallSlider() {
		// Only refreshes pages whose fragment already exists; null slots are skipped.
		for(int i = 0; i < adapter.getCount(); i++){
			if(adapter.getFragment(i)!=null)
				adapter.getFragment(i).updateWeatherInfo();
		}
	}
	
	
//----------------------------------------------------------------------------------------------------------------	
	//Visibility 
	private class GestureListener implements View.OnTouchListener {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
           return gestureDetector.onTouchEvent(event);
        }
    }  

	public void switchToSmall() {
		state = State.SMALL;
		setVisibility();	
	}
	
	/**
	 * When updateCurrentItem is true, the large pager is moved to the small pager's page. getItem
	 * makes sure that page's fragment exists before the alert flag is set and the view refreshed.
	 */
	public void switchToLarge(boolean updateCurrentItem, boolean showAlerts){
		if(updateCurrentItem){
			viewPagerLarge.setCurrentItem(viewPager.getCurrentItem());		
			if(adapterLarge.getItem(viewPager.getCurrentItem())!=null){
				adapterLarge.getFragment(viewPager.getCurrentItem()).setShowAlert(showAlerts);
				adapterLarge.getFragment(viewPager.getCurrentItem()).refreshView();
			}
		}

		state = State.LARGE;
		setVisibility();
	}
	
	/**
	 * The map is hidden only while the large panel is shown. The large fragment scrolled to the
	 * top is the one at the small pager's current page.
	 */
	private void setVisibility() {
		if(state.showSmall) {
			weatherSliderSmallContainer.setVisibility(View.VISIBLE);
		} else {
			weatherSliderSmallContainer.setVisibility(View.GONE);
		}
		
		if(state.showLarge) {
			weatherSliderLargeContainer.setVisibility(View.VISIBLE);
			parent.setMapVisibility(View.GONE);
			if(adapterLarge.getFragment(viewPager.getCurrentItem())!=null){
				adapterLarge.getFragment(viewPager.getCurrentItem()).scrollToTop();
			}
		} else {
			weatherSliderLargeContainer.setVisibility(View.GONE);
			parent.setMapVisibility(View.VISIBLE);
		}
		weatherHandle.setImageResource((state.handleImage));
	}
	
	
	/**
	 * Turns flings into state changes and treats a tap as a shortcut.
	 */
	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { 

	    	float swipeVelocityThreshold = 40;

	    	// Positive distanceY means the finger moved up the screen. For example, a fling from
	    	// y=600 to y=450 gives 150, which passes the 40 threshold, so it counts as an upward
	    	// swipe.
	    	float distanceX = e1.getX()-e2.getX();
	    	float distanceY = e1.getY()-e2.getY();
	    	
	    	// Horizontal flings, where the X distance passes 40 and is larger than the Y distance,
	    	// change nothing, so paging swipes don't move the drawer. For example, dx=120 with
	    	// dy=30 is ignored.
	    	if (distanceX > swipeVelocityThreshold && Math.abs(distanceX) > Math.abs(distanceY)) {
	    		//swipe left, ignored
	    	}
	    	else if (distanceX < -swipeVelocityThreshold && Math.abs(distanceX) > Math.abs(distanceY)) { 
	    		//swipe right, ignored
	    	}
	    	else if (distanceY > swipeVelocityThreshold) { 
	    		//move Up
	    		if (state == State.CLOSED){
	    			// An upward fling from CLOSED only opens the small strip; from SMALL or LARGE
	    			// it goes to LARGE, after syncing the large pager to the small one.
	    			state = State.SMALL;
	    			setVisibility();
	    		}else{
	    			viewPagerLarge.setCurrentItem(viewPager.getCurrentItem());		
	    			
	    			if(adapterLarge.getFragment(viewPager.getCurrentItem())!=null){
	    				adapterLarge.getFragment(viewPager.getCurrentItem()).refreshView();
	    			}
	    			
	    			state = State.LARGE;
	    			setVisibility();
	    			
	    		}		
	    	}
	    	else if(distanceY < -swipeVelocityThreshold ) { 
	    		//Swipe down
	    		if (state == State.SMALL){
	    			// A downward fling steps back one level: SMALL goes to CLOSED, and LARGE goes
	    			// to SMALL after the small pager is synced to the large pager's page.
	    			state = State.CLOSED;
	    			setVisibility();
	    		} else if (state == State.LARGE){
	    			viewPager.setCurrentItem(viewPagerLarge.getCurrentItem());
	    			if(adapter.getFragment(viewPagerLarge.getCurrentItem())!=null){
	    				adapter.getFragment(viewPagerLarge.getCurrentItem()).updateWeatherInfo();
	    			}
	    			state = State.SMALL;
	    			setVisibility();
	    		}
	    	}
	        // Returns false whichever branch ran, so the detector reports the fling as unconsumed.
	        return false;
	    }
	    
		@Override  
	    public boolean onDown(MotionEvent e) {
		    // Returning true on down is what lets the detector receive the rest of the gesture, so
		    // it can report flings and taps.
		    return true;  
	    }  
		
	    @Override  
	    public boolean onSingleTapUp(MotionEvent e) {
	    	// A tap while SMALL leaves the state as it is, but setVisibility still runs.
	    	super.onSingleTapUp(e);  
	    	
    		//Tap opens a closed drawer or shrinks a large one
    		if (state == State.CLOSED){
    			state = State.SMALL;
    		} else if (state == State.LARGE){
    			viewPager.setCurrentItem(viewPagerLarge.getCurrentItem());
    			if(adapter.getFragment(viewPagerLarge.getCurrentItem())!=null){
    				adapter.getFragment(viewPagerLarge.getCurrentItem()).updateWeatherInfo();
    			}
    			state = State.SMALL;
    		}
    		setVisibility();
    		return true;
	    } 
	 
  	}


	
	
	@Override
	public void reloadData() {
		if( adapter != null ){
			adapter.reloadData();
			adapter.notifyDataSetChanged();
		}
		if( adapterLarge != null ){
			adapterLarge.reloadData();
			adapterLarge.notifyDataSetChanged();
		}
	}
}
