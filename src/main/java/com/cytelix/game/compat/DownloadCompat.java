/*
 * Streams a URL into a file over HttpURLConnection through one shared DownloadManager. The
 * blocking download reports nothing and throws on failure. The listener variant runs the same
 * fetch on a new thread named "download", posts start, progress and completion callbacks to the
 * main thread, and routes any throwable to onError. Parent directories are created as needed, and
 * an existing file is overwritten.
 */
package com.cytelix.game.compat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadCompat {

    private static final DownloadManager sManager = new DownloadManager();

    public static DownloadManager downloadManager() {
        return sManager;
    }

    public interface DownloadListener {
        void onStart(long total);

        void onProgressChanged(long total, long current);

        void onError(Throwable throwable);

        void onCompleted(long total);
    }

    public static class DownloadManager {

        /**
         * 在当前线程下载，失败时抛出
         */
        public void download(File file, String url) throws Exception {
            fetch(file, url, null);
        }

        /**
         * 在后台线程下载，回调在主线程
         */
        public void download(final File file, final String url, final DownloadListener listener) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        fetch(file, url, listener);
                    } catch (final Throwable t) {
                        // This variant requires a non-null listener, since errors reach onError
                        // without a null check. A failure after onStart still gets onError and no
                        // onCompleted.
                        UiThreadCompat.runNow(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(t);
                            }
                        });
                    }
                }
            }, "download").start();
        }

        private void fetch(File file, String url, final DownloadListener listener) throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // getContentLength is -1 when no length is sent or the length exceeds the int range,
            // so listeners must accept an unknown total.
            final long total = connection.getContentLength();
            if (listener != null) {
                UiThreadCompat.runNow(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(total);
                    }
                });
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Both streams close before disconnect runs, and disconnect runs even when reading
            // fails.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                // Reads in 8 KB chunks; if each read fills the buffer, a 20,000-byte body reports
                // progress at 8192, 16384, then 20000.
                byte[] buffer = new byte[8192];
                long current = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    if (listener != null) {
                        // Copies the running count into a final local, because the posted Runnable
                        // may run after current has advanced.
                        final long now = current;
                        UiThreadCompat.runNow(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgressChanged(total, now);
                            }
                        });
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (listener != null) {
                UiThreadCompat.runNow(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompleted(total);
                    }
                });
            }
        }
    }
}
