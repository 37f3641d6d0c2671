/*
 * Loads an RSS-style channel for a feed URL, reusing one already held by Model when possible and
 * otherwise downloading and parsing it. getFeed queues a request and starts the worker if needed;
 * QueueRunner takes each item, fetches or reuses the channel, and posts the outcome through a
 * Handler. On the Handler's thread a new channel is stored in Model and then the callback is told
 * of success or failure.
 */
package com.norlezo.v2.service.providers;

import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import com.norlezo.v2.model.ChannelModel;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.service.parsers.FeedsHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class FeedsProvider {

	private final String TAG = "FeedsProvider";
	
	private ConcurrentLinkedQueue<QueueItem> Queue =
			new ConcurrentLinkedQueue<QueueItem>();

	/**
	 * Built with the constructing thread's Looper, so Model updates and callbacks happen on that
	 * thread.
	 */
	private final Handler handler = new Handler();
	private QueueRunner runner = new QueueRunner();
	private final AtomicBoolean threadStarted = new AtomicBoolean(false);				
	private Thread thread = new Thread(runner);
	
	private final class QueueItem {
		public String feedID;
		public String feedURL;
		public FeedsLoadedCallback callback;
	}

	public interface FeedsLoadedCallback {
		public void feedLoaded(final ChannelModel channel);
		public void feedError(final String feedID, final String exception);
	}


	public void getFeed(String feedURL, final FeedsLoadedCallback callback) {
		// This overload queues the request with a null feedID, which is also what feedError
		// receives.
		getFeed(feedURL, callback, null);
	}
	
	public void getFeed(String feedURL, final FeedsLoadedCallback callback, final String feedID) {
		// The literal "Unknown" is rejected at once with a NullPointerException; a null feedURL
		// also throws, from the equals call.
		if (feedURL.equals("Unknown")) throw new NullPointerException("Invalid URL");
		
		final QueueItem item = new QueueItem();
		item.feedURL = feedURL;
		item.callback = callback;
		item.feedID = feedID;
		Queue.add(item);

		if(thread.getState() == Thread.State.NEW && !threadStarted.getAndSet(true)){
			thread.start();
		} else if (thread.getState() != Thread.State.NEW){
			thread = new Thread(runner);
			thread.start();
		}
	}

	/**
	 * Reads the whole reply into a string, parses it with FeedsHandler, and tags the channel with
	 * the URL it came from; returns null when downloadUrl could not open the URL.
	 */
	private ChannelModel readFeedFromNetwork(final String url) throws IOException, MalformedURLException, ParserConfigurationException, SAXException {
		Log.d(TAG, "readFeedFromNetwork=" + url);
		InputStream inputStream = downloadUrl(url);
		
		if (inputStream!=null)
		{
			FeedsHandler handler = new FeedsHandler();
			
			BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			StringBuilder total = new StringBuilder();
			try {
				while ((line = in.readLine()) != null) { 
					// readLine strips line breaks, so each line is followed by a newline when joined.
					total.append(line).append('\n'); 
				}
			} finally {
				in.close();
			}
		
			String xml = total.toString();
			// Xml.parse feeds the string through FeedsHandler as SAX events, and the handler
			// builds the channel read on the next line.
			Xml.parse(xml, handler);

			ChannelModel channel = handler.getChannel();
			// Setting the URL here is what lets the posted Runnable check Model.hasChannel for it
			// before adding the channel.
			channel.setUrl(url);
			return channel;
		}
		return null;
	}
    
    // opens the feed url, returns null when it cannot be downloaded
    private InputStream downloadUrl(String _url) {
        InputStream is;
        try {
        	URL url = new URL(_url);
        	HttpURLConnection con = (HttpURLConnection) url.openConnection();
        	// A read stalled for more than 10 seconds, or a connect taking more than 15, raises an
        	// IOException and so returns null.
        	con.setReadTimeout(10000); // milliseconds
        	con.setConnectTimeout(15000); // milliseconds
        	con.setRequestMethod("GET"); 
        	con.connect();
                 
        	// Starts the query 
        	is = con.getInputStream();
 
        } catch (IOException e) {
        	Log.d(TAG, "unable to download feed " + _url);
        	is = null;
        } 
 
        return is; 
    }
	
	private class QueueRunner implements Runnable {
		@Override
		public void run() {
			synchronized (this){
				while (!Queue.isEmpty()){
					final QueueItem item = Queue.poll();
					
					ChannelModel tmpChannel = null;
					String exception = null;
					
					// A channel already in Model is reused without a network request, and its
					// display id is left as it was.
					if (Model.hasChannel(item.feedURL)){
						tmpChannel = Model.getChannel(item.feedURL);
					} else {
						try {
							tmpChannel = readFeedFromNetwork(item.feedURL);
							// When the download fails the channel is null, so this call throws a
							// NullPointerException that is caught below as the error.
							tmpChannel.setDisplayId(item.feedID);
						} catch (MalformedURLException malformedException) {
							exception = malformedException.getMessage();
						} catch (IOException ioexception) {
							exception = ioexception.getMessage();
						} catch (ParserConfigurationException pcexception) {
							exception = pcexception.getMessage();
						} catch (SAXException saxexception) {
							exception = saxexception.getMessage();
						} catch (NullPointerException npe){
							// The message of a caught exception may be null, so feedError can
							// receive a null exception string.
							exception = npe.getMessage();
						}
					}
					
					final String myException = exception;
					
					final ChannelModel channel = tmpChannel;
					handler.post(new Runnable(){
						@Override
						public void run() {
							// Adding only when absent keeps Model from holding two channels for
							// the same URL when requests for it overlap.
							if (channel != null){
								if (!Model.hasChannel(channel.getUrl()))
									Model.addChannel(channel);
							}
							
							if (item.callback != null){
								// A null channel is reported as an error even when no exception
								// message was recorded.
								if (myException != null || channel == null){
									item.callback.feedError(item.feedID, myException);
								} else {
									item.callback.feedLoaded(channel);
								}
							}							
						}
					});
				}
			}
		}
	}
}
