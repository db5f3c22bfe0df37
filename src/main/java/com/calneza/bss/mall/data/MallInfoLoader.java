/*
 * Fetches the gold mall index from an encrypted endpoint and delivers it to a stored callback. The
 * first delivery comes from the raw response saved in preferences, and the second from the
 * network. A loading flag, cleared only when the network request completes, admits one load at a
 * time. Each non-empty response is saved for the next load's cached pass.
 */
package com.calneza.bss.mall.data;

import android.text.TextUtils;

import com.calneza.bss.content.bean.MallBean;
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

// Loads the mall info, emitting the cached ("mall_infos" pref) value first and
// the refreshed network value second. Mirrors ActiveInfoLoader.
public class MallInfoLoader {

    /**
     * True from loadMallInfo entry until the network callback runs; calls made meanwhile return
     * immediately.
     */
    private boolean loading = false;
    MallInfoCallback callback;

    private MallBean parseMallInfo(String encryptedBody) {
        String decrypted = CryptoUtil2.decode(encryptedBody);
        return JsonUtils.fromJson(decrypted, MallBean.class);
    }

    private void requestMallInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("lt", ExtraParams.getRegisterChannel());
        HttpHelper.postPhpEncrypted(ApiEndpoints.goldMallIndexUrl, params, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                // An empty body ends the load and leaves the saved copy as it is.
                if (TextUtils.isEmpty(response)) {
                    loading = false;
                    return;
                }
                // Persist the raw (encrypted) body so the next load can show a
                // cached mall page before the network round-trip lands.
                SharedPrefs.putStringCommit("mall_infos", response);
                MallBean bean = parseMallInfo(response);
                // A detached callback still lets the response be cached; only delivery is skipped.
                if (bean != null && callback != null) {
                    callback.onMallInfo(bean);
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
    public void loadMallInfo(MallInfoCallback cb) {
        if (cb == null) return;
        if (!ExtraParams.isUserVerified()) return;
        if (loading) return;
        this.loading = true;
        this.callback = cb;

        // Prefer the cached ("mall_infos" pref) decode in the background.
        final String cached = SharedPrefs.getString("mall_infos", "");
        if (!TextUtils.isEmpty(cached)) {
            ThreadUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // Parsed on a background thread, then handed to the main thread for delivery
                    // and for starting the network request.
                    final MallBean bean = parseMallInfo(cached);
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // As in the active-info loader, the network refresh below runs even
                            // if the callback was cleared, so the request that resets loading
                            // still goes out.
                            if (callback != null) {
                                callback.onMallInfo(bean);
                            }
                            // Then refresh from the network.
                            requestMallInfo();
                        }
                    });
                }
            });
        } else {
            // Nothing is cached yet, so the network result is the only delivery.
            requestMallInfo();
        }
    }

    public interface MallInfoCallback {
        void onMallInfo(MallBean bean);
    }
}
