/*
 * Creates an order for a product over the no-retry encrypted post. It hands the decrypted reply
 * text to the stored callback unparsed, or reports failure. The busy flag blocks a second request
 * until the first answers.
 */
package com.calneza.bss.mall.data;

import android.text.TextUtils;

import com.calneza.business.ApiEndpoints;
import com.calneza.business.codec.CryptoUtil2;
import com.calneza.business.appinfo.ExtraParams;
import com.calneza.business.network2.ResultCallback;
import com.calneza.business.network2.HttpHelper;

import java.util.HashMap;
import java.util.Map;

// Requests a new order for a product, optionally for a prop.
public class PaymentRequester {

    private boolean busy = false;
    PaymentCallback callback;

    // Builds the create-order request with lt/pay_type/product_id (+prop_id when
    // present) plus any caller params.
    public void requestPayment(PaymentCallback cb, int payType, int productId,
                               String propId, Map<String, String> extraParams) {
        if (cb == null) return;
        if (!ExtraParams.isUserVerified()) return;
        if (busy) return;
        this.busy = true;
        this.callback = cb;

        Map<String, String> params = new HashMap<>();
        params.put("lt", ExtraParams.getRegisterChannel());
        // Integers are sent as decimal strings; for example, payType 2 becomes "2".
        params.put("pay_type", "" + payType);
        params.put("product_id", "" + productId);
        // prop_id is only sent when given.
        if (!TextUtils.isEmpty(propId)) {
            params.put("prop_id", propId);
        }
        if (extraParams != null) {
            // Applied last, so caller entries replace lt, pay_type, product_id or prop_id on a key
            // clash.
            params.putAll(extraParams);
        }

        HttpHelper.postPhpEncryptedNoRetry(ApiEndpoints.createOrderUrl, params, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                // Cleared before the callback runs, so the callback may start the next request.
                busy = false;
                // An empty reply counts as a failure, and a cleared callback means nothing is
                // reported.
                if (TextUtils.isEmpty(response) || callback == null) {
                    if (callback != null) {
                        callback.onPaymentFailed();
                    }
                    return;
                }
                String decrypted = CryptoUtil2.decode(response);
                if (callback != null) {
                    // Parsing the order JSON is left to the callback.
                    callback.onPaymentResponse(decrypted);
                }
            }

            @Override
            public void onFailure(String message) {
                busy = false;
                if (callback != null) {
                    callback.onPaymentFailed();
                }
            }
        });
    }

    public interface PaymentCallback {
        void onPaymentFailed();

        void onPaymentResponse(String rawJson);
    }
}
