/*
 * Turns incoming push intents into status-bar notifications and mirrors each one to a wearable.
 * onHandleIntent runs on the IntentService worker thread, chooses a text by message type and
 * passes it to sendNotification. sendNotification builds a notification that opens LaunchActivity
 * and bumps the shared message counter and notification id.
 */
package com.norlezo.v2.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.norlezo.v2.LaunchActivity;
import com.norlezo.v2.R;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.util.AppConstants;

import java.util.ArrayList;

public class GcmIntentService extends IntentService {
	/**
	 * Incremented after every notify, so each message gets its own notification instead of
	 * replacing the previous one. Because it is static, the count carries across service
	 * instances.
	 */
	public static int NOTIFICATION_ID = 1;
	NotificationCompat.Builder builder;
	private String TAG = GcmIntentService.class.getSimpleName();
	private NotificationManagerCompat mNotificationManager;
    private static ArrayList<String> messages = new ArrayList<String>();
	


	public GcmIntentService() {
		super("GcmIntentService");
	}


	@Override
	protected void onHandleIntent(Intent intent) {

		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// Intents without extras post nothing but still reach completeWakefulIntent below.
		if( !extras.isEmpty() ) {
			if(GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {

				sendNotification("Send error: " + extras.toString() );

			} else if( GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {

				sendNotification("Deleted messages on server: " + extras.toString());

			} else if( GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals( messageType ) ) {

				// Normal messages are shown only if they carry a "text" extra. A message without
				// it is only logged.
				Object text = extras.get("text");
				if( text != null ) {
					sendNotification( text.toString() );
				}

                Log.d(TAG, "Received: " + extras.toString());
			}
		}

        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }


	private void sendNotification(String msg)
	{

		mNotificationManager = NotificationManagerCompat.from(this);

		Intent i = new Intent(this, LaunchActivity.class);

		i.putExtra(AppConstants.PUSH_MESSAGE, "true");

		TaskStackBuilder stackBuilder = TaskStackBuilder
				.create(this);

		stackBuilder.addParentStack(LaunchActivity.class);
		stackBuilder.addNextIntent(i);
		// With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one PendingIntent
		// whose extras are refreshed.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Wait 1000 ms, then vibrate for 1000 ms.
		long[] vibrate = { 1000, 1000};

        AppConstants.NUM_MESSAGES++;
        // When the shared counter has just moved from 0 to 1, entries from an earlier batch are
        // cleared before this message is added. A second message then takes the count to 2, and
        // setNumber shows 2.
        if(AppConstants.NUM_MESSAGES == 1)
        {
            messages.clear();
        }
        messages.add(msg);
        String title = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
        String message = msg;

        NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.x_icon)
				.setContentTitle(title)
                .setLocalOnly(true)
				.setContentText(message)
				.setVibrate(vibrate).setTicker(msg)
				.setContentIntent(resultPendingIntent)
				.setAutoCancel(true)
                .setNumber(AppConstants.NUM_MESSAGES);

        // Grouping is set only above API level 19.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mBuilder.setGroup("BreakingNews");
        }

        WatchListenerService.sendNotificationToWearable(this, title, message);

		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

        NOTIFICATION_ID++;
        Model.setAlertDetails(null);
	}
}
