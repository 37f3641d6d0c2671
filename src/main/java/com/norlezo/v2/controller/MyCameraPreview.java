package com.norlezo.v2.controller;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera preview and hands every preview frame to the given callback. The owner opens
 * and releases the camera; this view starts the preview once its surface exists and restarts it
 * when the surface changes.
 */
public class MyCameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "MyCameraPreview";
    private Camera camera;
    private Camera.PreviewCallback previewCallback;

    public MyCameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback) {
        super(context);
        this.camera = camera;
        this.previewCallback = previewCallback;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }
        try {
            camera.stopPreview();
        } catch (RuntimeException e) {
            // the preview was not running, or the camera is already released
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // the owner stops the preview and releases the camera
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
        } catch (IOException e) {
            Log.d(TAG, "unable to start the preview: " + e.getMessage());
        } catch (RuntimeException e) {
            Log.d(TAG, "unable to start the preview: " + e.getMessage());
        }
    }
}
