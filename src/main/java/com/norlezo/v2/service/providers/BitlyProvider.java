/*
 * Turns a long URL into a short one by sending a GET request to the app's lookup endpoint and
 * parsing the reply with BitlyHandler on a background thread. getShortUrl wraps the request in a
 * QueueItem, and queueItem keeps only that item and makes sure a thread is running QueueRunner.
 * The runner drains the queue and reports each result through BitlyProviderCallbacks on the worker
 * thread, not the caller's.
 */
package com.norlezo.v2.service.providers;

import android.content.Context;
import android.net.Uri;

import com.norlezo.v2.service.parsers.BitlyHandler;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class BitlyProvider {
	private String TAG = "BitlyProvider";
	private Context context;
	
	public BitlyProvider (Context context)
	{
		this.context = context;
	}
		
	private ConcurrentLinkedQueue<QueueItem> Queue =
	        new ConcurrentLinkedQueue<QueueItem>();
	private QueueRunner runner = new QueueRunner();
	private final AtomicBoolean threadStarted = new AtomicBoolean(false);
	private Thread thread = new Thread(runner);
	
	private final class QueueItem {
		public String longUrl;
		public BitlyProviderCallbacks callbacks;
	}
	
	/**
	 * Clearing first means only the newest request is kept: any request the runner has not yet
	 * polled is dropped, and its callbacks are never called.
	 */
	private void queueItem(final QueueItem i) {
		Queue.clear();
		
		Queue.add(i);
		
		// A Thread can start only once. The flag lets just one caller start the first thread; once
		// it has been started, a new thread is started around the runner rather than restarting it.
		if (thread.getState() == Thread.State.NEW && !threadStarted.getAndSet(true)) {
			thread.start();
		} else if (thread.getState() != Thread.State.NEW) {
			thread = new Thread(runner);
			thread.start();
		}
	}
	
	public interface BitlyProviderCallbacks {
		public void loadError(final String errormsg, final String longUrl);
		public void shortUrlLoaded(final String shortUrl);
	}
	
	public void getShortUrl(String longUrl, final BitlyProviderCallbacks callbacks) {
		QueueItem q = new QueueItem();
		q.longUrl = longUrl;
		q.callbacks = callbacks;
		queueItem(q);
	}
	
	private class QueueRunner implements Runnable {
		@Override
		public void run() {
			// Holding the runner's monitor for the whole drain keeps two worker threads from
			// sending requests at the same time.
			synchronized (this) {
				while (!Queue.isEmpty()) {
					QueueItem item = Queue.poll();
					
					boolean successful = false;
					String errorMessage = "";
					String result = null;
					try {
						String urlString = AppConstants.BASE_URL + AppConstants.BITLY_LOOKUP_URL;
						// The long URL is appended after Uri.encode, so reserved characters such
						// as '&' or '?' cannot break the query.
						urlString += Uri.encode(item.longUrl);
					    
						URL url = new URL(urlString);
						HttpURLConnection con = (HttpURLConnection) url.openConnection();
						con.setRequestMethod("GET");
						con.setRequestProperty("Content-Type", "application/xml");
						// The session token from AppState is sent as the Cookie header on every
						// lookup.
						con.setRequestProperty("Cookie", AppState.NS_TOKEN);
						con.connect();

						result = BitlyHandler.parseShortUrl(con.getInputStream());
							  
						successful = true;
						
					} catch (MalformedURLException e) {
						e.printStackTrace();
						errorMessage = e.toString();
					} catch (IOException e) {
						e.printStackTrace();
						errorMessage = e.toString();
					} 
					
					if (item.callbacks != null) {
						if (successful) {
							// A successful request whose parse returns null is reported as an
							// empty string, so shortUrlLoaded never receives null.
							if (result == null) result = "";
							item.callbacks.shortUrlLoaded(result);										
						} else {
							item.callbacks.loadError(errorMessage, item.longUrl);
						}
					}	
					
					try {
						// The one-second pause runs after each item while the monitor is still
						// held, which spaces out requests to the server.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}				
		}
	}

}
