/*
 * Provides the shared base for the app's screens. It binds DataService on each resume and loads
 * the manifest through it, optionally binds MediaService to drive a play/pause action item, builds
 * the action bar logo and the navigation submenu from the manifest, reloads data on a repeating
 * timer, and passes fused location updates to ManifestUtilty. The lifecycle methods share the
 * work: onCreate builds the location client and logo thread; onStart and onResume connect
 * location, post the refresh timer, bind the data service and show the splash screen when needed;
 * onPause, onStop and onDestroy undo these steps. The static ActivityCount and skipSplash fields
 * are shared by every live instance, so cold start, splash and cache cleanup decisions depend on
 * all open screens.
 */
package com.norlezo.v2.view;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.norlezo.v2.NorleZoApplication;
import com.norlezo.v2.R;
import com.norlezo.v2.controller.ManifestController;
import com.norlezo.v2.controller.NavigationManager;
import com.norlezo.v2.model.GCMRegisterModel;
import com.norlezo.v2.model.ImageModel;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.StatUsageHandler;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.model.manifest.V2Settings;
import com.norlezo.v2.service.DataService;
import com.norlezo.v2.service.MediaService;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.util.ManifestUtilty;
import com.norlezo.v2.view.alerts.AlertListActivity;
import com.norlezo.v2.view.reporting.ReportingActivity;
import com.squareup.wire.Wire;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

/**
 * Subclasses must supply reloadData and may override serviceConnected, mediaServiceConnected and
 * addCustomMenuItems. The class itself receives media player, Google API client, manifest-load and
 * location callbacks and routes them to the play button, the toast and ManifestUtilty.
 */
public abstract class BaseActivity extends ReportingActivity implements MediaService.OnUpdatePlayerStatusListener, GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener, ManifestController.ManifestCallbacks, LocationListener {

    /**
     * Created in onCreateOptionsMenu and read by onPrepared, which dismisses the buffering dialog
     * this listener showed.
     */
    private PlayPauseListener ppl;
    /**
     * Set true only when a DataService binder arrives and cleared after unbinding in onPause, so
     * onResume binds again only when no binding is held.
     */
    public boolean isServiceConnected = false;
    /**
     * Counts live instances across all subclasses: onCreate increments it and the first increment
     * reports a cold start; onDestroy decrements it, and reaching zero or below triggers stats
     * teardown and cache pruning before it is reset to 0.
     */
    private static int ActivityCount = 0;
    /**
     * Static, so one screen's lifecycle affects the next screen's resume: onStop sets it false,
     * which lets the next onResume show the splash screen when the manifest asks for it, while
     * onCreate, onPause and onActivityResult set it back to true.
     */
    private static boolean skipSplash = true;
    private String TAG = "BaseActivity";
    private Menu mainMenu;
    /**
     * Stays null until the options menu is built; updatePlayButton does nothing while it is null.
     */
    private MenuItem playButton = null;
    private MenuItem editMenu = null;
    private MenuItem seasonMenu = null;
    /**
     * Kept so that a listener set before the menu exists can still be attached when
     * onCreateOptionsMenu creates the edit item.
     */
    private MenuItem.OnMenuItemClickListener editMenuListener = null;
    private MediaService mediaService = null;
    /**
     * Holds at most one extra observer of the media binding; a later setSecondServiceConnection
     * replaces the earlier one.
     */
    private SecondServiceConnection secondServiceConnection = null;
    private Thread logoLoader = null;
    /**
     * The task is kept apart from the thread so onResume can start it again on a new thread after
     * onPause interrupted the old one before the logo was set.
     */
    private Runnable logoTask = null;
    private RelativeLayout actionLogoLayout;
    private ImageView actionLogoImage;
    public DataService dataService;
    /**
     * Created with the activity, so it posts to the looper of the thread that constructs the
     * activity; onDestroy sets it to null to stop the refresh chain.
     */
    private Handler handler = new Handler();
    private int refreshRate = 300 * 1000; // five minutes in milliseconds
    /**
     * Built each time onConnected runs; high accuracy with a one second interval.
     */
    private LocationRequest mLocationRequest;

