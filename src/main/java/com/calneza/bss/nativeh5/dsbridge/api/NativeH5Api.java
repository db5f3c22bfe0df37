/*
 * Exposes native device, account, navigation, cache, network and sharing operations to web pages
 * hosted in an activity, through @JavascriptInterface methods that take a JSON argument and a
 * JsCallback. Most methods read keys such as "params" or "callback" from the JSON, do the native
 * work, then answer by building a "javascript:name(payload)" string and passing it to the
 * callback's onEvaluate. The constructor registers the instance on the shared EventBus, and
 * release() unregisters it, so the two calls bracket the page's lifetime. Polling data is a
 * two-step flow: getPollingData stores a pending request, and flushPollingData answers it either
 * at once or when a type-24 event arrives through update. The loading dialog and transition view
 * are created on first use and reused by later calls on the same instance.
 */
package com.calneza.bss.nativeh5.dsbridge.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hnmp.snakeol.mi.R;
import com.calneza.core.h5.request.NativeRequestHelper;
import com.calneza.core.h5.request.NativeResponseCallback;
import com.calneza.core.h5.util.AppStatusProvider;
import com.calneza.bss.util.codec.Base64Encoder;
import com.calneza.core.h5.util.CacheStore;
import com.calneza.core.web.route.Navigator;
import com.calneza.account.model.LoginResultListener;
import com.calneza.login.flow.WeChatLoginHelper;
import com.calneza.app.config.AppSettingsHolder;
import com.calneza.share.image2.ShareHandler;
import com.calneza.bss.content.activity.AppActivity;
import com.calneza.bss.content.activity.EditAdressSnakeAct;
import com.calneza.bss.content.activity.MallAct;
import com.calneza.bss.content.activity.UserCenterActivity;
import com.calneza.bss.content.bean.AdressEditInfo;
import com.calneza.bss.login.bean.LoginResponseInfo;
import com.calneza.bss.login.model.BaseLogin;
import com.calneza.bss.nativeh5.dsbridge.JsCallback;
import com.calneza.bss.personalcenter.PersonalSnakeAct;
import com.calneza.business.AppGlobals;
import com.calneza.business.app.account.bean.LoginInfo;
import com.calneza.business.app.base.BaseActivity;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.common.view.dialog.ProgressDialogs;
import com.calneza.business.common.view.dialog.WProgressDialogWithNoBg;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.core.event.EventBus;
import com.calneza.business.core.event.EventMessage;
import com.calneza.business.appinfo.CommonParams;
import com.calneza.business.appinfo.ExtraParams;
import com.calneza.business.core.transition.TransitionView;
import com.calneza.business.permission.PermissionUtil;
import com.calneza.business.share.WeChatHelper;
import com.calneza.business.stats.ActivityLogger;
import com.calneza.business.prefs.SharedPrefs;
import com.calneza.lib.base.utils.JsonUtils;
import com.calneza.lib.common.utils.NetworkUtils;
import com.calneza.lib.base.util.ScreenUtils;
import com.calneza.lib.common.util.ThreadUtil;
import com.calneza.lib.base.util.ClipboardUtils;
import com.calneza.lib.common.image.ImageLoader;
import com.xm.xmcommon.XMCommonManager;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Observer so that update() receives objects posted on the shared EventBus; only one
 * event type is acted on there.
 */
public class NativeH5Api implements Observer {

