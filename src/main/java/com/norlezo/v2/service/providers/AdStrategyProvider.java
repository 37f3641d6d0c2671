/*
 * Loads two kinds of ad data on a background thread and posts the results to a Handler: the ad
 * strategy XML from a fixed endpoint, and a VAST pre-roll from a URL the caller gives. Both public
 * load methods queue a typed QueueItem and start a thread over the one QueueRunner, which drains
 * the queue and switches on the call type. A loaded strategy is stored in Model and marked with
 * AppState.HAS_AD_STRATEGY. After that, strategy requests are answered from Model without a
 * network call. Failures reach the callbacks as exception messages.
 */
package com.norlezo.v2.service.providers;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.norlezo.v2.model.AdStrategyModel;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.VAST;
import com.norlezo.v2.service.parsers.AdStrategyHandler;
import com.norlezo.v2.service.parsers.VASTParser;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xml.sax.SAXException;

public class AdStrategyProvider {

	private final static String TAG = "AdStrategyProvider";
	/**
	 * Bound to the constructing thread's Looper; every callback runs on that thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * Set by the first caller that finds the thread NEW, so only that caller starts it.
	 */
	private final AtomicBoolean threadStarted = new AtomicBoolean(false);

	private ConcurrentLinkedQueue<QueueItem> Queue = new ConcurrentLinkedQueue<QueueItem>();
	private Thread thread;
	private Context context;
	private QueueRunner runner;

	/* Instance */
	public AdStrategyProvider(Context _context) {
		context = _context;
		runner = new QueueRunner();
		this.thread = new Thread(runner);
	}

	public void loadPreRoll(String url, PreRollCallback _callback) {
		QueueItem item = new QueueItem();
		item.preRollCallback = _callback;
		item.requestUrl = url;
		item.callType = AdCallType.DFPPreroll;
		Queue.add(item);

		// If the thread is new, then start it
		if (this.thread.getState() == Thread.State.NEW
				&& !threadStarted.getAndSet(true))
			this.thread.start();
		else if (this.thread.getState() != Thread.State.NEW) {
			// Kick off the thread, and start running
			this.thread = new Thread(this.runner);
			this.thread.start();
		}

	}

	public enum AdCallType {
		AdStratedy, DFPPreroll
	}

	private final class QueueItem {
		public String requestUrl;
		public AdCallType callType;
		public AdStrategyCallback callback;
		public PreRollCallback preRollCallback;
	}

	public interface AdStrategyCallback {
		void adStrategyLoaded(AdStrategyModel adStrategy);

		void adStrategyError(String error);
	}

	public interface PreRollCallback {
		void preRollLoaded(VAST vastModel);

		void preRollError(String error);
	}

	public void loadAdStrategy(AdStrategyCallback _callback) {

		/* We only need to load it once */

		/* Add to the queue */
		QueueItem item = new QueueItem();
		item.callback = _callback;
		item.callType = AdCallType.AdStratedy;
		Queue.add(item);

		// If the thread is new, then start it
		if (this.thread.getState() == Thread.State.NEW
				&& !threadStarted.getAndSet(true))
			this.thread.start();
		else if (this.thread.getState() != Thread.State.NEW) {
			// Kick off the thread, and start running
			this.thread = new Thread(this.runner);
			this.thread.start();
		}

	}

	private class QueueRunner implements Runnable {
		/**
		 * These fields live on the runner and are reused from item to item, so they are only
		 * touched under the runner's lock.
		 */
		public AdStrategyModel model;
		public String exception;
		public AdStrategyHandler ahandler;
		public InputStream is;