    /**
     * Built in onCreate, then connected in onStart and disconnected in onStop, but only while
     * GOOGLE_PLAY_SERVICES_AVAILABLE is true.
     */
    private GoogleApiClient mLocationClient;

    /**
     * Reschedules itself after each reload, every refreshRate ms. onStart and onResume post it, onPause
     * removes it, and the null check stops the chain once onDestroy has cleared handler.
     */
    Runnable refresh = new Runnable() {
        public void run() {
            reloadData();
            if (handler != null) {
                handler.postDelayed(refresh, refreshRate);
            }
        }
    };

    /**
     * Lets one other object follow the media binding: it gets the raw binder on connect and a call
     * on disconnect through disconnectMediaCleanup.
     */
    public interface SecondServiceConnection {
        void onServiceConnected(ComponentName className, IBinder service);

        void onServiceDisconnected();
    }

    /**
     * Called by the refresh timer on the handler's thread and after the splash screen returns in
     * onActivityResult.
     */
    protected abstract void reloadData();

    /**
     * Should be implemented by any sub classes that need to do something when
     * the service is connected
     */
    protected void serviceConnected() {
    }


    /**
     * Hook that runs after mediaService is set and this activity is registered for player status,
     * and before the play button is refreshed.
     */
    protected void mediaServiceConnected() {
    }


