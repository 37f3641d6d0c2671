/*
 * Picks an audio or video player fragment for a live stream and adds it to the media container of
 * this activity's layout. onCreate reads an optional audio URL and a Wire-encoded display from the
 * launching intent. A decoded display wins over the plain audio URL, and with neither a text
 * message is shown instead. initAudio and initVideo each report a usage event before adding their
 * fragment. updateLayout hides the ad, alert bar and action bar in landscape and shows them
 * otherwise, both at creation and on configuration changes.
 */
package com.norlezo.v2.view.livestream;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlezo.v2.NorleZoApplication;
import com.norlezo.v2.R;
import com.norlezo.v2.model.manifest.LiveStream;
import com.norlezo.v2.model.manifest.LiveStreamType;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.fragments.AdFragment;
import com.norlezo.v2.view.livestream.fragments.LiveStreamAudioViewFragment;
import com.norlezo.v2.view.livestream.fragments.LiveStreamVideoViewFragment;
import com.squareup.wire.Wire;

import java.util.TreeMap;

public class LiveStreamActivity extends BaseActivity{
    private View ad;
    private View alertBar;
    private AdFragment adFragment;
    /**
     * Set only in onCreate and read by initAudio and initVideo for the analytics name; stays null
     * when the extra is missing or fails to decode.
     */
    public V2Display display = null;
    String audioUrl = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
		
		// Volume keys control the media stream audio.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.live_stream_activity);

        if (intent.getExtras() != null){

            // Any exception here is swallowed. audioUrl is read before the decode, so a failed
            // decode can still leave the audio fallback below usable.
            try{

                audioUrl = intent.getStringExtra("audioUrl");

                //find display or set it to null
                Wire w = new Wire();
                display = w.parseFrom(intent.getByteArrayExtra("displayTag"), V2Display.class);

            }catch(Exception e){

            }

        }

        // An unset stream type falls back to LiveStream.DEFAULT_STREAMTYPE; a type that is neither
        // Video nor Audio adds no fragment and leaves the container empty.
        if (display != null){
            //choose which mode we're going to be to handle it
            if(Wire.get(display.Settings.LiveStream.StreamType, LiveStream.DEFAULT_STREAMTYPE) == LiveStreamType.Video){

                initVideo(display.Settings.LiveStream.AndroidStreamUrl);

            } else if(Wire.get(display.Settings.LiveStream.StreamType, LiveStream.DEFAULT_STREAMTYPE) == LiveStreamType.Audio){

                initAudio(display.Settings.LiveStream.AndroidStreamUrl);

            }
        } else if (audioUrl != null){
            initAudio(audioUrl);
        } else {
            TextView msg = new TextView(this);
            msg.setText("no url found");

            FrameLayout mediaContainer = (FrameLayout) findViewById(R.id.liveMediaContainer);
            mediaContainer.addView(msg);

        }

        // These lookups must come after setContentView and before updateLayout, which dereferences
        // ad and alertBar.
        ad = (View) findViewById(R.id.liveStreamAdFragment);
        alertBar = (View) findViewById(R.id.alertFragment);
		adFragment = (AdFragment) getSupportFragmentManager().findFragmentById(R.id.liveStreamAdFragment);
        updateLayout(getResources().getConfiguration().orientation);
    }

    /**
     * Logs an AUDIO_PLAYED event with the URL, plus the display name when a display was decoded,
     * then hands the URL to a new audio fragment through its arguments.
     */
    private void initAudio(String url) {
        //register analytics
        TreeMap<String, String> usageParams = new TreeMap<String, String>();
        if(display != null){
            usageParams.put("DisplayName", display.Name);
        }
        usageParams.put("URL", url);
        ((NorleZoApplication) getApplication()).getStatsHandler().onMultiMediaPlayed("AUDIO_PLAYED", usageParams);

        LiveStreamAudioViewFragment audioFrag = new LiveStreamAudioViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        audioFrag.setArguments(args);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.liveMediaContainer, audioFrag).commit();
    }

    private void initVideo(String url) {
        //register analytics
        TreeMap<String, String> usageParams = new TreeMap<String, String>();
        if(display != null){
            usageParams.put("DisplayName", display.Name);
        }
        usageParams.put("URL", url.replace("videoactivity://", "http://"));
        ((NorleZoApplication) getApplication()).getStatsHandler().onMultiMediaPlayed("VIDEO_PLAYED", usageParams);

        ((RelativeLayout) findViewById(R.id.liveStreamLayout)).setBackgroundColor(Color.BLACK);

        LiveStreamVideoViewFragment videoFrag = new LiveStreamVideoViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        videoFrag.setArguments(args);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.liveMediaContainer, videoFrag).commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateLayout(newConfig.orientation);
    }

     /**
      * Landscape gives the player the full screen; any other orientation value, including
      * undefined, restores the ad, alert bar and action bar.
      */
     private void updateLayout(int orientation) {
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            ad.setVisibility(View.GONE);
            alertBar.setVisibility(View.GONE);
            getSupportActionBar().hide();
        }else{
            ad.setVisibility(View.VISIBLE);
            alertBar.setVisibility(View.VISIBLE);
            getSupportActionBar().show();
        }
    }

	@Override
	protected void reloadData() {
		// Reloading touches only the ad; the player fragment keeps its state.
		adFragment.reloadData();		
	}
}
