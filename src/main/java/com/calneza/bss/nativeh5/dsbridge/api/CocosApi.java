/*
 * Native handlers that the Cocos game layer calls: most public methods take a JSON request,
 * usually read arguments from its nested "params" object, and reply through a Callback with a JSON
 * string. The instance holds the hosting Activity and registers itself as an EventBus observer in
 * the constructor; destory removes that registration and drops the Activity. Two callbacks persist
 * across calls. The one installed by commonFunc is used to push messages such as "updatePolling"
 * and "rePay" into the game. The handler left by getPollingData is answered once by returnPolling
 * from stored preferences. Other methods forward to account, ad, payment, voice-chat,
 * anti-addiction and platform-bridge helpers.
 */
package com.calneza.bss.nativeh5.dsbridge.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import app.ads.bridge.AdEventReporter;
import app.ads.bridge.FeedAdController;
import app.ads.bridge.InterstitialAdLoader;
import app.ads.bridge.RewardAdManager;
import app.sdk.AppLifecycle;
import platform.xiaomi.XiaomiBridge;

import com.google.gson.JsonObject;
import com.hnmp.snakeol.mi.R;
import com.calneza.audio.AudioDialogHelper;
import com.calneza.audio.AudioPlayer;
import com.calneza.bridge.util.CityPickerHelper;
import com.calneza.bridge.util.ImagePickerHelper;
import com.calneza.app.config.AppSettingsHolder;
import com.calneza.analytics.event.EventLog;
import com.calneza.core.web.route.Navigator;
import com.calneza.app.web.request.NativeRequest;
import com.calneza.app.web.request.NativeRequestCallback;
import com.calneza.base.config.LogSwitch;
import com.calneza.base.state.PictureSelectState;
import com.calneza.bss.chat.ChatEngine;
import com.calneza.bss.content.activity.AppActivity;
import com.calneza.bss.content.activity.ShareAct;
import com.calneza.bss.login.bean.LoginResponseInfo;
import com.calneza.bss.nativeh5.dsbridge.Callback;
import com.calneza.bss.nativeh5.dsbridge.callback.ResultCallback;
import com.calneza.business.ApiEndpoints;
import com.calneza.business.AppGlobals;
import com.calneza.business.antiaddiction.AntiAddictionController;
import com.calneza.business.app.account.bean.AccountInfo;
import com.calneza.business.app.account.bean.LoginInfo;
import com.calneza.business.codec.CryptoUtil2;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.core.event.EventBus;
import com.calneza.business.core.event.EventMessage;
import com.calneza.business.appinfo.CommonParams;
import com.calneza.business.appinfo.ExtraParams;
import com.calneza.business.core.transition.TransitionView;
import com.calneza.business.indulge.dialog.TipsDialog;
import com.calneza.business.permission.PermissionUtil;
import com.calneza.business.stats.ActivityLogger;
import com.calneza.business.prefs.SharedPrefs;
import com.calneza.business.resource.DisplayUtil;
import com.calneza.business.resource.LogUtil;
import com.calneza.common.view.widget.dialog.BindAccountDialog;
import com.calneza.common.view.widget.dialog.SettingDialog;
import com.calneza.game.common.settings.GameSettings;
import com.calneza.lib.base.util.ClipboardUtils;
import com.calneza.lib.common.util.CodeParser;
import com.calneza.lib.common.util.CompatUtils;
import com.calneza.lib.base.util.FileUtils;
import com.calneza.lib.base.utils.JsonUtils;
import com.calneza.lib.common.utils.NetworkUtils;
import com.calneza.lib.base.util.ScreenUtils;
import com.calneza.lib.common.util.ThreadUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.xm.xmantiaddiction.XMAntiAddictionManager;
import com.xm.xmantiaddiction.bean.AntiAddictionMsg;
import com.xm.xmantiaddiction.interfaces.IRealNameAuthenticationCallback;
import com.xm.xmcommon.XMCommonManager;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an Observer it reacts only to EventBus messages. The Activity it holds is used for dialogs,
 * system services and navigation: it is set in the constructor, can be replaced through
 * setActivity, and is cleared by destory.
 */
public class CocosApi implements Observer {

    private static final String KEY_CHANNEL_ID = "channel_id";

    /**
     * Unregisters from EventBus so that update stops receiving messages, then drops the Activity
     * reference. The feed ad controller and the stored callbacks are left as they are.
     */
    public void destory() {
        EventBus.getInstance().deleteObserver(this);
        mActivity = null;
    }

    /**
     * Replaces the Activity that later handlers and newly created FeedAdController instances
     * receive.
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void update(Observable observable, Object code) {
        // Anything that is not an EventMessage, including null, is ignored.
        if (code == null) return;
        if (!(code instanceof EventMessage)) return;
        // Only message code 24 is acted on. If no polling request is waiting, the game is told
        // through the common callback to ask again. returnPolling then answers a waiting request,
        // if there is one.
        if (((EventMessage) code).getCode() == 24) {
            Callback commonFunc = getCommonCallback();
            // When getPollingData has already left a handler waiting, the "updatePolling" push is
            // skipped, because returnPolling below answers that handler directly with the stored
            // data.
            if (pollingCompletionHandler == null && commonFunc != null) {
                commonFunc.onSuccess("{\"type\":\"updatePolling\"}");
            }
            returnPolling();
        }
    }

    /**
     * Returns the wrapper installed by commonFunc, or null until the game has called commonFunc
     * once. The bind flow in pay reaches it through AppActivity.mCocosBridgeHelper.
     */
    public Callback getCommonCallback() {
        return mCommonFunc;
    }

    /**
     * Returns the nested "params" object. The result is null when the argument is null or when
     * "params" is missing or not an object, and callers treat that null as nothing to do.
     */
    private JSONObject parseParams(JSONObject arg) {
        if (arg == null) return null;
        JSONObject params = null;
        try {
            params = arg.optJSONObject("params");
        } catch (Exception e) {
            LogUtil.errorWithThrowable("pp", e);
        }
        return params;
    }

    /**
     * Last URL opened by openDownloadPage. It is held for 500 ms so that repeated requests for the
     * same link are dropped, and a delayed main-thread task clears it.
     */
    private String mLastDownloadPageUrl;

