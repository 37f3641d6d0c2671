/*
 * Feeds app lifecycle into comScore analytics through its static API. The constructor only stores
 * the customer C2 value and the publisher secret, onColdStart hands both plus the application
 * context to comScore, and the resume and pause callbacks mark foreground entry and exit. Only
 * those three callbacks reach comScore.
 */
package com.norlezo.v2.model.impl;

import android.content.Context;
import android.util.Log;

import com.comscore.analytics.comScore;
import com.norlezo.v2.model.StatUsageTracker;

import java.util.Map;

public class ComScoreUsageTracker extends StatUsageTracker {
  private String TAG = "ComScoreUsageTracker";
  private String c2Value;
  private String secretCode;

  public ComScoreUsageTracker(Context context, String customerC2, String publisherSecret) {
    super(context);
    this.c2Value = customerC2;
    this.secretCode = publisherSecret;
  }

  @Override
  public void onColdStart() {
    // The values kept by the constructor take effect only once onColdStart runs, so it has to be
    // called before comScore works with them.
    comScore.setCustomerC2(c2Value);
    comScore.setPublisherSecret(secretCode);
    comScore.setAppContext(appContext.getApplicationContext());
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
    Log.d(TAG, "comscore resume");
    // Paired with onExitForeground in onActivityPaused, so each resume marks the start of a
    // foreground span that the next pause ends.
    comScore.onEnterForeground();
  }

  @Override
  public void onActivityPaused(Map<String, String> map) {
    Log.d(TAG, "comscore pause");
    comScore.onExitForeground();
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
