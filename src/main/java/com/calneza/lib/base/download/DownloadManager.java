/*
 * The app's downloader: fetches a URL over HTTP into a file on a background thread, reporting
 * progress as whole percents (each change once). The body goes to a ".part" file next to the
 * destination, which replaces the destination only when the download is complete, so a broken
 * download never leaves a half file under the final name.
 */
package com.calneza.lib.base.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void download(final String url, final File file, final DownloadCallback callback) {
        EXECUTOR.execute(() -> {
            callback.onStart();
            File part = new File(file.getPath() + ".part");
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    callback.onFailure();
                    return;
                }
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                long total = body.contentLength();
                long done = 0;
                int lastPercent = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            callback.onProgress(percent, total);
                        }
                    }
                }
                if (lastPercent != 100) {
                    callback.onProgress(100, done);
                }
                if (!part.renameTo(file)) {
                    part.delete();
                    callback.onFailure();
                    return;
                }
                callback.onSuccess();
            } catch (Exception e) {
                part.delete();
                callback.onFailure();
            }
        });
    }
}
