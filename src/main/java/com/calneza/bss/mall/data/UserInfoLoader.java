/*
 * Fetches the user info with balance from an encrypted endpoint and decodes it through CryptoUtil2
 * and JSON mapping. A non-null result goes to the stored callback. The loading flag lets one
 * request run at a time and is cleared on every response or failure.
 */
package com.calneza.bss.mall.data;

import android.text.TextUtils;

import com.calneza.bss.content.bean.UserInfo;
import com.calneza.business.ApiEndpoints;
import com.calneza.business.codec.CryptoUtil2;
import com.calneza.business.appinfo.ExtraParams;
import com.calneza.business.network2.ResultCallback;
import com.calneza.business.network2.HttpHelper;
import com.calneza.lib.base.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

// Fetches the user's info with the balance. Unlike the other loaders there is
// no cache.
public class UserInfoLoader {

    /**
     * Package-visible, with no clear method in this class; if it is nulled, a pending reply is
     * dropped.
     */
    BalanceCallback callback;
    private boolean loading = false;

    private UserInfo parseUserInfo(String encryptedBody) {
        String decrypted = CryptoUtil2.decode(encryptedBody);
        return JsonUtils.fromJson(decrypted, UserInfo.class);
    }

    public void loadBalance(BalanceCallback cb) {
        if (cb == null) return;
        if (!ExtraParams.isUserVerified()) return;
        // A call made while a request is pending is ignored, and its callback is never stored.
        if (loading) return;
        this.loading = true;
        this.callback = cb;

        Map<String, String> params = new HashMap<>();
        params.put("lt", ExtraParams.getRegisterChannel());
        HttpHelper.postPhpEncrypted(ApiEndpoints.userInfoBalanceUrl, params, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                if (TextUtils.isEmpty(response) || callback == null) {
                    loading = false;
                    return;
                }
                // No cache for this flow: decode and deliver the live balance.
                UserInfo info = parseUserInfo(response);
                // If parsing yields null, the caller is not notified.
                if (info != null && callback != null) {
                    callback.balanceSuccess(info);
                }
                loading = false;
            }

            @Override
            public void onFailure(String message) {
                loading = false;
            }
        });
    }

    public interface BalanceCallback {
        void balanceSuccess(UserInfo userInfo);
    }
}
