/*
 * Plays a video stream URL in a VideoView with a media controller and a cancelable progress
 * dialog. A null or empty URL only shows an "Invalid video feed." dialog and never sets up the
 * VideoView. Otherwise the prepared listener dismisses the buffering dialog and starts playback,
 * and the error listener logs the codes and dismisses it. onPause saves the position and URL in
 * static fields, and onResume seeks back to that position when the URL matches.
 */
package com.norlezo.v2.view.livestream.fragments;

import android.app.ProgressDialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.norlezo.v2.R;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;

public class LiveStreamVideoViewFragment extends ServiceBindingFragment{

	private final String TAG = "LiveStreamVideoViewFragment";
	
	private View view;
	private LayoutInflater inflater;

    private ProgressDialog progressDialog;
    
	private VideoView video;
	
	private String url = null;

	private AudioManager am;

	/**
	 * Static, so they outlive this instance; a new fragment for the same URL resumes where the
	 * last one paused, for example at 42000 ms via seekTo(42000).
	 */
	private static int resumePosition = 0;
	private static String lastVideo = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
        view = inflater.inflate(R.layout.live_stream_video_view_fragment, container, false);
        
        url = getArguments().getString("url");
        
        // Both the null and the empty case leave video null, which onPause and onResume check
        // before use.
        if(url != null){
        	if(!url.equals("")){
		        Log.d(TAG, "Video Stream Url: " + url);
		
		        video = (VideoView)view.findViewById(R.id.liveVideo);
		        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
		        	@Override
		        	public void onPrepared(MediaPlayer mp){
		                if (progressDialog != null){
		                    progressDialog.dismiss();
		                    progressDialog = null;
		                }
		                video.start();
		        	}
		        });
		        video.setOnErrorListener(new MediaPlayer.OnErrorListener(){
			        @Override
			    	public boolean onError(MediaPlayer mp, int what, int extra) {
			            Log.d(TAG, "MediaPlayer Failed - " + what + ", " + extra);
			            if (progressDialog != null){
			                progressDialog.dismiss();
			                progressDialog = null;
			            }
			            // Returning false leaves the error unhandled, so VideoView goes on with
			            // its own error handling.
			            return(false);
			    	}
			    });
		        video.setMediaController(new MediaController(getActivity()));
		        video.setVideoURI(Uri.parse(url));
		        video.requestFocus();
		        
		        progressDialog = ProgressDialog.show(getActivity(), "", "Buffering video...", true);
	            progressDialog.setCancelable(true);
        	}else{
		        progressDialog = ProgressDialog.show(getActivity(), "", "Invalid video feed.", true);
	            progressDialog.setCancelable(true);
        	}
        }else{
	        progressDialog = ProgressDialog.show(getActivity(), "", "Invalid video feed.", true);
            progressDialog.setCancelable(true);
        }
		
		return view;
	}
	
	@Override
	public void onPause(){
		super.onPause();
		if(video != null){
			resumePosition = video.getCurrentPosition();
			lastVideo = url;
			video.pause();
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();

		bindDataService();
		
		// Only a URL matching the last paused one seeks; equals returns false when url is null.
		if(lastVideo.equals(url)){
			if(video != null){
				video.seekTo(resumePosition);
				video.start();
			}
		}
	}

	@Override
	public void onDestroyView(){
		// Dismissing here keeps the dialog from staying on screen after the fragment's view is
		// destroyed.
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroyView();
	}

	@Override
	public void reloadData() {
		
	}	
}
