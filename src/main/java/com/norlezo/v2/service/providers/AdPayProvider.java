/*
 * Fetches ad-pay lists on a background thread and hands each result back through a Handler.
 * loadAdPay adds a request to the queue and starts a thread over the single QueueRunner. The
 * runner drains the queue, opens each URL and parses the response with AdPayListModel.parse. Each
 * outcome is posted as a RunCallback, which runs on the Handler's thread, stores a loaded list
 * with Model.addAdPay and then calls the request's callback. The queue is static, so every
 * provider instance shares it.
 */
package com.norlezo.v2.service.providers;

import android.content.Context;
import android.os.Handler;

import com.norlezo.v2.model.AdPayListModel;
import com.norlezo.v2.model.Model;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AdPayProvider {

	/**
	 * Created without a Looper argument, so it binds to the thread that builds the provider; that
	 * thread needs a Looper, and every callback runs there.
	 */
	private final Handler handler = new Handler();
	private static ConcurrentLinkedQueue<QueueItem>  Queue = new ConcurrentLinkedQueue<QueueItem>();
	private Thread thread;
	private QueueRunner runner;

	/* Instance */
	public AdPayProvider(Context _context) {
		runner = new QueueRunner();
		this.thread = new Thread(runner);
	}

	private final class QueueItem {
		public String url;
		public String id;
		public AdPayLoadedCallback callback;

	}

	public interface AdPayLoadedCallback {
		void adPayLoaded(AdPayListModel adPay);

		void adPayError(String error);
	}

	public void loadAdPay(String url, AdPayLoadedCallback callback) {
		// A null url or callback drops the request without any callback.
		if (url == null || callback == null)
			return;

		/* Add to the queue */
		QueueItem item = new QueueItem();
		item.url = url;
		item.callback = callback;
		item.id = url;
		// The item is added before the start check. A thread already started may be just leaving
		// its loop, so a new one is started beside it; the runner locks itself, so that one waits.
		Queue.add(item);

		// If the thread is new, then start it
		if (this.thread.getState() == Thread.State.NEW)
			this.thread.start();
		else {
			// Kick off the thread, and start running
			this.thread = new Thread(this.runner);
			this.thread.start();
		}

	}

	private AdPayListModel readAdFromNetwork(URL url) throws IOException,
			MalformedURLException {
		URLConnection conn = url.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		try {
			AdPayListModel adPay = AdPayListModel.parse(url.toString(), is);
			return adPay;
		} finally {
			if (is != null)
				is.close();
		}
	}

	private class QueueRunner implements Runnable {
		@Override
		public void run() {
			// The lock on the runner keeps threads started over it from draining the queue at the
			// same time.
			synchronized (this) {

				while (!Queue.isEmpty()) {
					String exception = null;
					AdPayListModel adPay = null;
					QueueItem item = Queue.poll();
					try {
						adPay = readAdFromNetwork(new URL(item.url));
					} catch (MalformedURLException exMu) {
						exception = exMu.getMessage();
					} catch (IOException exIo) {
						exception = exIo.getMessage();
					}
					// Nothing is posted, and the callback is never called, when parse returns null
					// without throwing or when the caught exception has a null message.
					if (adPay != null || exception != null) {
						handler.post(new RunCallback(adPay, item, exception));
					}
				}

			}
		}
	}

	private class RunCallback implements Runnable {
		private final AdPayListModel adPay;
		private final QueueItem item;
		private final String exception;

		public RunCallback(AdPayListModel adPay, QueueItem item, String exception) {
			this.adPay = adPay;
			this.item = item;
			this.exception = exception;
		}

		public void run() {
			if (adPay != null)
				Model.addAdPay(adPay);
			if (item.callback != null) {
				if (this.exception != null)
					item.callback.adPayError(this.exception);
				else
					item.callback.adPayLoaded(adPay);
			}
		}
	}

}
