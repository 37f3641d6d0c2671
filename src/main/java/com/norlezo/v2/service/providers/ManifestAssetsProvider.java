/*
 * Downloads a logo bitmap sized for the device's screen density and hands it back through a
 * callback on the handler's thread. getManifestAssets picks an asset name from the density, queues
 * a request and makes sure a worker thread runs. The QueueRunner drains the shared queue under its
 * own lock and falls back to the default logo when the chosen one yields no bitmap. It then posts
 * each outcome to the handler, so requests are answered in the order they were queued.
 */
package com.norlezo.v2.service.providers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.norlezo.v2.util.AppConstants;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class ManifestAssetsProvider {
	/**
	 * Created with no looper argument, so it posts to the looper of the thread that constructs
	 * this provider, and every callback runs there.
	 */
	private final Handler handler = new Handler();

	public interface ManifestAssetsLoadedCallback {
		void manifestAssetsLoaded(HashMap<String, Object> result);
		void manifestAssetsError(String message);
	}

	private QueueRunner runner = new QueueRunner();
	/**
	 * Shared between callers and the worker; the queue is lock-free, so callers can add items
	 * while the worker polls.
	 */
	private ConcurrentLinkedQueue<QueueItem> Queue =  new ConcurrentLinkedQueue<QueueItem>();
	private final AtomicBoolean threadStarted = new AtomicBoolean(false);
	private Thread thread = new Thread(runner);

	private final class QueueItem {
		public ManifestAssetsLoadedCallback callback;
		public String assetToLoad;
	}

	public void getManifestAssets(Context context, ManifestAssetsLoadedCallback callback) {
		QueueItem qi = new QueueItem();
		qi.callback = callback;

		// Determine asset to download based on device density
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Any density without a case of its own uses the default logo.
		switch(metrics.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			qi.assetToLoad = AppConstants.V2_APP_LOGO_HDPI;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			qi.assetToLoad = AppConstants.V2_APP_LOGO_MDPI;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			qi.assetToLoad = AppConstants.V2_APP_LOGO_XHDPI;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			qi.assetToLoad = AppConstants.V2_APP_LOGO_XXHDPI;
			break;
		case 640:
			qi.assetToLoad = AppConstants.V2_APP_LOGO_XXXHDPI;
			break;
		default:
			qi.assetToLoad = AppConstants.V2_APP_LOGO_DEFAULT;
			break;
		}
		
		Queue.add(qi);

		// The flag stops a second caller from starting the same NEW thread. Once the worker has
		// been started, a new thread waits on the runner's lock and then takes what is left.
		if((thread.getState() == Thread.State.NEW) && !threadStarted.getAndSet(true)) {
			thread.start();
		} else if(thread.getState() != Thread.State.NEW) {
			// A Thread object cannot be restarted, so a running or finished worker is replaced by
			// a fresh thread over the same runner.
			thread = new Thread(runner);
			thread.start();
		}
	}

	private class QueueRunner implements Runnable {

		@Override
		public void run() {
			synchronized(this) {
				while(!Queue.isEmpty()) {
					String exception = null;
					Bitmap bmp = null;
					final QueueItem item = Queue.poll();
					try {
						URL url = new URL(AppConstants.MANIFEST_ASSET_ROOT + item.assetToLoad);
						bmp = readBitmapFromNetwork(url);
					} catch(MalformedURLException ex) {
						exception = ex.getMessage();
					} catch(IOException ex) {
						exception = ex.getMessage();
					}
					
					// try default if requested asset is not found
					if (bmp == null && !item.assetToLoad.equals(AppConstants.V2_APP_LOGO_DEFAULT)) {
						exception = null;
						try {
							URL url = new URL(AppConstants.MANIFEST_ASSET_ROOT + AppConstants.V2_APP_LOGO_DEFAULT);
							bmp = readBitmapFromNetwork(url);
						} catch(MalformedURLException ex) {
							exception = ex.getMessage();
						} catch(IOException ex) {
							exception = ex.getMessage();
						}
					}
					
					final String postException = exception;
					final Bitmap postBitmap = bmp;

					// An error is posted when both downloads produce no bitmap.
					{
						ManifestAssetsProvider.this.handler.post(new Runnable() {
							@Override
							public void run() {
								if(item.callback != null) {
									if(postBitmap == null) {
										// The message can be null when a download finished but
										// decoding produced no bitmap.
										item.callback.manifestAssetsError(postException);
									} else {
										final HashMap<String, Object> map = new HashMap<String, Object>();
										// Callers read the logo from this single key.
										map.put(AppConstants.V2_APP_LOGO_NAME, postBitmap);
										item.callback.manifestAssetsLoaded(map);
									}
								}
							}
						});
					}
				}
			}
		}

	}

	private static Bitmap readBitmapFromNetwork(URL url) throws IOException {
		Bitmap bmp = null;
		URLConnection conn = url.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);			

		// Decodes the whole body in one pass and returns null, with no exception, when the data is
		// not a decodable image.
		bmp = BitmapFactory.decodeStream(bis);
		if (is != null) {
			is.close();
		}	
		if (bis != null) {
			bis.close();
		}

		return bmp;
	}
}