    /**
     * Always bound and unbound through the application context. onDestroy sets it to null, after
     * which connectMediaPlayer and connectOrCreateMediaPlayer skip binding.
     */
    private ServiceConnection mediaServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            MediaService.MediaServiceBinder binder = (MediaService.MediaServiceBinder) service;
            mediaService = binder.getService();
            // Registering here routes player state changes, completion, errors and prepare events
            // back to this activity's play button.
            mediaService.setActivityOnUpdatePlayerStatusListener(BaseActivity.this);
            if (secondServiceConnection != null) {
                secondServiceConnection.onServiceConnected(className, service);
            }
            mediaServiceConnected();
            updatePlayButton();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            disconnectMediaCleanup();
        }
    };

    /**
     * Called when data sharing service is bound to allow access to data from
     * DataService
     */
    private ServiceConnection DataServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to DataService, cast the IBinder and get
            // the DataService instance
            if (service.getClass().getName()
                    .contains("DataServiceBinder")) {
                DataService.DataServiceBinder binder = (DataService.DataServiceBinder) service;
                dataService = binder.getService();
                isServiceConnected = true;
                // Passes this activity as the manifest callbacks, so load failures return through
                // manifestLoadError. The serviceConnected hook runs only after the load has been
                // requested.
                dataService.loadManifest(BaseActivity.this);
                serviceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            isServiceConnected = false;
        }
    };

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Request code 0 is the one onResume uses to start SplashActivity. On return the media player
     * is reattached, data reloaded and the menu rebuilt, so the navigation submenu appears once
     * the manifest has loaded. skipSplash is set so the next onResume does not show the splash
     * again. Result code and data are not read, and code 1 from the logo click is not handled
     * here.
     */
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {

        if (requestCode == 0) {
            connectMediaPlayer();
            reloadData();
            supportInvalidateOptionsMenu();
            Log.d(TAG, "onActivityResult - skipSplash");
            skipSplash = true;
        }
    }

    /**
     * Unbinds from the data sync service
     */
    protected void unbindDataService() {
        // Uses the activity context, the same context bindDataService binds with.
        unbindService(DataServiceConnection);
    }

    /**
     * Binds to the data sync service
     */
    protected void bindDataService() {
        // The bind call runs on a new thread. The connection callbacks are still delivered on the
        // main thread as the platform defines.
        if (DataServiceConnection != null) {
            Thread t = new Thread() {
                public void run() {
                    Intent intent = new Intent(getApplicationContext(), DataService.class);
                    bindService(intent, DataServiceConnection, Context.BIND_AUTO_CREATE);
                }
            };
            t.start();
        }
    }

    @Override
    public void manifestLoadError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Drops the service reference first, so updatePlayButton below hides the play item, and the
     * second connection learns of the loss.
     */
    private void disconnectMediaCleanup() {
        mediaService = null;
        if (secondServiceConnection != null) {
            secondServiceConnection.onServiceDisconnected();
        }
        updatePlayButton();
    }

    public void setSecondServiceConnection(SecondServiceConnection c) {
        secondServiceConnection = c;
    }

    /**
     * Clears the slot only when the same instance is passed, so one observer cannot remove
     * another's registration.
     */
    public void removeSecondServiceConnection(SecondServiceConnection c) {
        if (c == secondServiceConnection) {
            secondServiceConnection = null;
        }
    }

    /**
     * Maps the media state to the play item. PLAY shows "Pause" with the pause icon; PAUSE, STOP
     * and ERROR show "Play" with the play icon; LOADING only disables the item and keeps its
     * visibility. A null or empty media URL leaves the item unchanged. No bound service hides the
     * item.
     */
    private void updatePlayButton() {
        // Update the play button
        if (playButton != null) {
            if (mediaService != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaService.getMediaUrl() != null
                                && !mediaService.getMediaUrl().equals("")) {
                            if (mediaService.getMediaState() == MediaService.MediaState.PLAY) {
                                playButton.setTitle("Pause");
                                playButton.setIcon(R.drawable.ic_media_pause);
                                playButton.setVisible(true);
                                playButton.setEnabled(true);
                            } else if (mediaService.getMediaState() == MediaService.MediaState.PAUSE) {
                                playButton.setTitle("Play");
                                playButton.setIcon(R.drawable.ic_media_play);
                                playButton.setVisible(true);
                                playButton.setEnabled(true);
                            } else if (mediaService.getMediaState() == MediaService.MediaState.STOP) {
                                playButton.setTitle("Play");
                                playButton.setIcon(R.drawable.ic_media_play);
                                playButton.setVisible(true);
                                playButton.setEnabled(true);
                            } else if (mediaService.getMediaState() == MediaService.MediaState.ERROR) {
                                playButton.setTitle("Play");
                                playButton.setIcon(R.drawable.ic_media_play);
                                playButton.setVisible(true);
                                playButton.setEnabled(true);
                            } else if (mediaService.getMediaState() == MediaService.MediaState.LOADING) {
                                playButton.setEnabled(false);
                            }
                        }
                    }
                });
            } else {
                playButton.setVisible(false);
            }
            // When called on the UI thread, runOnUiThread runs the state update at once, so the
            // margin computed here sees the new visibility.
            updateLogoMargin();
        }
    }

    /**
     * Shifts the logo to make room for action items. The left margin is 40dp, or 80dp when the
     * play item is visible or the class name contains "WeatherCityListActivity". For example, 80dp
     * on a 2.0 density screen becomes 160px. The layout fills its parent and has no other margins.
     */
    private void updateLogoMargin() {
        if (actionLogoLayout != null) {
            int marginValue = 40;
            if ((playButton != null && playButton.isVisible()) ||
                    getClass().getName().contains("WeatherCityListActivity")) {
                marginValue = 80;
            }
            final int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    marginValue,
                    getResources().getDisplayMetrics());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                    params.setMargins((int) px, 0, 0 , 0);
                    actionLogoLayout.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * Acts only while a service reference is held. If the service is still running, it unbinds
     * through the application context, matching how it was bound, and runs the usual cleanup.
     * Otherwise it just drops the reference without notifying the second connection or the play
     * button.
     */
    public void disconnectMediaPlayer() {
        if (mediaService != null) {
            if (isMediaServiceRunning()) {
                // Detach our existing connection.
                try {
                    getApplicationContext().unbindService(mediaServiceConnection);
                } catch (Exception e) {
                    // An unbind failure is logged and ignored so that the cleanup below still
                    // runs.
                    Log.w("Error Ignored", e.getMessage());
                }
                disconnectMediaCleanup();
            } else {
                mediaService = null;
            }
        }
    }

    /**
     * Binds only when MediaService is already running, so opening a screen never starts the
     * playback service. connectOrCreateMediaPlayer below binds unconditionally, and
     * BIND_AUTO_CREATE creates the service if needed.
     */
    public void connectMediaPlayer() {
        if (isMediaServiceRunning()) {
            Intent ms = new Intent(this, MediaService.class);
            if (mediaServiceConnection != null) {
                getApplicationContext().bindService(ms, mediaServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    public void connectOrCreateMediaPlayer() {
        Intent ms = new Intent(this, MediaService.class);
        if (mediaServiceConnection != null) {
            getApplicationContext().bindService(ms, mediaServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }


    /**
     * Compares each running service's class name with MediaService's. Integer.MAX_VALUE asks for
     * every running service the system will report.
     */
    private boolean isMediaServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MediaService.class.getName().equals(
                    service.service.getClassName())) {

                return true;
            }
        }
        return false;
    }

    /**
     * A click pauses while playing, resumes while paused, and starts the player with a buffering
     * dialog while stopped. Clicks in LOADING or ERROR do nothing. The click is always reported as
     * consumed.
     */
    protected class PlayPauseListener implements MenuItem.OnMenuItemClickListener {
        /**
         * The most recent buffering dialog, or null if none has been shown. onPrepared dismisses
         * it.
         */
        public ProgressDialog pd;
        public BaseActivity currentActivity;

        public PlayPauseListener(BaseActivity currentActivity) {
            super();
            this.currentActivity = currentActivity;
        }

        public ProgressDialog getProgressDialog() {
            return pd;
        }

        public boolean onMenuItemClick(MenuItem item) {
            if (mediaService != null) {
                if (mediaService.getMediaState() == MediaService.MediaState.PLAY) {
                    mediaService.pausePlayer();
                } else if (mediaService.getMediaState() == MediaService.MediaState.PAUSE) {
                    mediaService.resumePlayer();
                } else if (mediaService.getMediaState() == MediaService.MediaState.STOP) {
                    try {
                        // The cancellable buffering dialog stays up until onPrepared dismisses it.
                        // If startPlayer throws, the exception is printed and the dialog dismissed.
                        pd = ProgressDialog.show(currentActivity, "", "Buffering audio...", true);
                        pd.setCancelable(true);
                        mediaService.startPlayer();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        if (pd != null) pd.dismiss();
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (pd != null) pd.dismiss();
                    }
                } else if (mediaService.getMediaState() == MediaService.MediaState.LOADING) {
                    // Do nothing;
                }
            }
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate - " + this.getClass().getName());

        // Built here but connected only in onStart, so callbacks start once the activity is
        // visible.
        mLocationClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // A result of 1 means this is the only live instance, which is reported to the stats
        // handler as a cold start.
        ActivityCount++;
        if (ActivityCount == 1) {
            StatUsageHandler stats = ((NorleZoApplication) getApplication()).getStatsHandler();
            stats.onColdStart();
        }

        // A newly created screen never shows the splash on its first resume, even though the
        // previous screen's onStop left the flag false.
        skipSplash = true;

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {

            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);

            // setup custom bar layout
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.custom_action_bar_logo);
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            actionBar.setIcon(R.drawable.spacer);
            actionBar.setDisplayShowHomeEnabled(false);

            // The logo layout is taken from the custom view so updateLogoMargin can reposition it
            // later.
            actionLogoLayout = (RelativeLayout) actionBar.getCustomView().findViewById(R.id.logo_layout);
        }

        // Loads the logo on a background thread only while no logo image is set. The thread blocks
        // on the HAS_APP_V2_LOGO wait and then applies the logo on the UI thread. An interrupt
        // from onPause or onDestroy ends the wait with InterruptedException, which is printed.
        if (actionBar != null && actionLogoImage == null) {

            logoLoader = new Thread(logoTask = new Runnable() {
                public void run() {
                    try {
                        AppState.HAS_APP_V2_LOGO.await();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // In landscape the whole action bar is hidden instead of showing
                                // the logo. In portrait the bitmap is set, made clickable and the
                                // bar is shown.
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    actionBar.hide();
                                } else {
                                    ImageModel img;
                                    img = Model.getAppV2Logo();
                                    Bitmap bmp = img.getBmp();
                                    actionLogoImage = (ImageView) actionBar.getCustomView().findViewById(R.id.logo_image);
                                    actionLogoImage.setImageBitmap(bmp);
                                    actionLogoImage.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            NavigationManager navigationManager = new NavigationManager();
                                            Intent intent = navigationManager.getStartDisplayIntent(getApplicationContext());
                                            // A null start intent makes the click do nothing.
                                            // CLEAR_TOP returns to an existing start display
                                            // instead of stacking a new one.
                                            if (intent != null) {
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivityForResult(intent, 1);
                                            }
                                        }
                                    });
                                    actionBar.show();
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });

            logoLoader.start();
        }
        // Prompt for push notification registration
        final SharedPreferences settings = getSharedPreferences(AppConstants.PREFS_NAME_GCM, 0);
        // Asks about push notifications only when the question has not been recorded yet, Play
        // services are available and a project id is configured. Yes registers the device and
        // stores true; No calls unRegisterFreshInstall and stores false.
        if (!settings.getBoolean(AppConstants.PUSH_PREFERENCE_QUESTION, false) &&
                AppConstants.GOOGLE_PLAY_SERVICES_AVAILABLE &&
                !"".equals(AppConstants.GCM_PROJECT_ID)) {
            //Create an AlertDialog Builder
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            //Add Message and Title to the Dialog
            builder.setMessage(R.string.push_request_question)
                    .setPositiveButton(R.string.label_yes, new DialogInterface.OnClickListener() {
                        //If you choose to Yes
                        public void onClick(DialogInterface dialog, int id) {
                            GCMRegisterModel gcmRegisterModel = new GCMRegisterModel(BaseActivity.this);
                            gcmRegisterModel.registerDevice();

                            // Save settings to indicate yes
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean(AppConstants.PUSH_PREFERENCE_SETTING, true);
                            editor.commit();
                        }
                    })
                    .setNegativeButton(R.string.label_no, new DialogInterface.OnClickListener() {
                        //If you choose to click No
                        public void onClick(DialogInterface dialog, int id) {

                            GCMRegisterModel gcmRegisterModel = new GCMRegisterModel(BaseActivity.this);
                            gcmRegisterModel.unRegisterFreshInstall();

                            // Save settings to indicate no
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean(AppConstants.PUSH_PREFERENCE_SETTING, false);
                            editor.commit();
                        }
                    })
                    .create()
                    .show();
        }

        // The question is marked as asked right after the dialog is created, so later onCreate
        // calls skip the prompt even if the dialog is dismissed without an answer.
        if (!"".equals(AppConstants.GCM_PROJECT_ID)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(AppConstants.PUSH_PREFERENCE_QUESTION, true);
            editor.commit();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        return true;
    }

    /**
     * Adds items in a fixed order: play, subclass items, edit, season, then the navigation
     * submenu. The play, edit and season items are kept for later updates.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // store menu to add more items later
        mainMenu = menu;

        playButton = menu.add("Play/Pause");
        playButton.setVisible(false);
        playButton.setIcon(R.drawable.ic_media_play);
        playButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        ppl = new PlayPauseListener(this);
        playButton.setOnMenuItemClickListener(ppl);
        // Runs now because playButton was null before and any earlier media state change could not
        // update it.
        updatePlayButton();


        addCustomMenuItems(menu);
        editMenu = menu.add("Edit");
        editMenu.setIcon(R.drawable.add_edit);
        editMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // The edit item becomes visible only when a listener was set before the menu was built.
        if (editMenuListener != null) {
            editMenu.setOnMenuItemClickListener(editMenuListener);
            editMenu.setVisible(true);
        } else {
            editMenu.setVisible(false);
        }

        // Create season picker button
        seasonMenu = menu.add("Season");
        seasonMenu.setIcon(R.drawable.seasonpicker);
        seasonMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        seasonMenu.setVisible(false);


        // The navigation submenu exists only once the manifest has loaded. After the splash
        // returns, onActivityResult invalidates the menu so it is rebuilt with the submenu.
        if (AppState.MANIFEST_LOADED) {
            // MENU_ID_1 lets onKeyUp find and open this submenu when the hardware menu key is
            // pressed.
            SubMenu subMenu = menu.addSubMenu(0, MENU_ID_1, 0, "");
            List<V2Display> displays = Model.getManifest().Displays;
            for (V2Display display : displays) {
                // Skip deals displays
                if (!display.DisplayType.equals("Deals")) {
                    // Each non-Deals display gets a white title and a listener carrying that
                    // display, which supplies the navigation type.
                    MenuItem mi = subMenu.add(display.Name);
                    SpannableString title = new SpannableString(display.Name);
                    title.setSpan(new ForegroundColorSpan(Color.WHITE), 0, title.length(), 0);
                    mi.setTitle(title);
                    mi.setOnMenuItemClickListener(new NavigationMenuListener(display));
                }
            }
            // Hard add the alerts nav item
            MenuItem alertItem = subMenu.add("Alerts");
            SpannableString alertTitle = new SpannableString("Alerts");
            alertTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, alertTitle.length(), 0);
            alertItem.setTitle(alertTitle);

            NavigationMenuListener navMenuListener = new NavigationMenuListener();
            alertItem.setOnMenuItemClickListener(navMenuListener);

            // Hard add feedback
            MenuItem feedbackItem = subMenu.add(getString(R.string.feedback_menu_label));
            SpannableString feedbackTitle = new SpannableString(getString(R.string.feedback_menu_label));
            feedbackTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, feedbackTitle.length(), 0);
            feedbackItem.setTitle(feedbackTitle);
            navMenuListener = new NavigationMenuListener();
            feedbackItem.setOnMenuItemClickListener(navMenuListener);

            // Hard add info
            MenuItem infoItem = subMenu.add(getString(R.string.info_menu_label));
            SpannableString infoTitle = new SpannableString(getString(R.string.info_menu_label));
            infoTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, infoTitle.length(), 0);
            infoItem.setTitle(infoTitle);
            navMenuListener = new NavigationMenuListener();
            infoItem.setOnMenuItemClickListener(navMenuListener);


            // The submenu's own item is what appears in the action bar, as a list icon.
            MenuItem subMenuItem = subMenu.getItem();
            subMenuItem.setIcon(R.drawable.menu_list_square);
            subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    if (mainMenu != null) {
                        if (mainMenu.findItem(MENU_ID_1) != null) {
                            mainMenu.performIdentifierAction(MENU_ID_1, 0);
                        }
                    }
                    handled = true;
                    break;
            }
        }
        if (!handled) {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }


    /**
     * Hook for subclasses; items added here sit between the play item and the edit item.
     */
    public void addCustomMenuItems(Menu _menu) {

    }

    protected class NavigationMenuListener implements MenuItem.OnMenuItemClickListener {
        private V2Display selectedDisplay;
        private NavigationManager navigationManager;

        public NavigationMenuListener(V2Display _selectedDisplay) {
            super();
            this.selectedDisplay = _selectedDisplay;
        }

        public NavigationMenuListener() {
            super();
            this.selectedDisplay = null;
        }

        /**
         * Resolves the navigation type. A display's own DisplayType comes first; otherwise the
         * title selects "FeedbackDisplay" or "InfoDisplay", and "Alerts" opens AlertListActivity
         * directly. The SpannableString titles compare by their plain text. When no intent is
         * produced the click returns false, leaving the item unhandled.
         */
        public boolean onMenuItemClick(MenuItem item) {

            boolean result = true;
            String type = null;

            if (selectedDisplay != null) {
                type = selectedDisplay.DisplayType;
            } else if (item.getTitle().toString().equals(getString(R.string.feedback_menu_label))) {
                type = "FeedbackDisplay";
            } else if (item.getTitle().toString().equals(getString(R.string.info_menu_label))) {
                type = "InfoDisplay";
            } else if (item.getTitle().toString().equals("Alerts")) {
                Intent i = new Intent(BaseActivity.this, AlertListActivity.class);
                startActivity(i);
                return result;
            }

            // Created on the first click and reused for later clicks through the same listener.
            if (navigationManager == null) {
                navigationManager = new NavigationManager();
            }

            Intent intent = navigationManager.getNextNavIntent(type, selectedDisplay, getApplicationContext());
            if (intent != null) {
                startActivity(intent);
            } else {
                result = false;
            }

            return result;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart - " + this.getClass().getName());
        updateLogoMargin();

        // Set the timer for refreshing data
        handler.postDelayed(refresh, refreshRate);

        if (mLocationClient != null && AppConstants.GOOGLE_PLAY_SERVICES_AVAILABLE) {
            mLocationClient.connect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume - " + this.getClass().getName());
        if (!isServiceConnected) {
            bindDataService();
        }

        // Restart the refresh timer removed in onPause
        handler.removeCallbacks(refresh);
        // Removing first matters because onStart has just posted the same runnable; without it,
        // two reload chains would run side by side.
        handler.postDelayed(refresh, refreshRate);

        // Restarts the logo wait only when onPause interrupted the earlier thread before the logo
        // was set.
        if (logoLoader == null && logoTask != null && actionLogoImage == null) {
            logoLoader = new Thread(logoTask);
            logoLoader.start();
        }

        StatUsageHandler stats = ((NorleZoApplication) getApplication()).getStatsHandler();

        stats.onActivityResumed(null);

        // Without a loaded manifest the splash screen always starts with request code 0. Once
        // loaded, it starts only when the manifest settings enable SplashScreenOnResume (using the
        // Wire default when unset) and skipSplash is false, which holds after a stop. The media
        // player is reattached in the loaded case.
        if (!AppState.MANIFEST_LOADED) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivityForResult(intent, 0);
        } else {
            if (Model.getManifest().Settings != null &&
                    Wire.get(Model.getManifest().Settings.SplashScreenOnResume, V2Settings.DEFAULT_SPLASHSCREENONRESUME) &&
                    !skipSplash) {
                Log.d(TAG, "start splash");
                Intent intent = new Intent(this, SplashActivity.class);
                startActivityForResult(intent, 0);
            }
            connectMediaPlayer();
        }

        Intent intent = getIntent();
        // A "displayTag" extra holds a serialized V2Display decoded with Wire. A decode failure is
        // printed and no view is recorded. Story screens are excluded. The TreeMap keeps the
        // parameter keys sorted.
        if (AppState.MANIFEST_LOADED && intent.getByteArrayExtra("displayTag") != null) {
            Wire wire = new Wire();
            V2Display display = null;
            try {
                display = wire.parseFrom(intent.getByteArrayExtra("displayTag"), V2Display.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (display != null && !this.getClass().getName().contains("StoryActivity")) {
                TreeMap<String, String> params = new TreeMap<String, String>();
                params.put("DisplayID", Integer.toString(display.DisplayID));
                params.put("DisplayName", display.Name);
                params.put("DisplayType", display.DisplayType);
                stats.onDisplayViewed(params);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause - " + this.getClass().getName());

        // A pause with no later stop leaves this true, so returning does not show the splash;
        // onStop sets it to false afterwards.
        skipSplash = true;

        StatUsageHandler stats = ((NorleZoApplication) getApplication()).getStatsHandler();

        stats.onActivityPaused(null);

        // The binding is released on every pause and restored by onResume, so the data service is
        // only held while the screen is in front.
        if (isServiceConnected && dataService != null) {
            unbindDataService();
            isServiceConnected = false;
        }
        if (logoLoader != null) {
            // Interrupting ends the logo thread's wait; setting it to null lets onResume start a
            // new thread if the logo is still missing.
            logoLoader.interrupt();
            logoLoader = null;
        }

        // Remove the timer callback
        if (handler != null) {
            handler.removeCallbacks(refresh);
        }

    }

    @Override
    protected void onStop() {
        if (mLocationClient != null && AppConstants.GOOGLE_PLAY_SERVICES_AVAILABLE) {
            mLocationClient.disconnect();
        }
        super.onStop();
        Log.d(TAG, "onStop - " + this.getClass().getName());
        // Runs after leaving the screen, so a later resume of any instance may show the splash
        // screen if the manifest enables it.
        skipSplash = false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy - " + this.getClass().getName());
        // When the last instance goes, stats are torn down and cached files whose names start with
        // "NS+" are deleted if their age exceeds IMAGE_CACHE_TTL. Age is the current time minus
        // lastModified, both in milliseconds.
        ActivityCount--;
        if (ActivityCount <= 0) {
            StatUsageHandler stats = ((NorleZoApplication) getApplication()).getStatsHandler();
            stats.onDestroy();
            ActivityCount = 0;

            Log.d("MEMORY", "Cleanup file cache");
            if (AppConstants.CACHE_DIRECTORY != null && AppConstants.CACHE_DIRECTORY.listFiles() != null) {
                for (File file : AppConstants.CACHE_DIRECTORY.listFiles()) {
                    if (file.getName().startsWith("NS+")) {
                        Date now = new Date();
                        if ((now.getTime() - file.lastModified()) > AppConstants.IMAGE_CACHE_TTL) {
                            file.delete();
                        }
                    }
                }
            }
        }

        // Clearing these references prevents later binds, detaches the play listener, and stops
        // the logo thread. Clearing handler also makes a pending refresh run, if any, skip
        // rescheduling.
        mediaServiceConnection = null;
        editMenu = null;
        if (playButton != null) {
            playButton.setOnMenuItemClickListener(null);
        }
        playButton = null;
        ppl = null;
        if (logoLoader != null && logoLoader.isAlive()) {
            logoLoader.interrupt();
        }
        logoLoader = null;
        actionLogoImage = null;
        handler = null;
        refresh = null;
    }

    public void onLowMemory() {
        Log.i("MEMORY", "BaseActivity Low Memory");
    }

    @Override
    public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        updatePlayButton();
    }

    @Override
    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
        updatePlayButton();
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Dismisses the buffering dialog shown when playback was started from STOP, once the
        // player has prepared.
        if (ppl != null && ppl.getProgressDialog() != null) {
            ppl.getProgressDialog().dismiss();
        }
        updatePlayButton();
    }

    @Override
    public void onPlayerStateChange(MediaService.MediaState state, String message) {
        updatePlayButton();
    }


    @Override
    public void onConnected(Bundle dataBundle) {

        // Create a new global location parameters object
        mLocationRequest = LocationRequest.create();

        // Request high accuracy
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Set the update interval to one second
        mLocationRequest.setInterval(1000L);

        if (mLocationClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, this);
        }

    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix is handed to ManifestUtilty.
        ManifestUtilty.updateLocationInfo(location);

    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended or failed connection clears the stored current location rather than keeping
        // a stale one.
        Log.d(TAG, "onConnectionSuspended");
        ManifestUtilty.removeCurrentLocation();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed");
        ManifestUtilty.removeCurrentLocation();
    }

    /**
     * The listener is stored for menus built later. On an existing menu it is attached, and a
     * non-null listener shows the item. A null listener detaches it without hiding it.
     */
    public void setEditButtonListener(MenuItem.OnMenuItemClickListener listener) {
        this.editMenuListener = listener;
        if (editMenu != null) {
            editMenu.setOnMenuItemClickListener(listener);
            if (listener != null) {
                editMenu.setVisible(true);
            }
        }
    }

    /**
     * Unlike the edit listener this one is not stored, so it only affects a menu that already
     * exists. A rebuilt menu starts with the season item hidden and without a listener.
     */
    public void setSeasonButtonListener(MenuItem.OnMenuItemClickListener listener) {
        if (seasonMenu != null) {
            seasonMenu.setOnMenuItemClickListener(listener);
            if (listener != null) {
                seasonMenu.setVisible(true);
            }
        }
    }

    /**
     * Pauses only while playing, then refreshes the play item in every state as long as a service
     * is bound.
     */
    public void pauseIfPlaying() {
        if (mediaService != null) {
            if (mediaService.getMediaState() == MediaService.MediaState.PLAY) {
                mediaService.pausePlayer();
            }
            updatePlayButton();
        }
    }

    /**
     * Identifier of the navigation submenu, shared by onCreateOptionsMenu and onKeyUp.
     */
    private int MENU_ID_1 = 1;
}
