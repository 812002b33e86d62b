// Stand-in for the AndroidVideoCache library (com.danikula.videocache): caches remote media files
// under <cache dir>/video-cache. getProxyUrl answers the file:// url of a complete cached file;
// otherwise it starts a background download (to a .download file renamed when complete) and
// answers the original url, so the media plays from the network meanwhile. No local proxy socket.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class HttpProxyCacheServer {
    private final File cacheDir;
    private final FileNameGenerator fileNameGenerator;
    private final Set<String> downloading = new HashSet<>();

    public HttpProxyCacheServer(Context context, FileNameGenerator fileNameGenerator) {
        this.cacheDir = new File(context.getCacheDir(), "video-cache");
        this.fileNameGenerator = fileNameGenerator;
    }

    public String getProxyUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        // Nothing here ever evicts cached files, unlike the library, which by default trims its
        // cache to a total size limit.
        File file = new File(cacheDir, fileNameGenerator.generate(url));
        if (file.isFile()) {
            return Uri.fromFile(file).toString();
        }
        startDownload(url, file);
        return url;
    }

    private void startDownload(final String url, final File file) {
        synchronized (downloading) {
            if (!downloading.add(url)) {
                return;
            }
        }
        Thread thread = new Thread("video-cache") {
            @Override
            public void run() {
                try {
                    download(url, file);
                } finally {
                    synchronized (downloading) {
                        downloading.remove(url);
                    }
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    private void download(String url, File file) {
        File temp = new File(file.getPath() + ".download");
        HttpURLConnection connection = null;
        try {
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            long length = connection.getContentLength();
            long written = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    written += n;
                }
            } finally {
                out.close();
                in.close();
            }
            if ((length < 0 || written == length) && temp.renameTo(file)) {
                return;
            }
        } catch (Exception e) {
            // Left uncached: the next getProxyUrl tries again.
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Any .download file still here is deleted, so a failed or short download starts over
            // from nothing next time; the library instead keeps its partial .download file and
            // resumes from it.
            temp.delete();
        }
    }
}
