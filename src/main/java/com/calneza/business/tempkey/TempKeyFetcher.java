/*
 * Requests a temporary storage key by posting the file name and the register channel through a new
 * CommonRequest, which parses the reply into a CosTemporaryKey. The result reaches the
 * TempKeyCallback. The fetching flag lets only one request run per instance, and every response
 * path clears it.
 */
package com.calneza.business.tempkey;

import com.calneza.business.ApiEndpoints;
import com.calneza.business.appinfo.ExtraParams;
import com.calneza.business.cos.bean.CosTemporaryKey;
import com.calneza.business.network.CommonRequest;
import com.calneza.business.network.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class TempKeyFetcher {

    /**
     * Set in fetchKey and cleared on each outcome of requestKey, including a null key.
     */
    private boolean fetching = false;


    private void requestKey(String cover, final TempKeyCallback callback) {
        final Map<String, String> map = new HashMap<>();
        map.put("fileList", cover);
        map.put("lt", ExtraParams.getRegisterChannel());

        // A new CommonRequest is made for each call, so its own loading guard never blocks a later
        // fetch.
        new CommonRequest().post(ApiEndpoints.cosTemporaryKeyUrl, map, new ResponseCallback<CosTemporaryKey>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (callback != null) {
                    // Only the message is forwarded; the error code is dropped.
                    callback.onError(errorMessage);
                }
                fetching = false;
            }

            @Override
            public void onSuccess(CosTemporaryKey key) {
                // A null key clears the flag and is reported through onError.
                if (key == null) {
                    fetching = false;
                    if (callback != null) {
                        callback.onError("Temporary key is empty");
                    }
                    return;
                }

                fetching = false;
                if (callback != null) {
                    callback.onKeyReady(key);
                }
            }
        });
    }


    /**
     * 获取临时密钥
     *
     * @param callback 请求回调
     */
    public void fetchKey(String cover, TempKeyCallback callback) {
        // A call made while another is pending returns at once, and its callback is never invoked.
        if (fetching) {
            return;
        }
        fetching = true;

        requestKey(cover, callback);
    }


    public interface TempKeyCallback {
        void onKeyReady(CosTemporaryKey key);

        void onError(String error);
    }

}
