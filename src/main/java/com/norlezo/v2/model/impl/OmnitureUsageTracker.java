/*
 * Connects app lifecycle to Adobe Mobile lifecycle metrics through the static Config API. The
 * constructor registers the Application with Config before any collection call can run. Cold start
 * and each resume start lifecycle collection, and each pause suspends it again.
 */
package com.norlezo.v2.model.impl;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.adobe.mobile.Config;
import com.norlezo.v2.model.StatUsageTracker;

import java.util.Map;

public class OmnitureUsageTracker extends StatUsageTracker {

  private final String TAG = "OmnitureUsageTracker";
  private String account;
  private String server;
  private Application app;

  public OmnitureUsageTracker(Context appContext, Application app, String account, String server) {
    super(appContext);
    this.account = account;
    this.server = server;
    this.app = app;
    Log.d(TAG , "setContext");
    // Runs in the constructor, so the context is already set when onColdStart or onActivityResumed
    // calls collectLifecycleData.
    Config.setContext(app);
  }

  @Override
  public void onColdStart() {
    Log.d(TAG,"onColdStart");
    Config.collectLifecycleData();
  }

  @Override
  public void onPageView() {
  }

  @Override
  public void onStoryView(Map<String, String> map) {

  }

  @Override
  public void onStorySwipe(Map<String, String> map) {

  }

  @Override
  public void onDisplayViewed(Map<String, String> map) {

  }

  @Override
  public void onActivityResumed(Map<String, String> map) {
    Log.d(TAG, "onAppResumed");
    // Paired with pauseCollectingLifecycleData in onActivityPaused, so collection runs only
    // between a resume and the next pause.
    Config.collectLifecycleData();
  }

  @Override
  public void onActivityPaused(Map<String, String> map) {
    Log.d(TAG, "onAppSuspend");
    Config.pauseCollectingLifecycleData();

  }

  @Override
  public void onShare(String s, Map<String, String> map) {

  }

  @Override
  public void onMultiMediaPlayed(String s, Map<String, String> map) {

  }

  @Override
  public void onMiscViewed(String s, Map<String, String> map) {

  }

  @Override
  public void onDestroy() {

  }
}
