/*
 * Posts a problem type and free text as feedback. When the decoded reply carries code "0", it
 * passes a fixed success message to the stored callback for display. One submission runs at a time
 * under the submitting flag. Network failures show a toast directly instead of using the callback.
 */
package com.calneza.bss.mall.data;

import android.text.TextUtils;

import com.calneza.business.ApiEndpoints;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.codec.CryptoUtil2;
import com.calneza.business.appinfo.ExtraParams;
import com.calneza.business.network2.ResultCallback;
import com.calneza.business.network2.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// Submits a feedback report.
public class FeedbackSubmitter {

    private boolean submitting = false;
    /**
     * Held so clearCallback can detach the caller; once it is cleared, a later reply is ignored.
     */
    FeedbackCallback callback;

    public void clearCallback() {
        this.callback = null;
    }

    // Submits the chosen problem type plus the free text to the feedback-add
    // endpoint, reporting the toast text back to the caller.
    public void submitFeedback(FeedbackCallback cb, String typeId, String content) {
        if (cb == null) return;
        if (!ExtraParams.isUserVerified()) return;
        // Overlapping calls are dropped while a submission is in flight.
        if (submitting) return;
        this.submitting = true;
        this.callback = cb;

        Map<String, String> params = new HashMap<>();
        params.put("lt", ExtraParams.getRegisterChannel());
        params.put("type", typeId);
        params.put("content", content);

        HttpHelper.postPhpEncrypted(ApiEndpoints.feedbackAddUrl, params, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                if (TextUtils.isEmpty(response) || callback == null) {
                    submitting = false;
                    return;
                }
                String decrypted = CryptoUtil2.decode(response);
                try {
                    JSONObject json = new JSONObject(decrypted);
                    String code = json.optString("code");
                    // Any other code, like a JSON parse error, ends the request with no callback.
                    if ("0".equals(code)) {
                        String toast = "提交成功";
                        if (callback != null) {
                            callback.onFeedbackResult(toast);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                submitting = false;
            }

            @Override
            public void onFailure(String message) {
                submitting = false;
                // Shown here because the callback interface has no failure method.
                ToastShortcuts.showLong("网络异常，请稍后重试");
            }
        });
    }

    public interface FeedbackCallback {
        void onFeedbackResult(String toastMessage);
    }
}
