/*
 * Downloads a URL to a file on a new background thread for each call, and reports progress,
 * success and failure to a listener on that same thread. The file goes in the app's external files
 * directory, or the internal files directory when external storage is unavailable. It is named by
 * the caller or by the last segment of the URL path.
 */
package com.fenlelio.gamesdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 子线程下载文件到应用的下载目录，回调在子线程
 */
public class YwDownloadManager {
    private static final YwDownloadManager INSTANCE = new YwDownloadManager();

    public interface OnDownloadListener {
        void onDownloadFailed(String msg);

        void onDownloadSuccess(File file);

        void onDownloading(int progress);
    }

    public static YwDownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param fileName 为空时取URL最后一段
     */
    public void download(final Context context, final String url, final String fileName, final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String name = TextUtils.isEmpty(fileName) ? fileNameOf(url) : fileName;
                    // getExternalFilesDir can return null when shared storage is unavailable, so
                    // internal storage is the fallback.
                    File dir = context.getExternalFilesDir(null) == null ? context.getFilesDir() : context.getExternalFilesDir(null);
                    File file = new File(dir, name);
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // getContentLength gives -1 when the server sends no length, and progress is
                    // then never reported.
                    long total = connection.getContentLength();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                // Progress is a percentage: 4096 of 16384 bytes gives 25. done is
                                // a long, so done * 100 does not overflow on large files.
                                listener.onDownloading((int) (done * 100 / total));
                            }
                        }
                    }
                    // Success is reported only after the try-with-resources has closed both
                    // streams, so the file is fully written.
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    LogUtil.e("下载失败 " + e);
                    // Every failure, from a bad URL to an IO error, gives the listener the same
                    // message; the details go only to the error log.
                    listener.onDownloadFailed("下载失败，请稍后重试");
                }
            }
        }).start();
    }

    private static String fileNameOf(String url) {
        // The query string is dropped before the last path segment is taken, so .../a/game.apk?v=2
        // gives game.apk, and a path ending in / falls back to update.apk.
        String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        String name = path.substring(path.lastIndexOf('/') + 1);
        return TextUtils.isEmpty(name) ? "update.apk" : name;
    }
}
