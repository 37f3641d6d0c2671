/*
 * Gives play/pause and stop controls for a stream URL that a bound MediaService plays. Pressing
 * play before the service is bound sets startOnBind and asks the hosting BaseActivity to connect.
 * onServiceConnected then registers this fragment as the status listener, passes the URL to the
 * service and starts playback if that was requested. The play button reads the service's
 * MediaState to choose between resume, pause or a fresh start. Player callbacks and
 * onPlayerStateChange keep the status text, button icon and enabled state in step. onResume
 * re-registers, and onPause removes, both the status listener and the activity's second service
 * connection.
 */
package com.norlezo.v2.view.livestream.fragments;

import android.content.ComponentName;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.service.MediaService;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;

public class LiveStreamAudioViewFragment extends ServiceBindingFragment implements
		MediaService.OnUpdatePlayerStatusListener, BaseActivity.SecondServiceConnection {
	private String TAG = "LiveStreamAudio";

	private View view;
	private LayoutInflater inflater;

	private ImageButton playPause;
	private ImageButton stop;
	private TextView statusText;

	/**
	 * Read from the arguments in onCreateView and handed to the service on every bind.
	 */
	private String url = null;
	private MediaService mediaService = null;
	
	/**
	 * Lets one press both request the bind and start playback; it is acted on and cleared in
	 * onServiceConnected.
	 */
	private boolean startOnBind = false;

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflater = layoutInflater;
		view = inflater.inflate(R.layout.live_stream_audio_view_fragment,
				container, false);

		url = getArguments().getString("url");
		Log.d(TAG, "url=" + url);
		
		statusText = (TextView)view.findViewById(R.id.liveMediaStatus);
		statusText.setText("");
		
		playPause = (ImageButton) view.findViewById(R.id.liveMediaPause);
		playPause.setEnabled(true);
		
		stop = (ImageButton) view.findViewById(R.id.liveMediaStop);
		stop.setEnabled(true);

		// When bound: PAUSE resumes, PLAY pauses, and any other state starts from scratch. When
		// unbound, the press is deferred until the bind completes.
		playPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//if mediaservice already bound
				if (mediaService != null) {
					// PAUSE MODE
					if (mediaService.getMediaState() == MediaService.MediaState.PAUSE) {
						startFromPause();
					} else if (mediaService.getMediaState() == MediaService.MediaState.PLAY) {
						pauseFromPlay();
					} else {
						startFromStop();

					}
				} else {
					startOnBind = true;
					((BaseActivity) getActivity()).connectOrCreateMediaPlayer();
				}
			}
		});

		// The reference is dropped after disconnecting, so the next play press goes through the
		// bind path again.
		stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaService != null) {
					mediaService.stopPlayer();
				}
				((BaseActivity) getActivity()).disconnectMediaPlayer();
				mediaService = null;

				//update ui
				playPause.setImageResource(R.drawable.ic_media_play);
				playPause.setEnabled(true);
				stop.setEnabled(true);
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// A service bound while the fragment was paused lost its listener in onPause and gets it
		// back here.
		if(mediaService != null){
			mediaService.setFragmentOnUpdatePlayerStatusListener(this);
		}
		
		((BaseActivity) getActivity()).setSecondServiceConnection(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		if(mediaService != null){
			mediaService.removeFragmentOnUpdatePlayerStatusListener(this);
		}
		
		((BaseActivity) getActivity()).removeSecondServiceConnection(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void reloadData() {
		
	}	
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		statusText.setText(mediaService.getMessage());
		//update ui
		playPause.setImageResource(R.drawable.ic_media_play);
		playPause.setEnabled(true);
		stop.setEnabled(true);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if(mediaService != null){
			statusText.setText(mediaService.getMessage());
		}
		
		//update ui
		playPause.setImageResource(R.drawable.ic_media_play);
		playPause.setEnabled(true);
		stop.setEnabled(true);

		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if(mediaService != null){
			statusText.setText(mediaService.getMessage());
		}
		
		playPause.setEnabled(true);
		stop.setEnabled(true);
	}

	private void startFromPause() {
		if (mediaService != null){
			mediaService.resumePlayer();
		}
	}

	private void pauseFromPlay() {
		if (mediaService != null){
			mediaService.pausePlayer();
		}
	}

	/**
	 * The service must already hold the URL, which onServiceConnected sets before any call can
	 * reach here.
	 */
	private void startFromStop() {
		try {
			// Both buttons stay disabled until onPrepared, a state change or a failed start
			// enables them again.
			playPause.setEnabled(false);
			stop.setEnabled(false);

			if (mediaService != null) {
				mediaService.startPlayer();
				
				statusText.setText(mediaService.getMessage());
			}

		} catch (Exception e) {
			// A failed start restores the idle play state so the user can retry.
			playPause.setImageResource(R.drawable.ic_media_play);
			playPause.setEnabled(true);
			stop.setEnabled(true);
			statusText.setText(mediaService.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Buffering start shows a fixed text, and buffering end restores the service's message.
		// Returning false reports the info as not handled.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			statusText.setText("Buffering... ");
		} else if(what == MediaPlayer.MEDIA_INFO_BUFFERING_END){
			statusText.setText(mediaService.getMessage());
		}
		return false;
	}

	@Override
	public void onPlayerStateChange(final MediaService.MediaState state, final String message) {
		// The callback may arrive off the UI thread, so view updates are posted through
		// runOnUiThread. They are skipped when the fragment is detached and getActivity returns
		// null.
		if(getActivity() != null){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					statusText.setText(message);
						
	                if (state == MediaService.MediaState.PLAY) {
	                    playPause.setImageResource(R.drawable.ic_media_pause);
						playPause.setEnabled(true);
						stop.setEnabled(true);
	                } else if(state == MediaService.MediaState.PAUSE){
	                    playPause.setImageResource(R.drawable.ic_media_play);
						playPause.setEnabled(true);
						stop.setEnabled(true);
	                } else if (state == MediaService.MediaState.STOP){
	                    playPause.setImageResource(R.drawable.ic_media_play);
						playPause.setEnabled(true);
						stop.setEnabled(true);
					} else if (state == MediaService.MediaState.ERROR){
	                    playPause.setImageResource(R.drawable.ic_media_play);
						playPause.setEnabled(true);
						stop.setEnabled(true);
						// For ERROR, the service's error text replaces the message set at the top
						// of this block.
						statusText.setText(mediaService.getErrorMessage());
					} else if (state == MediaService.MediaState.LOADING){
						// While LOADING, both buttons stay disabled until a later state re-enables
						// them.
						playPause.setEnabled(false);
						stop.setEnabled(false);
					}
				}
			});
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The binder is expected to come from MediaService; any other binder type makes this cast
		// throw.
		MediaService.MediaServiceBinder binder = (MediaService.MediaServiceBinder) service;
		mediaService = binder.getService();
		mediaService.setFragmentOnUpdatePlayerStatusListener(this);
		mediaService.setMediaUrl(url);
		
		statusText.setText(mediaService.getMessage());
		
		// If the service is not playing, both buttons are enabled. If it is already playing, for
		// example after a rebind, only the icon switches to pause.
		if(mediaService.getMediaState() != MediaService.MediaState.PLAY){
			playPause.setEnabled(true);
			stop.setEnabled(true);
		} else if(mediaService.getMediaState() == MediaService.MediaState.PLAY) {
			playPause.setImageResource(R.drawable.ic_media_pause);
		}
		
		if(startOnBind){
			// Cleared before starting, so a later rebind does not restart playback on its own.
			startOnBind = false;
			startFromStop();
		}
	}

	@Override
	public void onServiceDisconnected() {
		// The play icon and enabled buttons mean the next press rebinds through the unbound path.
		this.mediaService = null;
		playPause.setImageResource(R.drawable.ic_media_play);
		playPause.setEnabled(true);
		stop.setEnabled(true);
	}
}
