/*
 * Resolves a place name to a latitude and longitude using Android's Geocoder on a background
 * thread. searchLocation queues a request and starts or replaces the worker thread; QueueRunner
 * handles each queued item in turn with no pause between them. Results go to
 * GeoCodeProviderCallback on the worker thread as a location, a no-results signal or an error.
 */
package com.norlezo.v2.service.providers;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class GeoCodeProvider {
	/*
	 * This provider uses Android's built in provider for getting
	 * geo location data from locations without using a predefined web service
	 */
	private String TAG = "GeoCodeProvider";
	private Context context;
	
	public GeoCodeProvider (Context context)
	{
		this.context = context;
	}
		
	private ConcurrentLinkedQueue<QueueItem> Queue =
	        new ConcurrentLinkedQueue<QueueItem>();
	private QueueRunner runner = new QueueRunner();
	private final AtomicBoolean threadStarted = new AtomicBoolean(false);
	private Thread thread = new Thread(runner);
	
	private final class QueueItem {
		public String location;
		public GeoCodeProviderCallback callback;
	}
	
	public interface GeoCodeProviderCallback {
		public void loadError(final String errormsg);
		public void noResultsFound();
		public void locationLoaded(final LatLng latLng);
	}
	
	public void searchLocation(String address, final GeoCodeProviderCallback callback) {
		QueueItem q = new QueueItem();
		q.location = address;
		q.callback = callback;
		queueItem(q);
	}
	
	/**
	 * Unlike the other providers, the queue is not cleared, so every search requested is answered.
	 */
	private void queueItem(final QueueItem i) {
		Queue.add(i);
		
		if (thread.getState() == Thread.State.NEW && !threadStarted.getAndSet(true)) {
			thread.start();
		} else if (thread.getState() != Thread.State.NEW) {
			thread = new Thread(runner);
			thread.start();
		}
	}

	private class QueueRunner implements Runnable {
		@Override
		public void run() {
			synchronized (this) {
				while (!Queue.isEmpty()) {
					QueueItem item = Queue.poll();
					
					boolean successful = false;
					String errorMessage = "";
					LatLng result = null;
					
					// A new Geocoder is built for each item from the context passed to the
					// constructor.
					Geocoder coder = new Geocoder(context);
					List<Address> address;
					try {
					    // Only the best match is asked for, and the first address's coordinates
					    // become the result.
					    address = coder.getFromLocationName(item.location, 1);
						if (address==null || address.size() == 0)
						{
							// The "noresults" marker tells the dispatch below to call
							// noResultsFound; caught exceptions begin with "Search Error - " so
							// they can never equal it.
							errorMessage = "noresults";
							successful = false;
						} else {
							Address location = address.get(0);
						    result = new LatLng(location.getLatitude(), location.getLongitude());
						    successful = true;
						}
					    
					} catch (MalformedURLException e) {
						e.printStackTrace();
						errorMessage = "Search Error - " + e.toString();
					} catch (IOException e) {
						e.printStackTrace();
						errorMessage = "Search Error - " + e.toString();
					} 
					
					if (item.callback != null) {
						if (successful) {
							item.callback.locationLoaded(result);										
						} else {
							// Empty or null geocoder results go to noResultsFound, and exceptions
							// go to loadError with their text.
							if (errorMessage.equals("noresults"))
								item.callback.noResultsFound();
							else
								item.callback.loadError(errorMessage);
						}
					}	
				}
			}				
		}
	}
}
