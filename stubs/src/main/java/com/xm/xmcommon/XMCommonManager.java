/*
 * Stand-in for the publisher's common SDK (com.xm.xmcommon): the SDK's singleton entry point.
 * preInit keeps the application and the app's configuration, init marks the SDK initialised,
 * handleShareInstallData stores the share-install invite code and source (kept in the app's
 * preferences so a later login can still send them) and clearInviteInfoAfterLogin removes them.
 * There is no ad attribution service here: every install is organic, so fetchAttributionInfo
 * answers, on the main looper, a finished lookup that attributes nothing (empty ids).
 */
package com.xm.xmcommon;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.xm.xmcommon.business.mdid.XMJLibraryHelper;
import com.xm.xmcommon.interfaces.IAttributionInfoCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class XMCommonManager {

    private static final String TAG = "XMCommon";
    private static final String PREFS_NAME = "xm_common_share_install";
    private static final String KEY_INVITE_CODE = "invite_code";
    private static final String KEY_FROM = "from";

    private static final XMCommonManager INSTANCE = new XMCommonManager();

    private volatile Application application;
    private volatile XMCommonConfig config;
    private volatile boolean initialised;

    private XMCommonManager() {
    }

    public static XMCommonManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Application app, XMCommonConfig commonConfig) {
        this.application = app;
        this.config = commonConfig;
        if (commonConfig != null && commonConfig.isTest()) {
            Log.d(TAG, "preInit apptypeid=" + commonConfig.getAppTypeId()
                    + " qid=" + commonConfig.getAppQid() + " subid=" + commonConfig.getAppSubId());
        }
    }

    public void init() {
        if (application == null) {
            Log.w(TAG, "init called before preInit");
        }
        initialised = true;
    }

    public void fetchAttributionInfo(final IAttributionInfoCallback callback) {
        if (callback == null) {
            return;
        }
        // No install is attributed to an ad: the lookup ends with empty ids.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess("", "");
            }
        });
    }

    public void handleShareInstallData(Context context, String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        SharedPreferences prefs = prefs(context);
        if (prefs == null) {
            Log.w(TAG, "handleShareInstallData: no context");
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            Log.w(TAG, "handleShareInstallData: not a JSON object");
            return;
        }
        // Only the fields this data carries are replaced, so a wake-up that brings just a source
        // keeps the invite code from the install.
        String inviteCode = firstNonEmpty(json, "invitecode", "inviteCode", "invite_code");
        String from = firstNonEmpty(json, "from");
        SharedPreferences.Editor editor = prefs.edit();
        if (!TextUtils.isEmpty(inviteCode)) {
            editor.putString(KEY_INVITE_CODE, inviteCode);
        }
        if (!TextUtils.isEmpty(from)) {
            editor.putString(KEY_FROM, from);
        }
        editor.apply();
    }

    public void clearInviteInfoAfterLogin() {
        SharedPreferences prefs = prefs(null);
        if (prefs == null) {
            return;
        }
        prefs.edit().remove(KEY_INVITE_CODE).remove(KEY_FROM).apply();
    }

    // ---- used by XMParam ----

    XMCommonConfig getConfig() {
        return config;
    }

    /** The application given to preInit, else the context kept by XMJLibraryHelper, else null. */
    Context getContext() {
        Application app = application;
        if (app != null) {
            return app;
        }
        return XMJLibraryHelper.getContext();
    }

    String getShareInstallInviteCode() {
        SharedPreferences prefs = prefs(null);
        return prefs == null ? "" : prefs.getString(KEY_INVITE_CODE, "");
    }

    String getShareInstallFrom() {
        SharedPreferences prefs = prefs(null);
        return prefs == null ? "" : prefs.getString(KEY_FROM, "");
    }

    private SharedPreferences prefs(Context given) {
        Context context = given != null ? given : getContext();
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String firstNonEmpty(JSONObject json, String... keys) {
        for (String key : keys) {
            String value = json.optString(key, "");
            if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                return value;
            }
        }
        return "";
    }
}
