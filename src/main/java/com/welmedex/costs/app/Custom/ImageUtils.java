/*
 * Drives the picture flow through startActivityForResult: getPopup offers the camera or the album,
 * openCamera and openPhotoAlbum launch them, and startPhotoZoom crops a given uri. Results come
 * back to the activity's onActivityResult under the request codes above. The two static files are
 * shared state, and each new camera or crop call replaces the one it writes. getRealFilePath turns
 * a file or content uri into a path.
 */
package com.welmedex.costs.app.Custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.welmedex.costs.app.UI.Base.BasePopup;
import com.welmedex.costs.app.UI.View.SingleSelectionPopup;

import java.io.File;

/**
 * Taking a picture, picking one from the album and cropping it. Request codes: 5 camera,
 * 1 album, 2 crop. The camera writes mCameraFile, the crop writes mImageFile.
 */
public class ImageUtils {

    /**
     * getUriForFile resolves files only through a FileProvider that is registered under this
     * authority.
     */
    private static final String AUTHORITY = "com.welmedex.costs.app.fileprovider";

    /**
     * Static, so they live as long as the process; each openCamera call replaces mCameraFile and
     * each startPhotoZoom call replaces mImageFile.
     */
    public static File mCameraFile, mImageFile;

    /**
     * "拍照" / "从相册选择" popup: position 0 opens the camera, the other the album.
     */
    public static SingleSelectionPopup getPopup(final Activity activity) {
        SingleSelectionPopup popup = new SingleSelectionPopup(activity, new String[]{"拍照", "从相册选择"});
        popup.setOnItemClickListener(new BasePopup.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    openCamera(activity);
                } else {
                    openPhotoAlbum(activity);
                }
            }
        });
        return popup;
    }

    public static void openCamera(Activity activity) {
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache dir is used then.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        // The millisecond timestamp gives each capture its own file name.
        mCameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, mCameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 5);
    }

    public static void openPhotoAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Crops uri to a 300×300 output in mImageFile; square keeps the 1:1 aspect.
     */
    public static void startPhotoZoom(Activity activity, Uri uri, boolean square) {
        // The crop output goes to the internal cache dir, under a timestamped name.
        mImageFile = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        if (square) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // With return-data false, the crop writes to EXTRA_OUTPUT instead of returning the bitmap
        // inside the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mImageFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * File path of a file or content uri; null when it has none.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A uri with no scheme is treated as a plain path.
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        String data = null;
        if ("content".equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex gives -1 when the provider has no DATA column, and data then
                    // stays null.
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }
}
