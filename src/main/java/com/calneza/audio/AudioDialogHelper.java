/*
 * Opens the recording dialog and turns its results into JSON replies sent through onFailure on a
 * Cocos Callback.
 */
package com.calneza.audio;

import android.app.Activity;

import com.calneza.bss.nativeh5.dsbridge.Callback;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.common.view.widget.dialog.AudioDialog;

public class AudioDialogHelper {

    public static void showRecordDialog(Activity activity, Callback callback) {
        new AudioDialog.Builder(activity).setUploadListener(new AudioDialog.UploadResultListener() {
            @Override
            public void onUploaded(String url, long duration) {
                if (callback != null) {
                    // A successful upload replies with code 0 plus the URL and the duration, the
                    // duration as a quoted string. An upload error only shows a toast and sends no
                    // reply.
                    callback.onFailure("{\"code\":0,\"audioUrl\":\"" + url + "\",\"audioTime\":\"" + duration + "\"}");
                }
            }

            @Override
            public void onError(String errorMsg) {
                ToastShortcuts.showLong("上传失败，请重试");
            }
        }).setCloseListener(new AudioDialog.CloseListener() {
            @Override
            public void onClose() {
                if (callback != null) {
                    // Closing also replies with code 0 but with an empty audioUrl, so a caller
                    // gets code 0 in both cases and must check audioUrl.
                    callback.onFailure("{\"code\":0,\"audioUrl\":\"\"}");
                }
            }
        }).create().show();
    }
}
