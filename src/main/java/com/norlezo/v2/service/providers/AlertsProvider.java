/*
 * Runs the alerts API calls on a background worker: loading the alert list, fetching one alert's
 * content, marking one or all alerts read, and loading or saving alert preferences. Each public
 * method builds a QueueItem tagged with an AlertCallType and passes it to queueItem. The
 * QueueRunner drains the queue and sends one HTTP request per item, with AppState.NS_TOKEN as the
 * Cookie header. Results are written into Model, and callbacks are invoked directly on the worker
 * thread with no Handler, so a caller touching views must switch threads itself. Marking read and
 * saving preferences report failures only to the stack trace.
 */
package com.norlezo.v2.service.providers;

import android.util.Log;

import com.norlezo.v2.model.AlertDetailsModel;
import com.norlezo.v2.model.AlertSetupModel;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.StoryModel;
import com.norlezo.v2.service.parsers.AlertHandler;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.util.StringUtility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

/**
 * Service to load content from NS API in a queue
 */
public class AlertsProvider {

	/**
	 * Log tag for the request URLs and post data logged below.
	 */
	private String TAG = "AlertsProvider";
	private ConcurrentLinkedQueue<QueueItem> Queue = new ConcurrentLinkedQueue<QueueItem>();
	private Thread thread;
	private QueueRunner runner;
	private final AtomicBoolean threadStarted = new AtomicBoolean(false);

	/* Instance */
	public AlertsProvider() {
		runner = new QueueRunner();
		this.thread = new Thread(runner);
	}

	public enum AlertCallType {
		allAlerts, singleAlert, readAllAlerts, readSingleAlert, getAlertSetup, saveAlertSetup
	}

	/**
	 * Container class for container background calls
	 */
	private final class QueueItem {
		/**
		 * "-1" for calls that target no single alert; the runner puts this value into a URL only
		 * for singleAlert and readSingleAlert.
		 */
		public String alertId;
		public AlertCallType callType;
		/**
		 * Set only for saveAlertSetup, where it becomes the POST body.
		 */
		public AlertSetupModel alertSetup;
		/**
		 * May be null; setAlertRead and updateAlertSetting always leave it null, and the runner
		 * checks for null before each call.
		 */
		public AlertsCallback callback;

	}

	/**
	 * Callback for each of the calls we make to the Api
	 */
	public interface AlertsCallback {
		void alertsLoaded(ArrayList<AlertDetailsModel> alerts);

		void allAlertsRead();

		void alertSetupLoaded(List<AlertSetupModel> setupList);

		void alertsError(String error);

		void onAlertContentLoaded(StoryModel alertContent);

		void onAlertContentFailed(String error);
	}

