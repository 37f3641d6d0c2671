/*
 * Plays one audio stream from a bound service and keeps its UI listeners informed. A client binds,
 * reaches the instance through MediaServiceBinder, calls setMediaUrl and then startPlayer.
 * startPlayer builds a fresh MediaPlayer, prepares it on a background thread and posts an ongoing
 * notification. onPrepared then calls resumePlayer, which takes audio focus, holds a Wi-Fi lock,
 * starts playback and goes foreground. pausePlayer and stopPlayer undo those steps, audio focus
 * loss triggers them, and every state change passes through setState to the listeners.
 */
package com.norlezo.v2.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.norlezo.v2.R;
import com.norlezo.v2.view.livestream.LiveStreamActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, AudioManager.OnAudioFocusChangeListener {
	/**
	 * LOADING lasts from startPlayer until preparation ends. ERROR is set when preparation fails
	 * or audio focus is denied.
	 */
	public static enum MediaState {STOP, PLAY, PAUSE, LOADING, ERROR}

    private AudioManager audioManager;
	private final IBinder dataServiceBinder = new MediaServiceBinder();
	private MediaPlayer player = null;
	private WifiManager.WifiLock wifiLock;
	private String mediaUrl = "";
    /**
     * One id is shared by the posted notification, startForeground and the cancel in stopPlayer,
     * so all three act on the same entry.
     */
    private static final int NOTIFICATION_ID = 23462357;
	/**
	 * Besides the single fragment listener, the current activity listener is held both here and in
	 * the list below.
	 */
	private OnUpdatePlayerStatusListener fragmentUpdatePlayerStatusListener = null;
	private OnUpdatePlayerStatusListener activityUpdatePlayerStatusListener = null;
	private List<OnUpdatePlayerStatusListener> activityUpdatePlayerStatusListenerList = null;
	private MediaState mediaState = MediaState.STOP;
	/**
	 * message is the status text sent with each state change. errorMessage is set only when
	 * preparation fails.
	 */
	private String message = "";
	private String errorMessage = "";
	private Notification notification = null;

	public void setMediaUrl(String url) {
		this.mediaUrl = url;
	}

	public String getMediaUrl() {
		return this.mediaUrl;
	}

	/**
	 * Returned from onBind. Bound clients call getService to reach this instance directly, which
	 * works only within the same process.
	 */
	public class MediaServiceBinder extends Binder {
		public MediaService getService() {
			return MediaService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return dataServiceBinder;
	}

	@Override
	public void onCreate() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A CopyOnWriteArrayList, so the loops in setState and onPrepared are unaffected when
        // listeners are added or removed during a callback.
        activityUpdatePlayerStatusListenerList = new CopyOnWriteArrayList<>();
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			player.release();
		}
	}

	public MediaState getMediaState() {
		return this.mediaState;
	}

	/**
	 * Listeners are told in a fixed order: fragment listener, activity listener, then every other
	 * list entry. All of them receive the current message.
	 */
	private void setState(MediaState ms) {
		this.mediaState = ms;
		if (fragmentUpdatePlayerStatusListener != null) {
			fragmentUpdatePlayerStatusListener.onPlayerStateChange(ms, this.message);
		}
		if (activityUpdatePlayerStatusListener != null) {
			activityUpdatePlayerStatusListener.onPlayerStateChange(ms, this.message);
		}
        if(activityUpdatePlayerStatusListenerList.size() > 0)
        {
            for(OnUpdatePlayerStatusListener l : activityUpdatePlayerStatusListenerList)
            {
                // The current activity listener was already called above, so it is skipped here to
                // avoid a second call.
                if (l != activityUpdatePlayerStatusListener) {
                    l.onPlayerStateChange(ms, this.message);
                }
            }
        }
	}

	public String getMessage() {
		return this.message;
	}
	
	public String getErrorMessage() {
		return this.errorMessage;
	}

    /**
     * setMediaUrl must be called first, since the URL is read here. Exceptions from setDataSource
     * reach the caller before LOADING is announced.
     */
    public void startPlayer() throws IllegalStateException, IOException {
		this.message = "Loading...";
		// Releasing any earlier player means a repeated call restarts the stream rather than
		// running two players.
		if (this.player != null) {
			this.player.release();
		}
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
	    player.setOnErrorListener(this);
	    player.setOnPreparedListener(this);
        // Keeps the CPU awake during playback, even with the screen off.
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
	    player.setOnInfoListener(this);
	    player.setDataSource(this.mediaUrl);
		setState(MediaState.LOADING);
        // Prepare off the calling thread; onPrepared starts playback
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    // prepare() blocks until the stream is ready, which is why it runs on this
                    // thread.
                    player.prepare();

                } catch (IllegalStateException e) {
                    // stopPlayer announces STOP with "Stopped" first. errorMessage is then set and
                    // ERROR announced, so listeners see STOP followed by ERROR.
                    stopPlayer();
                    errorMessage = "There was an error playing the stream.  Please try again later.";
                    setState(MediaState.ERROR);
                    e.printStackTrace();
                } catch (IOException e) {
                    stopPlayer();
                    errorMessage = "Unable to play the stream.  Please try again later.";
                    setState(MediaState.ERROR);
                    e.printStackTrace();
                }
            }

        });

        thread.start();

        // Posted now, while LOADING, and kept in the field so that resumePlayer can reuse it for
        // startForeground under the same id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.drawable.x_icon);
            builder.setContentTitle(getPackageManager().getApplicationLabel(getApplicationInfo()).toString());
            builder.setContentText("Playing: Live Stream");
            builder.setOngoing(true);
        Intent resultIntent = new Intent(this, LiveStreamActivity.class);
            resultIntent.putExtra("audioUrl", mediaUrl);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(resultIntent);
        stackBuilder.addParentStack(LiveStreamActivity.class);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        builder.setContentIntent(resultPendingIntent);

        NotificationManager note = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = builder.build();
        note.notify(NOTIFICATION_ID, notification);
	}

	public void resumePlayer() {
        // Playback begins only once focus is granted. If focus is denied, the state becomes ERROR
        // and the prepared player stays unstarted.
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if(result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
        {
            this.message = "Unable to gain audio focus.  Try stopping other apps that are using it and try again.";
            setState(MediaState.ERROR);
        }
        else
        {
            try {
                WifiManager wifi =  (WifiManager) getSystemService(Context.WIFI_SERVICE);
                // A new full-mode Wi-Fi lock is taken on each resume. It is released by pause,
                // stop, completion or error.
                this.wifiLock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL , "NorleZoLock");
                wifiLock.acquire();
                    player.start();
                    message = "Playing";
                if(notification != null) {
                    // Foreground status keeps the service alive while audio plays. It is skipped
                    // if no notification was built.
                    startForeground(NOTIFICATION_ID, notification);
                }
				setState(MediaState.PLAY);
            } catch (Exception e) {
                // Listeners get STOP with "Stopped" from stopPlayer. The error text assigned
                // afterwards is visible only through getMessage.
                stopPlayer();
                message = "Unable to play the stream.  Please try again later.";
                e.printStackTrace();
            }
        }
	}

	public void pausePlayer() {
		if (wifiLock != null) {
			if (wifiLock.isHeld()) wifiLock.release();
			wifiLock = null;
		}
		player.pause();
		this.message = "Paused";
        // false keeps the notification showing while paused.
        stopForeground(false);
		setState(MediaState.PAUSE);
	}

	public void stopPlayer() {
		this.message = "Stopped";

		if (wifiLock != null) {
			if (wifiLock.isHeld()) wifiLock.release();
			wifiLock = null;
		}

        NotificationManager note = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        note.cancel(NOTIFICATION_ID);
        stopForeground(true);
		// stop() is called only when the state is neither STOP, LOADING nor ERROR.
		if (this.mediaState != MediaState.STOP && this.mediaState != MediaState.LOADING && this.mediaState != MediaState.ERROR) {
			// That leaves PLAY and PAUSE, the only states in which the player was started.
			this.player.stop();
		}
		if (this.player != null) {
			this.player.release();
		}
        if(audioManager != null)
        {
            audioManager.abandonAudioFocus(this);
        }
		setState(MediaState.STOP);
		// The service is destroyed once this call has been made and all clients have unbound.
		stopSelf();
	}

	public MediaPlayer getPlayer() {
		return player;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// When both listeners are set, the activity listener's answer replaces the fragment's.
		boolean result = false;
		if (fragmentUpdatePlayerStatusListener != null) {
			result = fragmentUpdatePlayerStatusListener.onInfo(mp, what, extra);
		}
		if (activityUpdatePlayerStatusListener != null) {
			result = activityUpdatePlayerStatusListener.onInfo(mp, what, extra);
		}
		return result;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (wifiLock != null) {
			if (wifiLock.isHeld()) wifiLock.release();
			wifiLock = null;
		}
		if (fragmentUpdatePlayerStatusListener != null) {
			fragmentUpdatePlayerStatusListener.onCompletion(mp);
		}
		if (activityUpdatePlayerStatusListener != null) {
			activityUpdatePlayerStatusListener.onCompletion(mp);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (wifiLock != null) {
			if (wifiLock.isHeld()) wifiLock.release();
			wifiLock = null;
		}
		if (fragmentUpdatePlayerStatusListener != null) {
			fragmentUpdatePlayerStatusListener.onError(mp, what, extra);
		}
		if (activityUpdatePlayerStatusListener != null) {
			activityUpdatePlayerStatusListener.onError(mp, what, extra);
		}
		// Returning true tells MediaPlayer the error is handled, so onCompletion is not called
		// after it.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback is attempted before the listeners hear onPrepared, so by then they have already
		// received PLAY, ERROR or STOP.
		this.resumePlayer();
		if (fragmentUpdatePlayerStatusListener != null) {
			fragmentUpdatePlayerStatusListener.onPrepared(mp);
		}
		if (activityUpdatePlayerStatusListener != null) {
			activityUpdatePlayerStatusListener.onPrepared(mp);
		}
        if(activityUpdatePlayerStatusListenerList.size() > 0)
        {
            for(OnUpdatePlayerStatusListener l : activityUpdatePlayerStatusListenerList)
            {
                if (l != activityUpdatePlayerStatusListener) {
                    l.onPrepared(mp);
                }
            }
        }
	}

	public void setFragmentOnUpdatePlayerStatusListener(
			OnUpdatePlayerStatusListener l) {
		this.fragmentUpdatePlayerStatusListener = l;
	}

	public void removeFragmentOnUpdatePlayerStatusListener(OnUpdatePlayerStatusListener l) {
		if (this.fragmentUpdatePlayerStatusListener == l) {
			this.fragmentUpdatePlayerStatusListener = null;
		}
	}

	/**
	 * The previous activity listener stays in the list and keeps receiving state changes. Adding
	 * the same listener twice stores it twice, and each remove drops one copy.
	 */
	public void setActivityOnUpdatePlayerStatusListener(
			OnUpdatePlayerStatusListener l) {
		this.activityUpdatePlayerStatusListener = l;
        if(activityUpdatePlayerStatusListenerList == null)
        {
            activityUpdatePlayerStatusListenerList = new CopyOnWriteArrayList<>();
        }
        activityUpdatePlayerStatusListenerList.add(l);
	}

	public void removeActivityOnUpdatePlayerStatusListener(OnUpdatePlayerStatusListener l) {
		activityUpdatePlayerStatusListenerList.remove(l);
		if (this.activityUpdatePlayerStatusListener == l) {
			this.activityUpdatePlayerStatusListener = null;
		}
	}

	/**
	 * Mirrors the MediaPlayer callbacks the service forwards, plus onPlayerStateChange for
	 * mediaState updates.
	 */
	public static interface OnUpdatePlayerStatusListener {

		public boolean onInfo(MediaPlayer mp, int what, int extra);

		public void onCompletion(MediaPlayer mp);

		public void onPrepared(MediaPlayer mp);

		public boolean onError(MediaPlayer mp, int what, int extra);

		public void onPlayerStateChange(MediaState mediaState, String message);

	}

    /**
     * Permanent loss stops and releases everything, while transient loss only pauses. Regaining
     * focus is not handled, so a paused stream stays paused until resumePlayer is called again.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
          stopPlayer();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                    focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
        {
            pausePlayer();
        }
    }
}