    /**
     * 打开下载页
     */
    public void openDownloadPage(JSONObject json, Callback handler) {
        // Opens params.app_link either in an external app or in an in-app web page. The handler is
        // not called. Example: two calls with the same link 200 ms apart open it once, because the
        // second call matches mLastDownloadPageUrl before the 500 ms reset clears it.
        LogUtil.info("odp: " + json);
        if (json == null)
            return;
        JSONObject param = null;
        param = parseParams(json);
        // A request without a params object is ignored at this point, with only the call logged
        // above.
        if (param == null) return;

        String u;
        if (param != null) {
            u = param.optString("app_link");
        } else {
            u = json.optString("app_link");
        }

        // An empty or missing app_link ends the call after logging, before the duplicate check or
        // any navigation.
        if (TextUtils.isEmpty(u)) {
            LogUtil.info("odp: u is null!");
            return;
        }

        if (u.equals(mLastDownloadPageUrl)) {
            return;
        }

        // Defaults when a key is absent: navigation bar shown, no transition, landscape, and an
        // attempt through another app first (openInAppInner false).
        boolean showNavBar = param.optBoolean("showNavBar", true);
        boolean showTransition = param.optBoolean("showTransition", false);
        boolean landscape = param.optBoolean("landscape", true);
        boolean openInAppInner = param.optBoolean("openInAppInner", false);

        // TransitionView.duration is a static value shared by later transitions. It is read from
        // the top-level request, not from params, and defaults to 400 when absent.
        if (showTransition) {
            TransitionView.duration = json.optInt("duration", 400);
        }

        // The URL is recorded before opening so that a repeat that arrives while navigation is
        // under way is filtered. The reset runs on the main handler after 500 ms whether or not
        // the open succeeds.
        mLastDownloadPageUrl = u;
        ThreadUtil.getMainHandler().postDelayed(() -> {
            mLastDownloadPageUrl = null;
        }, 500);
        try {
            // Unless openInAppInner is set, Navigator.openInApp gets the first try. The in-app
            // page is opened only when openInApp reports false.
            if (!openInAppInner) {
                boolean isOpened = Navigator.openInApp(mActivity, u);
                LogUtil.info("isOpened = " + isOpened);
                if (isOpened) {
                    return;
                }
            }
            // showNavBar chooses between the two Navigator page variants. Both receive the
            // transition and orientation flags, and openWithoutNavBar also gets a fixed false.
            if (showNavBar) {
                Navigator.openWithNavBar(mActivity, u, showTransition, landscape);
            } else {
                Navigator.openWithoutNavBar(mActivity, u, showTransition, landscape, false);
            }
        } catch (Exception e) {
            // Navigation exceptions are logged and swallowed. The 500 ms reset is already
            // scheduled, so a retry with the same link works after that delay.
            LogUtil.errorWithThrowable("odp", e);
        }
    }

    /**
     * Ignores its arguments and calls XiaomiBridge.release. The handler is not answered.
     */
    public void jumpLeisure(JSONObject object, Callback handler) {
        XiaomiBridge.release();
    }