		@Override
		public void run() {

			synchronized (this) {
				while (!Queue.isEmpty()) {
					QueueItem item = Queue.poll();
					switch (item.callType) {
					case AdStratedy:
						// The flag is set only when a posted callback runs with a callback
						// present, so strategy requests drained before then also go to the server.
						if (!AppState.HAS_AD_STRATEGY) {
							// Cleared for each item. model is not cleared, but a stale model is
							// never delivered, because a non-null error takes the error path.
							exception = null;
							/* Load it from the server */
							try {

								is = loadAdStrategy();

								ahandler = new AdStrategyHandler();
								StringBuilder text = new StringBuilder();

								BufferedReader br = new BufferedReader(
										new InputStreamReader(is));
								String line;

								// readLine drops the line breaks, so each line is followed by a
								// newline when joined.
								while ((line = br.readLine()) != null) {
									text.append(line).append('\n');
								}

								// android.util.Xml.parse feeds the joined text to the SAX handler,
								// which builds the model.
								Xml.parse(text.toString(), ahandler);
								this.model = ahandler.getAdStrategyModel();

							} catch (MalformedURLException exMu) {
								exception = exMu.getMessage();
							} catch (IOException exIo) {
								exception = exIo.getMessage();
							} catch (SAXException se) {
								exception = se.getMessage();
							} finally {
								closeQuietly(is);
							}

							// Copied into finals because the posted Runnable runs later on the
							// Handler thread, while this loop may already be overwriting the
							// runner's fields for the next item.
							final String error = exception;
							final AdStrategyModel loaded = model;
							/* Run in the UI main thread */
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (item.callback != null) {
										if (error != null) {
											item.callback
													.adStrategyError(error);
										} else {
											/* Set in the model singleton */
											Model.setAdStrategyModel(loaded);
											AppState.HAS_AD_STRATEGY = true;
											item.callback.adStrategyLoaded(loaded);
										}
									}
								}
							});

						} else { /*
								 * Load is from cache in memory
								 */
							handler.post(new Runnable() {
								@Override
								public void run() {
									item.callback.adStrategyLoaded(Model
											.getAdStrategyModel());
								}
							});
						}
						break;

					case DFPPreroll:
						exception = null;
						VAST vastModel = null;
						try {

							is = loadVASTDFP(item.requestUrl);
							// If the parser returns null without throwing, preRollLoaded is called
							// with null.
							vastModel = VASTParser.createVastFromStream(is);

						} catch (MalformedURLException exMu) {
							exception = exMu.getMessage();
						} catch (IOException exIo) {
							exception = exIo.getMessage();
						} finally {
							closeQuietly(is);
						}

						final VAST vmodel = vastModel;
						final String error = exception;
						handler.post(new Runnable() {
							@Override
							public void run() {
								// With no preRollCallback the result is discarded.
								if (item.preRollCallback != null) {
									if (error != null) {
										item.preRollCallback
												.preRollError(error);
									} else {
										item.preRollCallback
												.preRollLoaded(vmodel);
									}
								}
							}
						});
						break;

					}
				}
			}
		}
	}

	private void closeQuietly(InputStream in) {
		if (in == null)
			return;
		try {
			in.close();
		} catch (IOException ignored) {
		}
	}

	private InputStream loadAdStrategy() throws MalformedURLException,
			IOException {
		InputStream is = null;

		// The endpoint is the three constants joined with no separator added.
		URL url = new URL(AppConstants.BASE_URL + AppConstants.AD_STRATEGY_URL
				+ AppConstants.APP_ID);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		// Reads time out after 10 s and connects after 15 s; a timeout surfaces as an IOException
		// and reaches the callback as an error message.
		con.setReadTimeout(10000); /* milliseconds */
		con.setConnectTimeout(15000); /* milliseconds */
		con.setRequestMethod("GET");
		con.addRequestProperty("Content-Type", "application/xml");
		con.connect();

		is = con.getInputStream();
		// The caller owns the returned stream and closes it through closeQuietly; the connection
		// itself is not disconnected.
		return is;
	}

	private InputStream loadVASTDFP(String _url) throws MalformedURLException,
			IOException {

		InputStream is = null;

		URL url = new URL(_url);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setReadTimeout(10000); /* milliseconds */
		con.setConnectTimeout(15000); /* milliseconds */
		con.setRequestMethod("GET");
		con.addRequestProperty("Content-Type", "application/xml");
		con.connect();

		is = con.getInputStream();
		return is;
	}

}
