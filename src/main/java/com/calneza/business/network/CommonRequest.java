/*
 * Sends one encrypted POST at a time through HttpHelper, decodes the reply with CryptoUtil2 and
 * reads it as a JSON envelope of code, data and message. A code of "0" makes data go to the
 * ResponseCallback, either as the raw string or converted with JsonUtils to callback.type. Any
 * other code, a decode or parse error, or a transport failure becomes onFailure. The loading flag
 * is set here and cleared only inside the HttpHelper callbacks, so an instance allows one request
 * in flight.
 */
package com.calneza.business.network;

import com.calneza.business.AppGlobals;
import com.calneza.business.codec.CryptoUtil2;
import com.calneza.business.network2.HttpHelper;
import com.calneza.business.network2.ResultCallback;
import com.calneza.business.resource.LogUtil;
import com.calneza.lib.base.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class CommonRequest {
    /**
     * A decoded result or network failure reaches the callback only while active is true; this
     * class only ever sets it to true.
     */
    private boolean loading = false, active=true;

    /**
     * If a request is still in flight, the call returns without sending anything and without
     * calling the callback.
     */
    public <T> void post(final String url, final Map<String, String> params, final ResponseCallback<T> callback) {
        if (!loading) {
            loading = true;
            active = true;
            HttpHelper.postPhpEncryptedNoRetry(url, params, new ResultCallback() {
                @Override
                public void onFailure(String message) {
                    // The flag is cleared before the callback runs, so the callback may start
                    // another post on this same instance.
                    loading = false;
                    if (callback != null && active) {
                        callback.onFailure("", "网络异常，请检查后重试");
                    }
                }

                @Override
                public void onSuccess(String response) {
                    loading = false;
                    if (response != null && callback != null && active) {
                        boolean delivered = false;
                        try {
                            // CryptoUtil2.decode returns "" when it fails, so new JSONObject("")
                            // throws and the catch below reports the generic failure.
                            final String decodeResult = CryptoUtil2.decode(response);
                            final JSONObject jsonObject = new JSONObject(decodeResult);
                            //测试模式下输出请求结果和参数
                            if (AppGlobals.isTestMode()) {
                                LogUtil.debugWithTag("CommonModel", "url=" + url + "\nmap=" + JsonUtils.toJson(params) + "\nresult=" + decodeResult);
                            }
                            // optString returns "" when code is absent, so a reply with no code
                            // takes the failure branch with an empty code.
                            final String code = jsonObject.optString("code");
                            if ("0".equals(code)) {
                                final String data = jsonObject.optString("data");
                                //解析数据
                                if (callback.type == String.class) {
                                    delivered = true;
                                    callback.onSuccess((T) data);
                                } else {
                                    Type type = callback.type;
                                    T t = (T) JsonUtils.fromJson(data, type);
                                    delivered = true;
                                    callback.onSuccess(t);
                                }
                            } else {
                                // isNull is true both for a missing key and for a JSON null, so
                                // either case gives an empty message rather than the text "null".
                                final boolean isContainMessage = !jsonObject.isNull("message");
                                String errorMessage = "";
                                if (isContainMessage) {
                                    errorMessage = jsonObject.optString("message");
                                }
                                callback.onFailure(code, errorMessage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!delivered) {
                                callback.onFailure("", "网络异常，请检查后重试");
                            }
                        }
                    } else {
                        // Reached when the response is null or active is false; a non-null
                        // callback still gets the generic failure.
                        if (callback != null) {
                            callback.onFailure("", "网络异常，请检查后重试");
                        }
                    }
                }
            });
        }
    }
}