	/**
	 * Adds the item and makes sure a worker is running. Once the worker has been started, a new
	 * thread is started around the same runner, since a worker leaving its loop could miss the
	 * item. threadStarted keeps two first callers from both starting the NEW thread.
	 */
	private void queueItem(QueueItem i) {
		Queue.add(i);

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

	/* Load alerts from the service */
	public void loadAlerts(AlertsCallback callback) {
		QueueItem q = new QueueItem();
		q.alertId = "-1";
		q.callType = AlertCallType.allAlerts;
		q.callback = callback;
		queueItem(q);
	}

	public void loadAlertSetupList(AlertsCallback callback) {
		QueueItem q = new QueueItem();
		q.alertId = "-1";
		q.callType = AlertCallType.getAlertSetup;
		q.callback = callback;
		queueItem(q);
	}

	public void loadAlertContent(String alertId, AlertsCallback callback) {
		/* Add to the queue */
		QueueItem q = new QueueItem();
		q.alertId = alertId;
		q.callType = AlertCallType.singleAlert;
		q.callback = callback;
		queueItem(q);
	}

	public void setAlertRead(String alertId) {
		/* Add to the queue */
		QueueItem q = new QueueItem();
		q.alertId = alertId;
		q.callType = AlertCallType.readSingleAlert;
		q.callback = null;
		queueItem(q);
	}

	public void updateAlertSetting(AlertSetupModel alertSetup) {
		/* Add to the queue */
		QueueItem q = new QueueItem();
		// A null alertSetup throws here on the caller's thread, before anything is queued.
		q.alertId = alertSetup.getId();
		q.alertSetup = alertSetup;
		q.callType = AlertCallType.saveAlertSetup;
		q.callback = null;
		queueItem(q);
	}

	public void setAllAlertsRead(AlertsCallback callback) {
		/* Add to the queue */
		QueueItem q = new QueueItem();
		q.alertId = "-1";
		q.callType = AlertCallType.readAllAlerts;
		q.callback = callback;
		queueItem(q);
	}

	/**
	 * The service loop, each item in the queue handled differently based on
	 * type
	 */
	private class QueueRunner implements Runnable {
		@Override
		public void run() {
			// run in background
			synchronized (this) {
				// The loop ends once the queue is empty and the thread exits; queueItem then
				// starts a fresh thread for later items.
				while (!Queue.isEmpty()) {
					QueueItem item = Queue.poll();
					// Reset for every item; successful stays false unless a branch reaches its
					// success step.
					String errorMessage = "";
					boolean successful = false;
					switch (item.callType) {
					case allAlerts:
						ArrayList<AlertDetailsModel> alerts = new ArrayList<AlertDetailsModel>();
						try {
							String urlString = AppConstants.BASE_URL + "/services/data.ashx/GetAlerts";
							Log.d(TAG, "allAlerts url="
									+ urlString);
							URL url = new URL(urlString);
							HttpURLConnection con = (HttpURLConnection) url
									.openConnection();
							con.setRequestMethod("GET"); //$NON-NLS-1$
							con.setRequestProperty("Content-Type",
									"application/xml"); //$NON-NLS-1$ //$NON-NLS-2$
							// Every request in this runner sends the session token from AppState
							// as the raw Cookie header.
							con.setRequestProperty("Cookie", 
								    AppState.NS_TOKEN);
							con.connect();

							ArrayList<AlertDetailsModel> tempalerts = AlertHandler
									.parseAllAlerts(con.getInputStream());

							// Keeps alerts with an empty expiry or one later than now; an alert
							// that expired an hour ago is dropped, so Model and the callback see
							// only live alerts.
							for (AlertDetailsModel alert : tempalerts) {
								if (alert.getExpiresUtc().equals("")
										|| alert.getExpiresUtcDate().after(
												new Date())) {
									alerts.add(alert);
								}
							}

							// Stored before the callback, and stored even when no callback was
							// given.
							Model.setAlertDetails(alerts);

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
								item.callback.alertsLoaded(alerts);
							} else {
								item.callback.alertsError(errorMessage);
							}
						}

						break;
					case singleAlert:

						StoryModel alertContent = null;

						try {

							String urlString = AppConstants.BASE_URL + "/services/alertitem.ashx?id="
									+ item.alertId;
							Log.d(TAG, "loadAlertContent url="
									+ urlString);
							URL url = new URL(urlString);
							HttpURLConnection con = (HttpURLConnection) url
									.openConnection();
							con.setRequestMethod("GET"); //$NON-NLS-1$
							con.setRequestProperty("Content-Type",
									"application/xml"); //$NON-NLS-1$ //$NON-NLS-2$
							con.setRequestProperty("Accept-Encoding", "gzip");
							con.setRequestProperty("Cookie", 
								    AppState.NS_TOKEN);
							con.connect();

							// The body is always read as gzip; a body without a gzip header makes
							// this constructor throw an IOException, which is reported through
							// onAlertContentFailed.
							final GZIPInputStream gstream = new GZIPInputStream(
									con.getInputStream());
							alertContent = AlertHandler.parseAlertItem(gstream);
							successful = true;
						} catch (MalformedURLException e) {
							e.printStackTrace();
							errorMessage = e.toString();
						} catch (ProtocolException e) {
							e.printStackTrace();
							errorMessage = e.toString();
						} catch (IOException e) {
							e.printStackTrace();
							errorMessage = e.toString();
						}

						if (item.callback != null) {
							if (successful)
								item.callback.onAlertContentLoaded(alertContent);
							else
								item.callback
										.onAlertContentFailed(errorMessage);
						}

						break;
					case readSingleAlert:

						try {

							String urlString = AppConstants.BASE_URL + "/services/data.ashx/SetAlertRead?alertID="
									+ item.alertId;
							URL url = new URL(urlString);
							HttpURLConnection con = (HttpURLConnection) url
									.openConnection();
							con.setRequestMethod("GET"); //$NON-NLS-1$
							con.setRequestProperty("Content-Type",
									"application/xml"); //$NON-NLS-1$ //$NON-NLS-2$
							con.setRequestProperty("Accept-Encoding", "gzip");
							con.setRequestProperty("Cookie", 
								    AppState.NS_TOKEN);
							con.connect();
							// Only a 200 marks the alert read in Model. Any other status is thrown
							// and, like every failure here, only printed, since this call has no
							// callback.
							if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
								
								Model.findAlertById(item.alertId).setRead(true);
							} else {
								throw new Exception(
										"readSingleAlert Failed, Service error "
												+ con.getResponseCode());
							}

						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (ProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;

					case readAllAlerts:
						try {

							String urlString = AppConstants.BASE_URL + "/services/data.ashx/SetAllAlertsRead";
							URL url = new URL(urlString);
							HttpURLConnection con = (HttpURLConnection) url
									.openConnection();
							con.setRequestMethod("GET"); //$NON-NLS-1$
							con.setRequestProperty("Content-Type",
									"application/xml"); //$NON-NLS-1$ //$NON-NLS-2$
							con.setRequestProperty("Accept-Encoding", "gzip");
							con.setRequestProperty("Cookie", 
								    AppState.NS_TOKEN);
							con.connect();
							// On a 200, every alert held in Model is marked read before
							// allAlertsRead is called. Other statuses and failures are only
							// printed, so the callback hears nothing on failure.
							if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {

								for (AlertDetailsModel details : Model
										.getAlertDetails()) {
									details.setRead(true);
								}

								if (item.callback != null)
									item.callback.allAlertsRead();
							} else {
								throw new Exception(
										"setAllAlertsRead Failed, Service error "
												+ con.getResponseCode());
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (ProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;
					case getAlertSetup:
						try {
							String urlString = AppConstants.BASE_URL + "/services/data.ashx/GetAlertPreferences";
							Log.d(TAG, "GetAlertPreferences url="
									+ urlString);
							URL url = new URL(urlString);
							HttpURLConnection con = (HttpURLConnection) url
									.openConnection();
							con.setRequestMethod("GET"); //$NON-NLS-1$
							con.setRequestProperty("Content-Type",
									"application/xml"); //$NON-NLS-1$ //$NON-NLS-2$
							con.setRequestProperty("Cookie", 
								    AppState.NS_TOKEN);
							con.connect();

							ArrayList<AlertSetupModel> setupList = AlertHandler
									.parseAlertSetupList(con.getInputStream());

							// The list is stored in Model only when a callback is present; a null
							// list from the parser is reported as an error instead.
							if (item.callback != null)
								if (setupList != null) {
									Model.setAlertSetupList(setupList);
									item.callback.alertSetupLoaded(setupList);
								} else {
									item.callback
											.alertsError("Setup List load failed.");
								}
						} catch (MalformedURLException e) {
							// Every failure in this branch gives the callback the same fixed
							// message, not the exception text.
							e.printStackTrace();
							if (item.callback != null)
								item.callback
										.alertsError("Setup List load failed.");
						} catch (ProtocolException e) {
							e.printStackTrace();
							if (item.callback != null)
								item.callback
										.alertsError("Setup List load failed.");
						} catch (IOException e) {
							e.printStackTrace();
							if (item.callback != null)
								item.callback
										.alertsError("Setup List load failed.");
						} catch (Exception e) {
							e.printStackTrace();
							if (item.callback != null)
								item.callback
										.alertsError("Setup List load failed.");
						}
						break;
					case saveAlertSetup:
						try {
							String urlString = AppConstants.BASE_URL + "/services/data.ashx/SetAlertPreferences";
							Log.d(TAG, "saveAlertSetup url="
									+ urlString);
							// The setup model is turned into the POST body; its byte length sets
							// Content-Length below, so both come from the same array.
							String postData = AlertHandler
									.buildAlertSetupSave(item.alertSetup);
							Log.d(TAG, "saveAlertSetup postData=" + postData);

							URL url = new URL(urlString);
							// getBytes uses the platform default charset, which is UTF-8 on
							// Android.
							byte[] uploadByteArray = postData.getBytes();
							int numBytes = uploadByteArray.length;

							HttpURLConnection cnx = (HttpURLConnection) url
									.openConnection();

							cnx.setRequestMethod("POST"); //$NON-NLS-1$
							cnx.setRequestProperty("Content-Type",
									"application/xml"); //$NON-NLS-1$
							cnx.setRequestProperty("Cookie", 
								    AppState.NS_TOKEN);
							cnx.setRequestProperty("Content-Length",
									String.valueOf(numBytes)); //$NON-NLS-1$

							// setDoOutput must be set before connect for getOutputStream to be
							// allowed.
							cnx.setDoInput(true);
							cnx.setDoOutput(true);

							cnx.connect();

							// upload data to cnx
							OutputStream outputStream = cnx.getOutputStream();
							outputStream.write(uploadByteArray, 0, numBytes);
							outputStream.flush();
							outputStream.close();

							// The response is read only after the body is written and closed.
							// Success is judged by the literal text <Success>true</Success>
							// anywhere in the body, not by the status code.
							InputStream inputStream = cnx.getInputStream();
							if (inputStream != null) {
								String responseString = StringUtility.stringFromStream(inputStream);
								if (responseString
										.indexOf("<Success>true</Success>") != -1)
									successful = true;
								else
									successful = false;
							}

							// No callback exists for this call; a failure is thrown only to be
							// caught and printed below, with the status code in its message.
							if (successful) {
								// do nothing - this is a fire and forget on
								// the UI
							} else {
								throw new Exception(
										"saveAlertSetup Failed, Service error "
												+ cnx.getResponseCode());
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}

			}
		}
	}

}
