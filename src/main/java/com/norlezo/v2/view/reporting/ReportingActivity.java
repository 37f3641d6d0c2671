package com.norlezo.v2.view.reporting;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Base of the app's activities (BaseActivity): an ActionBarSherlock fragment activity. Its
 * subclasses use only what SherlockFragmentActivity itself offers.
 */
public class ReportingActivity extends SherlockFragmentActivity {
}
