/*
 * Sends user feedback to the app's feedback endpoint as a form POST on a background thread and
 * reports the outcome to a listener. postFeedback(model, listener) queues the item and starts the
 * worker if needed. QueueRunner polls each item, calls the private postFeedback to build and send
 * the request, and posts the result through a Handler. Result values pass from the worker to the
 * posted Runnable through the runner's exception and success fields, copied into locals before
 * posting.
 */
package com.norlezo.v2.service.providers;

import android.content.Context;
import android.os.Handler;

import com.norlezo.v2.model.FeedbackModel;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class FeedbackProvider {
	
    private ConcurrentLinkedQueue<QueueItem> Queue =
            new ConcurrentLinkedQueue<QueueItem>();
    /**
     * The Handler is created when the provider is constructed, so listener calls are run on that
     * thread's Looper rather than on the worker thread.
     */
    private final Handler handler = new Handler();
    private QueueRunner runner = new QueueRunner();
    private final AtomicBoolean threadStarted = new AtomicBoolean(false);				
	private Thread thread = new Thread(runner);
	
	/**
	 * The context argument is accepted but not stored.
	 */
	public FeedbackProvider (Context _context) {
				
	}
	
	private final class QueueItem {
		public FeedbackModel feedbackModel;
		public FeedbackListener listener;
	}
	
	public interface FeedbackListener {
		public void feedbackPosted (String callback);
		public void feedbackError(String exception);
	}
	
	public void postFeedback (FeedbackModel _model, FeedbackListener _listener) {
		final QueueItem item = new QueueItem();
		item.listener = _listener;
		item.feedbackModel = _model;
		Queue.add(item);

		// Starts the worker only once. Once it has been started, a new Thread is started around
		// the same runner, because a Thread cannot be restarted and a running one may miss the item.
		if(thread.getState() == Thread.State.NEW && !threadStarted.getAndSet(true)){
			thread.start();
		} else if (thread.getState() != Thread.State.NEW){
			thread = new Thread(runner);
			thread.start();
		}
	}

	/**
	 * Returns "success" only for an HTTP 200 reply and "fail" for any other status; network and
	 * protocol failures are thrown to the runner instead.
	 */
	private String postFeedback (FeedbackModel model) throws ClientProtocolException, IOException{
	    String returnString = "fail";
	    String url = AppConstants.BASE_URL + AppConstants.FEEDBACK_BASE_URL;
	        
	    HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(url);
	    
	    httppost.setHeader("Cookie", AppState.NS_TOKEN);
	
	    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    
	    // First and last name are sent as one "name" field joined by a single space.
	    nameValuePairs.add(new BasicNameValuePair("name", model.getFirstName() + " " +model.getLastName()));
	    nameValuePairs.add(new BasicNameValuePair("email", model.getEmail()));
	    nameValuePairs.add(new BasicNameValuePair("phone", model.getPhone()));
	    nameValuePairs.add(new BasicNameValuePair("feedback", model.getFeedback()));
	    nameValuePairs.add(new BasicNameValuePair("AppVersion", AppConstants.APP_VERSION));
	    nameValuePairs.add(new BasicNameValuePair("Device", AppConstants.DEVICE));
	    nameValuePairs.add(new BasicNameValuePair("Manufacturer", AppConstants.DEVICE_MANUFACTURER));
	    nameValuePairs.add(new BasicNameValuePair("Product", AppConstants.DEVICE_PRODUCT));
	    nameValuePairs.add(new BasicNameValuePair("Carrier", AppConstants.CARRIER));
	    nameValuePairs.add(new BasicNameValuePair("SDK_Level", AppConstants.BUILD_SDK));
	    // The location flag is sent as the text "true" or "false".
	    nameValuePairs.add(new BasicNameValuePair("GEO_Enabled", String.valueOf(AppState.HAS_LOCATION_INFO)));
	        
	    // The pairs are form-URL-encoded into the request body.
	    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
	    httppost.setEntity(entity);
	
	    try {
	        org.apache.http.HttpResponse response = httpclient.execute(httppost);
	        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
	            returnString = "success";
	        }
	    } finally {
	        // The client is built for this one request, so its connection manager is shut down
	        // whether execute returns or throws.
	        httpclient.getConnectionManager().shutdown();
	    }
	
	    return returnString;
	}

	private class QueueRunner implements Runnable {
		@Override
		public void run() {
			synchronized (this){
				while (!Queue.isEmpty()){
					final QueueItem item = Queue.poll();
					
					final FeedbackModel model = item.feedbackModel;
					
					// Clearing the shared field for each item stops an earlier item's error from
					// being reported again.
					exception = null;
					try {
						success = postFeedback(model);
					} catch (ClientProtocolException cpe){
						// When the exception has no message its toString is used, so the error
						// text sent to the listener is never null.
						exception = cpe.getMessage() != null ? cpe.getMessage() : cpe.toString();
					} catch (IOException ioe){
						exception = ioe.getMessage() != null ? ioe.getMessage() : ioe.toString();
					}
					
					// snapshot the results, the fields are reused by the next item
					final String postedException = exception;
					final String postedSuccess = success;
					// The listener is called on the Handler's thread; if an exception was caught
					// it gets feedbackError, otherwise feedbackPosted with "success" or "fail".
					handler.post(new Runnable(){
						@Override
						public void run() {
							if (item.listener != null)
							{
								if (postedException != null){
									item.listener.feedbackError(postedException);
								}else{
									item.listener.feedbackPosted(postedSuccess);
								}
							}							
						}
					});
				}
			}
		}
		
		/**
		 * These fields are shared between items and overwritten on each loop, which is why their
		 * values are copied before the Runnable is posted.
		 */
		public String exception;
		public String success;
	}
}
