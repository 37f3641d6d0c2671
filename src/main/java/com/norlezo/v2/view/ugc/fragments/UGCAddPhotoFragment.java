/*
 * Lets the user choose or capture a photo or a video for a user-content submission. Each label
 * opens a chooser: a gallery pick intent plus one explicit capture intent per camera app that can
 * handle it, with camera output sent to a new temp file whose URI is kept in fileUri. The chooser
 * is started on the host activity, so its result reaches the activity first and must be passed
 * into onActivityResult here. There the media becomes a downsampled bitmap or a video thumbnail,
 * stored with its URI, path, MIME type and type label in the shared AppState.CURRENT_UGC_SELECTED.
 * onResume redraws the preview from that shared state.
 */
package com.norlezo.v2.view.ugc.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlezo.v2.R;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UGCAddPhotoFragment extends ServiceBindingFragment {
    private View view;
    private LayoutInflater inflater;
    private ImageView imageView;
    /**
     * URI of the temp file that the latest chooser asked camera apps to write to. It is the
     * fallback when the returned intent carries no data URI.
     */
    private Uri fileUri;
    private String TAG = "AddPhotoUGC";
    private TextView selectImageText;
    private TextView selectVideoText;

    /**
     * The request codes tell onActivityResult which chooser produced a result. The media type
     * codes below pick the file name prefix and extension in getOutputMediaFile.
     */
    private final static int IMAGE_REQUEST_CODE = 1;
    private final static int VIDEO_REQUEST_CODE = 2;

    private final static int MEDIA_TYPE_IMAGE = 1;
    private final static int MEDIA_TYPE_VIDEO = 2;

    public UGCAddPhotoFragment() {
    }

    public View onCreateView(LayoutInflater _inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        inflater = _inflater;
        view = inflater.inflate(R.layout.ugc_add_photo_fragment,
                container);
        imageView = (ImageView) view.findViewById(R.id.selectedImageView);
        selectImageText = (TextView) view.findViewById(R.id.selectImageText);
        selectImageText.setOnClickListener(new PhotoSelectListener());
        selectVideoText = (TextView) view.findViewById(R.id.selectVideoText);
        selectVideoText.setOnClickListener(new VideoSelectListener());
        return view;
    }

    public void clearSelectedImage() {
        // Resource 0 removes the drawable. The label becomes visible again so the user can pick
        // again. The shared AppState selection is not cleared here.
        imageView.setImageResource(0);
        imageView.setVisibility(View.INVISIBLE);
        selectImageText.setVisibility(View.VISIBLE);
    }

    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // The preview lives in shared state rather than in this fragment, so it is rebuilt on
        // resume, with rotation recalculated from the stored URI and type label.
        if (AppState.CURRENT_UGC_SELECTED.selectedImage != null) {
            imageView.setImageBitmap(AppState.CURRENT_UGC_SELECTED.selectedImage);
            imageView.setRotation(getOrientation(AppState.CURRENT_UGC_SELECTED.getMediaUri(), AppState.CURRENT_UGC_SELECTED.getTypeSelected()));
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    /**
     * Reads the MediaStore DATA column from the first row of the query. Returns null for a null
     * URI or when the resolver gives no cursor.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String result = null;
        if (contentUri != null) {
            String[] proj = {MediaStore.MediaColumns.DATA};
            Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                cursor.moveToFirst();
                result = cursor.getString(column_index);
            }
        }
        return result;
    }

    /**
     * For type "image" (any letter case, e.g. "Image"), reads the MediaStore ORIENTATION column,
     * which holds degrees. A null value or an empty result gives 0. When the query returns no
     * cursor, or for any other type such as "video", it falls back to reading EXIF from the URI's
     * path.
     */
    private int getOrientation(Uri selectedImage, String type) {
        int rotation = 0;

        if (type.toLowerCase().equals("image")) {
            String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
            Cursor c = getActivity().getContentResolver().query(
                    selectedImage, projection, null, null, null);

            if (c != null) {
                int orientationColumnIndex = c.getColumnIndex(
                        MediaStore.Images.ImageColumns.ORIENTATION);
                if (c.moveToFirst()) {
                    if (c.isNull(orientationColumnIndex)) {
                        rotation = 0;
                    } else {
                        rotation = c.getInt(orientationColumnIndex);
                    }
                }
                c.close();
            } else {
                rotation = getOrientationAlternate(selectedImage);
            }
        } else {
            rotation = getOrientationAlternate(selectedImage);
        }

        return rotation;
    }

    /**
     * Reads the EXIF orientation tag from the file at the URI's path, so it only finds data when
     * that path is a real file path. The three rotate tags become 90, 180 and 270. An IOException
     * while opening leaves 0.
     */
    private int getOrientationAlternate(Uri selectedImage) {
        int rotation = 0;
        ExifInterface exif;
        try {
            exif = new ExifInterface(selectedImage.getPath());
            rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation = 90;
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation = 180;
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");
        boolean videoSelected = false;
        // Any successful result frees the previous bitmap before a new one is decoded, so only one
        // preview bitmap is held. A cancelled result keeps the old preview.
        if ((AppState.CURRENT_UGC_SELECTED.selectedImage != null) && (resultCode == Activity.RESULT_OK)) {
            AppState.CURRENT_UGC_SELECTED.selectedImage.recycle();
            AppState.CURRENT_UGC_SELECTED.selectedImage = null;
        }
        //After selecting an image
        if (requestCode == IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK && getActivity() != null) {
            try {
                Uri actualSelectedImage = null;
                InputStream imageStream;
                //Check the image getData seperately from the filename.
                if (data != null && data.getData() != null) {
                    // A gallery pick returns the chosen item's URI as the intent data.
                    actualSelectedImage = data.getData();

                    imageStream = getActivity().getContentResolver().openInputStream(actualSelectedImage);
                    //put in options to downsample
                    BitmapFactory.Options options = new BitmapFactory.Options();

                    //downsample factor (1/5 the width and height of original)
                    options.inSampleSize = 5;

                    AppState.CURRENT_UGC_SELECTED.selectedImage = BitmapFactory.decodeStream(imageStream, null, options);
                    imageStream.close();
                }
                // A camera capture that wrote to EXTRA_OUTPUT may return no data URI. In that case
                // the temp file in fileUri is decoded instead.
                if (actualSelectedImage == null && fileUri != null && getActivity().getContentResolver() != null) {
                    actualSelectedImage = fileUri;

                    imageStream = getActivity().getContentResolver().openInputStream(fileUri);
                    //put in options to downsample
                    BitmapFactory.Options options = new BitmapFactory.Options();

                    //downsample factor (1/5 the width and height of original)
                    options.inSampleSize = 5;

                    AppState.CURRENT_UGC_SELECTED.selectedImage = BitmapFactory.decodeStream(imageStream, null, options);
                    imageStream.close();
                }

                //Determine the type of the file selected
                ContentResolver cR = getActivity().getContentResolver();
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                // Converts the resolver's MIME type to an extension, e.g. "image/png" gives "png".
                // A null extension counts as an image. Otherwise an image is recognised by a jpeg,
                // jpg, png or image extension, or by an "image/" MIME prefix. Anything else sets
                // videoSelected so the video branch below handles it.
                String type = mime.getExtensionFromMimeType(cR.getType(actualSelectedImage));

                if (type == null || type.contains("jpeg") || type.contains("jpg") || type.contains("png") || type.contains("image") || cR.getType(actualSelectedImage).startsWith("image/")) {
                    AppState.CURRENT_UGC_SELECTED.setMediaUri(actualSelectedImage);
                    AppState.CURRENT_UGC_SELECTED.setMediaPath(actualSelectedImage.toString());
                    // Every image is labelled image/jpeg, including PNG picks.
                    AppState.CURRENT_UGC_SELECTED.setMimeType("image/jpeg");
                    AppState.CURRENT_UGC_SELECTED.setTypeSelected("Image");

                    imageView.setVisibility(View.VISIBLE);
                    // The rotation comes from the MediaStore column, or from EXIF when the
                    // resolver has no row data.
                    imageView.setRotation(getOrientation(actualSelectedImage, "Image"));
                    imageView.setImageBitmap(AppState.CURRENT_UGC_SELECTED.selectedImage);
                } else {
                    videoSelected = true;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                clearSelectedImage();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //After choosing to select a video
        if ((requestCode == VIDEO_REQUEST_CODE || videoSelected) && resultCode == Activity.RESULT_OK && getActivity() != null) {
            // Handles both the video chooser and a non-image item returned through the image
            // chooser.
            Uri selectedVideo = null;
            if (data != null && data.getData() != null) {
                selectedVideo = data.getData();
            }
            // A camera recording with no data URI falls back to the temp video file in fileUri.
            if (selectedVideo == null) {
                selectedVideo = fileUri;
            }

            // The type, URI and path are stored before any thumbnail work, so they stay set even
            // if the remote-video check below returns early.
            AppState.CURRENT_UGC_SELECTED.setTypeSelected("video");
            AppState.CURRENT_UGC_SELECTED.setMediaUri(selectedVideo);
            AppState.CURRENT_UGC_SELECTED.setMediaPath(selectedVideo.toString());
            String pattern = "(?<=\\.).*$";

            // Create a Pattern object
            Pattern p = Pattern.compile(pattern);

            // Now create matcher object.
            Matcher m = p.matcher(selectedVideo.getPath());

            if (m.find()) {
                m.group();
            }

            // Every video is labelled video/mpeg, whatever its container.
            AppState.CURRENT_UGC_SELECTED.setMimeType("video/mpeg");
            // On HONEYCOMB and later the thumbnail is built from the URI's path. For a content URI
            // that path is not a file path, so the result may be null and the MediaStore lookups
            // below take over. Older versions first resolve the file path through the DATA column.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                AppState.CURRENT_UGC_SELECTED.selectedImage = (ThumbnailUtils.createVideoThumbnail(selectedVideo.getPath(), MediaStore.Video.Thumbnails.MINI_KIND));
            } else {
                AppState.CURRENT_UGC_SELECTED.selectedImage = (ThumbnailUtils.createVideoThumbnail(getRealPathFromURI(selectedVideo), MediaStore.Video.Thumbnails.MINI_KIND));
            }

            // With no thumbnail from the path, a MediaStore video ID is taken from the URI. A last
            // segment of "video:45" gives 45, and ".../media/45" gives 45. A non-numeric segment
            // makes parseLong throw; only the plain last-segment case catches it, leaving no preview.
            if (AppState.CURRENT_UGC_SELECTED.selectedImage == null) {
                if (selectedVideo.getLastPathSegment().contains("video:")) {
                    AppState.CURRENT_UGC_SELECTED.selectedImage =
                            (MediaStore.Video.Thumbnails.getThumbnail(getActivity().getContentResolver(),
                                    Long.parseLong(selectedVideo.getLastPathSegment().split(":")[1]),
                                    MediaStore.Video.Thumbnails.MINI_KIND,
                                    new BitmapFactory.Options()));
                } else if (selectedVideo.getPath().contains("/ACTUAL/")) {
                    // Takes the segment two before the last: for a path ending X/ACTUAL/Y it is X.
                    // X is parsed as a URI, and its last segment is the MediaStore video ID.
                    Uri v = Uri.parse(selectedVideo.getPathSegments().get(selectedVideo.getPathSegments().size() - 3));
                    // An http inner URI means the video is not stored on the device. The user is
                    // told, the preview is cleared, and the return skips the preview update and
                    // the final log.
                    if (v.toString().startsWith("http")) {
                        Toast.makeText(getActivity(), "Video not found. Please sync your video to your device before submitting.", Toast.LENGTH_LONG).show();
                        clearSelectedImage();
                        return;
                    }
                    AppState.CURRENT_UGC_SELECTED.selectedImage =
                            (MediaStore.Video.Thumbnails.getThumbnail(getActivity().getContentResolver(),
                                    Long.parseLong(v.getLastPathSegment()),
                                    MediaStore.Video.Thumbnails.MINI_KIND,
                                    new BitmapFactory.Options()));

                } else {
                    try {
                        AppState.CURRENT_UGC_SELECTED.selectedImage =
                                (MediaStore.Video.Thumbnails.getThumbnail(getActivity().getContentResolver(),
                                        Long.parseLong(selectedVideo.getLastPathSegment()),
                                        MediaStore.Video.Thumbnails.MINI_KIND,
                                        new BitmapFactory.Options()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Displays whatever thumbnail was found. A null bitmap leaves the view blank.
            imageView.setImageBitmap(AppState.CURRENT_UGC_SELECTED.selectedImage);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // The "video" type always uses the EXIF fallback in getOrientation.
                imageView.setRotation(getOrientation(selectedVideo, "video"));
            }
            imageView.setVisibility(View.VISIBLE);

        }
        Log.d(TAG, "Finished activity result");
    }

    private void openImageIntent() {
        Log.d(TAG, "openImageIntent");
        // Determine Uri of camera image to  save.
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        // Each call creates a new temp file. The URI is null when the directory or file cannot be
        // created, and then the camera options are left out below.
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        Log.d(TAG, "fileUri is null? " + (fileUri == null));
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // Asks the camera for portrait orientation. Whether that is honoured depends on the camera
        // app.
        captureIntent.putExtra("android.intent.extra.screenOrientation", android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        final PackageManager packageManager = getActivity().getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            Log.d(TAG, "packageName = " + packageName);
            // A component is set on each copy so every camera app appears as its own entry next to
            // the gallery option.
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            cameraIntents.add(intent);
        }
        if (getActivity() != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            View focusedView = getActivity().getCurrentFocus();
            if (focusedView != null) {
                inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        // Filesystem.
        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_PICK);

        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
        // Add the camera options.
        if (fileUri != null && captureIntent.resolveActivity(packageManager) != null) {
            // Camera entries are added only when there is a file to write to and some activity can
            // handle capture.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
        }

        getActivity().startActivityForResult(chooserIntent, IMAGE_REQUEST_CODE);
    }

    private Uri getOutputMediaFileUri(int type) {
        File mediaFile = getOutputMediaFile(type);
        // Passes on null when no file could be created.
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /** Create a File for saving an image or video */
    @SuppressLint("SimpleDateFormat")
    private File getOutputMediaFile(int type){
        // Files go into an ExampleMedia folder under the public Pictures directory, which is
        // created if missing. Returns null when that creation fails, when the type is unknown, or
        // when createTempFile throws.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "ExampleMedia");
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.d(TAG, "failed to create directory");
                return null;
            }
        }

        File mediaFile = null;
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        if (type == MEDIA_TYPE_IMAGE){
            try {
                mediaFile = File.createTempFile("IMG_"+ timeStamp, ".jpg", mediaStorageDir);
            } catch (IOException io) {
            }
        } else if(type == MEDIA_TYPE_VIDEO) {
            try {
                mediaFile = File.createTempFile("VID_"+ timeStamp, ".mp4", mediaStorageDir);
            } catch (IOException io) {
            }
        } else {
            return null;
        }

        return mediaFile;
    }

    private void openVideoIntent() {
        final List<Intent> cameraIntents = new ArrayList<>();
        Intent captureIntent;

        captureIntent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);

        fileUri = getOutputMediaFileUri(MEDIA_TYPE_VIDEO);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // A quality value of 1 asks the camera app for high-quality video; 0 would ask for low
        // quality.
        captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

        PackageManager packageManager = getActivity().getPackageManager();

        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            cameraIntents.add(intent);
        }

        //filesystem
        Intent galleryIntent = new Intent();
        galleryIntent.setType("video/*");
        galleryIntent.setAction(Intent.ACTION_PICK);

        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");

        // Add the camera options.
        chooserIntent.putExtra(
                Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(
                        new Parcelable[0]));
        getActivity().startActivityForResult(chooserIntent, VIDEO_REQUEST_CODE);
    }

    @Override
    public void onPause() {
        super.onPause();
        System.gc();
    }

    private class VideoSelectListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            UGCAddPhotoFragment.this.openVideoIntent();
        }
    }

    private class PhotoSelectListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            UGCAddPhotoFragment.this.openImageIntent();
        }
    }

    @Override
    public void reloadData() {
    }
}
