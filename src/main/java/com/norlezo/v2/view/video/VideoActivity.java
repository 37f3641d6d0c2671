/*
 * Plays one video passed in through intent extras, optionally preceded by a VAST preroll ad chosen
 * from manifest settings, and shows closed captions over it. onCreate reads the extras and picks
 * the AdTech SDK, DFP or no-ad path from the manifest's preroll provider. Each ad path falls back
 * to loadStandardPlayer when no ad media is found or the request fails, and a finished or tapped
 * preroll also hands off to it. loadStandardPlayer prefers an embedded timed-text track; otherwise
 * it downloads a WebVTT file on a background thread, and that download's callbacks start playback
 * and launch a MediaObserver that polls the player position to show matching captions. The
 * VideoView, MediaPlayer, controller, pause flag and caption model are shared fields used by these
 * callbacks, the lifecycle methods and the UI thread.
 */
package com.norlezo.v2.view.video;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.CaptioningManager;
import android.view.accessibility.CaptioningManager.CaptionStyle;
import android.view.accessibility.CaptioningManager.CaptioningChangeListener;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.adtech.mobilesdk.publisher.vast.AdType;
import com.adtech.mobilesdk.publisher.vast.AdtechVastModelProvider;
import com.adtech.mobilesdk.publisher.vast.AdtechVastModelProviderCallback;
import com.adtech.mobilesdk.publisher.vast.AdtechVideoConfiguration;
import com.adtech.mobilesdk.publisher.vast.model.Ad;
import com.adtech.mobilesdk.publisher.vast.model.Impression;
import com.adtech.mobilesdk.publisher.vast.model.VastResponse;
import com.adtech.mobilesdk.publisher.vast.model.creatives.Creative;
import com.adtech.mobilesdk.publisher.vast.model.creatives.Linear;
import com.adtech.mobilesdk.publisher.vast.model.creatives.MediaFile;
import com.adtech.mobilesdk.publisher.vast.model.creatives.VideoClicks;
import com.norlezo.v2.R;
import com.norlezo.v2.UI.CCMediaController;
import com.norlezo.v2.UI.StrokeTextView;
import com.norlezo.v2.controller.AdController;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.VAST;
import com.norlezo.v2.model.WebVTTModel;
import com.norlezo.v2.model.manifest.PreRollVideoConfigurationItemV2;
import com.norlezo.v2.service.providers.AdStrategyProvider;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.fragments.AdFragment;
import com.squareup.wire.Wire;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("deprecation")
public class VideoActivity extends BaseActivity implements AdFragment.NSAdListener {
	/**
	 * Each manifest configuration item's Name is mapped with valueOf, so every Name must match one
	 * of these constants exactly or the loaders throw IllegalArgumentException. Constants a loader
	 * doesn't handle fall to its default branch and are ignored.
	 */
	private enum preRollOptions {
		NetworkID, SubnetworkID, iPhoneAlias, iPadAlias, AndroidAlias, FullDebugEnabled, Domain, VideoBitrate3G, VideoBitrateWIFI, TopLevel, AndroidDisable
	}

	private String TAG = "VideoActivity";
	/**
	 * Created only after a WebVTT file finishes downloading. It stays null when captions come from
	 * an embedded track or no caption source is found, so the lifecycle methods null-check it.
	 */
	private MediaObserver observer = null;
	public String videoUrl;
	public String webVTTUrl;

