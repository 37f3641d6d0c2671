/*
 * Registers new media entries with the MediaStore, downsamples image files into bitmaps, and wraps
 * bitmaps as Wearable Data Layer assets. The three static methods share no state and can be called
 * in any order. getNewMediaFilePath only records a planned file path in a new MediaStore row and
 * returns its content URI; it writes no file bytes. decodeFile reads the file twice, first for
 * dimensions and then for pixels.
 */
package com.norlezo.v2.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.android.gms.wearable.Asset;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * Collection methods to handle media adding to MediaStore.
 */
public class MediaUtility {
    /**
     * Type selectors for getNewMediaFilePath; only these two values choose a MediaStore
     * collection, an extension and a MIME type.
     */
    public static final int MEDIA_IMAGE = 1001;
    public static final int MEDIA_VIDEO = 1002;

    /**
     * Builds ContentValues with a title, an added time, a MIME type and an absolute DATA path,
     * then inserts them into the collection picked by mediaType and returns the row URI from
     * ContentResolver.insert.
     */
    public static Uri getNewMediaFilePath(int mediaType ,ContentResolver contentResolver) {

        ContentValues values = new ContentValues();
        String mediaPath = "/sdcard/news_synergy/";
        /*
         * create the directory to add the media.
         */
        File imageDirectory = new File(mediaPath);

        if(!imageDirectory.exists()){
            imageDirectory.mkdir();
        }

        /*
         * create a timestamp based file name.
         */
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMdd_HHmmss");
        // The pattern resolves to whole seconds, so two calls within the same second produce the
        // same title and DATA path.
        String photoName = simpleDateFormat.format(new Date());

        mediaPath = mediaPath + photoName;
        Uri mediaUri = null;
        values.put(MediaStore.Images.Media.TITLE, photoName);
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        switch (mediaType) {
            case MEDIA_IMAGE:
                mediaPath = mediaPath + ".jpg";
                mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                break;
            case MEDIA_VIDEO:
                mediaPath = mediaPath + ".3gp";
                mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/3gpp");
                break;
            default:
                break;
        }

        // The DATA column carries the full path including the type-specific extension, for example
        // the directory plus the timestamp plus ".jpg" for MEDIA_IMAGE.
        values.put(MediaStore.Images.Media.DATA, mediaPath);
        Uri photoURI = contentResolver.insert(mediaUri,values);
        return photoURI;
    }


    /**
     * Returns null when opening or decoding the file throws. The first decode pass sets
     * inJustDecodeBounds, so it fills only outWidth and outHeight, and the second pass loads
     * pixels at the computed sample size.
     */
    public static Bitmap decodeFile(File f,int maxHeight,int maxWidth){
        Bitmap b = null;

        //Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;

        FileInputStream fis = null;

        try {
            fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);

            fis.close();

            int maxSize = Math.max(maxHeight, maxWidth);
            // Power-of-two sample size that brings the larger side close to maxSize
            int scale = 1;
            if (o.outHeight > maxSize || o.outWidth > maxSize) {
                // Rounds log base 0.5 of maxSize over the larger side to the nearest power of two.
                // For 400 over 1600, the ratio is 0.25, the exponent is 2 and the scale is 4,
                // giving 400 pixels. For 400 over 1000, the exponent 1.32 rounds to 1, so the
                // scale is 2 and the larger side stays at 500, above maxSize.
                scale = (int) Math.pow(2, (int) Math.round(Math.log(maxSize /
                        (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            try{
                // Closes the second stream, which was never closed in the try block. Any exception
                // here, including one raised when fis is still null, is swallowed.
                fis.close();
            }
            catch (Exception e){}
        }

        return b;
    }

    /**
     * Compresses the whole bitmap to PNG in memory, where the quality argument has no effect
     * because the format is lossless, and wraps the bytes in an Asset for the Wearable Data Layer.
     */
    public static Asset createAssetFromBitmap( Bitmap bitmap) {

        java.io.ByteArrayOutputStream byteStream =
                new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
        Asset asset = Asset.createFromBytes(byteStream.toByteArray());
        return asset;
    }
}
