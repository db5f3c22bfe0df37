/*
 * What a DownloadManager download reports, on its download thread: start, progress (percent
 * 0..100 and the total size in bytes), then success or failure. Callers override what they need.
 */
package com.calneza.lib.base.download;

public class DownloadCallback {

    public void onStart() {
    }

    public void onProgress(int percent, long totalBytes) {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }
}
