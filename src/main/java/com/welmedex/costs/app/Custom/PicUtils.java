package com.welmedex.costs.app.Custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture helpers: JPEG bytes for upload and scaled thumbnail files.
 */
public class PicUtils {

    private static final int MAX_SIZE = 100 * 1024;

    /**
     * The image at path as JPEG bytes; the quality is lowered while they exceed about 100KB.
     */
    public static ByteArrayOutputStream getImage(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IllegalArgumentException("无法读取图片");
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() > MAX_SIZE && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos;
    }

    /**
     * The bitmap scaled to w×h and saved as a JPEG file under the cache dir.
     */
    public static File getThumbFile(Context context, Bitmap bitmap, int w, int h) {
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, w, h, true);
        File file = new File(context.getCacheDir(), "thumb_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }
}
