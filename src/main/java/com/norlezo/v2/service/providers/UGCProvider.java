/*
 * Uploads a user's media file and its descriptive fields to the server in three HTTP stages on a
 * background thread, and reports each result to a listener. postUgc queues an item and starts a
 * worker; QueueRunner drains the queue under its own lock and runs begin, chunk upload and finish
 * in that order for each item. The begin stage stores the parsed server reply (session ID, chunk
 * size and chunk count) in the shared response field and the media Uri in mediaUri. The later
 * stages read both, so for any item they must run after begin. The listener gets ugcError when a
 * stage left an exception message, otherwise ugcPosted.
 */
package com.norlezo.v2.service.providers;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import com.norlezo.v2.model.ServiceResponseModel;
import com.norlezo.v2.model.UGCModel;
import com.norlezo.v2.service.parsers.ServiceResponseHandler;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.util.StringUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class UGCProvider {

	/**
	 * FAIL_WRITE_TO_SERVER is set only when the chunk stage ends in a MalformedURLException after
	 * its retries; every other failure reports UNRECOVERABLE.
	 */
	public enum FAILTYPE  {
		UNRECOVERABLE,
		FAIL_WRITE_TO_SERVER
	};
	
	private final String TAG = "UGCProvider";

	private Context context;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the provider, so
	 * listener callbacks run on that thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * Caller threads add to this queue while the worker polls it, so it must be a concurrent
	 * queue.
	 */
	private ConcurrentLinkedQueue<QueueItem> Queue = new ConcurrentLinkedQueue<QueueItem>();

	private QueueRunner runner = new QueueRunner();
	/**
	 * Makes sure the first NEW thread is started at most once when two callers race.
	 */
	private final AtomicBoolean threadStarted = new AtomicBoolean(false);
	private Thread thread;
	/**
	 * Written by startUGCTrans and read by sendUGCBinary, uploadMediaChunk and closeUGCTrans for
	 * the same item.
	 */
	private ServiceResponseModel response;
	
	/**
	 * clearData is called synchronously inside postUgc right after the item is queued. ugcError
	 * and ugcPosted arrive later on the handler's thread.
	 */
	public static interface UGCPostedListener {
		void ugcError(FAILTYPE failtype, String error);

		void ugcPosted(String success);
		
		void clearData();
	}
	
	public UGCProvider(Context _context) {
		this.context = _context;
		this.thread = new Thread(runner);
	}

	/**
	 * _listener must not be null here, because clearData is called on it directly, even though the
	 * worker checks for null.
	 */
	public void postUgc(UGCModel _ugcModel, UGCPostedListener _listener) {
		QueueItem item = new QueueItem();
		item.listener = _listener;
		item.ugcModel = _ugcModel;
		Queue.add(item);
		_listener.clearData();

		// A Thread object can be started only once. The first call starts the NEW thread, guarded
		// by threadStarted. Once a worker has been started, a fresh Thread is built around the same
		// runner, even while it runs (it could be leaving its loop); the runner's lock makes it wait.
		if (thread.getState() == Thread.State.NEW
				&& !threadStarted.getAndSet(true)) {
			thread.start();
		} else if (thread.getState() != Thread.State.NEW) {
			thread = new Thread(runner);
			thread.start();
		}
	}

	private final class QueueItem {
		public UGCModel ugcModel;
		public UGCPostedListener listener;
	}

	/**
	 * One runner instance is shared by every worker Thread. Its public fields hold the current
	 * item's outcome and are reset for each item.
	 */
	private class QueueRunner implements Runnable {
		public String success;
		public String exception;
		public FAILTYPE failtype = FAILTYPE.UNRECOVERABLE;
		
		private Uri mediaUri;
		private InputStream fileInputStream;

		public void run() {
			// A second worker started while the first is still looping waits here. Once it gets
			// the lock, it handles whatever is left in the queue, or nothing.
			synchronized (this) {
				while (!Queue.isEmpty()) {
					// Only this locked loop polls the queue, so after the isEmpty check poll
					// returns an item.
					final QueueItem item = Queue.poll();
					UGCModel model = item.ugcModel;
					success = null;
					exception = null;
					// Resetting these keeps the previous item's outcome from leaking into this
					// one.
					failtype = FAILTYPE.UNRECOVERABLE;

					try {
						success = startUGCTrans(model);
					} catch (MalformedURLException e) {
						exception = e.getMessage();
					} catch (IOException e) {
						exception = e.getMessage();
					} catch (ParserConfigurationException e) {
						exception = e.getMessage();
					} catch (SAXException e) {
						exception = e.getMessage();
					}
					// The three stages are begin, chunk upload and finish. Each later stage runs
					// only while success is "success".
					if ("success".equals(success)) {
						try {
							success = sendUGCBinary(model);
						} catch (MalformedURLException e) {
							exception = e.getMessage();
							failtype = FAILTYPE.FAIL_WRITE_TO_SERVER;
						} catch (IOException e) {
							exception = e.getMessage();
						}
					} else if (exception == null) {
						exception = "Begin request failed";
					}
					if ("success".equals(success)) {
						try {
							success = closeUGCTrans();
							if (success == null)
								exception = "Finish request failed";
						} catch (MalformedURLException e) {
							exception = e.getMessage();
						} catch (IOException e) {
							exception = e.getMessage();
						}
					}

					// The result is delivered on the handler's thread. The Runnable uses copies
					// of the runner's fields taken when it is posted.
					final String itemSuccess = success;
					final String itemException = exception;
					final FAILTYPE itemFailtype = failtype;
					handler.post(new Runnable() {
						public void run() {
							if (item.listener != null) {
								if (itemException != null) {
									item.listener.ugcError(itemFailtype, itemException);
								} else {
									item.listener.ugcPosted(itemSuccess);
								}
							}
						}
					});

				} // while more events to process
			} // synchronized block
		}

		/**
		 * Reads the whole media stream once only to learn its byte count for the size parameter.
		 * If mediaPath is null or reading fails, size 0 is sent. When mediaPath is null, mediaUri
		 * stays null and the chunk stage then throws.
		 */
		private String startUGCTrans(final UGCModel model)
				throws IOException, MalformedURLException,
				ParserConfigurationException, SAXException {
			String returnString = "fail";
			InputStream is = null;
			int size = 0;
			String mediaPath = model.getMediaPath();
			this.mediaUri = null;
			if (mediaPath != null) {
				this.mediaUri = Uri.parse(mediaPath);
				try {
					is = context.getContentResolver().openInputStream(
							this.mediaUri);
					if (is != null)
						size = countBytes(is);
				} catch (IOException e) {
					// The error is printed and swallowed, so the begin request still goes out with
					// the size counted so far, or 0.
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// For example, a 250000-byte file yields "size=250000" in the query string.
			String uploadSize = String.valueOf(size);
			String params = String
					.format("mimeType=%s&size=%s&ugcDisplayID=%s&uploadType=%s",
							model.getMimeType(), uploadSize,
							model.getDisplayID(), model.getTypeSelected());

			String beginUgcUrl = AppConstants.BASE_URL
					+ "/services/data.ashx/BeginUGC?" + params;
			String bodyData = buildUCGStartBody(model);
			URL url = new URL(beginUgcUrl);

			HttpURLConnection cnx = (HttpURLConnection) url.openConnection();
			cnx.setRequestMethod("POST");
			cnx.setRequestProperty("Content-Type", "application/xml");
			cnx.setRequestProperty("Cookie", AppState.NS_TOKEN);
			cnx.setRequestProperty("Accept-Encoding", "gzip");
			// The length uses the UTF-8 byte count rather than the character count, so a character
			// such as "é" counts as two.
			cnx.setRequestProperty("Content-Length",
					Integer.toString(bodyData.getBytes("UTF8").length));
			cnx.setDoInput(true);
			cnx.setDoOutput(true);
			cnx.connect();

			OutputStream outputStream = cnx.getOutputStream();
			outputStream.write(bodyData.getBytes("UTF8"));
			outputStream.flush();
			outputStream.close();

			InputStream inputStream = cnx.getInputStream();
			try {
				// gzip is only requested, so the stream is wrapped only when the server reports
				// that encoding.
				if ("gzip".equalsIgnoreCase(cnx.getContentEncoding()))
					inputStream = new GZIPInputStream(inputStream);
				ServiceResponseHandler handler = new ServiceResponseHandler();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuilder total = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					total.append(line).append('\n');
				}
				String xml = total.toString();

				Xml.parse(xml, handler);
				// The session ID, chunk size and chunk count used by the later stages come from
				// this parsed reply.
				response = handler.getResponse();
				// returnString stays "fail" unless the parsed reply reports success.
				if (response.isSuccess())
					returnString = "success";
			} finally {
				inputStream.close();
				cnx.disconnect();
			}
			outputStream.close();

			return returnString;
		}

		// counts every byte the stream yields until its end
		private int countBytes(InputStream in) throws IOException {
			byte[] buffer = new byte[8192];
			int total = 0;
			int n;
			while ((n = in.read(buffer)) != -1)
				total += n;
			return total;
		}

		// fills the buffer unless the stream ends first; returns the bytes read
		private int readChunk(InputStream in, byte[] buffer) throws IOException {
			// A single read may return fewer bytes than asked for. For example, with a 65536-byte
			// buffer and 40000 bytes left, this returns 40000, and the next call returns 0.
			int total = 0;
			while (total < buffer.length) {
				int n = in.read(buffer, total, buffer.length - total);
				if (n == -1)
					break;
				total += n;
			}
			return total;
		}

		// escapes user text so it cannot break the XML body; null stays null
		private String escapeXml(String value) {
			if (value == null)
				return null;
			// "&" must be replaced first. Otherwise the "&lt;" produced for "<" would become
			// "&amp;lt;".
			return value.replace("&", "&amp;").replace("<", "&lt;")
					.replace(">", "&gt;").replace("\"", "&quot;")
					.replace("'", "&apos;");
		}

		/**
		 * A null field passes through escapeXml unchanged and is written by String.format as the
		 * text "null".
		 */
		private String buildUCGStartBody(final UGCModel model) {
			StringBuilder ugcUploadInfo = new StringBuilder();
			ugcUploadInfo.append("<UgcUploadInfo>");
			ugcUploadInfo
					.append(String.format("<Name>%s</Name>", escapeXml(model.getName())));
			ugcUploadInfo.append(String.format("<Email>%s</Email>",
					escapeXml(model.getEmail())));
			ugcUploadInfo.append(String.format("<Phone>%s</Phone>",
					escapeXml(model.getPhone())));
			ugcUploadInfo.append(String.format("<Title>%s</Title>",
					escapeXml(model.getTitle())));
			ugcUploadInfo.append(String.format("<Description>%s</Description>",
					escapeXml(model.getDescription())));
			if (AppState.HAS_LOCATION_INFO) {
				// Locale.US keeps a period as the decimal separator. %8.6f writes six decimals,
				// for example 47.123456.
				ugcUploadInfo.append(String.format(Locale.US, "<GeoLat>%8.6f</GeoLat>",
						AppState.CURRENT_LAT));
				ugcUploadInfo.append(String.format(Locale.US, "<GeoLon>%8.6f</GeoLon>",
						AppState.CURRENT_LONG));
			}
			ugcUploadInfo.append("</UgcUploadInfo>");

			String bodyData = String.format("<PostData><Param Name='info'>%s</Param></PostData>", ugcUploadInfo.toString());
			return bodyData;
		}

		/**
		 * Reopens the media Uri and sends chunkCount chunks of up to chunkSize bytes each. It
		 * returns the last chunk's result, or null when the count is 0. For example, 250000 bytes
		 * with a chunk size of 100000 and a count of 3 are sent as 100000, 100000 and 50000 bytes.
		 */
		private String sendUGCBinary(final UGCModel model)
				throws IOException, MalformedURLException {
			String returnString = null;

			// process all chunks
			if (this.mediaUri == null)
				throw new IOException("No media to upload");
			fileInputStream = context.getContentResolver().openInputStream(
					this.mediaUri);
			try {
				// One buffer is reused for every chunk, and only its first numBytes bytes are
				// sent.
				byte[] bytes = new byte[(int) response.getChunkSize()];
				for (int i = 0; i < response.getChunkCount(); i++) {
					int numBytes = readChunk(fileInputStream, bytes);
					// Zero bytes means the stream ended before the server's chunk count was
					// reached.
					if (numBytes == 0)
						throw new IOException("Media ended before all chunks were read");
					returnString = uploadMediaChunk(i, bytes, numBytes, 0);
				}
			} finally {
				if (fileInputStream != null)
					fileInputStream.close();
			}
			return returnString;
		}
		
		/**
		 * Retries by recursion: a failure with retrycount 0 through 9 tries again with the count
		 * increased, and a failure at 10 rethrows. That makes at most 11 attempts, each on a new
		 * connection.
		 */
		public String uploadMediaChunk(int index, byte[] bytes, int numBytes, int retrycount) throws IOException
		{
			String returnString;
			try
			{
				String urlString = AppConstants.BASE_URL
						+ AppConstants.UGC_BASE_CHUNK_URL + "sessionID="
						+ response.getSessionID() + "&index="
						+ index;
				URL url = new URL(urlString);
				HttpURLConnection cnx = (HttpURLConnection) url
						.openConnection();
				cnx.setRequestMethod("POST");
				cnx.setRequestProperty("Content-Type",
						"application/octet-stream");
				
				cnx.setRequestProperty("Cookie", AppState.NS_TOKEN);

				cnx.setRequestProperty("Content-Length",
						Integer.toString(numBytes));
				cnx.setDoInput(true);
				cnx.setDoOutput(true);
				cnx.connect();

				OutputStream outputStream = cnx.getOutputStream();

				outputStream.write(bytes, 0, numBytes);
				outputStream.flush();
				outputStream.close();
				
				// The reply body is not read. Success only means that getInputStream did not
				// throw, which HttpURLConnection does for error statuses.
				InputStream inputStream = cnx.getInputStream();
				inputStream.close();
				outputStream.close();
				returnString = "success";
			}
			catch (IOException e)
			{
				Log.d(TAG, "upload IO exception, retry count=" + retrycount);
				if (retrycount < 10)
				{
					returnString = uploadMediaChunk(index, bytes, numBytes, ++retrycount);
				}
				else
					throw e;
			}
			return returnString;
		}

		private String uploadUGCChunk(byte[] byteArray, int index)
				throws IOException {
			String returnString = "fail";
			// adjust size of chunk in case last chunk
			int startIndex = (int) (index * response.getChunkSize());
			int sizeInt = (int) response.getChunkSize();
			int sizeCheck = startIndex + sizeInt;
			if (sizeCheck >= byteArray.length) {
				sizeInt = byteArray.length - startIndex - 1;
			}

			String urlString = AppConstants.UGC_BASE_CHUNK_URL + "sessionID="
					+ response.getSessionID() + "&index="
					+ index;
			URL url = new URL(urlString);
			HttpURLConnection cnx = (HttpURLConnection) url.openConnection();
			cnx.setRequestMethod("POST");
			cnx.setRequestProperty("Content-Type", "application/octet-stream");
			cnx.setRequestProperty("Cookie", AppState.NS_TOKEN);

			cnx.setRequestProperty("Content-Length",
					Integer.toString(sizeInt));
			cnx.setDoInput(true);
			cnx.setDoOutput(true);
			cnx.connect();

			OutputStream outputStream = cnx.getOutputStream();

			outputStream.write(byteArray, startIndex, sizeInt);
			outputStream.flush();
			outputStream.close();

			InputStream inputStream = cnx.getInputStream();
			if (inputStream != null) {
				try {
					returnString = StringUtility.stringFromStream(inputStream);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i(TAG, "POST response: " + returnString);
			}
			return returnString;
		}

		/**
		 * Sends the finish request with the default request method and the session ID. It returns
		 * "success" only on HTTP 200 and null for any other status, which run turns into an error.
		 */
		private String closeUGCTrans() throws IOException,
				MalformedURLException {
			String returnString = null;

			String urlString = AppConstants.BASE_URL
					+ AppConstants.UGC_BASE_FINISH + "sessionID="
					+ response.getSessionID();
			URL url = new URL(urlString);
			HttpURLConnection cnx = (HttpURLConnection) url.openConnection();
			cnx.setRequestProperty("Content-Type", "application/xml");
			cnx.setRequestProperty("Cookie", AppState.NS_TOKEN);
			cnx.setDoInput(true);
			cnx.connect();

			int responseCode = cnx.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK)
				returnString = "success";
			return returnString;
		}

	}
}
