/*
 * Shows the splash layout, and five seconds after each resume a timer thread waits on the model's
 * manifest latch. When the manifest is flagged as loaded, it returns RESULT_OK and finishes.
 * Pausing cancels the timer and interrupts a waiting thread, so a later resume starts the delay
 * over.
 */
package com.norlezo.v2.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.norlezo.v2.R;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.util.ManifestUtilty;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends FragmentActivity {
    
	private final String TAG = "SplashActivity";
	private Timer entryTimer;
	
	private boolean firstTaskStarted = false;
	
	/**
	 * Volatile because it is set on the timer thread and read and cleared in onPause on the UI
	 * thread.
	 */
	private volatile Thread waitForManifest = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        
        ManifestUtilty.getDisplayInfo(this);
    }
	
	@Override
    public void onResume() {
    	super.onResume();
    	Log.d(TAG, "onResume");

    	entryTimer = new Timer();
        entryTimer.schedule(new entryTimerTask(), 5000);
    }
	
	
	
	@Override
	public void onPause() {  
		super.onPause();  
		Log.d(TAG, "onPause");
		if (entryTimer != null)
		{
			entryTimer.cancel();
			entryTimer = null;
		}
		if (waitForManifest != null)
		{
			waitForManifest.interrupt();
			waitForManifest = null;
		}
	}
	
	private class entryTimerTask extends TimerTask 
	{
        @Override
        public void run() 
        {
        	waitForManifest = Thread.currentThread();
        	try{
        		// An interrupt from onPause ends the wait early; the loaded flag below still
        		// decides whether to finish.
        		Model.manifestLoadedLatch.await();
        	}
        	catch (InterruptedException e) {
        		
        	}
        	
    		if(AppState.MANIFEST_LOADED){
				// Report success to the calling activity
	            setResult(Activity.RESULT_OK,new Intent());
	            SplashActivity.this.finish();	
    		}
        }
	}
}
