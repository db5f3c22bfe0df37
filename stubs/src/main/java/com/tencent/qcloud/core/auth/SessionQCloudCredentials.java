/*
 * Stand-in for the Tencent Cloud core SDK (com.tencent.qcloud.core.auth): temporary credentials
 * (secret id, secret key, session token) valid from start to expired, both in Unix seconds as the
 * temporary-key service gives them.
 */
package com.tencent.qcloud.core.auth;

import android.text.TextUtils;

public class SessionQCloudCredentials implements QCloudLifecycleCredentials {

    private final String secretId;
    private final String secretKey;
    private final String token;
    private final long startTime;
    private final long expiredTime;

    public SessionQCloudCredentials(String secretId, String secretKey, String token,
                                    long startTime, long expiredTime) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    @Override
    public boolean isValid() {
        long nowSeconds = System.currentTimeMillis() / 1000L;
        return !TextUtils.isEmpty(secretId) && !TextUtils.isEmpty(secretKey)
                && nowSeconds < expiredTime;
    }

    @Override
    public String toString() {
        // The key material itself is left out, so the text can go to logs and error messages.
        return "SessionQCloudCredentials{key " + (TextUtils.isEmpty(secretId) || TextUtils.isEmpty(secretKey)
                ? "missing" : "set") + ", token " + (token == null ? "none" : "set")
                + ", valid " + startTime + ".." + expiredTime + " (Unix s)}";
    }
}