    /**
     * Reports the SHARE_INVITE_FRIEND event through XiaomiBridge with the current Activity.
     * Failures are only printed, and the handler is not answered.
     */
    @JavascriptInterface
    public void douyinInvite(JSONObject object, Callback handler) {
        try {
            XiaomiBridge.report("SHARE_INVITE_FRIEND", mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lifecycle pass-through to the feed ad controller. It does nothing while no feed or banner ad
     * has been added, or after removal has nulled the controller.
     */
    public void onPause() {
        if (feedHelper != null) {
            feedHelper.onPause();
        }
    }

    /**
     * Matches onPause. It resumes the existing controller only, and never creates one.
     */
    public void onResume() {
        if (feedHelper != null) {
            feedHelper.onResume();
        }
    }

    /**
     * Hands exit to AppLifecycle.exitGame first, then answers the game with an empty string.
     */
    public void onBack(JSONObject arg, Callback callback) {
        AppLifecycle.exitGame(mActivity);
        callback.onSuccess("");
    }

    /**
     * Fixed 30 ms vibration through the system vibrator service. The request content is ignored
     * and no reply is sent.
     */
    public void showVibrator(JSONObject arg, Callback callback) {
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(30);
    }

    /**
     * Answers the waiting getPollingData handler once with the JSON stored under polling_all ("{}"
     * when nothing is stored), then clears the handler so it is not answered twice. While
     * AppSettingsHolder reports paused, the handler stays waiting until a later code 24 event or
     * another getPollingData call.
     */
    private void returnPolling() {
        if (!AppSettingsHolder.getInstance().paused) {
            if (pollingCompletionHandler != null) {
                String json = SharedPrefs.getString2("polling_all", "{}");
                pollingCompletionHandler.onSuccess(json);
                pollingCompletionHandler = null;
            }
        }
    }

    /**
     * Passes the whole request, not just params, to the static AppActivity handler. No reply is
     * sent from here.
     */
    public void buyVipFinishCallback(JSONObject object, Callback callback) {
        LogUtil.trace("buyVipFinishCallback: " + object);
        AppActivity.buyVipFinishCallback(object);
    }

    /**
     * 对买会员状态进行修改
     */
    @JavascriptInterface
    public void changeVipState(JSONObject jsonObject, Callback callback) {
        // Copies the VIP flag, expiry time and entrance flag from params into AccountManager. If
        // params is missing, the defaults below are still written, so the account becomes non-VIP
        // with vipTime 0 and the entrance hidden.
        try {
            LogUtil.debug("cvs: " + jsonObject);
            JSONObject jsonObj = jsonObject.optJSONObject("params");
            boolean isVip = false;
            long vipTime = 0L;
            boolean showVipEntrance = false;
            if (jsonObj != null) {
                isVip = jsonObj.optBoolean("isVip");
                vipTime = jsonObj.optLong("vipTime");
                showVipEntrance = jsonObj.optBoolean("showVipEntrance");
            }
            // A null manager skips the update without replying. Exceptions are printed, not
            // reported to the game.
            AccountManager manager = AccountManager.getInstance(mActivity);

            if (manager != null) {
                manager.setVip(isVip);
                manager.setVipTime(vipTime);
                manager.setShowVipEntrance(showVipEntrance);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates the raw request to NativeRequest and relays its result string unchanged through
     * onSuccess, never through onFail.
     */
    public void nativeRequest_v2(JSONObject args, Callback handler) {
        NativeRequest.request(args, new NativeRequestCallback() {
            @Override
            public void onResult(String resultJson) {
                handler.onSuccess(resultJson);
            }
        });
    }

    /**
     * A single controller is shared by the feed and banner handlers. It is created on the first
     * add and set to null on remove, so this instance holds at most one at a time.
     */
    private FeedAdController feedHelper;

    /**
     * 添加信息流广告
     */
    public void addFeedAd(final JSONObject arg, final Callback handler) {
        // An existing controller is reused, so a second add goes to the same controller instead of
        // creating another.
        if (feedHelper == null) {
            feedHelper = new FeedAdController(mActivity);
        }
        feedHelper.showFeedAd(arg, handler);
    }

    /**
     * 移除信息流广告
     */
    public void removeFeedAd(final JSONObject arg, final Callback handler) {
        // After close, the field is set to null, so the next addFeedAd or addBannerAd builds a
        // fresh controller. Hide calls made in between do nothing.
        if (feedHelper != null) {
            feedHelper.close();
            feedHelper = null;
        }
    }

    /**
     * Same teardown as removeFeedAd, because banners share feedHelper.
     */
    public void removeBannerAd(JSONObject arg, Callback handler) {
        if (feedHelper != null) {
            feedHelper.close();
            feedHelper = null;
        }
    }

    /**
     * Banner requests go through the same FeedAdController.showFeedAd path as feed ads, receiving
     * the request and handler unchanged.
     */
    public void addBannerAd(JSONObject arg, Callback handler) {
        if (feedHelper == null) {
            feedHelper = new FeedAdController(mActivity);
        }
        feedHelper.showFeedAd(arg, handler);
    }

    /**
     * Passes the request to the controller, which decides visibility. The call is ignored while no
     * controller exists.
     */
    public void hideFeedAd(JSONObject arg, Callback handler) {
        if (feedHelper != null) {
            feedHelper.setAdVisibility(arg, handler);
        }
    }

    /**
     * Same as hideFeedAd, because banner and feed share one controller.
     */
    public void hideBannerAd(JSONObject arg, Callback handler) {
        if (feedHelper != null) {
            feedHelper.setAdVisibility(arg, handler);
        }
    }

    /**
     * Registers the game's long-lived callback. Only the first registration starts login through
     * AppActivity.mThis.
     */
    public void commonFunc(JSONObject args, Callback handler) {
        LogUtil.info("reg commonFunc");
        if (mCommonFunc == null) {
            ((AppActivity) AppActivity.mThis).login();
        }
        // Later calls replace the wrapper, so pushes from update, pay and elsewhere reach the most
        // recently registered handler without triggering login again.
        mCommonFunc = new CommonFuncCallback(handler);
    }

    /**
     * RewardAdManager owns showing the reward ad and reporting its result, and it receives the
     * handler directly.
     */
    public void showRewardVideo(JSONObject args, Callback handler) {
        RewardAdManager.showRewardAd(mActivity, args, handler);
    }

    /**
     * Performs no work and sends no reply.
     */
    public void startRewardVideoCache(JSONObject args, Callback handler) {
    }

    /**
     * Only reports an ad event, with params.gameType as the location. In big-normal or scenario
     * mode, the event name is ad_unit_id and scenario joined by an underscore, so unit "u1" and
     * scenario "home" give "u1_home". Otherwise the fixed name "bignormal" is used. Missing params
     * is caught and only printed.
     */
    public void startFeedCache(JSONObject args, Callback handler) {
        try {
            JSONObject params = args.optJSONObject("params");
            String location = params.optString("gameType");
            if (LogSwitch.isBigNormalMode() || LogSwitch.isScenarioMode()) {
                AdEventReporter.reportAdEvent(params.optString("ad_unit_id") + "_" + params.optString("scenario"), location);
            } else {
                AdEventReporter.reportAdEvent("bignormal", location);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter stored in mCommonFunc. It logs each message before forwarding it to the wrapped
     * handler, and skips forwarding when that handler is null.
     */
    public class CommonFuncCallback implements Callback {
        private Callback handler;

        /**
         * 构造器
         *
         * @param handler
         */
        public CommonFuncCallback(Callback handler) {
            LogUtil.debug("Reg#mCommonFunc" + handler);
            this.handler = handler;
        }

        @Override
        public void onFail(String resultJson) {
            LogUtil.debug("call cocos fail: " + handler + " ---> " + resultJson);
            if (handler != null) {
                handler.onFail(resultJson);
            }
        }

        @Override
        public void onSuccess(final Object obj) {
            LogUtil.debug("call cocos success: " + handler + " ---> " + obj);
            if (handler != null) {
                handler.onSuccess(obj);
            }
        }
    }

    /**
     * 处理CommonFunc
     */
    private Callback mCommonFunc;

    /**
     * Builds one JSON object describing the device, app, account and user preferences, and returns
     * it as a string. The login token and user id are filled only when ExtraParams reports a
     * verified user; otherwise both fields hold empty strings. A JSONException is printed and
     * nothing is sent back.
     */
    public void getLogParameter(JSONObject jsonObj, Callback callback) {
        try {
            JSONObject ob = new JSONObject();
            ob.put("ime", CommonParams.getImei());
            ob.put("appqid", CommonParams.getQid());
            ob.put("deviceid", CommonParams.getDeviceId());
            AccountManager manager = AccountManager.getInstance(mActivity);
            String login_token = "";
            String id = "";
            // For unverified users, ttaccid and login_token are still present in the object, as
            // empty strings rather than omitted keys.
            if (ExtraParams.isUserVerified()) {
                id = CommonParams.getUserId();
                login_token = manager.getAccountInfo().getLoginToken();
            }
            ob.put("nickname", AccountManager.getInstance(mActivity).getNickname());
            ob.put("headurl", AccountManager.getInstance(mActivity).getHeadUrl());
            ob.put("ttaccid", id);
            ob.put("tsid", manager.getTsid());
            ob.put("apptypeid", CommonParams.getAppKey());
            ob.put("ver", CommonParams.getVersionName());
            ob.put("softname", ExtraParams.getSoftName());
            ob.put("softtype", ExtraParams.getSoftType());
            ob.put("os", CommonParams.getOsName());
            ob.put("osversion", CommonParams.getOsVersion());
            ob.put("position", CommonParams.getProvince());
            ob.put("network", NetworkUtils.getNetworkType(AppGlobals.getContext()));
            ob.put("androidId", CommonParams.getDeviceId());
            ob.put("istourists", CommonParams.getLoginFlag());
            ob.put("invitecode", AccountManager.getInstance(mActivity).getInviteCode());
            ob.put("logintype", String.valueOf(manager.getLoginType()));
            // is_share_install is fixed at 0 and isDebug at false in every reply.
            ob.put("is_share_install", 0);
            ob.put("from", ExtraParams.getShareInstallFrom());
            ob.put("login_token", login_token);
            ob.put("appver", CommonParams.getVersionName());
            ob.put("device", CommonParams.getDeviceModel());
            ob.put("city", CommonParams.getCity());
            ob.put("isDebug", false);
            ob.put("statusBar", ScreenUtils.getStatusBarHeight(mActivity));
            ob.put("isVisitor", AccountManager.getInstance(mActivity).isVisitor());
            ob.put("manufacturer", Build.MANUFACTURER);
            // The download directory under the app's external files area, as FileUtils resolves it
            // for this Activity.
            ob.put("externalFilesDirectory", FileUtils.getExternalFilesDir(mActivity, Environment.DIRECTORY_DOWNLOADS));
            // Sound, vibration and other toggles default to true when never stored, and
            // gameLeftOrRight defaults to 1. setGameLeftOrRight persists that last value.
            ob.put("isPlayMusic", SharedPrefs.getBoolean2("isPlayMusic", true));
            ob.put("isPlayEffect", SharedPrefs.getBoolean2("isPlayEffect", true));
            ob.put("isPlayVibrate", SharedPrefs.getBoolean2("isPlayVibrate", true));
            ob.put("isGameLength", SharedPrefs.getBoolean2("isGameLength", true));
            ob.put("gameLeftOrRight", SharedPrefs.getInt2("gameLeftOrRight", 1));
            ob.put("red_packet_feedback_status", SharedPrefs.getBoolean2("red_packet_feedback_status", true));
            ob.put("pkgname", "com.hnmp.snakeol.mi");
            // hideScreenRecord is added only when true. Otherwise the key is absent rather than
            // false.
            if (LogSwitch.isHideScreenRecord() || LogSwitch.isBigNormalMode()) {
                ob.put("hideScreenRecord", true);
            }
            Map<String, String> maps = CommonParams.getCommonParams();
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                // 已有的键不覆盖
                String entryKey = entry.getKey();
                String entryValue = entry.getValue();
                // Example: if the common map holds "os" and an extra key "x", "os" keeps the value
                // set above and only "x" is added.
                if (!ob.has(entryKey)) {
                    ob.put(entryKey, entryValue);
                }
            }
            // 日志中不输出登录 token
            JSONObject logObj = new JSONObject(ob.toString());
            // The string round trip produces a separate copy, so removing login_token for logging
            // leaves the object sent to the game intact.
            logObj.remove("login_token");
            LogUtil.debugWithTag("dbg", logObj.toString());
            callback.onSuccess(ob.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies params.content to the clipboard and shows a long toast only when ClipboardUtils
     * reports success. Missing params does nothing, and no reply is sent.
     */
    public void copy(JSONObject jsonObject, Callback handler) {
        JSONObject jsonObj = jsonObject.optJSONObject("params");
        if (jsonObj != null) {
            String url = jsonObj.optString("content");
            if (ClipboardUtils.copyToClipboard(mActivity, url)) {
                ToastShortcuts.showResLong(R.string.copied);
            }
        }
    }

    private Callback notifyCompletionHandler;

    /**
     * Opens the system screen for this app's notification settings, with the intent shape chosen
     * by API level. API 26 and up sets the package extra. API 21 to 25 uses app_package and
     * app_uid. API 19 opens the app details screen. Older levels add the new-task flag and use the
     * details screen or the legacy settings class. The screen is started for result with request
     * code 1000.
     */
    public void openNoticeTask(JSONObject object, Callback handler) {
        notifyCompletionHandler = handler;
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= 26) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", mActivity.getPackageName());
        } else if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 26) {// 5.0
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", mActivity.getPackageName());
            intent.putExtra("app_uid", mActivity.getApplicationInfo().uid);
        } else if (Build.VERSION.SDK_INT == 19) {// 4.4
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 9) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= 8) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", mActivity.getPackageName());
            }
        }
        mActivity.startActivityForResult(intent, 1000);
    }

    private Callback installCompletionHandler;

    /**
     * Only one polling request waits at a time. A newer getPollingData call replaces a handler
     * that has not been answered.
     */
    private Callback pollingCompletionHandler;

    /**
     * Stores the handler, then tries to answer it at once. While paused, the reply waits until
     * returnPolling runs again from update or a later call.
     */
    public void getPollingData(JSONObject object, Callback handler) {
        pollingCompletionHandler = handler;
        returnPolling();
    }

    /**
     * Replies with the anti-addiction controller's current message serialized as JSON, or "{}"
     * when it holds none yet.
     */
    public void getIdentifyInfo(JSONObject arg, Callback handler) {
        try {
            if (AntiAddictionController.getInstance().getCurrentMessage() == null) {
                handler.onSuccess("{}");
            } else {
                handler.onSuccess("" + JsonUtils.toJson(AntiAddictionController.getInstance().getCurrentMessage()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Submits params.name and params.IdCard for real-name authentication. In both the success and
     * the error outcome, the reply is the controller's current message or "{}".
     */
    public void toIdentification(JSONObject obj, final Callback handler) {
        JSONObject params = obj.optJSONObject("params");
        String name = params.optString("name");
        String idCard = params.optString("IdCard");
        XMAntiAddictionManager.getInstance().realNameAuthentication(name, idCard, new IRealNameAuthenticationCallback() {
            @Override
            public void onSuccess(AntiAddictionMsg antiAddictionMsg) {
                // The result is broadcast on EventBus with code 51 before the controller stores it
                // with updateMessage.
                EventMessage msg = new EventMessage();
                msg.setCode(51);
                msg.setData(antiAddictionMsg);
                EventBus.getInstance().postMessage(msg);
                AntiAddictionController.getInstance().updateMessage(antiAddictionMsg);
                // Status "2" shows an in-progress toast. Statuses "3" and "4" show a success toast
                // and log activity 1000139. Statuses "1" and "5" show a failure toast. Any other
                // status shows nothing.
                if ("2".equals(antiAddictionMsg.getStatus()) || "3".equals(antiAddictionMsg.getStatus()) || "4".equals(antiAddictionMsg.getStatus())) {
                    String toast = "2".equals(antiAddictionMsg.getStatus()) ? "身份认证中" : "身份认证成功";
                    ToastShortcuts.showLong(toast);
                    ActivityLogger.reportActivity("1000139", "page", "tanchishezx", "", "", "click");
                } else if ("1".equals(antiAddictionMsg.getStatus()) || "5".equals(antiAddictionMsg.getStatus())) {
                    ToastShortcuts.showLong("认证失败");
                }

                // The reply is read back from the controller after updateMessage, so it reflects
                // the message just stored.
                if (AntiAddictionController.getInstance().getCurrentMessage() == null) {
                    handler.onSuccess("{}");
                } else {
                    handler.onSuccess("" + JsonUtils.toJson(AntiAddictionController.getInstance().getCurrentMessage()));
                }
            }

            @Override
            public void onError() {
                // An error leaves the stored message unchanged, so the reply repeats whatever
                // state the controller already held.
                ToastShortcuts.showLong("认证失败");
                if (AntiAddictionController.getInstance().getCurrentMessage() == null) {
                    handler.onSuccess("{}");
                } else {
                    handler.onSuccess("" + JsonUtils.toJson(AntiAddictionController.getInstance().getCurrentMessage()));
                }
            }
        });
    }

    /**
     * Payment gate. When showIdentityDialog returns false, doPay runs at once. Otherwise the
     * listener decides: payment proceeds only if the current message status is "3" or "4", and any
     * other status, or no message, replies code -1.
     */
    public void identification(JSONObject object, Callback handler) {
        try {
            if (!AntiAddictionController.getInstance().showIdentityDialog(dialog -> {
                AntiAddictionMsg currentMessage = AntiAddictionController.getInstance().getCurrentMessage();
                if ((currentMessage != null && "3".equals(currentMessage.getStatus())) || currentMessage != null && "4".equals(currentMessage.getStatus())) {
                    doPay(object, handler);
                } else {
                    handler.onSuccess("{\"code\":-1,\"message\":\"支付失败\"}");
                }
            }, false)) {
                doPay(object, handler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳入支付
     *
     * @param jsonObject
     * @param handler
     */
    public void doPay(JSONObject jsonObject, Callback handler) {
        // Calls AppLifecycle.onActivityCreate with AppActivity.mThis before each payment, then
        // hands params to XiaomiBridge.pay. The result becomes JSON; for example, code 0 and order
        // "A1" give {"result":0,"orderId":"A1"}.
        AppLifecycle.onActivityCreate((Activity) AppActivity.mThis);
        JSONObject jsonObj = jsonObject.optJSONObject("params");
        jsonObject.optString("callback");
        XiaomiBridge.pay(mActivity, jsonObj, new ResultCallback() {
            @Override
            public void onResult(int code, String orderId) {
                handler.onSuccess("{\"result\":" + code + ",\"orderId\":\"" + orderId + "\"}");
            }
        });

    }

    /**
     * Accounts that are not visitors go straight to the identification gate. Visitors must first
     * bind an account in a dialog, and the dialog's outcome is turned into a reply code.
     */
    public void pay(JSONObject jsonObject, Callback handler) {
        LogUtil.debug("pay: " + jsonObject);
        if (!AccountManager.getInstance(mActivity).isVisitor()) {
            identification(jsonObject, handler);
        } else {
            // fromAdv tells the bind dialog to treat the user as new. It stays false when params
            // or the key is absent.
            boolean fromAdv = false;
            JSONObject params = jsonObject.optJSONObject("params");
            if (params != null) {
                fromAdv = params.optBoolean("fromAdv");
            }
            //游客模式下 弹出绑定界面
            new BindAccountDialog.Builder(mActivity).setNewUser(fromAdv).showBind().setListener(new BindAccountDialog.BindResultListener() {
                @Override
                public void onFailure(String failureMsg) {
                    // A failed or cancelled bind replies code -1, and no payment is attempted.
                    handler.onSuccess("{\"code\":-1,\"message\":\"未绑定账号，支付失败\"}");
                }

                @Override
                public void onSuccess(boolean isFirstBindSuccess, String accountMsg) {
                    // A first-time bind asks the game, through the common callback, to retry
                    // payment with "rePay" and replies -2. Any other successful bind posts
                    // EventBus code 32 and replies -1.
                    if (isFirstBindSuccess) {
                        AppActivity.mCocosBridgeHelper.getCocosApi().getCommonCallback().onSuccess("{\"type\":\"rePay\"}");
                        handler.onSuccess("{\"code\":-2,\"message\":\"绑定成功，请继续充值\"}");
                    } else {
                        EventMessage msg = new EventMessage();
                        msg.setCode(32);
                        EventBus.getInstance().postMessage(msg);
                        handler.onSuccess("{\"code\":-1,\"message\":\"绑定成功，请继续充值\"}");
                    }
                }
            }).showDialog();
        }
    }

    /**
     * 展示适龄提示弹框
     */
    @JavascriptInterface
    public void openAgeBox(JSONObject args, Callback callback) {
        // Shows the fixed age-rating notice. The arguments are ignored and no reply is sent.
        showAgeTipsDialog();
    }

    /**
     * setSize receives 342 dp and the screen width less 80 dp, both converted to pixels. The
     * trailing 13 is passed with the content string.
     */
    private void showAgeTipsDialog() {
        TipsDialog.Builder builder = new TipsDialog.Builder(mActivity);
        builder.setSize(false, DisplayUtil.dp2px(342), ScreenUtils.getScreenWidth(mActivity) - DisplayUtil.dp2px(80))
                .setTitle("\u9002\u9f84\u63d0\u793a\u8bf4\u660e")
                .setContent("<size><strong><font color='#6A6CA5'>1.\u8d2a\u5403\u86c7\u5728\u7ebf\u662f\u4e00\u6b3e\u8f7b\u677e\u4f11\u95f2\u7684\u5403\u80fd\u91cf\u6e38\u620f\uff0c\u9002\u7528\u4e8e\u5e74\u6ee116\u5468\u5c81\u53ca\u4ee5\u4e0a\u7684\u73a9\u5bb6\uff0c\u5efa\u8bae\u672a\u6210\u5e74\u4eba\u5728\u5bb6\u957f\u76d1\u62a4\u4e0b\u4f7f\u7528\u6e38\u620f\u4ea7\u54c1\u3002\n<br>2.\u672c\u6e38\u620f\u6ca1\u6709\u57fa\u4e8e\u771f\u5b9e\u5386\u53f2\u548c\u73b0\u5b9e\u4e8b\u4ef6\u7684\u6539\u7f16\u5185\u5bb9\uff0c\u6e38\u620f\u4e2d\u6ca1\u6709\u57fa\u4e8e\u6587\u5b57\u548c\u8bed\u97f3\u7684\u964c\u751f\u4eba\u793e\u4ea4\u7cfb\u7edf\u3002\n<br>3.\u672c\u6e38\u620f\u4e2d\u6709\u7528\u6237\u5b9e\u540d\u8ba4\u8bc1\u7cfb\u7edf\uff0c\u8ba4\u8bc1\u4e3a\u672a\u6210\u5e74\u4eba\u7684\u7528\u6237\u5c06\u63a5\u53d7\u4ee5\u4e0b\u7ba1\u7406\uff1a\n\u6e38\u620f\u4e2d\u90e8\u5206\u73a9\u6cd5\u548c\u9053\u5177\u9700\u8981\u4ed8\u8d39\u3002\u672a\u6ee18\u5468\u5c81\u7684\u7528\u6237\u4e0d\u80fd\u4ed8\u8d39\uff1b8\u5468\u5c81\u4ee5\u4e0a\u672a\u6ee116\u5468\u5c81\u7684\u672a\u6210\u5e74\u4eba\u7528\u6237\uff0c\u5355\u6b21\u5145\u503c\u91d1\u989d\u4e0d\u5f97\u8d85\u8fc750\u5143\u4eba\u6c11\u5e01\uff0c\u6bcf\u6708\u5145\u503c\u91d1\u989d\u7d2f\u8ba1\u4e0d\u5f97\u8d85\u8fc7200\u5143\u4eba\u6c11\u5e01\uff1b16\u5468\u5c81\u4ee5\u4e0a\u7684\u672a\u6210\u5e74\u4eba\u7528\u6237\uff0c\u5355\u6b21\u5145\u503c\u91d1\u989d\u4e0d\u5f97\u8d85\u8fc7100\u5143\u4eba\u6c11\u5e01\uff0c\u6bcf\u6708\u5145\u503c\u91d1\u989d\u7d2f\u8ba1\u4e0d\u5f97\u8d85\u8fc7400\u5143\u4eba\u6c11\u5e01\u3002\n\u672a\u6210\u5e74\u4eba\u4ec5\u53ef\u5728\u5468\u4e94\u3001\u5468\u516d\u3001\u5468\u65e5\u548c\u6cd5\u5b9a\u8282\u5047\u65e5\u6bcf\u65e520\u65f6\u81f321\u65f6\u8fdb\u884c\u6e38\u620f\uff0c\u5176\u4ed6\u65f6\u95f4\u4e0d\u80fd\u8fdb\u884c\u6e38\u620f\u3002</font></strong></size>",
                        13);
        // Both the cancel button and the close icon are hidden, leaving the dialog's remaining
        // controls and its cancelable setting to dismiss it.
        builder.hideCancelButton();
        builder.hideCloseIcon();
        builder.setContentGravity(8388611);
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Posts EventBus event 38. replaceAccountFromCocos posts the same event when the login token
     * changes.
     */
    @JavascriptInterface
    public void closeSetting(JSONObject args, Callback callback) {
        EventBus.getInstance().postEvent(38);
    }

    /**
     * Reports STOP_RECORD through XiaomiBridge. Failures are printed and no reply is sent.
     */
    @JavascriptInterface
    public void stopRecordScreen(JSONObject args, Callback callback) {
        try {
            XiaomiBridge.report("STOP_RECORD", mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reports START_RECORD with the Activity and an empty anonymous object. No reply is sent.
     */
    @JavascriptInterface
    public void startRecordScreen(JSONObject args, Callback callback) {
        try {
            XiaomiBridge.report("START_RECORD", mActivity, new Object() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards params.activityId with SAVE_RECORD_SCREEN. Missing params throws inside the try and
     * is only printed.
     */
    @JavascriptInterface
    public void saveRecordScreen(JSONObject args, Callback callback) {
        try {
            JSONObject params = args.optJSONObject("params");
            String id = params.optString("activityId");
            XiaomiBridge.report("SAVE_RECORD_SCREEN", mActivity, id, new Object() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports REMOVE_RECORD_SCREEN_CACHE with no other arguments. This call is not wrapped in a
     * try.
     */
    @JavascriptInterface
    public void removeRecordScreenCache(JSONObject args, Callback callback) {
        XiaomiBridge.report("REMOVE_RECORD_SCREEN_CACHE");
    }

    /**
     * Clears the shared PictureSelectState.selecting flag that selectPicture sets.
     */
    @JavascriptInterface
    public void closeSelectPicture(JSONObject args, Callback callback) {
        PictureSelectState.selecting = false;
    }

    /**
     * Sets the selecting flag before opening the picker. Type 1 opens the cropping picker; any
     * other value, including 0 when params is missing, opens the plain one. The picker replies
     * through the callback.
     */
    @JavascriptInterface
    public void selectPicture(JSONObject args, Callback callback) {
        try {
            JSONObject params = args.optJSONObject("params");
            int type = 0;
            if (params != null) {
                type = params.optInt("type");
            }
            PictureSelectState.selecting = true;
            if (type == 1){
                ImagePickerHelper.pickCroppedImage(mActivity, callback);
            }else {
                ImagePickerHelper.pickImage(mActivity, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CityPickerHelper shows the picker and answers the callback itself.
     */
    @JavascriptInterface
    public void selectCity(JSONObject args, Callback callback) {
        CityPickerHelper.showCityPicker(mActivity, callback);
    }

    /**
     * AudioDialogHelper shows the recording dialog and answers the callback itself.
     */
    @JavascriptInterface
    public void recording(JSONObject args, Callback callback) {
        AudioDialogHelper.showRecordDialog(mActivity, callback);
    }

    /**
     * isPlay 1 plays params.audioUrl. Any other value, including the 0 left when params is
     * missing, stops playback. Both paths hand the callback to the shared AudioPlayer.
     */
    @JavascriptInterface
    public void setRecording(JSONObject args, Callback callback) {
        try {
            JSONObject params = args.optJSONObject("params");
            int isPlay = 0;
            String audioUrl = null;
            if (params != null) {
                isPlay = params.optInt("isPlay");
                audioUrl = params.optString("audioUrl");
            }
            if (isPlay == 1) {
                AudioPlayer.getInstance().play(mActivity, audioUrl, callback);
            } else {
                AudioPlayer.getInstance().stop(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the static GameSettings value and persists it, so getLogParameter reports it later.
     * A missing key defaults to 1.
     */
    public void setGameLeftOrRight(JSONObject args, Callback callback) {
        GameSettings.gameLeftOrRight = args.optJSONObject("params").optInt("gameLeftOrRight", 1);
        SharedPrefs.putInt2("gameLeftOrRight", GameSettings.gameLeftOrRight);
    }

    /**
     * Reports event 1005 first, then logs out through AccountManager using the application
     * context, not the Activity. No reply is sent.
     */
    public void logout(JSONObject args, Callback callback) {
        EventLog.INSTANCE.report("1005", "");
        AccountManager.getInstance(AppGlobals.getContext()).logout();
    }

    /**
     * 跳转到系统设置
     *
     * @param args
     * @param callback
     */
    public void goToSetting(JSONObject args, Callback callback) {
        // SettingDialog receives the callback and builds itself from params, which may be null.
        JSONObject params = args.optJSONObject("params");
        new SettingDialog.Builder(mActivity, callback)
                .build(params)
                .showDialog();
    }

    /**
     * Passes params.volume, or 0 when the key is absent, to the voice engine's playback volume. No
     * reply is sent.
     */
    @JavascriptInterface
    public void playbackSignalVolume(JSONObject args, Callback callback) {
        LogUtil.debugWithTag("hotj", "playbackSignalVolume: " + args.toString());
        try {
            JSONObject params = args.optJSONObject("params");
            int volume = params.optInt("volume");
            ChatEngine.setPlaybackVolume(volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mute 1 mutes all remote audio, and any other value unmutes. The engine result goes back as
     * {"code":result}; for example, a successful unmute replies {"code":0}.
     */
    @JavascriptInterface
    public void muteRoomAudio(JSONObject args, Callback callback) {
        LogUtil.debugWithTag("hotj", "muteRoomAudio: " + args.toString());
        try {
            JSONObject params = args.optJSONObject("params");
            int mute = params.optInt("mute");
            int result = ChatEngine.muteAllRemoteAudio(mute == 1);

            // Only a result of 0 is logged, as activity 1650007 with item 111 for mute or 112 for
            // unmute.
            if (result == 0) {
                if (mute == 1) {
                    ActivityLogger.reportActivity("1650007", "page", "111", "", "", "click");
                } else {
                    ActivityLogger.reportActivity("1650007", "page", "112", "", "", "click");
                }
            }
            JSONObject obj = new JSONObject();
            try {
                obj.put("code", result);
                LogUtil.debugWithTag("hotj", "muteRoomAudio:cocos " + obj);
                callback.onSuccess(obj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the current voice channel. Errors are printed and no reply is sent.
     */
    @JavascriptInterface
    public void leaveVoiceCall(JSONObject args, Callback callback) {
        LogUtil.debugWithTag("hotj", "leaveVoiceCall: " + args.toString());
        try {
            ChatEngine.leaveChannel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void joinVoiceCall(JSONObject args, Callback callback) {
        // 参数中带有通话 token，不写入日志
        LogUtil.debugWithTag("hotj", "joinVoiceCall");
        // uid must be a decimal integer string. A missing or non-numeric uid makes
        // Integer.parseInt throw, the join is skipped, and only a stack trace is printed. No reply
        // is sent in either case.
        try {
            JSONObject params = args.optJSONObject("params");
            String uid = params.optString("uid");
            String token = params.optString("token");
            String channelId = params.optString("channelId");
            ChatEngine.joinChannel(AppActivity.mThis, channelId, token, Integer.parseInt(uid));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * params.client is passed to the engine as the role number. The asynchronous result is mapped
     * to code 0 on success and -1 otherwise.
     */
    @JavascriptInterface
    public void setClientRole(JSONObject args, Callback callback) {
        LogUtil.debugWithTag("hotj", "setClientRole: " + args.toString());
        try {
            JSONObject params = args.optJSONObject("params");
            int role = params.optInt("client");
            ChatEngine.setClientRole(role, new ChatEngine.ResultCallback() {
                @Override
                public void onResult(boolean success) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("code", success ? 0 : -1);
                        LogUtil.debugWithTag("hotj", "setClientRole:cocos " + obj);
                        callback.onSuccess(obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses Cocos2dxHelper's activity rather than mActivity, passing params id, original_id and url
     * to XiaomiBridge.openWeChat.
     */
    @JavascriptInterface
    public void toWX(JSONObject args, Callback callback) {
        try {
            JSONObject params = args.optJSONObject("params");
            String id = params.optString("id");
            String scope = params.optString("original_id");
            String path = params.optString("url");
            XiaomiBridge.openWeChat(Cocos2dxHelper.getActivity(), id, scope, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static final String TAG = CocosApi.class.getSimpleName();

    /**
     * Logs the request, then leaves display and reply to InterstitialAdLoader.
     */
    public void showInterstitialVideo(JSONObject arg, Callback handler) {
        LogUtil.debugWithTag("hotj", "showInterstitialVideo:" + arg.toString());
        InterstitialAdLoader.showInterstitialAd(mActivity, arg, handler);
    }

    /**
     * A params object must exist, but ShareAct receives the whole request serialized, not just
     * params.
     */
    @JavascriptInterface
    public void showShare(JSONObject arg, Callback handler) {
        if (arg == null) {
            LogUtil.info("showShare：arg is null!");
            return;
        }
        LogUtil.info("showShare：" + arg.toString());
        JSONObject json = parseParams(arg);
        if (json == null) return;
        ShareAct.start(mActivity, arg.toString());
    }

    /**
     * params.permissions is a comma-separated list, so "a,b" checks both names. The reply is code
     * 0 with the check result, code -1 with grant false for an empty list, or code -2 with grant
     * false when an exception occurs.
     */
    @JavascriptInterface
    public void hasPermission(JSONObject args, Callback callback) {
        Log.d("dbg", "hasPermission: " + args);
        try {
            JSONObject params = args.optJSONObject("params");
            String permissions = "";
            if (params != null) {
                permissions = params.optString("permissions");
            }
            if (TextUtils.isEmpty(permissions)) {
                JSONObject notifyObj = new JSONObject();
                notifyObj.put("code", -1);
                notifyObj.put("grant", false);
                callback.onSuccess(notifyObj.toString());
                return;
            }
            String[] permissionArr = permissions.split(",");
            boolean result = PermissionUtil.hasPermissions(AppActivity.mThis, permissionArr);

            JSONObject notifyObj = new JSONObject();
            notifyObj.put("code", 0);
            notifyObj.put("grant", result);
            callback.onSuccess(notifyObj.toString());
        } catch (Exception e) {
            JSONObject notifyObj = new JSONObject();
            try {
                notifyObj.put("code", -2);
                notifyObj.put("grant", false);
                callback.onSuccess(notifyObj.toString());
            } catch (JSONException ex) {
                //ignore
            }
            e.printStackTrace();
        }
    }

    private Activity mActivity;

    private static final String KEY_CODE = "code";
    private static final String KEY_MESSAGE = "message";

    private static final String KEY_DATA = "data";

    public static final int CODE_OK = 200;
    public static final int CODE_ERROR = -1;
    public static final int CODE_ERROR_EXCEPTION = -2;
    public static final int CODE_ERROR_ARGS_ILLEGAL = -100;

    private static final String KEY_USER_ACCOUNT = "user_account";
    private static final String KEY_DATA_CONTENT = "content";
    private static final String KEY_TYPE = "type";
    private static final String KEY_MUTED = "muted";
    private static final String KEY_UID = "uid";

    /**
     * Registering here means update receives EventBus messages from construction on, until destory
     * unregisters.
     */
    public CocosApi(Activity activity) {
        mActivity = activity;
        EventBus.getInstance().addObserver(this);
    }

    /**
     * 获取是否开启通知权限
     *
     * @param args
     * @param callback
     */
    public void getIsOpenNoticeTask(JSONObject args, Callback callback) {
        // Replies {"openSuccess":1} when notifications are enabled for the app, and
        // {"openSuccess":0} otherwise.
        boolean isOpen = CompatUtils.isNotificationEnabled(mActivity);
        callback.onSuccess("{\"openSuccess\":" + (isOpen ? 1 : 0) + "}");
    }

    /**
     * Opens the invite page from ApiEndpoints through Navigator.openInternal with false as the
     * last argument. No reply is sent.
     */
    public void weichatFriends(JSONObject args, Callback callback) {
        Navigator.openInternal(mActivity, ApiEndpoints.INVITE_HTML_URL, false);
    }

    /**
     * 查询日历提醒状态
     *
     * @param args
     * @param callback
     */
    public void hasCalendar(JSONObject args, Callback callback) {
        // Uses the same reply shape as getIsOpenNoticeTask, but reports the stored calendar flag.
        callBackCalendar(callback);
    }

    /**
     * 回调日历设置的状态
     *
     * @param callback
     */
    public void callBackCalendar(Callback callback) {
        // Reports the stored calendar reminder flag, which defaults to off, as openSuccess 1 or 0.
        // A null callback is skipped.
        if (callback != null) {
            boolean b = SharedPrefs.getBoolean2("key_calendar_reminder", false);
            callback.onSuccess("{\"openSuccess\":" + (b ? 1 : 0) + "}");
        }
    }

    /**
     * 解密接口
     */
    public void decodeResult(JSONObject obj, Callback callback) {
        // The preset network-error JSON is the reply only when an exception occurs before a branch
        // assigns message, for example when params is missing or decoding throws.
        String message = "{\"code\": -1,\"message\":\"网络异常\",\"data\": {}}";

        try {
            JSONObject params = obj.optJSONObject("params");
            String key = "";
            // Field RQXGIr takes precedence over code. When neither field exists, the reply is an
            // empty string.
            if (params.has("RQXGIr")) {
                key = "RQXGIr";
                message = CryptoUtil2.decode(params.optString(key));
            } else if (params.has("code")) {
                key = "code";
                message = CryptoUtil2.decode(params.optString(key));
            } else {
                message = "";
            }
        } catch (Exception ignored) {
        }
        callback.onSuccess(message);
    }

    /**
     * 加密参数接口
     */
    public void encodeParam(JSONObject obj, Callback callback) {
        // Builds a map of the common parameters plus every params entry, serializes it, and
        // encrypts it with CryptoUtil2.encode using the argument 1. Any failure replies with an
        // empty string.
        String message;
        try {
            Map<String, Object> map = new HashMap<>();
            Map<String, String> common = CommonParams.getCommonParams();
            // Removes userinfo and adds lt in the map returned by CommonParams before embedding
            // that map under "common".
            if (common.containsKey("userinfo")) {
                common.remove("userinfo");
            }
            common.put("lt", ExtraParams.getLt());
            map.put("common", common);
            JSONObject params = obj.optJSONObject("params");
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // The data entry is parsed into a Gson JsonObject, so it is embedded as nested
                // JSON rather than a quoted string. Other values pass through getString. For
                // example, {"data":"{\"a\":1}","v":2} yields a data object and a v value of "2".
                if (key.equals("data")) {
                    map.put(key, JsonUtils.fromJson(params.getString(key), JsonObject.class));
                    continue;
                }
                map.put(key, params.getString(key));
            }
            message = CryptoUtil2.encode(JsonUtils.toJsonString(map), 1);
        } catch (Exception e) {
            e.printStackTrace();
            message = "";
        }
        callback.onSuccess(message);
    }

    /**
     * Resolves params.hostName and replies {"ip":...}. Missing input or any failure replies with
     * the preset 0.0.0.0.
     */
    public void getIPWithHostName(JSONObject args, Callback callback) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ip", "0.0.0.0");
            if (args == null) {
                safeCallSuccess(callback, obj.toString(), "gip");
                return;
            }
            JSONObject params = args.optJSONObject("params");
            if (params == null) {
                safeCallSuccess(callback, obj.toString(), "gip");
                return;
            }
            final String hostName = params.optString("hostName");
            if (TextUtils.isEmpty(hostName)) {
                safeCallSuccess(callback, obj.toString(), "gip");
                return;
            }
            // DNS lookup blocks, so it runs on a ThreadUtil worker, and the reply is also sent
            // from that worker thread. A resolved name replaces the preset with the address
            // string.
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        InetAddress addr = InetAddress.getByName(hostName);
                        if (addr != null) {
                            obj.put("ip", addr.getHostAddress());
                        }
                        safeCallSuccess(callback, obj.toString(), "gip");
                    } catch (Exception e) {
                        safeCallSuccess(callback, obj.toString(), "gip");
                    }
                }
            });
        } catch (Exception e) {
            safeCallSuccess(callback, obj.toString(), "gip");
        }
    }

    /**
     * Skips a null callback and logs any exception the callback throws, so a failing reply does
     * not propagate to the caller.
     */
    private void safeCallSuccess(Callback callback, String data, String tag) {
        if (callback == null) {
            return;
        }
        try {
            callback.onSuccess(data);
        } catch (Exception e) {
            LogUtil.errorWithThrowable("call cocos err", e);
        }
    }

    /**
     * Rebuilds the stored account from a login response supplied by the game. It needs
     * params.account_info, a JSON string parsed into LoginResponseInfo, and params.platform. The
     * reply is -1 when either is empty, -2 when the response, its data or its userinfo is missing,
     * and 200 after AccountManager.updateAccount.
     */
    public void replaceAccountFromCocos(JSONObject args, final Callback callback) {
        try {
            JSONObject json = parseParams(args);
            if (json == null || TextUtils.isEmpty(json.optString("account_info")) || TextUtils.isEmpty(json.optString("platform"))) {
                callback.onSuccess("{\"code\":-1,\"message\":\"not find data!\"}");
                return;
            }

            int platform = CodeParser.parseCode(json.optString("platform"));
            LoginResponseInfo loginResponseInfo = JsonUtils.fromJson(json.optString("account_info"), LoginResponseInfo.class);
            if (loginResponseInfo == null) {
                callback.onSuccess("{\"code\":-2,\"message\":\"error!\"}");
                return;
            }
            String oldLoginToken = AccountManager.getInstance(mActivity).getLoginToken();
            // A non-empty incoming token that differs from the current one posts event 38 before
            // the account is replaced.
            if (loginResponseInfo.getData() != null && !TextUtils.isEmpty(loginResponseInfo.getData().getLogin_token())) {
                // 登录 Token 与当前不同
                if (!loginResponseInfo.getData().getLogin_token().equals(oldLoginToken)) {
                    EventBus.getInstance().postEvent(38);
                }
            }

            EventMessage message = new EventMessage();
            // The update message code depends only on platform: 0 uses code 18, and any other
            // value uses code 2.
            if (platform == 0) {
                message.setCode(18);
            } else {
                message.setCode(2);
            }
            LoginResponseInfo.DataBean data = loginResponseInfo.getData();
            if (data == null) {
                callback.onSuccess("{\"code\":-2,\"message\":\"error!\"}");
                return;
            }
            LoginResponseInfo.DataBean.UserinfoBean userinfo = data.getUserinfo();
            if (userinfo == null) {
                callback.onSuccess("{\"code\":-2,\"message\":\"error!\"}");
                return;
            }
            List<LoginResponseInfo.DataBean.UserinfoBean.InfoBean> info = userinfo.getInfo();
            Map<Integer, LoginInfo> map = new HashMap<>();
            if (info != null) {
                // Entries are keyed by parsed usertype, so two entries with the same type keep
                // only the last.
                for (LoginResponseInfo.DataBean.UserinfoBean.InfoBean infoBean : info) {
                    int sex = CodeParser.parseCode(infoBean.getSex());
                    int userType = CodeParser.parseCode(infoBean.getUsertype());
                    LoginInfo loginInfo = new LoginInfo();
                    loginInfo.setNickname(infoBean.getNickname());
                    loginInfo.setFigureurl(infoBean.getFigureurl());
                    loginInfo.setAccount(infoBean.getAccountname());
                    loginInfo.setSex(sex);
                    loginInfo.setPlatform(userType);
                    loginInfo.setRegDate(infoBean.getCreatetime());
                    map.put(userType, loginInfo);
                }
            }
            AccountInfo accountInfo = new AccountInfo(map, true, platform);
            accountInfo.setNeedAutoLogin(true);
            accountInfo.setOnLine(true);
            accountInfo.setLoginToken(data.getLogin_token());
            accountInfo.setTsid(data.getTsid());
            accountInfo.setInviteCode(data.getInvite_code());
            accountInfo.setAccid(userinfo.getAccid());
            accountInfo.setMid(userinfo.getMid());
            accountInfo.setMobile(userinfo.getMobile());
            // Platform 7 also records AppLifecycle.channelName as the play id.
            if (platform == 7) {
                accountInfo.setPlayId(AppLifecycle.channelName);
            }
            // A first_login of "1" reports a registration event with the platform through
            // XiaomiBridge.
            if ("1".equals(data.getFirst_login())) {
                XiaomiBridge.report("onEventRegister", platform);
            }

            // A have_invited of "1" marks the account and clears stored invite info. Any other
            // value marks it as not invited.
            if ("1".equals(data.getHave_invited())) {
                accountInfo.setHaveInvited(true);
                XMCommonManager.getInstance().clearInviteInfoAfterLogin();
            } else {
                accountInfo.setHaveInvited(false);
            }

            AccountManager.getInstance(mActivity).updateAccount(accountInfo, message);

            try {
                // The crash-report user id is set from the nickname read after updateAccount.
                // Failures are ignored, so they cannot block the success reply.
                CrashReport.setUserId(AccountManager.getInstance(mActivity).getNickname());
            } catch (Exception ignored) {
            }
            callback.onSuccess("{\"code\":200,\"message\":\"success\"}");
        } catch (Exception e) {
            // Exceptions after validation are only printed, and the game receives no reply in that
            // case.
            e.printStackTrace();
        }
    }
}
