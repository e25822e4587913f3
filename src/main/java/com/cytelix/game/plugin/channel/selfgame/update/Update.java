/*
 * Downloads one URL into a file on a new background thread using the shared HttpClient OkHttp
 * client, then reports the outcome through UiThreadCompat.runNow.
 */
package com.cytelix.game.plugin.channel.selfgame.update;

import com.cytelix.game.compat.UiThreadCompat;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.http.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版本安装包到 file。开始、完成、失败分别在主线程回调 started、completed、failed。
 */
public class Update {
    private final String url;
    private final File file;
    private final Consumer<Boolean> started;
    private final Consumer<Boolean> completed;
    private final Consumer<Boolean> failed;

    public Update(String url, File file, Consumer<Boolean> started, Consumer<Boolean> completed, Consumer<Boolean> failed) {
        this.url = url;
        this.file = file;
        this.started = started;
        this.completed = completed;
        this.failed = failed;
    }

    public void download() {
        // started is invoked synchronously on the calling thread, before the background thread
        // begins.
        started.accept(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                // Try-with-resources closes the output, input and response in reverse order, even
                // when copying fails.
                try (Response response = HttpClient.manager().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                     InputStream in = response.body().byteStream();
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    // ok becomes true only when the whole body was copied without exception and
                    // the HTTP status was successful. The file is still written for an error
                    // status, but failed is then called.
                    ok = response.isSuccessful();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // A final copy is needed because ok is reassigned and the anonymous Runnable can
                // only capture effectively final locals. Exactly one of completed or failed runs,
                // receiving that same value.
                final boolean done = ok;
                UiThreadCompat.runNow(new Runnable() {
                    @Override
                    public void run() {
                        (done ? completed : failed).accept(done);
                    }
                });
            }
        }).start();
    }
}
