/*
 * Fetches the account's active info from an encrypted endpoint and delivers it to a single stored
 * callback, up to twice per load. The first delivery is decoded from the response saved in
 * preferences, and the second comes from the network. The loading flag allows one load at a time
 * and is cleared only when the network request ends. Each non-empty network response is saved raw,
 * seeding the cache for the next load.
 */
package com.calneza.bss.mall.data;

import android.text.TextUtils;

import com.calneza.bss.content.bean.ActiveInfo;
import com.calneza.business.ApiEndpoints;
import com.calneza.business.codec.CryptoUtil2;
import com.calneza.business.appinfo.ExtraParams;
import com.calneza.business.network2.ResultCallback;
import com.calneza.business.network2.HttpHelper;
import com.calneza.business.prefs.SharedPrefs;
import com.calneza.lib.base.utils.JsonUtils;
import com.calneza.lib.common.util.ThreadUtil;

import java.util.HashMap;
import java.util.Map;

// Loads the account's active info, showing a cached copy first and then
// refreshing from the network.
public class ActiveInfoLoader {

    /**
     * Set on entry to a load and reset by the request's success or failure paths; while true,
     * further loadActiveInfo calls return without effect.
     */
    private boolean loading = false;
    ActiveInfoCallback callback;

    /**
     * Shared by the cache and network paths, since both hold the same encrypted body.
     */
    private ActiveInfo parseActiveInfo(String encryptedBody) {
        String decrypted = CryptoUtil2.decode(encryptedBody);
        return JsonUtils.fromJson(decrypted, ActiveInfo.class);
    }

    private void requestActiveInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("lt", ExtraParams.getRegisterChannel());
        HttpHelper.postPhpEncrypted(ApiEndpoints.myPagesUrl, params, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                // An empty body or a cleared callback ends the load without touching the cache.
                if (TextUtils.isEmpty(response) || callback == null) {
                    loading = false;
                    return;
                }
                // Persist the raw (encrypted) body so the next load can show a
                // cached copy before the network round-trip lands.
                SharedPrefs.putStringCommit("user_infos", response);
                ActiveInfo info = parseActiveInfo(response);
                if (info != null && callback != null) {
                    callback.onActiveInfo(info);
                }
                loading = false;
            }

            @Override
            public void onFailure(String message) {
                loading = false;
            }
        });
    }

    public void clearCallback() {
        this.callback = null;
    }

    // Cache-then-network entry point.
    public void loadActiveInfo(ActiveInfoCallback cb) {
        if (cb == null) return;
        // Unverified users get no load and no callback.
        if (!ExtraParams.isUserVerified()) return;
        if (loading) return;
        this.loading = true;
        this.callback = cb;

        // Prefer the cached ("user_infos" pref) decode in the background.
        final String cached = SharedPrefs.getString("user_infos", "");
        if (!TextUtils.isEmpty(cached)) {
            ThreadUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // Decoding runs off the main thread, and delivery is posted back to it.
                    final ActiveInfo info = parseActiveInfo(cached);
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onActiveInfo(info);
                            }
                            // Then refresh from the network, even if the callback was cleared,
                            // so the request that resets loading still goes out.
                            requestActiveInfo();
                        }
                    });
                }
            });
        } else {
            // With no stored copy, the load goes straight to the network.
            requestActiveInfo();
        }
    }

    public interface ActiveInfoCallback {
        void onActiveInfo(ActiveInfo info);
    }
}
