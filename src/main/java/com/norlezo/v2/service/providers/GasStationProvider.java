/*
 * Searches for gas stations near a coordinate or an address by building a query URL for the app's
 * search endpoint and parsing the reply with GasStationHandler. Both searchGasStations overloads
 * fill a QueueItem and pass it to queueItem, which keeps only the newest item and starts a worker
 * if needed. QueueRunner sends the request, then calls the callback on the worker thread with a
 * list or an error message, pausing one second after each item.
 */
package com.norlezo.v2.service.providers;

import android.content.Context;
import android.util.Log;

import com.norlezo.v2.model.GasStation;
import com.norlezo.v2.service.parsers.GasStationHandler;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class GasStationProvider {
	private String TAG = "GasStationProvider";
	private Context context;
	
	public GasStationProvider (Context context)
	{
		this.context = context;
	}
		
	private ConcurrentLinkedQueue<QueueItem> Queue =
	        new ConcurrentLinkedQueue<QueueItem>();
	private QueueRunner runner = new QueueRunner();
	private final AtomicBoolean threadStarted = new AtomicBoolean(false);
	private Thread thread = new Thread(runner);
	
	private final class QueueItem {
		public double latitude;
		public double longitude;
		public String address;
		public int fuelType;
		public int maxResults;
		public int radius;
		public GasStationProviderCallback callback;
	}
	
	/**
	 * Pending searches not yet taken by the runner are discarded, so only the latest search
	 * produces a callback.
	 */
	private void queueItem(final QueueItem i) {
		Queue.clear();
		
		Queue.add(i);
		
		// The flag lets only one caller start the first thread; after that a new thread wraps the
		// same runner, whose synchronized body keeps them from overlapping.
		if (thread.getState() == Thread.State.NEW && !threadStarted.getAndSet(true)) {
			thread.start();
		} else if (thread.getState() != Thread.State.NEW) {
			thread = new Thread(runner);
			thread.start();
		}
	}
	
	public interface GasStationProviderCallback {
		public void loadError(final String errormsg);
		public void gasStationsLoaded(final List<GasStation> stations);
	}
	
	/**
	 * A search at exactly 0,0 is treated as an address search with no address, since the runner
	 * uses latitude and longitude both being zero to choose the address branch.
	 */
	public void searchGasStations(final GasStationProviderCallback callback, final double latitude, final double longitude, final int radius, final int fuelType, final int maxResults) {
		QueueItem q = new QueueItem();
		q.latitude = latitude;
		q.longitude = longitude;
		q.radius = radius;
		q.fuelType = fuelType;
		q.maxResults = maxResults;
		q.callback = callback;
		queueItem(q);
	}
	
	public void searchGasStations(final GasStationProviderCallback callback, final String address, final int radius, final int fuelType, final int maxResults) {
		QueueItem q = new QueueItem();
		// Zero coordinates mark this item as an address search for the runner.
		q.latitude = 0;
		q.longitude = 0;
		q.address = address;
		q.radius = radius;
		q.fuelType = fuelType;
		q.maxResults = maxResults;
		q.callback = callback;
		queueItem(q);
	}

	private class QueueRunner implements Runnable {
		@Override
		public void run() {
			synchronized (this) {
				while (!Queue.isEmpty()) {
					QueueItem item = Queue.poll();
					
					boolean successful = false;
					String errorMessage = "";
					List<GasStation> resultList = null;
					try {
						String urlString = AppConstants.BASE_URL + AppConstants.GAS_SEARCH_URL;
						
						// For latitude 40.5, longitude -74.2, radius 5, fuel type 1 and 10 results
						// the query becomes
						// "location=40.5,-74.2&miles=5&fuelType=1&maxResults=10"; with a null
						// address the location part is left out and the query starts with
						// "&miles=".
						if (item.latitude == 0 && item.longitude == 0)
						{
							if (item.address != null)
							{
								// URLEncoder encodes spaces as '+', so "Main St" becomes
								// "location=Main+St".
								urlString += "location=" + URLEncoder.encode(item.address, "UTF-8");								
							}
						} else {
							urlString += "location="+item.latitude;
							urlString += "," + item.longitude;
						}
						urlString += "&miles=" + item.radius;
						urlString += "&fuelType=" + item.fuelType;
						urlString += "&maxResults=" + item.maxResults;
						
						Log.d(TAG, urlString);
					    
						URL url = new URL(urlString);
						HttpURLConnection con = (HttpURLConnection) url.openConnection();
						con.setRequestMethod("GET");
						con.setRequestProperty("Content-Type", "application/xml");
						con.setRequestProperty("Cookie", AppState.NS_TOKEN);
                        con.connect();

                        // The parsed stations come straight from the response stream; parse errors
                        // that surface as IOException become a loadError.
                        resultList = GasStationHandler.parseGasStations(con.getInputStream());
							  
						successful = true;
						
					} catch (MalformedURLException e) {
						e.printStackTrace();
						errorMessage = e.toString();
					} catch (IOException e) {
						e.printStackTrace();
						errorMessage = e.toString();
					} 
					
					if (item.callback != null) {
						if (successful) {
							// A successful request whose parser returned null is reported as an
							// empty list, so gasStationsLoaded never receives null.
							if (resultList == null) resultList = new ArrayList<GasStation>();
							item.callback.gasStationsLoaded(resultList);										
						} else {
							item.callback.loadError(errorMessage);
						}
					}	
					
					try {
						// The pause happens while the runner's monitor is held, so requests from
						// any thread are spaced at least one second apart.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}				
		}
	}
}
