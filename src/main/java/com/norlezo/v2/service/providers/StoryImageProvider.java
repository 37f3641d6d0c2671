/*
 * Loads story images by URL on one background worker at a time and reports them through callbacks
 * on the handler's thread. loadImageWithCallback queues a request and registers an empty
 * placeholder in Model. QueueRunner drains the queue under its own lock, and readBitmapFromNetwork
 * serves each image from a file cache in AppConstants.CACHE_DIRECTORY, or downloads it, optionally
 * downsamples it and caches it. RunCallback then fills or removes the Model entry and notifies the
 * request's callback plus any callbacks registered in Model for the same id.
 */
package com.norlezo.v2.service.providers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;

import com.norlezo.v2.controller.messaging.ImageLoadedCallback;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.util.AppConstants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class StoryImageProvider {
	private final String TAG = "StoryImageProvider";
	
	// Keep an ordered fifo queue of image URLs to load, return immediately, trigger callback later

	private ConcurrentLinkedQueue<QueueItem> Queue =  new ConcurrentLinkedQueue<QueueItem>();
	/**
	 * Bound to the looper of the thread that builds this provider, which is where every
	 * RunCallback runs.
	 */
	private final Handler handler = new Handler();
	private QueueRunner runner = new QueueRunner();
	private final AtomicBoolean threadStarted = new AtomicBoolean(false);
	private Thread thread = new Thread(this.runner);

	private final class QueueItem {
		public String id;
		public String url;
		public int tileVersion;
		public ImageLoadedCallback callback;
		public int height;
		public int width;
	}

	private String cacheFileName(String str, int tileVersion) {
		str = str.replace(':', '_');
		str = str.replace('?', '_');
		str = str.replace('/', '_');
		return "NS+" + ((tileVersion > -1) ? str + "-" + tileVersion : str);
	}

	public void loadImageWithCallback(String id, String url, int tileVersion, int width, int height, ImageLoadedCallback callback) {
		// A null URL is dropped with no callback and no Model entry.
		if(url != null) {
			QueueItem qi = new QueueItem();
			qi.id = id;
			qi.url = url;
			qi.tileVersion = tileVersion;
			qi.height = height;
			qi.width = width;
			qi.callback = callback;

			Queue.add(qi);
			// The placeholder is added before the worker can run, so Model knows the image id
			// while it loads.
			Model.addImage(qi.id, null, true);

			if(thread.getState() == Thread.State.NEW && !thread.isAlive()
					&& !threadStarted.getAndSet(true)) {
				thread.start();
			} else if(thread.getState() != Thread.State.NEW) {
				thread = new Thread(runner);
				thread.start();
			}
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
						bmp = readBitmapFromNetwork(item.url, item.width, item.height, item.id,
								item.tileVersion, item.callback);
					} catch(MalformedURLException ex) {
						exception = ex.getMessage();
					} catch(IOException ex) {
						exception = ex.getMessage();
					}
					
					StoryImageProvider.this.handler.post(new RunCallback(
							bmp,
							item,
							exception
					));
				}
			}
		}
	}

	private class RunCallback implements Runnable {
		private final Bitmap bmp;
		private final QueueItem item;
		private final String exception;
		public RunCallback(Bitmap bmp, QueueItem item, String exception) {
			this.bmp = bmp;
			this.item = item;
			this.exception = exception;
		}

		@Override
		public void run() {
			// A null bitmap with no exception, such as an undecodable cache file or body, is also
			// treated as an error, and the callback then receives a null message.
			if(exception != null || bmp == null) {
				Model.destroyImage(item.id);
				if(item.callback != null) { item.callback.imageLoadedError(exception); }
			} else {
				// update img model and call registered callbacks
				if(Model.hasImage(item.id)) {
					Model.updateImage(item.id, bmp, false);
				} else {
					Model.addImage(item.id, bmp, false);
				}

				if(item.callback != null) {
					item.callback.imageLoaded(bmp, item.url);
				}

				// callback registered callbacks for this image id
				if(Model.getImageCallbacks(item.id) != null
						&& Model.getImageCallbacks(item.id).size() > 0) {
					// Each callback that other requesters registered for this id is called once,
					// and then the list is cleared.
					for(ImageLoadedCallback icb : Model.getImageCallbacks(item.id)) {
						icb.imageLoaded(bmp, item.url);
					}
					Model.clearImageCallbacks(item.id);
				}
			}
		}

	}

	private Bitmap readBitmapFromNetwork(String url, int width, int height, String id,
			Integer tileVersion, ImageLoadedCallback callback) throws IOException {
		return readBitmapFromNetwork(url, width, height, id, tileVersion, callback, true);
	}

	/**
	 * When retryOnOom is true, an OutOfMemoryError trims the Model image cache and retries once
	 * with the flag off. A second OutOfMemoryError returns null.
	 */
	private Bitmap readBitmapFromNetwork(String url, int width, int height, String id,
			Integer tileVersion, ImageLoadedCallback callback, boolean retryOnOom) throws IOException {
		Log.d(TAG, "readBitmapFromNetwork url=" + url);
		Bitmap bmp = null;
		InputStream is = null;
		BufferedInputStream bis = null;

		boolean downloadNewFile = false;
		IOException failure = null;
		try {
			String cacheFileName = cacheFileName(url, tileVersion);
			File cacheFile = new File(AppConstants.CACHE_DIRECTORY, cacheFileName);
			
			if (cacheFile.exists()) 
			{
				Date now = new Date();
				// Only unversioned images (tileVersion -1) expire after IMAGE_CACHE_TTL. A
				// versioned file is reused however old it is, because a new version produces a new
				// file name.
				if ((now.getTime() - cacheFile.lastModified() > AppConstants.IMAGE_CACHE_TTL)
						&& (tileVersion == -1)) {
					Log.d(TAG, "delete cache file " + cacheFileName );
					cacheFile.delete();
					downloadNewFile = true;
				}
				else {
					Log.d(TAG, "resuse cache file " + cacheFileName );
					is = new FileInputStream(cacheFile);
					
					bmp = BitmapFactory.decodeStream(is);
				}
			}
			else {
				Log.d( TAG, "first download file " + cacheFileName ); 
				downloadNewFile = true;
			}
		
			if (downloadNewFile) {
				if(callback != null) {
					// Callers are told that a network load is starting only on this path, not on
					// cache hits.
					callback.imageLoading(id);
				}
				

				URL netUrl = new URL(url);
				URLConnection conn = netUrl.openConnection();
				conn.connect();	
				
				is = conn.getInputStream();
				bis = new BufferedInputStream(is);			
	
				BitmapFactory.Options options = new BitmapFactory.Options();
	
				// When both target sizes are non-zero, a bounds-only decode reads the image size.
				// That decode consumes the stream, so the connection is opened again for the real
				// decode.
				if((width != 0) && (height != 0)) {
					options.inJustDecodeBounds = true;
					Rect rect = new Rect(0, 0, 0, 0);
					BitmapFactory.decodeStream(bis, rect, options);
	
					// Example: a 1000x800 image with a 200x200 target gives ratios 5 and 4, so
					// inSampleSize is 4 and the decoded image is about 250x200.
					options.inSampleSize = calculateInSampleSize(options, width,  height);
	
					options.inDither = false;
					options.inPurgeable = true;
					options.inInputShareable = true;
					options.inTempStorage = new byte[16 * 1024];
	
					// reset input stream to decode with new options
					if (is != null) {
						is.close();
					}	
					if (bis != null) {
						bis.close();
					}
	
					if (conn != null) {
						conn = netUrl.openConnection(); 
						conn.connect();					
					}
					is = conn.getInputStream();
					bis = new BufferedInputStream(is);			
				}
	
				options.inJustDecodeBounds = false;
				Rect rect = new Rect(0, 0, 0, 0);
				bmp = BitmapFactory.decodeStream(bis, rect, options);
	
				// save bitmap to file for reuse
				if (bmp != null) {
				cacheFile.createNewFile();
				FileOutputStream outputStream = new FileOutputStream(cacheFile);
				try {
				// The cache copy is written as PNG, for which the quality value has no effect.
				bmp.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
				outputStream.flush();
				} finally {
				try {
					outputStream.close();
				} catch (Exception e) {
	
				}		
	
				}
				}
				options.inTempStorage = null;
			}
		} catch (OutOfMemoryError e) {
			Log.d(TAG, "Memory Maxed... trim image cache");
			if (is != null) {
				is.close();
			}
			if (bis != null) {
				bis.close();
			}
			if (!retryOnOom) {
				return null;
			}
			Model.imageCachetrim();	
			
			// retry once after trimming the image cache
			bmp = readBitmapFromNetwork(url, width, height, id, tileVersion, callback, false);
			
			return bmp;
			
		} catch (IOException e) {
			// The IOException is kept and rethrown only after the streams are closed, and only if
			// no bitmap was obtained. Other exceptions are printed, and whatever bitmap exists is
			// returned.
			failure = e;
		} catch (Exception e) {
			 e.printStackTrace();
		}
		
		if (is != null) {
			is.close();
		}	
		if (bis != null) {
			bis.close();
		}
		if (failure != null && bmp == null) {
			throw failure;
		}

		return bmp;
	}

	private int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		// These sizes come from the preceding bounds-only decode, which fills them in without
		// allocating pixels.
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Returns 1 when the image already fits within the target in both dimensions.
		if (height > reqHeight || width > reqWidth) {
			// The scale we want to use
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest scale since aspect ratio did not necessarily match
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

}