	private WebVTTModel webVTT;
	private View alertFragmentWrapper;
	private RelativeLayout videoLayout;
	private VideoView vv;
	private StrokeTextView subtitles;
	private Handler subtitleDisplayHandler = new Handler();
	private CCMediaController mediaController;
	private ProgressDialog progressDialog;
	/**
	 * Playback position captured in onPause and restored in onResume, but only when lastVideo
	 * matches videoUrl.
	 */
	private int resumePosition = 0;
	/**
	 * Reset to empty in onCreate so the first onResume does not seek; set to videoUrl in onPause.
	 */
	private String lastVideo = "";
	private String adKeywords = "";
	private boolean isAdTech = false;
	private boolean isDFP = false;
	private AudioManager am;
	/**
	 * MediaPlayer captured in onPrepared of whichever player prepared last; MediaObserver reads
	 * its position for caption timing.
	 */
	private MediaPlayer mp;
	/**
	 * Set in onPause and cleared in onResume. The asynchronous prepare and VTT callbacks check it
	 * so they don't start playback while the activity is paused.
	 */
	private boolean videoIsPaused = false;
	private AdtechVideoConfiguration adtechAdConfiguration;
	private CaptioningChangeListener captioningListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();
			// Keys read are VideoUrl, WebVTTUrl and displayAdKeywords. A missing key leaves its
			// field null; a null video URL makes loadStandardPlayer show a load-failure alert
			// instead of playing.
			videoUrl = (String) bundle.get("VideoUrl");
			webVTTUrl = bundle.getString("WebVTTUrl");
			adKeywords = (String) bundle.get("displayAdKeywords");
		}

		setContentView(R.layout.video_activity);

		alertFragmentWrapper = (View) findViewById(R.id.alertFragmentWrapper);
		videoLayout = (RelativeLayout)findViewById(R.id.videoLayout);
		
		lastVideo = "";
		vv = (VideoView) findViewById(R.id.videoView);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		subtitles = (StrokeTextView) findViewById(R.id.subtitles);
		// Applies the initial caption style assuming portrait; onConfigurationChanged reapplies it
		// when the orientation changes.
		updateSubtitleStyle(Configuration.ORIENTATION_PORTRAIT);

		// CaptioningManager and its change listener need API 19. The listener is kept in a field
		// so onDestroy can unregister it.
		if (Build.VERSION.SDK_INT >= 19) {
			CaptioningManager manager = (CaptioningManager) getSystemService(CAPTIONING_SERVICE);
			captioningListener = new CaptioningChangeListener() {
				@Override
				public void onEnabledChanged(boolean enabled) {
					super.onEnabledChanged(enabled);
				}

				@SuppressLint("NewApi")
				@Override
				public void onUserStyleChanged(CaptionStyle userStyle) {

					subtitles.setBackgroundColor(userStyle.backgroundColor);
					subtitles.setTextColor(userStyle.foregroundColor);

					// Only outline, drop shadow and none are handled; any other edge type leaves
					// the previous stroke and shadow in place.
					if (userStyle.edgeType == CaptionStyle.EDGE_TYPE_OUTLINE) {
						subtitles.setStrokeColor(userStyle.edgeColor);
						subtitles.setStrokeWidth(2);
					}

					if (userStyle.edgeType == CaptionStyle.EDGE_TYPE_DROP_SHADOW) {
						subtitles.setShadowLayer(0.5f, 2f, 2f, userStyle.edgeColor);
					}

					if (userStyle.edgeType == CaptionStyle.EDGE_TYPE_NONE) {
						subtitles.setShadowLayer(0, 0, 0, getResources().getColor(R.color.transparent));
						subtitles.setStrokeWidth(0);
						subtitles.setStrokeColor(getResources().getColor(R.color.transparent));
					}
					super.onUserStyleChanged(userStyle);
				}

				@Override
				public void onLocaleChanged(Locale locale) {
					super.onLocaleChanged(locale);
				}

				@Override
				public void onFontScaleChanged(final float scale) {
					// Base size 16 is multiplied by the user's caption scale; for example, a scale
					// of 1.5 gives 24.
					subtitles.setTextSize(16.0f * scale);
					super.onFontScaleChanged(scale);
				}
			};
			manager.addCaptioningChangeListener(captioningListener);
		}

		// Wire.get supplies an empty string when ProviderName is null, so equals always has a
		// string to compare. A provider is used only if it has at least one configuration item.
		if (Model.getManifest() != null && Model.getManifest().Settings.PreRollSettings != null
				&& ((String) Wire.get(Model.getManifest().Settings.PreRollSettings.ProviderName, "")).equals("AdTech")) {
			isAdTech = Model.getManifest().Settings.PreRollSettings.PreRollVideoConfiguration.size() > 0;
		}

		if (Model.getManifest() != null && Model.getManifest().Settings.PreRollSettings != null
				&& ((String) Wire.get(Model.getManifest().Settings.PreRollSettings.ProviderName, "")).equals("DFP")) {
			isDFP = (Model.getManifest().Settings.PreRollSettings.PreRollVideoConfiguration.size() > 0);
		}

		// ProviderName can equal only one of the two strings, so at most one flag is set; with
		// neither, the main video plays with no preroll.
		if (isAdTech) {
			loadAdTechPreroll(videoUrl, webVTTUrl);
		} else if (isDFP) {
			loadDFPPreroll(videoUrl, webVTTUrl);
		} else {
			loadStandardPlayer(videoUrl, webVTTUrl);
		}
	}

	/**
	 * Builds a DFP VAST ad tag from the NetworkID, TopLevel and AndroidDisable items, fetches it
	 * through AdController, and plays the first media file found as a preroll.
	 */
	private void loadDFPPreroll(final String mediaUrl, final String VTTUrl) {
		
		List<PreRollVideoConfigurationItemV2> settings = Model.getManifest().Settings.PreRollSettings.PreRollVideoConfiguration;

		String networkId = "";
		String topLevel = "";
		String AndroidDisable = "";
		for (PreRollVideoConfigurationItemV2 config : settings) {
			preRollOptions option = preRollOptions.valueOf(config.Name);
			switch (option) {
			case NetworkID:
				Log.i("PreRoll", "NetworkID: " + config.Value);
				networkId = config.Value;
				break;
			case TopLevel:
				Log.i("PreRoll", "TopLevel: " + config.Value);
				topLevel = config.Value;
				break;
			case AndroidDisable:
				Log.i("PreRoll", "AndroidDisable: " + config.Value);
				AndroidDisable = config.Value;
				break;
			default:
				break;
			}
		}
		
		// Only the exact value "true" skips the ad request and plays the main video directly.
		if (AndroidDisable.equals("true")) {
			loadStandardPlayer(mediaUrl, VTTUrl);
		} else {
			// Keywords become extra ad unit path segments: TopLevel "/news" with keywords
			// "sports,local" becomes "/news/sports/local".
			if (adKeywords != null && !adKeywords.equals("")) {
				topLevel += "/" + adKeywords.replace(",", "/");
			}
						
			// With NetworkID "1234", the iu parameter from the previous example reads
			// /1234/news/sports/local. The correlator is the current time in milliseconds, so each
			// request URL differs.
			String adTagUrl = String.format(com.norlezo.v2.util.AppConstants.BASE_URL + "/gampad/ads?sz=3x3&iu=/%s%s&ciu_szs=300x250,728x90&impl=s&gdfp_req=1&env=vp&output=vast&unviewed_position_start=1&url=&description_url=&correlator=%s", networkId, topLevel, new Date().getTime());
			AdController adController = new AdController(this);
			adController.loadDFPVASTPreroll(adTagUrl, new AdStrategyProvider.PreRollCallback() {
				@Override
				public void preRollLoaded(VAST vastModel) {
					boolean foundPreroll = false;
					String urlPreroll = "";
					String urlClick = "";
					String urlImp = "";
					// Only the first ad's inline section is examined. A missing model, an empty ad
					// list or an ad with no inline section leaves foundPreroll false, and the main
					// video plays instead.
					if (vastModel!=null && vastModel.ads!=null && vastModel.ads.size()>0 && vastModel.ads.get(0).inLine!=null) {
						List<VAST.Ad.Creative> creatives = vastModel.ads.get(0).inLine.creatives;
						List<VAST.Ad.Impression> impressions = vastModel.ads.get(0).inLine.impressions;
						
						// Each linear creative overwrites the URL with its first media file and
						// its click-through, so when several linear creatives carry files the last
						// one wins.
						for (VAST.Ad.Creative c : creatives) {
							if (c.linear!=null) {
								List<VAST.Ad.Creative.Linear.MediaFile> files = c.linear.mediaFiles;
								for (VAST.Ad.Creative.Linear.MediaFile m : files) {
									urlPreroll = m.url;
									foundPreroll = true;
									Log.i(TAG, "Pre Roll Found");
									break;
								}
								VAST.Ad.Creative.Linear.VideoClicks videoClicks = c.linear.videoClicks;
								urlClick = videoClicks.clickThrough;
							}
						}
						
						// Takes the first impression with a non-empty URL; with none, the tracking
						// URL stays empty.
						for (VAST.Ad.Impression i : impressions) {
							if (i.url!=null && !"".equals(i.url)) {
								urlImp = i.url;
								break;
							}
						}
					}
					
					// Copied into finals so the UI-thread runnable can capture them.
					final boolean preRollFound = foundPreroll;
					final String preRollUrl = urlPreroll;
					final String preRollClickUrl = urlClick;
					final String preRollImpUrl = urlImp;
					
					// Player setup touches views, so it is posted to the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (preRollFound) {
								loadPreRollPlayer(preRollUrl, preRollClickUrl, mediaUrl, VTTUrl, preRollImpUrl);
							} else {
								loadStandardPlayer(mediaUrl, VTTUrl);
							}
						}
					});
				}				
				@Override
				public void preRollError(String error) {
					// Any request failure plays the main video without an ad.
					loadStandardPlayer(mediaUrl, VTTUrl);
				}
			});
		}		
	}
	
	/**
	 * Configures the AdTech SDK for a pre-roll from manifest items, using the built-in domain and
	 * bitrates when those items are absent. It then asks the SDK for a VAST model whose linear
	 * media file becomes the preroll.
	 */
	private void loadAdTechPreroll(final String mediaUrl, final String VTTUrl) {

		List<PreRollVideoConfigurationItemV2> settings = Model.getManifest().Settings.PreRollSettings.PreRollVideoConfiguration;

		adtechAdConfiguration = new AdtechVideoConfiguration("NorleZo");
		adtechAdConfiguration.setLinearAdTypes(AdType.PRE_ROLL);

		String domain = "a.adtechus.com";
		String bitrate3g = "240";
		String bitrateWifi = "400";

		for (PreRollVideoConfigurationItemV2 config : settings) {
			preRollOptions option = preRollOptions.valueOf(config.Name);
			switch (option) {
			case NetworkID:
				Log.i("PreRoll", "NetworkID: " + config.Value);
				// Network and subnetwork values must be integer strings; Integer.parseInt throws
				// NumberFormatException otherwise.
				adtechAdConfiguration.setNetworkId(Integer.parseInt(config.Value));
				break;
			case SubnetworkID:
				Log.i("PreRoll", "SubnetworkID: " + config.Value);
				adtechAdConfiguration.setSubnetworkId(Integer.parseInt(config.Value));
				break;
			case AndroidAlias:
				Log.i("PreRoll", "NetworkID: " + config.Value);
				adtechAdConfiguration.setAlias(config.Value);
				break;
			case Domain:
				domain = config.Value;
				break;
			case VideoBitrate3G:
				bitrate3g = config.Value;
				break;
			case VideoBitrateWIFI:
				bitrateWifi = config.Value;
				break;
			default:
				break;
			}
		}

		Log.i("PreRoll", "Domain: " + domain);
		adtechAdConfiguration.setDomain(domain);

		if (adKeywords != null && !adKeywords.equals("")) {
			Log.i("PreRoll", "Setting key-value to " + adKeywords);
			// Each comma-separated keyword is added as a separate mmobilekeyword parameter, so
			// "sports,local" adds two.
			String[] values = adKeywords.split(",");
			for (String v : values) {
				adtechAdConfiguration.addKeyValueParameter("mmobilekeyword", v);
			}
		} else {
			Log.i("PreRoll", "Refusing to set key-value");
		}

		// A fast connection selects the WIFI bitrate (default 400), otherwise the 3G one (default
		// 240). A null Value from the manifest skips setting a bitrate.
		if (AppState.isConnectionFast(this)) {
			if (bitrateWifi != null) {
				Log.i("PreRoll", "Setting bitrate to " + bitrateWifi);
				adtechAdConfiguration.setVideoBitrate(Integer.parseInt(bitrateWifi));
			}
		} else {
			if (bitrate3g != null) {
				Log.i("PreRoll", "Setting bitrate to " + bitrate3g);
				adtechAdConfiguration.setVideoBitrate(Integer.parseInt(bitrate3g));
			}
		}

		AdtechVastModelProvider provider = new AdtechVastModelProvider(getApplicationContext());

		int version = 1;
		Log.i(TAG, "Fetching Vast Model");

		provider.fetchVastModel(adtechAdConfiguration, version, new AdtechVastModelProviderCallback() {
			@Override
			public void onVastModelProvided(VastResponse vastResponse) {
				boolean foundPreroll = false;
				String urlPreroll = "";
				String urlClick = "";
				String urlImp = "";
				Log.i(TAG, "Vast Model Found");
				// Same extraction as the DFP path. Only the first ad's inline section counts; the
				// last linear creative with a media file supplies the URL and its first
				// click-through; the first non-empty impression URL is tracked.
				if (vastResponse.getAds().size() > 0 && ((Ad) vastResponse.getAds().get(0)).getInLine() != null) {
					List<Creative> creatives = ((Ad) vastResponse.getAds().get(0)).getInLine().getCreatives();
					List<Impression> impressions = ((Ad) vastResponse.getAds().get(0)).getInLine().getImpressions();

					for (Creative c : creatives) {
						if (c instanceof Linear) {
							List<MediaFile> files = ((Linear) c).getMediaFiles();

							for (MediaFile m : files) {
								urlPreroll = m.getUri();
								foundPreroll = true;
								Log.i(TAG, "Pre Roll Found");
								break;
							}
							VideoClicks videoClicks = ((Linear) c).getVideoClicks();
							List<VideoClicks.VideoClick> vcs = videoClicks.getClickThroughs();

							for (VideoClicks.VideoClick vc : vcs) {
								urlClick = vc.getUri();
								break;
							}
						}
					}

					for (Impression i : impressions) {
						if (i.getUrl() != null && !"".equals(i.getUrl())) {
							urlImp = i.getUrl();
							break;
						}
					}
				}

				final boolean preRollFound = foundPreroll;
				final String preRollUrl = urlPreroll;
				final String preRollClickUrl = urlClick;
				final String preRollImpUrl = urlImp;

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (preRollFound) {
							loadPreRollPlayer(preRollUrl, preRollClickUrl, mediaUrl, VTTUrl, preRollImpUrl);
						} else {
							loadStandardPlayer(mediaUrl, VTTUrl);
						}
					}
				});
			}

			@Override
			public void onError() {
				Log.i(TAG, "Vast Model Error, play media file");
				// The error path also posts to the UI thread before falling back to the main
				// video.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadStandardPlayer(mediaUrl, VTTUrl);
					}
				});
			}
		});
	}
	
	/**
	 * Sets up the shared VideoView for the main content, replacing whatever listeners a preroll
	 * installed. Captions come either from an embedded track found in onPrepared or from a WebVTT
	 * download.
	 */
	private void loadStandardPlayer(String videoUrl, final String VTTUrl) {
		if (!this.isFinishing()) {
			progressDialog = ProgressDialog.show(this, "", "Buffering media...", true);
			progressDialog.setCancelable(true);
		}
		
		// A null URL dismisses the dialog and shows an alert instead of playing; the activity
		// stays open.
		if (videoUrl == null) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = null;
			if (!this.isFinishing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.app_name)).setMessage(getString(R.string.video_load_message)).setPositiveButton("Ok", null);
				builder.show();
			}
		} else {
			Log.i(TAG, "Media Url: " + videoUrl);
			vv.setVideoURI(null);
			mediaController = new CCMediaController(VideoActivity.this);
			Log.d(TAG, "set hidden");
			// CC and settings buttons stay hidden until a caption source is found, either in
			// onPrepared or by DownloadComplete.
			mediaController.setCCBtnVisibility(View.GONE);
			mediaController.setSettingsBtnVisibility(View.GONE);
			mediaController.setBaseView(videoLayout);
			vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					Log.d(TAG, "video prepared and loading closed captioning...");
					mp = mediaPlayer;
					mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							Log.d(TAG, "Media Player Error 2");
							return false;
						}
					});
					boolean found = false;
					// MediaPlayer.getTrackInfo needs API 16. The first timed-text track is
					// selected, and its cues drive the subtitle view directly without any WebVTT
					// download.
					if (Build.VERSION.SDK_INT >= 16) {
						for (int i = 0; i < mp.getTrackInfo().length; i++) {
							MediaPlayer.TrackInfo info = mp.getTrackInfo()[i];
							if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
								mp.selectTrack(i);
								mp.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
									@SuppressLint("NewApi")
									@Override
									public void onTimedText(MediaPlayer mp, TimedText text) {
										// Cues are shown only while the controller's CC toggle is
										// on; a null cue or null text hides the view.
										if (text != null && text.getText() != null && mediaController.isCcOn()) {
											if (Build.VERSION.SDK_INT >= 19) {
												updateSubtitleStyle(getResources().getConfiguration().orientation);
											}
											subtitles.setVisibility(View.VISIBLE);
											subtitles.setText(text.getText());
										} else {
											subtitles.setVisibility(View.GONE);
										}
									}
								});
								found = true;
								break;
							}
						}
					}

					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					// With an embedded track, playback starts here unless paused. Without one, the
					// WebVTT file is fetched on a background thread, and its callbacks call start
					// once the download ends, fails or is skipped.
					if (found) {
						Log.d(TAG, "set visible");
						mediaController.setCCBtnVisibility(View.VISIBLE);
						mediaController.setSettingsBtnVisibility(View.VISIBLE);
						vv.requestFocus();
						if (!videoIsPaused) {
							vv.start();
						}
					} else {
						// retrieve & process VTT
						Thread VTTdownloadThread = new Thread(new VTTDownloader(VTTUrl));
						VTTdownloadThread.start();
					}
				}
			});
			vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Reaching the end of the main video closes the activity.
					vv.stopPlayback();
					finish();
				}
			});
			// Removes the preroll's tap handler, so taps on the main video don't reload it or open
			// the click-through.
			vv.setOnTouchListener(null);
			vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.d(TAG, "play back error " + what + "," + extra + " retrying video");
					vv.stopPlayback();
					// Returning false leaves the error unhandled, so VideoView carries on with its
					// own error handling.
					return false;
				}
			});
			vv.setMediaController(mediaController);
			vv.setVideoURI(Uri.parse(videoUrl));
		}
	}

	/**
	 * Plays the preroll in the shared VideoView. Completing or tapping the ad switches to
	 * loadStandardPlayer for the main content, and a tap also opens the click-through URL.
	 */
	private void loadPreRollPlayer(final String preRollUrl, final String clickUrl, final String mediaUrl, final String VTTUrl, final String impressionUrl) {
		progressDialog = ProgressDialog.show(this, "", "Buffering media...", true);
		progressDialog.setCancelable(true);

		Log.i(TAG, "PreRoll Url: " + preRollUrl);
		Log.i(TAG, "PreRoll Tracking Url: " + impressionUrl);
		vv.setVideoURI(Uri.parse(preRollUrl));
		vv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the ad, then loads the main video; the click-through opens through an
				// ACTION_VIEW intent only when a non-empty URL was found.
				Log.d(TAG, "videoView onClick");
				((VideoView) v).stopPlayback();
				loadStandardPlayer(mediaUrl, VTTUrl);

				if (clickUrl != null && !"".equals(clickUrl)) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)));
				}
				// Returning false leaves the touch event unconsumed.
				return false;
			}
		});

		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				vv.stopPlayback();
				loadStandardPlayer(mediaUrl, VTTUrl);
			}
		});

		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mp = mediaPlayer;
				mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						Log.d(TAG, "Media Player Error");
						return false;
					}
				});
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				
				// The impression is reported on a background thread once the ad is prepared, which
				// keeps the network call off the UI thread.
				Thread adTechTrackingThread = new Thread(new Runnable() {
					@Override
					public void run() {
						dataService.submitPreRollTracking(impressionUrl);
					}
				});
				adTechTrackingThread.start();				
			}
		});

		// start is requested right after setting the URI; VideoView keeps it as a pending request
		// and begins once the media is prepared.
		vv.requestFocus();
		vv.start();
	}

	@Override
	public void AdLoaded() {
		// Reapplies updateLayout for the current orientation once the ad fragment reports a load,
		// so the wrapper's visibility matches the orientation.
		updateLayout(getResources().getConfiguration().orientation);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Position and URL are saved so onResume can seek back to where this video stopped.
		resumePosition = vv.getCurrentPosition();
		lastVideo = videoUrl;
		vv.pause();
		videoIsPaused = true;

		if (observer != null) {
			observer.stop();
		}
	}

	@Override
	protected void reloadData() {

	}
	
	@Override
	protected void mediaServiceConnected()
	{
		pauseIfPlaying();
	}

	@Override
	public void serviceConnected() {		
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Seeks only when the same URL (ignoring case) was playing at pause time. start is called
		// in either case, and before preparation VideoView keeps it as a pending request.
		if (videoUrl != null && videoUrl.equalsIgnoreCase(lastVideo)) {
			vv.seekTo(resumePosition);
		}
		vv.start();
		videoIsPaused = false;

		// Resumes caption polling only if a WebVTT observer exists; its start reposts only when it
		// had been stopped.
		if (observer != null) {
			observer.start();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		// Stops playback and detaches the prepare and completion listeners so later player events
		// no longer reach this activity. Nulling vv lets the VTT callbacks detect the destroyed
		// state.
		if (vv != null) {
			vv.stopPlayback();
			vv.setOnCompletionListener(null);
			vv.setOnPreparedListener(null);
		}
		vv = null;
		lastVideo = null;
		// Unregisters the captioning listener added in onCreate.
		if (Build.VERSION.SDK_INT >= 19 && captioningListener != null) {
			((CaptioningManager) getSystemService(CAPTIONING_SERVICE)).removeCaptioningChangeListener(captioningListener);
			captioningListener = null;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d(TAG, "onConfigurationChanged");
		// Layout and subtitle style both depend on orientation, so both are recomputed.
		updateLayout(newConfig.orientation);
		updateSubtitleStyle(newConfig.orientation);		
	}

	@SuppressLint({ "NewApi", "InlineApi" })
	private void updateLayout(int orientation) {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			alertFragmentWrapper.setVisibility(View.GONE);
			if (mediaController != null) {
				mediaController.setPadding(0, 0, 0, 0);
			}

			getSupportActionBar().hide();

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.setMargins(20, 0, 20, 0);
			subtitles.setLayoutParams(lp);
		} else {

			alertFragmentWrapper.setVisibility(View.VISIBLE);
			if (mediaController != null) {
				mediaController.setPadding(0, 0, 0, 0);
			}

			getSupportActionBar().show();

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ABOVE, R.id.standardVideoContainer);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.setMargins(20, 0, 20, 20);
			subtitles.setLayoutParams(lp);
		}
	}

	/**
	 * On API 19+ it mirrors the system caption settings (colors, edge style, and size 16 times the
	 * font scale) and ignores orientation. Below that, only the background color changes,
	 * depending on orientation.
	 */
	private void updateSubtitleStyle(int orientation) {
		if (Build.VERSION.SDK_INT >= 19) {
			CaptioningManager manager = (CaptioningManager) getSystemService(CAPTIONING_SERVICE);
			subtitles.setBackgroundColor(manager.getUserStyle().backgroundColor);
			subtitles.setTextColor(manager.getUserStyle().foregroundColor);
			subtitles.setTextSize(16.0f * manager.getFontScale());

			if (manager.getUserStyle().edgeType == CaptionStyle.EDGE_TYPE_OUTLINE) {
				subtitles.setStrokeColor(manager.getUserStyle().edgeColor);
				subtitles.setStrokeWidth(2);
			}

			if (manager.getUserStyle().edgeType == CaptionStyle.EDGE_TYPE_DROP_SHADOW) {
				subtitles.setShadowLayer(0.5f, 2f, 2f, manager.getUserStyle().edgeColor);
			}

			if (manager.getUserStyle().edgeType == CaptionStyle.EDGE_TYPE_NONE) {
				subtitles.setShadowLayer(0, 0, 0, getResources().getColor(R.color.transparent));
				subtitles.setStrokeColor(getResources().getColor(R.color.transparent));
				subtitles.setStrokeWidth(0);
			}
		} else {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				subtitles.setBackgroundColor(getResources().getColor(R.color.closed_caption_background_landscape));
			} else {
				subtitles.setBackgroundColor(getResources().getColor(R.color.closed_caption_background_portrait));
			}
		}
	}

	// ──────────────────────────────────────────────────────────────────────────
	// :::::: M E D I A O B S E R V E R:::::::::::::::: CLASS
	// ─────────────────────────
	private class MediaObserver implements Runnable {
		/**
		 * Polling loop on subtitleDisplayHandler: run reschedules itself until stop is set.
		 * Setting stop only prevents the next reschedule; it does not remove a post already
		 * queued.
		 */
		private AtomicBoolean stop = new AtomicBoolean(false);

		public void stop() {
			stop.set(true);
		}

		/**
		 * Reposts only if the observer had been stopped. removeCallbacks first drops a run still
		 * queued from before stop, so only one loop runs.
		 */
		public void start() {
			if (stop.getAndSet(false)) {
				subtitleDisplayHandler.removeCallbacks(this);
				subtitleDisplayHandler.post(this);
			}
		}

		public void run() {
			if (!stop.get()) {
				// Skips the caption update until the player exists and the WebVTT model reports
				// its download complete, but keeps polling meanwhile.
				if (mp != null && webVTT != null && webVTT.isDownloadComplete()) {
					try {
						if (Build.VERSION.SDK_INT >= 19) {
							updateSubtitleStyle(getResources().getConfiguration().orientation);
						}
						// The view is hidden first and shown again only for a non-empty caption
						// while CC is on, so gaps between cues and a switched-off CC both clear
						// it.
						String subTitle = webVTT.getCaption(mp.getCurrentPosition());
						subtitles.setVisibility(View.GONE);
						if (mediaController.isCcOn() && !"".equals(subTitle)) {
							subtitles.setText(subTitle);
							subtitles.setVisibility(View.VISIBLE);
						}
					} catch (IllegalStateException e) {
						Log.d(TAG, "observer error - " + e.toString());
					}
				}
				// Reschedules after 1 ms, so the caption check runs about as often as the main
				// looper allows.
				subtitleDisplayHandler.postDelayed(this, 1);
			}
		}
	}

	/**
	 * Runs on its own thread to fetch the WebVTT file through WebVTTModel.proccessUrl and also
	 * receives that model's callbacks. Each outcome ends by starting playback on the UI thread
	 * unless paused.
	 */
	private class VTTDownloader implements Runnable, WebVTTModel.WebVTTCallback {
		private String VTTUrl;

		public VTTDownloader(String VTTUrl) {
			this.VTTUrl = VTTUrl;
		}

		@Override
		public void run() {
			// A null or empty URL skips the download and just starts playback, leaving the CC
			// buttons hidden.
			if (VTTUrl != null && !"".equals(VTTUrl)) {
				Log.d(TAG, "VTT download");
				// webVTT is assigned here on the download thread; MediaObserver reads it on the UI
				// thread.
				webVTT = WebVTTModel.proccessUrl(VTTUrl, this);
			} else {
				Log.d(TAG, "VTT is null");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						vv.requestFocus();
						if (!videoIsPaused) {
							vv.start();
						}
					}
				});
			}
		}

		@Override
		public void DownloadError() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "VTT Error");
					// vv is null after onDestroy, so the callback returns without touching the
					// view.
					if (vv == null) {
						return;
					}
					vv.requestFocus();
					if (!videoIsPaused) {
						vv.start();
					}
				}
			});
		}

		@Override
		public void DownloadComplete() {
			// If the activity was destroyed or no controller exists, nothing happens, so neither
			// captions nor playback start from here.
			if (vv != null && mediaController != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.d(TAG, "VTT download complete");
						mediaController.setCCBtnVisibility(View.VISIBLE);
						mediaController.setSettingsBtnVisibility(View.VISIBLE);
						vv.requestFocus();
						if (!videoIsPaused) {
							vv.start();
						}

						// The caption observer is created only here, after a successful download;
						// onPause and onResume then stop and start it.
						observer = new MediaObserver();
						subtitleDisplayHandler.post(observer);
					}
				});
			}
		}
	}
}
