/*
 * Sends encrypted contact and address details for either an existing order or a new exchange. It
 * turns the decoded JSON reply into a success or error callback. The submitting flag blocks
 * overlapping submissions until the reply or failure arrives. Shared request fields from the
 * BaseLogin parent are merged in last.
 */
package com.calneza.bss.mall.data;

import android.text.TextUtils;

import com.calneza.bss.login.model.BaseLogin;
import com.calneza.business.ApiEndpoints;
import com.calneza.business.codec.CryptoUtil2;
import com.calneza.business.appinfo.ExtraParams;
import com.calneza.business.network2.ResultCallback;
import com.calneza.business.network2.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// Submits contact and shipping details, either for an order (order_id) or for
// an exchange type.
public class LoginSubmitter extends BaseLogin {

    private boolean submitting = false;

    // Posts either order_id or type plus the contact details, then maps the
    // response code to success()/onError().
    public void submitInfo(SubmitCallback cb, String exchangeKey, String orderId,
                           String mobile, String realName, String region, String address) {
        if (cb == null) return;
        if (!ExtraParams.isUserVerified()) return;
        // A second call while one is in flight is dropped silently, without notifying its
        // callback.
        if (submitting) return;
        this.submitting = true;

        Map<String, String> params = new HashMap<>();
        params.put("lt", ExtraParams.getRegisterChannel());
        // An empty or null orderId selects the exchange form: type is sent instead of order_id,
        // and the URL below switches to match.
        if (TextUtils.isEmpty(orderId)) {
            params.put("type", exchangeKey);
        } else {
            params.put("order_id", orderId);
        }
        params.put("mobile", mobile);
        params.put("real_name", realName);
        params.put("region", region);
        params.put("address", address);
        // Merged after the specific fields, so a common key with the same name replaces the value
        // set above.
        params.putAll(getCommonParams());

        // Without an order id the exchange endpoint is used; otherwise the edit endpoint.
        String url = TextUtils.isEmpty(orderId) ? ApiEndpoints.exchangeUrl : ApiEndpoints.editInfoUrl;
        HttpHelper.postPhpEncrypted(url, params, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                if (TextUtils.isEmpty(response)) {
                    submitting = false;
                    return;
                }
                String decrypted = CryptoUtil2.decode(response);
                try {
                    JSONObject json = new JSONObject(decrypted);
                    String status = json.optString("code");
                    String message = json.optString("message");
                    // Only the string code "0" counts as success; for example, code 1 passes the
                    // reply's message text to onError.
                    if ("0".equals(status)) {
                        cb.success();
                    } else {
                        cb.onError(message);
                    }
                } catch (JSONException e) {
                    // A reply that fails to parse notifies neither callback method.
                    e.printStackTrace();
                }
                submitting = false;
            }

            @Override
            public void onFailure(String message) {
                submitting = false;
                // Transport failures report a fixed network-error message rather than the message
                // given.
                cb.onError("网络异常，请重试");
            }
        });
    }

    public interface SubmitCallback {
        void success();
        void onError(String message);
    }
}
