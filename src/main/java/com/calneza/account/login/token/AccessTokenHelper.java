/*
 * Keeps the last third-party access token of each platform (2 WeChat, 3 QQ) in the app's
 * SharedPrefs file, as two strings per platform: the token and the uid (openid). Writes are
 * synchronous, so a read right after a write sees the new token. A platform with no stored token
 * reads as null.
 */
package com.calneza.account.login.token;

import android.content.Context;
import android.text.TextUtils;

import com.calneza.business.app.account.bean.Oauth2AccessToken;
import com.calneza.business.prefs.SharedPrefs;

public class AccessTokenHelper {

    private static final String KEY_TOKEN = "oauth2_access_token_";
    private static final String KEY_UID = "oauth2_access_uid_";

    /**
     * Returns the token stored for the platform, or null when none is stored. The context is not
     * used: SharedPrefs opens its file from the AppGlobals context.
     */
    public static Oauth2AccessToken readAccessToken(Context context, int platform) {
        String token = SharedPrefs.getString(KEY_TOKEN + platform, null);
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.setToken(token);
        accessToken.setUid(SharedPrefs.getString(KEY_UID + platform, null));
        return accessToken;
    }

    /**
     * Stores the token for the platform, replacing the previous one. A null token, or one without
     * a token string, removes what is stored, so the next read returns null.
     */
    public static void writeAccessToken(Context context, int platform, Oauth2AccessToken accessToken) {
        if (accessToken == null || TextUtils.isEmpty(accessToken.getToken())) {
            SharedPrefs.remove2(KEY_TOKEN + platform);
            SharedPrefs.remove2(KEY_UID + platform);
            return;
        }
        SharedPrefs.putStringCommit(KEY_UID + platform, accessToken.getUid());
        SharedPrefs.putStringCommit(KEY_TOKEN + platform, accessToken.getToken());
    }
}
