/*
 * Shows a live camera preview and scans its frames for QR codes with zbar. onResume opens the
 * camera, sizes and adds a MyCameraPreview, and builds the scanner. The preview is passed this
 * fragment, the Camera.PreviewCallback whose onPreviewFrame does the scanning. onPause releases
 * the camera and removes the preview, so each resume builds both again. When a frame yields a QR
 * code with non-empty data, the camera is released and the text is passed to QRResultsActivity as
 * the actionValue extra.
 */
package com.norlezo.v2.view.qrreader.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlezo.v2.R;
import com.norlezo.v2.controller.MyCameraPreview;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.qrreader.QRResultsActivity;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class QRReaderSimpleViewFragment extends ServiceBindingFragment implements Camera.PreviewCallback {

    private String TAG = "QRReader";

    private LayoutInflater inflater;
    private View view;
    private FrameLayout list;
    /**
     * Open camera from onResume until onPause or a successful scan; both release paths set it back
     * to null.
     */
    private Camera mCamera;
    private MyCameraPreview mPreview;
    private Handler mAutoFocusHandler;
    /**
     * Lives from setupScanner in onResume until onPause or a successful scan nulls it.
     */
    private ImageScanner mScanner;

    static {
        // Runs once when the class is initialized, loading the native iconv library that zbar's
        // native scanner links against before any ImageScanner is built.
        System.loadLibrary("iconv");
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        inflater = inf;
        view = inflater.inflate(R.layout.qr_reader_simple_view_fragment, container);
        // The preview is added to this frame on each resume and removed on each pause.
        list = (FrameLayout) view.findViewById(R.id.verticalQRReaderList);
        return view;
    }

    @Override
    public void reloadData() {
    }

    /**
     * Builds a fresh scanner with QR decoding switched on; other symbologies keep the scanner's
     * own settings.
     */
    public void setupScanner() {
        // instance of ImageScanner class
        Log.d(TAG, "setupScanner");
        mScanner = new ImageScanner();

        // enable QR code scanning
        mScanner.setConfig(Symbol.QRCODE, Config.ENABLE, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // open the default camera
        mCamera = Camera.open();


        // The code goes on only with an opened camera and the camera feature present.
        // Camera.open() returns null when there is no back-facing camera. Otherwise the
        // non-cancelable dialog below finishes the host activity.
        if (mCamera != null
                && getActivity().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            int newWidth;
            int newHeight;
            int deviceOrientation = getActivity().getResources().getConfiguration().orientation;
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int deviceWidth = dm.widthPixels;  //Always changes when orientation changes
            // Portrait gives a square preview 20 px narrower than the screen, inset by 10 px of
            // padding on each side. For example, a 1080 px wide screen yields 1060 x 1060. The
            // preview is rotated 90 degrees to match the portrait display.
            if (deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
                newHeight = Math.round(deviceWidth - 20);
                newWidth = Math.round(deviceWidth - 20);
                mCamera.setDisplayOrientation(90);
                list.setPadding(10, 10, 10, 10);
            } else {
                // Landscape uses a fixed 280 px tall strip that is 60 px narrower than the screen,
                // leaving 30 px of padding at each side. For example, 1920 px wide gives 1860 x
                // 280, with no rotation set.
                newHeight = 280;
                newWidth = Math.round(deviceWidth - 60);
                list.setPadding(30, 10, 30, 10);
            }

            // Create our Preview view and add it to the list.
            mPreview = new MyCameraPreview(getActivity(), mCamera, this);
            mPreview.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(newWidth, newHeight);

            mPreview.setLayoutParams(params);

            Log.d(TAG, "onResume - list.addView");
            list.addView(mPreview);
            mAutoFocusHandler = new Handler();

            // The scanner is built on every resume because onPause and a successful scan both null
            // it.
            setupScanner();
        } else {
            new AlertDialog.Builder(getActivity()).setTitle("Error").setMessage("We were not able to find any cameras in your device.").setPositiveButton(
                    "Ok", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    getActivity().finish();
                }
            }).setCancelable(false).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        if (mPreview != null) {
            mPreview.setVisibility(View.INVISIBLE);
        }
        // release the camera immediately on pause event
        if (mCamera != null) {
            // The handler and scanner are dropped along with the camera; onResume creates new
            // ones.
            mAutoFocusHandler = null;
            mScanner = null;
            // The callback is cleared before release so that no further frames reach
            // onPreviewFrame for a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
        // Removing the preview means the next onResume adds a fresh one, sized for the orientation
        // in effect then.
        list.removeAllViews();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged");

    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Log.d(TAG, "onPreviewFrame");
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();

        // The preview buffer is wrapped as a Y800 (8-bit greyscale) image of the current preview
        // size, so only the luminance bytes at its start are scanned.
        Image barcode = new Image(size.width, size.height, "Y800");
        barcode.setData(data);

        // scanImage returns the number of symbols found. Zero means no code in this frame, and the
        // preview keeps delivering frames.
        int result = mScanner.scanImage(barcode);
        Log.d(TAG, "onPreviewFrame - Step 0");

        // The camera and preview checks stop a late frame from acting after onPause has torn them
        // down.
        if (result != 0 && mCamera != null && mPreview != null) {
            // The callback is detached and the preview stopped before decoding, so later frames
            // cannot start a second result.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();

            SymbolSet syms = mScanner.getResults();
            for (Symbol sym : syms) {
                Log.d(TAG, "onPreviewFrame - Step Loop");
                String symData = sym.getData();

                // Symbols with empty data are skipped. The first non-empty one releases the camera
                // and breaks the loop, so at most one result is reported.
                if (!TextUtils.isEmpty(symData)) {
                    mAutoFocusHandler = null;
                    mScanner = null;
                    if (mCamera != null) {
                        mCamera.setPreviewCallback(null);
                        mCamera.release();
                    }
                    mCamera = null;

                    Intent i = new Intent(getActivity(), QRResultsActivity.class);
                    i.putExtra("actionValue", symData);
                    Log.d(TAG, "onPreviewFrame - QRResultsActivity");
                    // Started through the host activity with request code 1, so the result goes to
                    // the activity's onActivityResult rather than to this fragment.
                    getActivity().startActivityForResult(i, 1);
                    break;
                }
            }
        }
    }
}
