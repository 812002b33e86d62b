package com.welmedex.costs.app.Custom;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Caches of the app: Picasso and the HTTP client cache under the cache dir, the folder of cached
 * pictures, and the size and clearing of everything cached.
 */
public class CacheUtils {

    private static final long HTTP_CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * Sets the Picasso singleton, whose downloader caches under the app cache dir. The singleton
     * is static, so a second call (a new Application under Robolectric) keeps the first one.
     */
    public static void initPicasso(Context context) {
        Picasso picasso = new Picasso.Builder(context)
                .downloader(new UrlConnectionDownloader(context))
                .build();
        try {
            Picasso.setSingletonInstance(picasso);
        } catch (IllegalStateException e) {
            picasso.shutdown();
        }
    }

    /**
     * Client with an HTTP cache in the cache dir; every request carries the header
     * "AccessToken: <token>" while a token is stored.
     */
    public static OkHttpClient getClient(Context context) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new OkHttpClient.Builder()
                .cache(new Cache(new File(appContext.getCacheDir(), "http"), HTTP_CACHE_SIZE))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        String token = SPUtils.getAccessToken(appContext);
                        if (!TextUtils.isEmpty(token)) {
                            request = request.newBuilder().header("AccessToken", token).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    /**
     * Folder for cached pictures (<picFileId>.png); created when missing.
     */
    public static String getCachePath(Context context) {
        File dir = new File(context.getCacheDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Total size of the internal and external cache dirs as text, such as "0.0B" or "1.5MB".
     */
    public static String getCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    /**
     * Deletes everything inside the internal and external cache dirs; the dirs themselves stay.
     */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }

    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        while (size >= 1024 && i < units.length - 1) {
            size = size / 1024;
            i++;
        }
        return new BigDecimal(size).setScale(1, RoundingMode.HALF_UP).toPlainString() + units[i];
    }
}
