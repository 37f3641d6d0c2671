/*
 * State for a video screen: the progress dialog, last video and resume position are static and
 * shared by all instances, while the activity, layout and view references belong to each instance.
 */
package com.norlezo.v2.view.video.fragments;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.norlezo.v2.view.video.VideoActivity;

public class VideoFragment{

    /* UI */
    private static ProgressDialog progressDialog;

    /* State */
    private static String lastVideo="";
    private static int resumePosition=0;

    /* WIDGETS */
    private VideoActivity parent;
    private LinearLayout myLayout;
    private VideoView video;
    private LayoutInflater inflater;
    private View view;

}
