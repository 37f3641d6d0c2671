/*
 * Lets the user type a preview code, pick an environment from a dialog, then loads that app's
 * manifest through the application's setup and starts its first screen once the manifest latch
 * opens. A DataService is bound in the background, and loadApp does nothing until the connection
 * sets isServiceConnected. After a manifest arrives, the app's icon is downloaded to the cache
 * directory and recorded in previewIconList, keyed by preview code. That map is persisted to
 * shared preferences and drawn as rows of tappable icons that refill the code and reopen the
 * environment dialog.
 */
package com.norlezo.v2.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlezo.v2.NorleZoApplication;
import com.norlezo.v2.R;
import com.norlezo.v2.controller.ManifestController;
import com.norlezo.v2.controller.NavigationManager;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.service.DataService;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.util.ManifestUtilty;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class PreviewActivity extends FragmentActivity implements ManifestController.ManifestCallbacks {

	private final String TAG = "PreviewActivity";
	private EditText previewCode;
	private LinearLayout iconHistory;
	private boolean isServiceConnected = false;

	private DataService dataService;

	/**
	 * Cache directory used both for saving downloaded icons and for reading them back by file name
	 * in loadPreviewIcons.
	 */
	private File CACHE_DIRECTORY;

	private ProgressDialog progressDialog;

	/**
	 * Maps a preview code to its cached icon file name; read from and written back to the
	 * preview_icons_list preferences, and also updated from the download thread.
	 */
	private Map<String, String> previewIconList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_activity);

		CACHE_DIRECTORY = this.getCacheDir();

		// Binding starts from a separate thread; the connection callback later sets dataService
		// and isServiceConnected, which loadApp checks.
		Thread t = new Thread() {
			public void run() {
				Intent intent = new Intent(PreviewActivity.this, DataService.class);
				bindService(intent, DataServiceConnection, Context.BIND_AUTO_CREATE);
			}
		};
		t.start();

		previewCode = (EditText) findViewById(R.id.previewCode);
		iconHistory = (LinearLayout) findViewById(R.id.iconHistory);

		previewCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Only the Go action can start a load; other editor actions are still consumed
				// because the listener returns true.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(previewCode.getWindowToken(), 0);
					// Empty input hides the keyboard but opens no dialog.
					if(previewCode.getText() != null && !"".equals(previewCode.getText().toString())){
						SelectEnvironmentDialogFragment dialog = new SelectEnvironmentDialogFragment();
						dialog.show(getSupportFragmentManager(), "getEnvironment");
					}
				}
				return true;
			}
		});

		// loadIconHistory replaces previewIconList with the stored map; the null check covers the
		// case where no map is set, and a non-empty history is drawn at once.
		loadIconHistory();
		if(previewIconList == null){
			previewIconList = new HashMap<String, String>();
		}
		else if(previewIconList.size() > 0){
			loadPreviewIcons(previewIconList);
		}
	}

	/**
	 * Rebuilds the icon grid: clears iconHistory, then fills horizontal rows of up to iconsPerRow
	 * icons, posting each full row and the trailing one to the UI thread. Entries whose cache file
	 * is gone are dropped from the history and from the store.
	 */
	private void loadPreviewIcons(Map<String, String> icons){

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				iconHistory.removeAllViews();
			}
		});

		Log.d("PreviewActivity", "Load icons size = " + icons.size());

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout iconRow = new LinearLayout(this);
		iconRow.setLayoutParams(lp);
		iconRow.setOrientation(LinearLayout.HORIZONTAL);

		DisplayMetrics metrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int finalWidth = metrics.widthPixels - iconHistory.getPaddingLeft() - iconHistory.getPaddingRight();

		// Density is truncated to an int and kept at least 1, so 1.5 becomes 1 and 0.75 also
		// becomes 1.
		int densityFactor = Math.max(1, (int) this.getResources().getDisplayMetrics().density);

		// Each slot counts as 85 times the density factor; e.g. a 1080-pixel width with 20 px of
		// padding at density 3 gives 1060 / 255 = 4 icons per row.
		int iconsPerRow = finalWidth / (85 * densityFactor);

		int i = 0;

		// Iterate over a copy, since missing icons are removed from the history inside the loop
		for(final Map.Entry<String, String> entry: new HashMap<String, String>(icons).entrySet()){
			// Captures the current row before it may be replaced, so the posted runnable adds the
			// completed row.
			final LinearLayout finishedRow = iconRow;

			Log.d("PreviewActivity", "Load icon - " + entry.getValue());
			// A row is flushed when the counter reaches the limit; the counter also advances for
			// entries whose file is missing, so those still use up a slot in the count.
			if(i >= iconsPerRow){
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						iconHistory.addView(finishedRow);
					}
				});

				iconRow = new LinearLayout(this);
				iconRow.setOrientation(LinearLayout.HORIZONTAL);
				iconRow.setLayoutParams(lp);
				i = 0;
			}
			final ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(65*densityFactor, 65*densityFactor);
			imageView.setLayoutParams(ilp);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setPadding(10*densityFactor, 10*densityFactor, 10*densityFactor, 10*densityFactor);
			try{

				File cacheFile = new File(CACHE_DIRECTORY , entry.getValue());
				if(cacheFile.exists()){
					FileInputStream iconStream = new FileInputStream(cacheFile);
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(iconStream);
					}
					finally {
						try {
							iconStream.close();
						}
						catch (IOException e) {
						}
					}

					imageView.setImageBitmap(bitmap);
					// The tag carries the preview code so the click handler can put it back into
					// the text field.
					imageView.setTag(entry.getKey());
					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							previewCode.setText((String)imageView.getTag());
							SelectEnvironmentDialogFragment dialog = new SelectEnvironmentDialogFragment();
							dialog.show(getSupportFragmentManager(), "getEnvironment");
						}
					});
					iconRow.addView(imageView);
				}
				else{
					// Removes from the shared map rather than the copy being iterated, and
					// rewrites the stored history immediately.
					previewIconList.remove(entry.getKey());
					saveIconHistory();
				}
			}
			catch (FileNotFoundException e){
				Log.d("PreviewActivity", "icon load error - " + e.getMessage());
			}
			i += 1;
		}

		// The trailing row is added only when it holds at least one icon.
		if(iconRow.getChildCount() > 0){
			final LinearLayout finishedRow = iconRow;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					iconHistory.addView(finishedRow);
				}
			});
		}
	}

	/**
	 * Validates the code, points the preview manifest URL at it, clears the stored manifest state
	 * and starts setupApp. It then waits on a background thread for the manifest latch before
	 * saving the icon and starting the app. Nothing happens while the service is not connected.
	 */
	private void loadApp(String previewCode, String environment) {
		if (isServiceConnected) {
			// Only 7- or 8-character codes are accepted; any other length shows the invalid-code
			// toast.
			if (previewCode.length() >= 7 && previewCode.length() <= 8) {

				progressDialog = ProgressDialog.show(this, "","Loading...", true, true);

				String appId;
				String formattedCode;
				// 8-character codes carry a leading prefix character before the app id
				if (previewCode.length() == 8) {
					// Example: 'A0421234' gives appId '042' and formattedCode 'A-042-1234'; a
					// 7-character '0421234' gives appId '042' and '042-1234'.
					appId = previewCode.substring(1, 4);
					formattedCode = previewCode.substring(0, 1) + "-" + appId + "-" + previewCode.substring(4, 8);
				}
				else {
					appId = previewCode.substring(0,3);
					formattedCode = previewCode.substring(0, 3) + "-" + previewCode.substring(3, 7);
				}

				try {
					// Parsing drops leading zeros, so '042' becomes '42'; a non-numeric id closes
					// the dialog and stops here.
					appId = Integer.toString(Integer.parseInt(appId,10));
				}
				catch (NumberFormatException e) {
					progressDialog.dismiss();
					Toast.makeText(this, "Invalid Preview Code entered.", Toast.LENGTH_LONG).show();
					return;
				}
				// Fills both template placeholders into the shared MANIFEST_PREVIEW_URL before
				// setupApp runs.
				AppConstants.MANIFEST_PREVIEW_URL = AppConstants.MANIFEST_PREVIEW_TEMPLATE.replace("{previewCode}", formattedCode).replace("{manifestType}", environment);

				ManifestUtilty.getDisplayInfo(this);

				SharedPreferences settings = getSharedPreferences(
						AppConstants.PREFS_NAME, 0);
				SharedPreferences.Editor editor = settings.edit();
				// Marks the stored manifest as absent before the new load starts.
				editor.putBoolean(AppConstants.HAS_MANIFEST, false);
				editor.commit();

				Log.d(TAG, "Setup App");
				Model.clearManifest();
				// The latch is reset before setupApp, so the await below waits for this load
				// and not an earlier one. It is kept here, because a load error releases it and
				// then resets Model's latch for the next attempt.
				Model.resetManifestLatch();
				final CountDownLatch manifestLatch = Model.manifestLoadedLatch;
				Model.getWeatherModel().getSavedlocations().clear();

				((NorleZoApplication)getApplication()).setupApp(this);

				Log.d(TAG, "Waiting for manifest...");
				// The wait runs on its own thread, so the dialog's click handler returns at once and
				// the UI thread is not blocked while the manifest loads.
				final String loadedAppId = appId;
				new Thread() {
					public void run() {
						try
						{
							manifestLatch.await();

							if(Model.getManifest() != null){
								// The icon is stored as preview_<appId>.png, e.g. preview_42.png,
								// replacing any earlier file for the same id.
								String saveFileName = "preview_" + loadedAppId + ".png";
								String savePath = CACHE_DIRECTORY.getPath() + "/"+ saveFileName;
								File saveFile = new File(savePath);
								if(saveFile.exists()){
									saveFile.delete();
								}
								// The download runs on its own thread, which records the history
								// entry and dismisses the progress dialog; the app is started
								// without waiting for it.
								downloadResource(Model.getManifest().Urls.AssetRoot + "icon@2x.png", savePath, previewCode, saveFileName);

								AppConstants.APP_ID = loadedAppId;

								Log.d(TAG, "Start App - " + AppConstants.APP_ID);

								NavigationManager navigationManager = new NavigationManager();
								final Intent intent = navigationManager.getStartDisplayIntent(PreviewActivity.this.getApplicationContext());
								startActivity(intent);
							}
							else{
								Log.d(TAG, "Manifest is null");
							}

						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}.start();
			} else {
				Toast.makeText(this, "Invalid Preview Code entered.", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Shows the error on the UI thread, resets the shared latch so the next attempt waits on a
	 * fresh one, and closes the progress dialog if one was shown.
	 */
	@Override
	public void manifestLoadError(String message) {
		final String error = message;

		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("PreviewActivity", "Preview error:" + error);
				Toast.makeText(PreviewActivity.this, error, Toast.LENGTH_LONG).show();
			}
		});

		Model.resetManifestLatch();
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}


	/**
	 * Only the global loaded flag is checked; request and result codes are ignored.
	 */
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (AppState.MANIFEST_LOADED == false) {
			Toast.makeText(this, "Failed to load preview app.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindService(DataServiceConnection);
	}

	/**
	 * The binder is accepted only when its class name contains DataServiceBinder; any other binder
	 * leaves isServiceConnected false.
	 */
	private ServiceConnection DataServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {

			if (service.getClass().getName().contains("DataServiceBinder")) {
				DataService.DataServiceBinder binder = (DataService.DataServiceBinder) service;
				dataService = binder.getService();
				isServiceConnected = true;
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			isServiceConnected = false;
		}
	};


	/**
	 * Item 0 loads the code against live and every other item against staging, reading the code
	 * from the activity's text field at click time.
	 */
	@SuppressLint("ValidFragment") public static class SelectEnvironmentDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			final PreviewActivity activity = (PreviewActivity) getActivity();

			builder.setTitle(R.string.select_environment_title)
			.setItems(R.array.select_environment_list, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(which == 0){
						activity.loadApp(activity.previewCode.getText().toString(), "live");
					}
					else{
						activity.loadApp(activity.previewCode.getText().toString(), "staging");
					}
				}
			});

			return builder.create();
		}
	}

	/**
	 * Downloads the URL fully into memory and writes it to savePath, swallowing I/O errors. The
	 * history update, redraw, save and dialog dismissal after the try block run whatever the
	 * download's outcome.
	 */
	private void downloadResource(final String downloadPath, final String savePath, final String previewCode, final String saveFileName){
		new Thread(new Runnable() {

			@Override
			public void run() {
				InputStream in = null;
				FileOutputStream fos = null;
				try {

					URL url = new URL(downloadPath); //Create Download URl
					in = new BufferedInputStream(url.openStream());
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int n = 0;
					// Reads in 1 KB chunks until read returns -1 at end of stream.
					while (-1!=(n=in.read(buf)))
					{
						out.write(buf, 0, n);
					}
					byte[] response = out.toByteArray();

					fos = new FileOutputStream(savePath);
					fos.write(response);
					fos.close();

				}
				catch (IOException e) {
				}
				finally {
					try {
						if (in != null) {
							in.close();
						}
					}
					catch (IOException e) {
					}
					try {
						if (fos != null) {
							fos.close();
						}
					}
					catch (IOException e) {
					}
				}

				// A code already in the history is not added again, redrawn or re-saved.
				if(!previewIconList.containsKey(previewCode)){
					previewIconList.put(previewCode, saveFileName);
					loadPreviewIcons(previewIconList);
					saveIconHistory();
				}

				if(progressDialog != null){
					progressDialog.dismiss();
				}

			}
		}).start();
	}

	private void loadIconHistory(){
		final SharedPreferences keyValues = getSharedPreferences("preview_icons_list",0);
		// Casts the preferences map directly to a string HashMap; saveIconHistory writes only
		// string values, so entries read back as strings.
		previewIconList = (HashMap<String, String>) keyValues.getAll();
	}

	private void saveIconHistory(){
		final SharedPreferences keyValues = getSharedPreferences("preview_icons_list",0);
		final SharedPreferences.Editor keyValuesEditor = keyValues.edit();
		// Clears first so that entries removed from previewIconList also disappear from storage.
		keyValuesEditor.clear();
		for(String key : previewIconList.keySet()){
			keyValuesEditor.putString(key, previewIconList.get(key));
		}
		keyValuesEditor.commit();
	}
}
