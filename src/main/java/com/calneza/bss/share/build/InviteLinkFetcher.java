/*
 * Asks the server for an invite link. fetchInviteLink Base64-encodes the caller's promotion string
 * as longattr and posts it with the register channel through HttpHelper's encrypted post. It then
 * decodes the reply with CryptoUtil2 and, when code is "0", joins the first entry of
 * data.invitation_hosts with data.secret_query_str into an http link. Only one request runs per
 * instance: inFlight blocks re-entry, and the newest callback is kept in a field for the response
 * handler. Failures reach the caller as onInviteError with one fixed message.
 */
package com.calneza.bss.share.build;

import android.text.TextUtils;

import com.calneza.business.ApiEndpoints;
import com.calneza.business.appinfo.ExtraParams;
import com.calneza.business.codec.CryptoUtil2;
import com.calneza.business.network2.HttpHelper;
import com.calneza.business.network2.ResultCallback;
import com.calneza.bss.util.codec.Base64Encoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请链接获取器
 *
 * <p>作用: 请求服务端获取邀请链接,解析JSON响应中的 invitation_hosts 和 secret_query_str。</p>
 *
 * <h3>核心方法 fetchInviteLink()</h3>
 * <ol>
 *   <li>构建 longattr（编码后的推广参数）</li>
 *   <li>POST 到服务端</li>
 *   <li>从响应中提取 invitation_hosts 数组的第一个节点 + secret_query_str</li>
 *   <li>拼装为完整邀请链接: http://host/invite/iiiii/index_without_code?secret_query_str</li>
 * </ol>
 */
public class InviteLinkFetcher {
    /**
     * Replaced on each accepted request. The response handlers read this field, not the method
     * argument, when they report back.
     */
    InviteLinkCallback callback;
    /**
     * True from the moment a request is posted until its failure or success handler finishes.
     * While it is true, further calls return without any callback.
     */
    private boolean inFlight = false;

    public void fetchInviteLink(String url, InviteLinkCallback callback) {
        // A null callback, an unverified user or a request already in flight all make the call
        // return silently, with neither callback method run.
        if (callback == null) {
            return;
        }
        if (!ExtraParams.isUserVerified()) {
            return;
        }
        if (this.inFlight) {
            return;
        }
        this.inFlight = true;
        this.callback = callback;
        Map<String, String> params = new HashMap<>();
        params.put("lt", ExtraParams.getRegisterChannel());
        params.put("type", "0");
        try {
            // If url is null or encoding throws, longattr is left out and the request is still
            // sent.
            params.put("longattr", Base64Encoder.encode(url.getBytes("utf-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("host", "");
        HttpHelper.postPhpEncrypted(ApiEndpoints.randomHostUrl, params, new ResultCallback() {
            @Override
            public void onFailure(String err) {
                InviteLinkFetcher.this.inFlight = false;
                if (InviteLinkFetcher.this.callback != null) {
                    InviteLinkFetcher.this.callback.onInviteError("网络异常");
                }
            }

            @Override
            public void onSuccess(String response) {
                // An empty body is handled like a network failure. The in-flight flag is cleared
                // before reporting, so a retry started from onInviteError would be accepted.
                if (TextUtils.isEmpty(response) || InviteLinkFetcher.this.callback == null) {
                    InviteLinkFetcher.this.inFlight = false;
                    if (InviteLinkFetcher.this.callback != null) {
                        InviteLinkFetcher.this.callback.onInviteError("网络异常");
                        return;
                    }
                    return;
                }
                // The body is decoded with CryptoUtil2 before JSON parsing. Any code other than
                // "0", a missing data object, or an empty or missing host array each report the
                // same error.
                response = CryptoUtil2.decode(response);
                try {
                    JSONObject resp = new JSONObject(response);
                    if ("0".equals(resp.optString("code"))) {
                        JSONObject json = resp.optJSONObject("data");
                        if (json != null) {
                            JSONArray array = json.optJSONArray("invitation_hosts");
                            if (array == null || array.length() <= 0 || InviteLinkFetcher.this.callback == null) {
                                if (InviteLinkFetcher.this.callback != null) {
                                    InviteLinkFetcher.this.callback.onInviteError("网络异常");
                                }
                            } else {
                                String host = "http://" + array.getString(0) + "/invite/iiiii/index_without_code?" + json.optString("secret_query_str");
                                InviteLinkFetcher.this.callback.onInviteLink(host);
                            }
                        } else if (InviteLinkFetcher.this.callback != null) {
                            InviteLinkFetcher.this.callback.onInviteError("网络异常");
                        }
                    } else if (InviteLinkFetcher.this.callback != null) {
                        InviteLinkFetcher.this.callback.onInviteError("网络异常");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (InviteLinkFetcher.this.callback != null) {
                        InviteLinkFetcher.this.callback.onInviteError("网络异常");
                    }
                }
                // Reached after every response that got as far as parsing, whether it succeeded,
                // reported an error or threw JSONException, so the next request can start.
                InviteLinkFetcher.this.inFlight = false;
            }
        });
    }

    public interface InviteLinkCallback {
        void onInviteLink(String url);

        void onInviteError(String err);
    }
}
