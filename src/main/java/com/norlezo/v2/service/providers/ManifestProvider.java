/*
 * Fetches the app manifest, either from the network or from a gzip file kept in app-private
 * storage, and parses it as a ManifestV2 protocol buffer with Wire. getManifest and
 * getManifestFromCache both queue a request and start a worker thread. The QueueRunner drains the
 * queue under its own lock and hands each outcome to the listener on a new thread of its own. A
 * network load first stores several response headers in AppState, then rewrites the cache file
 * from the response body and parses from that file, so a successful fetch also refreshes the
 * cache.
 */
package com.norlezo.v2.service.providers;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norlezo.v2.NorleZoApplication;
import com.norlezo.v2.controller.ManifestController;
import com.norlezo.v2.model.manifest.ManifestV2;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;
import com.squareup.wire.Wire;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ManifestProvider {
	private final String TAG = "ManifestProvider";
	
	private Context context;
	private final ConcurrentLinkedQueue<QueueItem> Queue =
			new ConcurrentLinkedQueue<QueueItem>();

	private final Handler handler = new Handler();
	private QueueRunner runner = new QueueRunner();
	private Thread thread;
	/**
	 * Name of the cache file in the app's private files directory; saveManifestToFile writes it
	 * and loadManifestFromFile reads it.
	 */
	private String FILENAME = "norleZoManifest.gz";
	
	public ManifestProvider(Context _context) {
		this.thread = new Thread(this.runner);
		context = _context;
	}

	private final class QueueItem {
		public ManifestController listener;
		public boolean loadFromCache;
	}
	
	private class QueueRunner implements Runnable {
		public String exception;
		/**
		 * Kept on the runner and reused across items. A failed item still reaches the listener as
		 * an error, because the exception check is tested before this value.
		 */
		private ManifestV2 manifest = null;

		@Override
		public void run() {
			synchronized(this) {
				while(Queue.size() > 0) {
					final QueueItem item = Queue.poll();
					
					try {
						final Wire wire = new Wire();
						if (item.loadFromCache) {
							this.exception = "";
							final InputStream is = loadManifestFromFile();
							try {
								// loadManifestFromFile already removes the gzip layer that
								// saveManifestToFile added. This second layer means the stored
								// body must itself be gzip data, the same as in loadManifest.
								final GZIPInputStream readzip = new GZIPInputStream(is);
								this.manifest = wire.parseFrom(readzip, ManifestV2.class);
							} finally {
								is.close();
							}
						} else {
							this.exception = "";
							final InputStream is = loadManifest();
							try {
								this.manifest = wire.parseFrom(is, ManifestV2.class);
							} finally {
								is.close();
							}
						}
					} catch(IOException ex) {
						this.exception = ex.getMessage();
					}
					
					final String error = this.exception;
					final ManifestV2 result = this.manifest;
					// The listener is called on a fresh background thread, not through the
					// handler, so it must not touch views directly.
					new Thread(new Runnable() {
                        @Override
                        public void run() {
							if(item.listener != null) {
								// An empty string counts as no error. That is why each load
								// resets the field to "" first.
								if((error != null) && !"".equals(error)) {
									if (AppConstants.IS_PREVIEW_APP) {
										item.listener.manifestPreviewError();
									} else {
										item.listener.manifestError(error);
									}
								} else if(result != null) {
									item.listener.manifestLoaded(result);
								} else {
									// Reached when no exception was recorded but parsing left no
									// manifest.
									item.listener.manifestError("Unknown Error");
								}
							}
                        }
                    }).start();
				}
			}
		}
	}

	public void getManifest(ManifestController listener) {
		QueueItem qi = new QueueItem();
		qi.listener = listener;
		qi.loadFromCache = false;
		
		Queue.add(qi);

		// Once the worker has been started, a new thread is started too: a worker leaving its loop
		// could miss the item. The runner locks itself, so the new thread waits for it.
		if(thread.getState() == Thread.State.NEW) {
			thread.start();
		} else {
			thread = new Thread(runner);
			thread.start();
		}
	}

	public void getManifestFromCache(ManifestController listener) {
		QueueItem qi = new QueueItem();
		qi.listener = listener;
		qi.loadFromCache = true;
		
		Queue.add(qi);

		// Same start rule as in getManifest.
		if(thread.getState() == Thread.State.NEW) {
			thread.start();
		} else {
			thread = new Thread(runner);
			thread.start();
		}
	}
	
	private InputStream loadManifest() throws IOException {
		try {
			Log.d("TESTING", "AppConstants.APP_ID=" + AppConstants.APP_ID);

			String manifestString = null;
			if (AppConstants.IS_PREVIEW_APP) {
				manifestString = AppConstants.MANIFEST_PREVIEW_URL + AppConstants.MANIFEST_URL_POSTFIX;
			} else {
				manifestString = AppConstants.BASE_URL + AppConstants.MANIFEST_URL_PREFIX +
					    AppConstants.APP_ID + AppConstants.MANIFEST_URL_POSTFIX;
			}

			// Both values are appended with '&', so the URL built above must already carry a query
			// string.
			manifestString += "&deviceID=" +   ((NorleZoApplication)context.getApplicationContext()).getDeviceUDID();
			manifestString += "&version=" + ((NorleZoApplication)context.getApplicationContext()).getAppVersionName();

			Log.d(TAG, "manifest url=" + manifestString);

			URL url = new URL(manifestString);

			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.setRequestProperty("Content-Type", "application/octet-stream");
			con.setRequestProperty("Accept-Encoding", "gzip");
			con.connect();	
			// These headers are stored as soon as the connection opens, before the body is read,
			// so they are set even if saving the body fails. A missing header stores null.
			AppState.NS_TOKEN = con.getHeaderField("Set-Cookie");
			AppState.NGIN_TOKEN = con.getHeaderField("X-SportsNgin-Token");
			AppState.NGIN_USER_AUTH = con.getHeaderField("X-SportsNgin-UserAuth");
			AppState.NGIN_API_VERSION = con.getHeaderField("X-SportsNgin-Version");

			// Save/cache the manifest to a file and use it immediately

			try {
				InputStream response = con.getInputStream();
				try {
					saveManifestToFile(response);
				} finally {
					response.close();
				}
			} finally {
				// The connection is released once the body is on disk; the stream returned below
				// reads the file, not the network.
				con.disconnect();
			}
			
			// Load the same file again to get a new input stream
			
			InputStream read = loadManifestFromFile();			
			InputStream readzip = new GZIPInputStream(read);
			
			return readzip;			
		} catch (IOException e) {
			throw e;
		} 
	}
	
	private byte[] transformInput(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Reads in 16 KiB chunks until the end of the stream, so the whole body is held in memory
		// at once.
		byte[] buffer = new byte[16384];
		int nRead;
		while ((nRead = is.read(buffer, 0, buffer.length)) != -1) {
		    baos.write(buffer, 0, nRead);
		}
		baos.flush();

		byte[] bytestream = baos.toByteArray();
		return bytestream;
	}	
	
	private InputStream loadManifestFromFile() throws IOException {
		InputStream ins = this.context.openFileInput(FILENAME);		
		InputStream readzip = new GZIPInputStream(ins);
		return readzip;
	}
	
	private void saveManifestToFile(InputStream is) throws IOException {

		// The whole input is read before the old file is deleted, so a read failure leaves the
		// previous cache in place.
		byte[] bytestream = transformInput(is);
		
		// delete file if it exists
		File file = context.getFileStreamPath(FILENAME);
		if (file.exists()) {
			this.context.deleteFile(FILENAME);
		}
		
		// write output
		FileOutputStream fos = this.context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
		GZIPOutputStream gos = new GZIPOutputStream(fos);
		gos.write(bytestream);
		gos.close();		
		fos.close();
	}
}