    /**
     * Given by setCashUrl; release compares it with AppActivity.mCashUrl to decide whether
     * AppActivity.cashCallBack runs.
     */
    private String cashUrl;
    /**
     * Host activity used for every launch, dialog, clipboard and system service call; release does
     * not clear it.
     */
    private Activity activity;
    /**
     * Created lazily by showTransition and reused on later calls; release sets it back to null.
     */
    private TransitionView transitionView;
    /**
     * Last id reported by userPagePathAsync and read through getPagePathId; stays null until the
     * page sends params.
     */
    private String pagePathId;
    /**
     * Shared by showLoadingDialog and dismissLoading; null means no dialog has been created yet or
     * the last one was dismissed.
     */
    private WProgressDialogWithNoBg loadingDialog;
    /**
     * Debounce guard for ToNewWebPage, holding the last accepted URL until resetLastWebUrl clears
     * it.
     */
    private String lastWebUrl;
    /**
     * Pending polling request saved by getPollingData; this name and pollingHandler are cleared
     * together after a delivery, so each request is answered at most once.
     */
    private String pollingCallback;
    private JsCallback pollingHandler;

    /**
     * Registration happens as soon as the object exists, so every instance needs a matching
     * release() to leave the bus.
     */
    public NativeH5Api(Activity activity) {
        this.activity = activity;
        EventBus.getInstance().addObserver(this);
    }

    /**
     * A finishing activity counts as gone too; Activity.isDestroyed is only called on API 17 and
     * later because it does not exist below that level.
     */
    private boolean isDestroyed() {
        return activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
    }

