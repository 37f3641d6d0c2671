/*
 * Media controller that adds a closed-caption toggle button and, on KitKat and later, a button
 * that opens the system caption settings. The constructor takes the starting on/off state from the
 * system captioning preference and then builds both buttons. setBaseView does the usual anchoring,
 * while the overridden setAnchorView only attaches the buttons over the controller. The toggle
 * flips a local flag and its icon, and callers read that flag through isCcOn; this class does not
 * write the system preference.
 */
package com.norlezo.v2.UI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.CaptioningManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;

import com.norlezo.v2.R;

public class CCMediaController extends MediaController {
    private final String TAG = "CCMediaController";
    Context mContext;
    /**
     * Caption state: it starts as the system captioning switch, or false before KitKat, where no
     * captioning service is read, and afterwards only the toggle button changes it.
     */
    boolean ccOn;
    ImageButton mCCBtn;
    /**
     * Created only on KitKat and later, so it is null on older devices; every use sits behind the
     * same version check.
     */
    ImageButton mCCSettings;

    public CCMediaController(Context context) {
        super(context);
        mContext = context;
        ccOn = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            CaptioningManager captioningManager =
                    (CaptioningManager) mContext.getSystemService(Context.CAPTIONING_SERVICE);
            ccOn = captioningManager.isEnabled();
        }

        makeCCView();
    }

    public boolean isCcOn() {
        return ccOn;
    }

    /**
     * The override below never calls the base anchoring, so this is the way to anchor the
     * controller to a view; the caption buttons are attached separately through setAnchorView.
     */
    public void setBaseView(View view) {
        super.setAnchorView(view);

    }

    @Override
    public void setAnchorView(View view) {
        Log.d(TAG, "setAnchorView");
        // The parent check means repeated calls add the buttons only once: the toggle at the top
        // right and, on KitKat and later, the settings button at the top left, 2 pixels down.
        if ((mCCBtn != null) && mCCBtn.getParent() == null){
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            frameParams.gravity = Gravity.RIGHT | Gravity.TOP;
            addView(mCCBtn, frameParams);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                FrameLayout.LayoutParams settingsframeParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                settingsframeParams.gravity = Gravity.LEFT | Gravity.TOP;
                settingsframeParams.setMargins(0, 2, 0, 0);
                addView(mCCSettings, settingsframeParams);
            }
        }
    }

    public void setCCBtnVisibility(int visibility){
        mCCBtn.setVisibility(visibility);
    }

    public void setSettingsBtnVisibility(int visibility){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mCCSettings.setVisibility(visibility);
        }
    }

    private void makeCCView(){
        mCCBtn = new ImageButton(mContext);
        mCCBtn.setBackgroundColor(Color.TRANSPARENT);
        int imageResource = ccOn ? R.drawable.closedcaptionlogo_on : R.drawable.closedcaptionlogo_off;
        mCCBtn.setImageResource(imageResource);
        mCCBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping updates only this flag and the icon; nothing else is notified, so other
                // code sees the change only through isCcOn.
                ccOn = !ccOn;
                int imageResource = ccOn ? R.drawable.closedcaptionlogo_on : R.drawable.closedcaptionlogo_off;
                mCCBtn.setImageResource(imageResource);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mCCSettings = new ImageButton(mContext);
            mCCSettings.setBackgroundColor(Color.TRANSPARENT);
            mCCSettings.setImageResource(R.drawable.gears);
            mCCSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system caption settings screen; a change made there is not read
                    // back into ccOn, which the constructor read once.
                    mContext.startActivity(new Intent(Settings.ACTION_CAPTIONING_SETTINGS));
                }
            });
        }
    }
}