    /**
     * Appends the key to a fixed deep link and starts it; any exception from startActivity, such
     * as no app handling the link, is turned into a false result instead of propagating.
     */
    public static boolean launchQqGroup(Context context, String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Posted by ToNewWebPage on the main handler so the same URL can be opened again once the
     * debounce window ends.
     */
    private void resetLastWebUrl() {
        lastWebUrl = null;
    }

    /**
     * Called from sharePigPicture on a background thread; the ShareHandler receives the whole
     * request JSON together with the callback.
     */
    private void shareImage(JSONObject params, JsCallback handler) {
        new ShareHandler(params, activity, handler).share();
    }

    /**
     * Takes url, the "params" body and the callback name from the top level of the JSON, each ""
     * when missing, and forwards them with the method code and sign flag. The string handed to
     * onResponse goes to onEvaluate unchanged; this method adds no javascript: prefix itself.
     */
    private void requestNative(int method, boolean needSign, JSONObject params, JsCallback handler) {
        String url = params.optString("url");
        String body = params.optString("params");
        String callbackName = params.optString("callback");
        NativeRequestHelper.request(method, needSign, url, body, callbackName, new NativeResponseCallback() {
            @Override
            public void onResponse(String data) {
                handler.onEvaluate(data);
            }
        });
    }

    /**
     * Returns without clearing anything when polling is paused or no request is pending, so the
     * request waits for a later type-24 event or another getPollingData. Stored data from
     * "polling_all" (default "{}") is inserted raw as the argument: callback "onPoll" with stored
     * {"a":1} gives javascript:onPoll({"a":1}).
     */
    private void flushPollingData() {
        if (AppSettingsHolder.get().pollingPaused || TextUtils.isEmpty(pollingCallback) || pollingHandler == null) {
            return;
        }
        String data = SharedPrefs.getString2("polling_all", "{}");
        String js = "javascript:" + pollingCallback + "(" + data + ")";
        pollingHandler.onEvaluate(js);
        // Clearing after delivery means later events do nothing until the page calls
        // getPollingData again.
        this.pollingCallback = null;
        this.pollingHandler = null;
    }

    /**
     * The same toast appears both when the helper reports the app is not installed and when
     * starting the explicit launcher intent throws.
     */
    private void launchWeChat() {
        if (WeChatHelper.getInstance(activity).isWxInstalled()) {
            try {
                // An explicit component with the MAIN action and LAUNCHER category opens the app's
                // main screen rather than a specific page.
                Intent intent = new Intent("android.intent.action.MAIN");
                ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.addFlags(0x10000000);
                intent.setComponent(cn);
                activity.startActivity(intent);
            } catch (Exception e) {
                ToastShortcuts.showResLong(R.string.no_install_weixin);
            }
        } else {
            ToastShortcuts.showResLong(R.string.no_install_weixin);
        }
    }

    /**
     * The status JSON comes from AppStatusProvider using the same request; with no
     * "installStatusCb" the reply goes to the global appStatusCallback function.
     */
    @JavascriptInterface
    public void ToGetAppInstallStatus(JSONObject params, JsCallback handler) {
        String status = new AppStatusProvider().getStatusJson(params);
        String callName = params.optString("installStatusCb");
        String js = TextUtils.isEmpty(callName) ? "javascript:appStatusCallback(" + status + ")" : "javascript:" + callName + "(" + status + ")";
        handler.onEvaluate(js);
    }

    /**
     * Everything is read from the nested "params" object and nothing happens without it.
     * showNavBar defaults to true and showTransition to false; the duration, default 400, is
     * written only when a transition is requested, and because durationMs is static it also
     * applies to later transitions elsewhere.
     */
    @JavascriptInterface
    public void ToNewWebPage(JSONObject params, JsCallback handler) {
        JSONObject paramsObj = params.optJSONObject("params");
        if (paramsObj == null) {
            return;
        }
        boolean showNavBar = paramsObj.optBoolean("showNavBar", true);
        boolean showTransition = paramsObj.optBoolean("showTransition", false);
        if (showTransition) {
            TransitionView.durationMs = paramsObj.optInt("duration", 400);
        }
        String url = paramsObj.optString("url");
        // Ignore a repeated request for the same URL within 500 ms
        if (!TextUtils.isEmpty(lastWebUrl) && lastWebUrl.equals(url)) {
            return;
        }
        // Each accepted URL schedules its own reset, so a reset still pending from an earlier URL
        // can clear a newer one early. Example: "a" at 0 ms, "a" again at 200 ms is dropped, and
        // at 500 ms lastWebUrl is null again. An empty URL never blocks a later call.
        lastWebUrl = url;
        ThreadUtil.getMainHandler().postDelayed(() -> resetLastWebUrl(), 500);
        if (showNavBar) {
            Navigator.openWebPage(activity, url, showTransition);
        } else {
            Navigator.openWebPageWithoutNav(activity, url, showTransition);
        }
    }

    /**
     * Only the url is used; Navigator.openAppByUrl does the launch, and a false result shows a
     * toast saying the app is not installed. No reply is sent to the page either way.
     */
    @JavascriptInterface
    public void ToOpenAppForPig(JSONObject params, JsCallback handler) {
        String url = params.optString("url");
        String awakenId = params.optString("awakenId");
        String callback = params.optString("callback");
        boolean success = Navigator.openAppByUrl(activity, url);
        if (!success) {
            ToastShortcuts.showLong("尚未安装该应用");
        }
    }

    /**
     * Reads "msg" from the top level, not from "params", and shows nothing when it is empty or
     * missing.
     */
    @JavascriptInterface
    public void alert(JSONObject object, JsCallback handler) {
        String msg = object.optString("msg");
        if (!TextUtils.isEmpty(msg)) {
            ToastShortcuts.showLong(msg);
        }
    }

    public String getPagePathId() {
        return pagePathId;
    }

    public void setCashUrl(String cashUrl) {
        this.cashUrl = cashUrl;
    }

    /**
     * cashCallBack runs only when both URLs are non-empty and equal, e.g. both "/cash"; after that
     * the instance leaves the EventBus and drops its transition view.
     */
    public void release() {
        if (!TextUtils.isEmpty(cashUrl) && !TextUtils.isEmpty(AppActivity.mCashUrl) && cashUrl.equals(AppActivity.mCashUrl)) {
            AppActivity.cashCallBack();
        }
        EventBus.getInstance().deleteObserver(this);
        transitionView = null;
    }

    /**
     * On login success the nickname, avatar URL, openId and unionID are sent as one JSON object to
     * the named callback; with an empty callback name no script is evaluated.
     */
    @JavascriptInterface
    public void bindWechatWithAuthorizationInfo(JSONObject params, JsCallback handler) {
        String callbackName = params.optString("callback");
        WeChatLoginHelper.getInstance().login(new LoginResultListener() {
            @Override
            public void onLoginSuccess(LoginInfo info) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("nick", info.getNickname());
                    obj.put("headpic", info.getFigureurl());
                    obj.put("openId", info.getOpenId());
                    obj.put("unionID", info.getUnionid());
                    if (!TextUtils.isEmpty(callbackName)) {
                        String js = "javascript:" + callbackName + "(" + obj.toString() + ")";
                        handler.onEvaluate(js);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginFailure(int code, int reason, String msg) {
            }
        });
    }

    /**
     * Skips work once the activity is going away. The reference is nulled only after an actual
     * dismiss, so the next showLoadingDialog builds a fresh dialog.
     */
    public void dismissLoading() {
        if (isDestroyed()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Posts event 38 on the shared bus; what it does is left to the bus's subscribers.
     */
    @JavascriptInterface
    public void closeSetting(JSONObject object, JsCallback handler) {
        EventBus.getInstance().post(38);
    }

    /**
     * The text comes from "params.content"; the toast appears only when ClipboardUtils reports the
     * copy succeeded, and no reply is sent.
     */
    @JavascriptInterface
    public void copy(JSONObject object, JsCallback handler) {
        JSONObject objparams = object.optJSONObject("params");
        if (objparams != null) {
            String content = objparams.optString("content");
            if (ClipboardUtils.copyText(activity, content)) {
                ToastShortcuts.showResLong(R.string.copied);
            }
        }

    }

    /**
     * Same flow as copy, but the text is the current account's invite code from AccountManager.
     */
    @JavascriptInterface
    public void copyInviteCode(JSONObject object, JsCallback handler) {
        String inviteCode = com.calneza.business.core.account.manager.AccountManager.getInstance(activity).getInviteCode();
        if (ClipboardUtils.copyText(activity, inviteCode)) {
            ToastShortcuts.showResLong(R.string.copied);
        }
    }


    /**
     * "callback" and "failCallback" are read from the top level and "url" from "params"; without
     * params no reply is ever sent. Success sends {"img":"<base64>"} to callback. A null bitmap,
     * an empty encoding or a failed load all call failCallback with no arguments.
     */
    @JavascriptInterface
    public void getBase64Img(JSONObject object, JsCallback jsCallback) {
        String callback = object.optString("callback");
        String failCallback = object.optString("failCallback");
        JSONObject params = object.optJSONObject("params");
        if (params != null) {
            String url = params.optString("url");
            ImageLoader.loadBitmap(activity, url, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    String js;
                    if (resource != null) {
                        String out = Base64Encoder.encode(resource);
                        if (!TextUtils.isEmpty(out)) {
                            js = "javascript:" + callback + "({\"img\":\"" + out + "\"})";
                            jsCallback.onEvaluate(js);
                            return;
                        }
                    }
                    js = "javascript:" + failCallback + "()";
                    jsCallback.onEvaluate(js);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    String js = "javascript:" + failCallback + "()";
                    jsCallback.onEvaluate(js);
                }
            });
        }
    }


    /**
     * The cached value is inserted unquoted, so it reaches the page as a JavaScript expression:
     * key "k" holding [1,2] with no callback name gives javascript:getCacheCallback([1,2]).
     */
    @JavascriptInterface
    public void getCache(JSONObject params, JsCallback handler) {
        String key = params.optString("key");
        String value = CacheStore.get(key);
        String callbackName = params.optString("callback");
        String js = TextUtils.isEmpty(callbackName) ? "javascript:getCacheCallback(" + value + ")" : "javascript:" + callbackName + "(" + value + ")";
        handler.onEvaluate(js);
    }

    /**
     * The code is wrapped in single quotes so the page receives it as a string, e.g.
     * javascript:cb('AB12').
     */
    @JavascriptInterface
    public void getInviteCode(JSONObject object, JsCallback handler) {
        String callbackName = object.optString("callback");
        String inviteCode = com.calneza.business.core.account.manager.AccountManager.getInstance(activity).getInviteCode();
        String js = "javascript:" + callbackName + "('" + inviteCode + "')";
        handler.onEvaluate(js);
    }

    /**
     * App, screen, version and OS fields are always sent; device, account, location and network
     * fields, plus common params, are added only after privacy consent. The same JSON goes out
     * twice, raw through onData and as a script call that defaults to the global getLogParameter.
     * A JSONException skips both deliveries.
     */
    @JavascriptInterface
    public void getLogParameter(JSONObject object, JsCallback handler) {
        try {
            String callbackName = object.optString("callback");
            JSONObject json = new JSONObject();
            json.put("isDebug", false);
            json.put("pkgname", "com.hnmp.snakeol.mi");
            json.put("statusBarHeight", ScreenUtils.getStatusBarHeight(activity));
            json.put("screenHeight", ScreenUtils.getScreenHeight(activity));
            json.put("screenWidth", ScreenUtils.getScreenWidth(activity));
            json.put("apptypeid", CommonParams.getAppKey());
            json.put("ver", CommonParams.getVersionName());
            json.put("appver", CommonParams.getVersionName());
            json.put("softname", ExtraParams.getSoftName());
            json.put("softtype", ExtraParams.getSoftType());
            json.put("os", CommonParams.getOsName());
            json.put("osversion", CommonParams.getOsVersion());
            json.put("appqid", CommonParams.getQid());
            if (AppGlobals.isPrivacyAccepted()) {

                json.put("ime", CommonParams.getImei());
                json.put("deviceid", CommonParams.getDeviceId());
                AccountManager accountManager = AccountManager.getInstance(activity);
                // ttaccid and login_token stay empty strings unless ExtraParams reports a verified
                // user, so unverified users still get both keys.
                String ttaccid = "";
                String token = "";
                boolean userVerified = ExtraParams.isUserVerified();
                if (userVerified) {
                    ttaccid = CommonParams.getUserId();
                    token = accountManager.getSession().getLoginToken();
                }
                json.put("ttaccid", ttaccid);
                json.put("tsid", accountManager.getTsid());
                json.put("position", CommonParams.getProvince());
                json.put("network", NetworkUtils.getNetworkType(AppGlobals.getContext()));
                json.put("androidId", CommonParams.getDeviceId());
                json.put("istourists", CommonParams.getLoginFlag());
                json.put("invitecode", ExtraParams.getShareInviteCode());
                json.put("logintype", String.valueOf(accountManager.getLoginType()));
                json.put("is_share_install", 0);
                json.put("from", ExtraParams.getShareInstallFrom());
                json.put("login_token", token);
                json.put("device", CommonParams.getDeviceModel());
                json.put("city", CommonParams.getCity());

                // Only keys not yet present are copied, so the fields written above win over
                // common params with the same name.
                Map<String, String> map = CommonParams.getCommonParams();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (!json.has(key)) {
                        json.put(key, value);
                    }
                }
            }
            handler.onData(json.toString());
            String js = TextUtils.isEmpty(callbackName) ? "javascript:getLogParameter(" + json.toString() + ")" : "javascript:" + callbackName + "(" + json.toString() + ")";
            handler.onEvaluate(js);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The network name is placed without quotes as the value of "network", so the page receives it
     * as an expression rather than a string literal.
     */
    @JavascriptInterface
    public void getNetwork(JSONObject object, JsCallback handler) {
        String callbackName = object.optString("callback");
        String netname = NetworkUtils.getNetworkName(activity);
        String js = "javascript:" + callbackName + "({\"network\":" + netname + "})";
        handler.onEvaluate(js);
    }

    /**
     * A new request replaces any pending one, including its handler, and delivery is attempted
     * immediately.
     */
    @JavascriptInterface
    public void getPollingData(JSONObject argJson, JsCallback handler) {
        this.pollingCallback = argJson.optString("callback");
        this.pollingHandler = handler;
        flushPollingData();
    }

    /**
     * The values are fixed strings, and the JSON is passed inside single quotes, so the page
     * receives text it must parse itself.
     */
    @JavascriptInterface
    public void getTinkerPatchTime(JSONObject object, JsCallback handler) {
        String callbackName = object.optString("callback");
        String timesInfo = String.format("{\"versionName\":\"%s\", \"patchTime\":\"%s\",\"fullVersionName\":\"%s\"}", "2.0.3", "0", "2.0.3.0.6");
        String js = "javascript:" + callbackName + "('" + timesInfo + "')";
        handler.onEvaluate(js);
    }

    /**
     * Opens the personal screen with both option flags set to true; no reply is sent.
     */
    @JavascriptInterface
    public void goBindMobile(JSONObject params, JsCallback handler) {
        PersonalSnakeAct.launchWithOptions(activity, true, true);
    }

    @JavascriptInterface
    public void goSystemSetting(JSONObject object, JsCallback handler) {
        PermissionUtil.openAppSettings(activity);
    }

    /**
     * "type" is copied only when present and stored as text (3 becomes "3"). An address bean is
     * built only when "order" is non-empty JSON containing "id", with id defaulting to -1. A parse
     * failure is logged and the editor still opens with type and tips only; without params nothing
     * opens.
     */
    @JavascriptInterface
    public void goToViewAdressEdit(JSONObject params, JsCallback handler) {
        AdressEditInfo adressEditInfo = new AdressEditInfo();
        JSONObject objparams = params.optJSONObject("params");
        if (objparams != null) {
            if (objparams.has("type")) {
                int type = objparams.optInt("type", 0);
                adressEditInfo.type = type + "";
            }
            adressEditInfo.tips = objparams.optString("tips");
            String order = objparams.optString("order");

            JSONObject dataObj = null;
            try {
                if (!TextUtils.isEmpty(order)) {
                    dataObj = new JSONObject(order);
                    if (order != null) {
                        if (dataObj.has("id")) {
                            //有地址
                            adressEditInfo.bean = new AdressEditInfo.DataBean();
                            adressEditInfo.bean.id = dataObj.optInt("id", -1);
                            adressEditInfo.bean.real_name = dataObj.optString("real_name");
                            adressEditInfo.bean.region = dataObj.optString("region");
                            adressEditInfo.bean.address = dataObj.optString("address");
                            adressEditInfo.bean.mobile = dataObj.optString("mobile");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EditAdressSnakeAct.start(activity, adressEditInfo);
        }

    }

    /**
     * 点击登录去登录
     */
    @JavascriptInterface
    public void goToViewLogin(JSONObject params) {
        // Declared with only the JSON parameter, so no reply can be sent; the login flow is left
        // to AccountManager.
        AccountManager.getInstance(activity).login();
    }

    /**
     * Opens the user center and records a "userCenter" mark in CacheStore.
     */
    @JavascriptInterface
    public void goUserCenter(JSONObject object, JsCallback handler) {
        UserCenterActivity.start(activity);
        CacheStore.track("userCenter");
    }

    /**
     * Finishing the host activity ends the page; this method does not call release itself.
     */
    @JavascriptInterface
    public void goback(JSONObject object, JsCallback handler) {
        activity.finish();
    }

    @JavascriptInterface
    public void hideLoading(JSONObject object, JsCallback handler) {
        dismissLoading();
    }

    /**
     * Marks the invite code as applied on the account, then asks XMCommonManager to clear its
     * stored invite info.
     */
    @JavascriptInterface
    public void inviteCodeSuccess(JSONObject object, JsCallback handler) {
        com.calneza.business.core.account.manager.AccountManager.getInstance(activity).setInviteCodeSuccess(true);
        XMCommonManager.getInstance().clearInviteInfoAfterLogin();
    }

    @JavascriptInterface
    public void loadProgress(JSONObject object, JsCallback handler) {
        object.optInt("progress");
    }

    /**
     * The request's "needDecrypt" flag, default false, is passed as needSign; method code 1 is
     * used here, while nativeRequestPost passes 2.
     */
    @JavascriptInterface
    public void nativeRequest(JSONObject params, JsCallback handler) {
        boolean needSign = params.optBoolean("needDecrypt", false);
        requestNative(1, needSign, params, handler);
    }

    @JavascriptInterface
    public void nativeRequestPost(JSONObject params, JsCallback handler) {
        boolean needSign = params.optBoolean("needDecrypt", false);
        requestNative(2, needSign, params, handler);
    }

    /**
     * The whole request JSON goes to the helper, and its response string is evaluated unchanged.
     */
    @JavascriptInterface
    public void nativeRequest_v2(JSONObject params, JsCallback handler) {
        NativeRequestHelper.requestV2(params, new NativeResponseCallback() {
            @Override
            public void onResponse(String data) {
                handler.onEvaluate(data);
            }
        });
    }

    /**
     * The JsCallback itself is handed to the helper, so replies are produced entirely there.
     */
    @JavascriptInterface
    public void nativeRequest_v3(JSONObject params, JsCallback handler) {
        NativeRequestHelper.requestV3(params, handler);
    }

    /**
     * The cancelable flag is applied on every call, even to a dialog already showing, and show()
     * is called only when the dialog is not visible.
     */
    public void showLoadingDialog(boolean cancelable) {
        if (isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogs.createNoBgProgress(activity);
        }
        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * The key comes from "params.android_key"; the launch result is discarded and the page gets no
     * reply.
     */
    @JavascriptInterface
    public void openQQGroup(JSONObject object, JsCallback handler) {
        JSONObject objparams = object.optJSONObject("params");
        if (objparams != null) {
            String android_key = objparams.optString("android_key");
            launchQqGroup(activity, android_key);
        }
    }

    @JavascriptInterface
    public void openWechat(JSONObject object, JsCallback handler) {
        launchWeChat();
    }

    /**
     * A missing key is read as "", so the entry removed is the one stored under the empty key.
     */
    @JavascriptInterface
    public void removeCache(JSONObject params, JsCallback handler) {
        String key = params.optString("key");
        CacheStore.remove(key);
    }

    /**
     * The value is stored as the text given; getCache later inserts that text unquoted into its
     * script.
     */
    @JavascriptInterface
    public void setCache(JSONObject params, JsCallback handler) {
        String key = params.optString("key");
        String value = params.optString("value");
        CacheStore.put(key, value);
    }

    /**
     * getJSONObject throws when "params" is missing or not an object, and the catch then ends the
     * call silently. Only a parsed response with code "0" proceeds: type 1 sets event type 12,
     * type 2 sets 16, and any other type leaves the event type unset before the account is saved.
     * complete() is called only on that success path.
     */
    @JavascriptInterface
    public void setUserInfoAsync(JSONObject argJson, JsCallback jsCallback) {
        try {
            JSONObject params = argJson.getJSONObject("params");
            if (params != null) {
                String userinfos = params.optString("userinfos");
                if (TextUtils.isEmpty(userinfos)) {
                    return;
                }
                LoginResponseInfo bean = JsonUtils.fromJson(userinfos, LoginResponseInfo.class);
                if (bean != null && "0".equals(bean.getCode())) {
                    EventMessage eventMessage = new EventMessage();
                    int entryLogintype = params.optInt("type");
                    switch (entryLogintype) {
                        case 1:
                            eventMessage.setType(12);
                            break;
                        case 2:
                            eventMessage.setType(16);
                            break;
                    }
                    BaseLogin baseLogin = new BaseLogin();
                    baseLogin.saveAccountInfo(activity, bean, entryLogintype, eventMessage);
                    jsCallback.complete();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * "mask", default true, becomes the dialog's cancelable flag.
     */
    @JavascriptInterface
    public void showLoading(JSONObject params, JsCallback handler) {
        boolean canClose = params.optBoolean("mask", true);
        showLoadingDialog(canClose);
    }

    @JavascriptInterface
    public void showShareDialog(JSONObject params, JsCallback handler) {
    }

    /**
     * The duration comes from "params.duration", falling back to 400 both when the key or the
     * whole params object is missing, and is stored in the static field. When the transition view
     * reports completion, the named callback is called with no arguments.
     */
    @JavascriptInterface
    public void showTransition(JSONObject params, JsCallback handler) {
        String callbackName = params.optString("callback");
        JSONObject paramsObj = params.optJSONObject("params");
        TransitionView.durationMs = paramsObj != null ? paramsObj.optInt("duration", 400) : 400;
        if (transitionView == null) {
            transitionView = new TransitionView(activity);
        }
        transitionView.show(() -> {
            String js = "javascript:" + callbackName + "()";
            handler.onEvaluate(js);
        });
    }

    /**
     * Both sharing methods build the same ShareHandler from the whole request on a background
     * thread; only the way the Runnable is written differs.
     */
    @JavascriptInterface
    public void sharePigPicture(JSONObject object, JsCallback jsCallback) {
        ThreadUtil.runInBackground(() -> {
            shareImage(object, jsCallback);
        });
    }

    @JavascriptInterface
    public void sharePigText(JSONObject object, JsCallback jsCallback) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                new ShareHandler(object, activity, jsCallback).share();
            }
        });
    }

    @JavascriptInterface
    public void toExchangeMall(JSONObject params, JsCallback handler) {
        MallAct.start(activity);
    }

    /**
     * Only EventMessage objects of type 24 are handled, and they retry delivery of a pending
     * polling request; every other object posted on the bus is ignored.
     */
    @Override
    public void update(Observable observable, Object arg) {
        if (arg != null && arg instanceof EventMessage) {
            EventMessage msg = (EventMessage) arg;
            switch (msg.getType()) {
                case 24:
                    flushPollingData();
                    break;
            }
        }
    }

    /**
     * Five fields are read from "params", missing ones as ""; the literal text "null" is passed as
     * the fourth argument to the logger.
     */
    @JavascriptInterface
    public void uploadActivityLog(JSONObject argJson, JsCallback jsCallback) {
        JSONObject param = argJson.optJSONObject("params");
        if (param != null) {
            String actentryid = param.optString("actentryid");
            String materialid = param.optString("materialid");
            String actid = param.optString("actid");
            String type = param.optString("type");
            String entrytype = param.optString("entrytype");
            ActivityLogger.reportActivity(actentryid, entrytype, actid, "null", materialid, type);
        }
    }

    /**
     * The id is replaced only when "params" is present; a missing "id" stores "".
     */
    @JavascriptInterface
    public void userPagePathAsync(JSONObject object, JsCallback jsCallback) {
        JSONObject paramsObj = object.optJSONObject("params");
        if (paramsObj != null) {
            pagePathId = paramsObj.optString("id");
        }
    }

    /**
     * Vibrates for 15 ms, then calls the named callback. Any exception, for example a missing
     * vibrator service, is swallowed, and the callback is then not called.
     */
    @JavascriptInterface
    public void vibrator(JSONObject object, JsCallback handler) {
        try {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(15);
            String callbackName = object.optString("callback");
            handler.onEvaluate("javascript:" + callbackName + "()");
        } catch (Exception e) {

        }
    }

    @JavascriptInterface
    public void webviewOnShow(JSONObject object, JsCallback handler) {
        String callbackName = object.optString("callback");
        // The cast requires the host to be a BaseActivity, otherwise a ClassCastException is
        // thrown; the resumed flag is sent as a bare literal, e.g. javascript:cb(true).
        handler.onEvaluate("javascript:" + callbackName + "(" + ((BaseActivity) activity).resumed + ")");
    }

}
