/*
 * Hosts a Cocos2d-x game screen and carries results between Java services and Lua callbacks. Lua
 * registers a callback in one of two ways: it calls a static entry point such as endLess, revive
 * or settleDouble, which stores its function id in the shared mFuncIDMap under a method key, or it
 * names the method "cc_" plus a numeric id. Java result handlers then call doFuncWithGame, which
 * waits 100 ms on the main thread and hands off to doFuncWithGameNow on the GL thread to invoke
 * the Lua function with a JSON string. While the activity is paused, deliveries are parked in the
 * static mFailMap and replayed from onResume. Lifecycle callbacks also forward to ActivityHooks
 * and AppLifecycle, hold a wake lock while resumed, and switch music through the shared
 * CocosDsBridge.
 */
package com.calneza.bss.content.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.ads.bridge.RewardAdManager;
import app.sdk.AppLifecycle;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hnmp.snakeol.mi.R;
import com.calneza.base.device.hardware.vibrate.VibratorHelper;
import com.calneza.account.ui.LoginBackgroundHelper;
import com.calneza.base.config.LogSwitch;
import com.calneza.support.vip.VipChecker;
import com.calneza.bridge.util.ImagePickerHelper;
import com.calneza.bss.chat.ChatEngine;
import com.calneza.bss.content.bean.AchievementInfo;
import com.calneza.bss.content.bean.CultivateInfo;
import com.calneza.bss.content.bean.DuanInfo;
import com.calneza.bss.content.bean.FailInfo;
import com.calneza.bss.content.bean.LotteryInfo;
import com.calneza.bss.content.bean.PlayerInfo;
import com.calneza.bss.content.bean.RewardInfo;
import com.calneza.bss.content.bean.SignInfo;
import com.calneza.bss.content.bean.SkinInfo;
import com.calneza.bss.content.bean.TaskInfo;
import com.calneza.bss.content.bean.TeamInfo;
import com.calneza.bss.content.bean.UserInfo;
import com.calneza.bss.mall.data.UserInfoLoader;
import com.calneza.bss.nativeh5.dsbridge.CocosDsBridge;
import com.calneza.bss.nativeh5.dsbridge.SoundManager;
import com.calneza.bss.nativeh5.dsbridge.callback.VoidCallback;
import com.calneza.business.antiaddiction.AntiAddictionController;
import com.calneza.business.antiaddiction.LoadingView;
import com.calneza.business.app.base.AppForegroundTracker;
import com.calneza.business.app.base.BaseActivity;
import com.calneza.business.app.base.BaseView;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.common.toast.style.CustomToast;
import com.calneza.business.common.view.dialog.ProgressDialogs;
import com.calneza.business.common.view.dialog.WProgressDialogWithNoBg;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.core.event.EventMessage;
import com.calneza.business.core.activity.ActivityTracker;
import com.calneza.business.core.manager.DialogRegistry;
import com.calneza.business.core.event.EventBus;
import com.calneza.business.stats.ActivityLogger;
import com.calneza.business.stats.StatsReporter;
import com.calneza.business.stats.page.ActivityCodeMap;
import com.calneza.business.prefs.SharedPrefs;
import com.calneza.business.permission.PermissionCallback;
import com.calneza.business.permission.PermissionManager;
import com.calneza.business.resource.LogUtil;
import com.calneza.support.startup.StartupState;
import com.calneza.lib.base.utils.JsonUtils;
import com.calneza.lib.common.utils.NetworkUtils;
import com.calneza.lib.common.util.ThreadUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.xm.xmantiaddiction.bean.AntiAddictionMsg;
import com.xm.xmlog.XMLogAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

import platform.xiaomi.ActivityHooks;
import platform.xiaomi.XiaomiBridge;

/**
 * Static fields (mThis, mFuncIDMap, mFailMap, mCocosBridgeHelper) are shared by every instance and
 * by the static methods that Lua calls. mThis is set only in onCreate, and only when it is null,
 * and it is cleared in onDestroy. Static entry points that check mThis therefore do nothing while
 * no instance is registered.
 */
public class AppActivity extends Cocos2dxActivity implements UserInfoLoader.BalanceCallback,
        LoadingView, BaseView, Observer, PermissionManager.PermissionAware
{

    /**
     * Keys into mFuncIDMap and mFailMap, each naming one Lua callback slot. They never start with
     * "cc_", so they always go through the map lookup in doFuncWithGameNow and never through the
     * direct-id branch.
     */
    private static final String USER_INFO = "userInfo";
    private static final String TEAM = "team";
    private static final String MATCH = "match";
    private static final String PROP_MATCH = "propMatch";
    private static final String SETTLE_DOUBLE = "settleDouble";
    //结算
    private static final String SETTLE = "settle";
    private static final String SETTLE_PRO = "settlePro";
    private static final String SETTLE_ENDLESS = "settleEndless";
    private static final String SETTLE_REDPACKET = "settleRedPacket";
    //队伍结算返回
    private static final String TEAM_SETTLE = "teamSettle";
    //天赋列表
    private static final String CULTIVATE_LIST = "cultivateList";
    //点击升级
    private static final String UPDATE_CULTIVATE = "updateCultivate";
    //段
    private static final String LEVEL = "level";
    //段结算
    private static final String DUAN_SETTLE = "dunaSettle";
    //皮肤列表
    private static final String SKIN_LIST = "skinList";
    //购买皮肤
    private static final String BUY_SKIN = "buySkin";
    //切换皮肤
    private static final String CHANGE_SKIN = "changeSkin";
    //提现
    private static final String CASH_OUT = "cashOut";
    //复活
    private static final String REVIVE = "revive";
    //转盘抽奖列表
    private static final String LOTTERY_INDEX = "lotteryIndex";
    //转盘获取宝箱
    private static final String LOTTERY_SUPER_BOX = "lotterySuperBox";
    //免费抽奖
    private static final String LOTTERY_FREE_TURN = "lotteryFreeTurn";
    //抽奖
    private static final String LOTTERY_TURN = "lotteryTurn";
    private static final String LOTTERY_ADD_TIME = "lotteryAddTime";

    //newuserlist
    private static final String NEW_USER_TASK_LIST = "newUserTaskList";
    //领取新手任务奖励
    private static final String DO_NEW_USER_TASK = "doNewUserTask";
    //无尽赛
    private static final String END_LESS = "endLess";
    //抽奖返回给端上
    private static final String LUCKYWHEELCALLBACK = "luckyWheelCallback";
    private static final String GET_GAME_TYPE = "getGameType";


    /**
     * Remembers which activity asked for the VIP flow. showBuyVipAndToFront sets it and
     * buyVipFinishCallback clears it, so one purchase result is handled at most once. The weak
     * reference keeps a finished activity from being held in memory.
     */
    public static WeakReference<Activity> sBuyVipFromActivityRef;
    /**
     * Maps a method key to a Lua function id. A delivery with isRemove true deletes the entry, and
     * a negative id is purged without any call.
     */
    public static HashMap<String, Integer> mFuncIDMap;
    /**
     * Deliveries deferred while paused, keyed by method. A second deferral for the same key
     * overwrites the first, so only the latest JSON for each key is replayed on resume.
     */
    private static HashMap<String, FailInfo> mFailMap;
    /**
     * Single bridge shared by all instances. postMessage or initData creates it lazily, and
     * initData rebinds it to the current instance.
     */
    public static CocosDsBridge mCocosBridgeHelper;
    public static AppActivity mThis;
    /**
     * Prefix of direct-id method names: "cc_12" targets Lua function id 12 without a map entry.
     */
    String functionStart = "cc_";
    private WProgressDialogWithNoBg mProgressDialog;
    /**
     * Counters and flags serialized into every settlement payload by updateSettleByType.
     */
    private int mTotalGold = 0;
    private int mTotalBalance = 0;
    private int mSurplusTimes;//剩余次数
    private boolean mIsShow;//是否显示
    private int mInviteTicket = 0;
    private boolean mAchievementTips;
    private boolean mNewUserTaskTips;
    /**
     * Chooses the transition for the next startActivity and for finish. startActivity resets it
     * after one use.
     */
    public boolean needCustomAnim = false;
    /**
     * Intent extra that marks a VIP request. onNewIntent reads it and then removes it.
     */
    public static String KEY_SHOW_BUY_VIP_DIALOG = "key_show_buy_vip_dialog";
    public static String mCashUrl;

    //进入活动界面时间
    private long mEnterTime;

    /**
     * Handles the end of the VIP purchase flow. The stored reference is cleared right after the
     * eligibility check, so a repeated callback returns at the first null test. A chargeStatus of
     * "1" in params reports reward success and finishes the originating activity. Any other
     * response restarts that activity's class from the current top activity with REORDER_TO_FRONT
     * and SINGLE_TOP, which brings the existing instance forward instead of creating a new one.
     */
    public static void buyVipFinishCallback(JSONObject response) {
        LogUtil.error("buyVipFinishCallback: " + sBuyVipFromActivityRef);
        if (sBuyVipFromActivityRef == null) return;

        Activity startAct = sBuyVipFromActivityRef.get();
        boolean result = VipChecker.canShowBuyVip(startAct);
        LogUtil.error("buyVipFinishCallback: " + result + ", " + startAct);

        sBuyVipFromActivityRef = null;
        if (!result) return;

        // Exceptions from reading the response or starting the activity are printed and swallowed,
        // so the caller never sees them.
        try {
            if (response != null) {
                JSONObject params = response.optJSONObject("params");
                if (params != null) {
                    if ("1".equals(params.optString("chargeStatus"))) {
                        RewardAdManager.notifyRewardSuccess(response);
                        startAct.finish();
                        return;
                    }
                }
            }

            Activity topActivity = ActivityTracker.getTopActivity();
            Intent intent = new Intent(topActivity, startAct.getClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            topActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the caller, then brings AppActivity forward with the VIP flag set. With SINGLE_TOP,
     * an instance already on top receives the intent through onNewIntent, which asks the game to
     * show its VIP view.
     */
    public static void showBuyVipAndToFront(Activity activity) {
        if (!VipChecker.canShowBuyVip(activity)) {
            return;
        }
        sBuyVipFromActivityRef = new WeakReference<>(activity);
        Intent intent = new Intent(activity, AppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_SHOW_BUY_VIP_DIALOG, true);
        activity.startActivity(intent);
    }

    public static void ranking() {
    }

    /**
     * Sends "1" to the CASH_OUT slot and releases that Lua callback after it fires.
     */
    public static void cashCallBack() {
        if (mThis != null) {
            mThis.doFuncWithGame(CASH_OUT, "1", true);
        }
    }

    /**
     * 手机震动
     *
     * @param jsonStr 含 strength 字段的 JSON
     */
    public static void VibratstrengthorOneShot(String jsonStr) {
        // The strength value is turned into a timing pattern by VibratorHelper, and a null pattern
        // means no vibration. Passing -1 as the repeat index plays the pattern once. API 26 and
        // later build a VibrationEffect; older versions use the long[] overload.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int strength = jsonObject.optInt("strength");
            long[] pattern = VibratorHelper.getVibratePattern(strength);
            //-1 表示不重复
            if (pattern == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 26) {
                // createWaveform (long[] pattern, int repeat)
                VibrationEffect vibrationEffect = VibrationEffect.createWaveform(pattern, -1);
                VibratorHelper.getVibrator().vibrate(vibrationEffect);

            } else {
                VibratorHelper.getVibrator().vibrate(pattern, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Entry point for calls from Lua into Java. It creates the shared bridge on first use, bound
     * to mThis, and forwards the JSON with the caller's function id. It does nothing while no
     * instance is registered.
     */
    public static void postMessage(String jsonString, int functionId) {
        if (mThis != null) {
            if (mCocosBridgeHelper == null) {
                mCocosBridgeHelper = new CocosDsBridge();
                mCocosBridgeHelper.init(mThis);
            }
            mCocosBridgeHelper.callJava(jsonString, functionId);

        }
    }

    private void destoryCocosApi() {

    }

    /**
     * Static wrappers, so Lua and this class report through the same stats calls.
     */
    public static void uploadDot(String reportType,String pageType,String url,String referrUrl,String eventType,String operateType) {
        ActivityLogger.reportActivity(reportType,pageType,url,referrUrl,eventType,operateType);
    }


    public static void uploadGameData(final String gameId) {
        StatsReporter.reportStats(gameId);
    }

    /**
     * Asks the game to run its own login by sending a login-type message through the bridge's
     * common callback, checking each link of that chain for null. It then removes the login
     * background tagged "relogin".
     */
    private void relogin() {
        if (mCocosBridgeHelper != null) {
            if (mCocosBridgeHelper.getCocosApi() != null) {
                if (mCocosBridgeHelper.getCocosApi().getCommonCallback() != null) {
                    mCocosBridgeHelper.getCocosApi().getCommonCallback().send("{\"type\":\"login\"}");
                }
            }
        }
        LoginBackgroundHelper.removeLoginBackground("relogin");
    }

    private void showAdVideo(final String jsonStr) {
    }

    /**
     * Makes sure the callback map exists and the shared bridge points at the current instance.
     * onCreate and onNewIntent both call it. A bridge created earlier is rebound with setActivity
     * rather than rebuilt, so its state carries over.
     */
    private void initData() {
        if (mFuncIDMap == null) {
            mFuncIDMap = new HashMap<>();
        }
        if (mCocosBridgeHelper == null) {
            mCocosBridgeHelper = new CocosDsBridge();
            mCocosBridgeHelper.init(mThis);
        } else {
            mCocosBridgeHelper.setActivity(mThis);
        }

    }

    /**
     * Parsing and playback run on the main thread. Malformed JSON is ignored silently.
     */
    public static void playAudio(final String jsonStr) {
        ThreadUtil.getMainHandler().post(() -> {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                SoundManager.getInstance(mThis).playSound(jsonObject);
            } catch (Exception e) {

            }
        });
    }

    public static void playMusic(final String jsonStr) {
        ThreadUtil.getMainHandler().post(() -> {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                SoundManager.getInstance(mThis).handleMusic(jsonObject);
            } catch (Exception e) {

            }
        });
    }

    /**
     * Unlike playAudio and playMusic, the volume setters run on the caller's thread without
     * posting.
     */
    public static void setAudioVolume(float volume) {
        SoundManager.getInstance(mThis).setEffectVolume(volume);
    }

    public static void setMusicVolume(float volume) {
        SoundManager.getInstance(mThis).setMusicVolume(volume);
    }

    //设置背景音乐
    public static void setVolume(Boolean isOpen) {

        // Turning music on is refused while the app is in the background, so a late call cannot
        // start sound off-screen. Turning it off is never blocked by this check.
        if (isOpen && !AppForegroundTracker.isForeground()) {
            return;
        }
        if (mCocosBridgeHelper != null) {
            mCocosBridgeHelper.setMusicPlaying(isOpen);
        }
    }

    /**
     * 无尽赛
     */
    public static void endLess(int id) {
        // Records the Lua id, then answers at once with code 0 when the network is available, or
        // code -1 and an error message when it is not. The callback is released after delivery.
        if (mThis != null) {
            if (AppActivity.mFuncIDMap != null) {
                AppActivity.mFuncIDMap.put(END_LESS, id);
            }
            boolean isConnected = NetworkUtils.isNetworkAvailable(mThis);
            if (isConnected) {
                mThis.doFuncWithGame(END_LESS, "{\"code\": 0,\"message\": \"\",\"data\": {}}", true);
            } else {
                mThis.doFuncWithGame(END_LESS, "{\"code\": -1,\"message\": \"网络异常\",\"data\": {}}", true);

            }
        }
    }
    /**
     * Set in onPause, cleared in onResume and saved in instance state. Every delivery path checks
     * it, and dispatchTouchEvent drops input while it is true.
     */
    boolean isPause;

    /**
     * Parks a delivery so that onResume can replay it, creating the map on first use.
     */
    final void doFailFunc(String method, String json, boolean isRemove) {
        if (mFailMap == null) {
            mFailMap = new HashMap<>();
        }
        mFailMap.put(method, new FailInfo(json, isRemove));
    }

    /**
     * Entry point for every delivery from Java to Lua. If paused, the delivery is deferred
     * immediately. Otherwise, if hasKey accepts the method, it waits 100 ms on the main thread and
     * checks the pause flag again, because onPause may run during the delay. Methods that hasKey
     * rejects are dropped and not deferred.
     */
    private void doFuncWithGame(final String method, final String json, final boolean isRemove) {
        if (AppActivity.this.isPause) {
            doFailFunc(method, json, isRemove);
            return;
        }
        if (hasKey(method)) {
            ThreadUtil.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppActivity.this.isPause) {
                        doFailFunc(method, json, isRemove);
                    } else {
                        doFuncWithGameNow(method, json, isRemove);
                    }
                }
            }, 100);
        }
    }


    /**
     * Lua functions are invoked on the GL thread, so the work is posted there, and the pause flag
     * is checked a third time on that thread before anything is sent.
     */
    private void doFuncWithGameNow(final String method, final String json, final boolean isRemove) {
        if (hasKey(method)) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (AppActivity.this.isPause) {
                        doFailFunc(method, json, isRemove);
                    } else {
                        int key = -1;
                        if (!TextUtils.isEmpty(method)) {
                            // Direct form: "cc_7" parses to id 7 and is called with the JSON
                            // without consulting mFuncIDMap. A non-numeric suffix throws, the
                            // exception is ignored, and the method falls through to the map lookup
                            // below. A negative id returns with nothing sent.
                            if (method.startsWith(functionStart)) {
                                if (json != null && !json.equals("")) {
                                    try {
                                        key = Integer.parseInt(method.substring(functionStart.length()));
                                        if (key < 0) {
                                            return;
                                        }
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(key, json);
                                        if (isRemove) {
                                            Cocos2dxLuaJavaBridge.releaseLuaFunction(key);
                                        }
                                        return;
                                    } catch (Exception e) {
                                        // 异常不用管
                                    }
                                }
                            }
                        }
                        // Map form: looks up the id registered under the method name. A missing
                        // entry, empty JSON or a null id ends the delivery silently.
                        if (AppActivity.mFuncIDMap == null || method == null || !AppActivity.mFuncIDMap.containsKey(method)) {
                            return;
                        }
                        Integer iKey = AppActivity.mFuncIDMap.get(method);
                        if (json == null || json.equals("") || iKey == null) {
                            return;
                        }

                        // A negative registered id is treated as a dead slot: it is removed and
                        // nothing is sent.
                        if (iKey < 0) {
                            if (mFuncIDMap != null) {
                                mFuncIDMap.remove(method);
                            }
                            return;
                        }
                        // The entry is removed before the Lua call, so the slot is cleared even if
                        // the call throws. Throwables from the call are swallowed.
                        if (isRemove && mFuncIDMap != null) {
                            mFuncIDMap.remove(method);
                        }
                        try {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iKey, json);
                            if (isRemove) {
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(iKey);
                            }
                        } catch (Throwable e) {

                        }
                    }
                }
            });

        }
    }

    /**
     * 直接按 Lua 函数 ID 回调
     */
    public void callCocos(final int functionId, final String json, final boolean isRemove) {
        // Follows the same pause, 100 ms delay and GL-thread steps as doFuncWithGame, but for a
        // raw id. A deferred call is stored under the prefix plus the id, so id 15 becomes
        // "cc_15", and onResume replays it through the direct branch of doFuncWithGameNow.
        if (isPause) {
            doFailFunc(functionStart + functionId, json, isRemove);
        } else {
            ThreadUtil.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!AppActivity.this.isPause) {
                                if (json != null && !json.equals("")) {
                                    if (functionId < 0) {
                                        return;
                                    }
                                    try {
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, json);
                                        if (isRemove) {
                                            Cocos2dxLuaJavaBridge.releaseLuaFunction(functionId);
                                        }
                                    } catch (Throwable e) {

                                    }
                                }
                            } else {
                                doFailFunc(functionStart + functionId, json, isRemove);
                            }
                        }
                    });
                }
            }, 100);
        }
    }

    /**
     * True when the method has the "cc_" prefix or has an entry in mFuncIDMap. For example, "cc_3"
     * passes with no map entry, while "match" passes only after a Lua id has been registered for
     * it.
     */
    private boolean hasKey(String method) {
        return !(TextUtils.isEmpty(method) || !method.startsWith(functionStart)) || !(mFuncIDMap == null || method == null || !mFuncIDMap.containsKey(method));
    }

    /**
     * 签到
     */
    public static void sign(int type) {
    }

    /**
     * settleDouble
     */
    public static void settleDouble(int id) {
        // Only records the Lua id under SETTLE_DOUBLE. Nothing is sent from here.
        if (mThis != null) {
            if (AppActivity.mFuncIDMap != null) {
                AppActivity.mFuncIDMap.put(SETTLE_DOUBLE, id);
            }
        }
    }

    /**
     * 复活
     */
    public static void revive(int id, int type) {
        // Records the Lua id under REVIVE. Type 0 also reports a click stat.
        if (mThis != null) {
            if (AppActivity.mFuncIDMap != null) {
                AppActivity.mFuncIDMap.put(REVIVE, id);
            }
            if (type == 0) {
                uploadDot( "1000023",  "entry",  "tanchishezx",  "",  "1",  "click");
            }
        }
    }

    /**
     * Each settlement variant sends the same payload under its own key.
     */
    private void updateSettleEndLess() {
        updateSettleByType(SETTLE_ENDLESS);
    }

    private void updateRedPacketSettle() {
        updateSettleByType(SETTLE_REDPACKET);
    }

    private void updateSettle() {
        updateSettleByType(SETTLE);
    }

    private void updateSettlePro() {
        updateSettleByType(SETTLE_PRO);
    }

    private void updateTeamSettle() {
        updateSettleByType(TEAM_SETTLE);
    }

    /**
     * Sends "1" or "0" from the stored polling flag without releasing the callback, so later
     * events can update the game through the same slot.
     */
    private void updateLuckyPhone() {
        doFuncWithGame(LUCKYWHEELCALLBACK, SharedPrefs.getBoolean2("polling_Is_open", Boolean.FALSE) ? "1" : "0", false);
    }

    /**
     * Builds the JSON by string concatenation. With every counter 0 and both booleans false, it
     * yields
     * {"ticket":0,"gold":0,"invite_ticket":0,"is_show":false,"surplus_times":0,"new_user_task_tips":false}.
     * mAchievementTips is not part of the payload.
     */
    private void updateSettleByType(final String type) {
        doFuncWithGame(type, "{\"ticket\":" + mTotalBalance + ",\"gold\":" + mTotalGold + ",\"invite_ticket\":" + mInviteTicket + ",\"is_show\":" + mIsShow + ",\"surplus_times\":" + mSurplusTimes + ",\"new_user_task_tips\":" + mNewUserTaskTips + "}", true);
    }

    private void updateTotal(final int gold, final int ticket) {
    }

    /**
     * Toasts and registered dialogs are dismissed before finishing so none outlive the window. The
     * exit transition is set after super.finish, which is when overridePendingTransition applies
     * to it.
     */
    @Override
    public void finish() {
        CustomToast.dismissAll();
        DialogRegistry.dismissAll(this);
        destoryCocosApi();
        super.finish();
        if (needCustomAnim) {
            overridePendingTransition(R.anim.slide_in_right_nomove, R.anim.slide_in_right_nomove);
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Creates one dialog lazily and reuses it. showBack decides whether back cancels it. Does
     * nothing once the activity is finishing or destroyed.
     */
    @Override
    public void showLoadingDialog(boolean showBack) {
        if (isDestroy()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialogs.createNoBgProgress(this);
        }
        mProgressDialog.setCancelable(showBack);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (isDestroy()) {
            return;
        }
        // The reference is dropped after dismissal, so the next showLoadingDialog builds a fresh
        // dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public void success(UserInfo result) {
    }

    /**
     * Reports code -1 to the USER_INFO slot with isRemove false, so that Lua callback stays
     * registered.
     */
    public void fail() {
        if (isDestroy()) {
            return;
        }
        doFuncWithGame(USER_INFO, "{\"code\":-1}", false);
    }

    public void getSignInfoSuccess(SignInfo result) {
    }

    public void signHistorySuccess(SignInfo result) {
    }

    public void signDoubleSuccess(SignInfo data) {
    }

    public void signSuccess(SignInfo data) {
        if (isDestroy()) {
            return;
        }
    }

    public void achievementListSuccess(AchievementInfo data) {
    }

    public void dailyListSuccess(TaskInfo data) {
    }

    @Override
    public void balanceSuccess(UserInfo result) {
    }

    /**
     * 匹配结果
     */
    public void playerInfoSuccess(PlayerInfo data) {
        // Builds the match roster. An entry carrying the local account's avatar and nickname is
        // inserted at index 0, ahead of the returned players. mCurrentRobot picks the slot: 0
        // sends the list to MATCH, 1 splits it into teams and sends it to TEAM, and 2 sends it to
        // PROP_MATCH.
        if (isDestroy()) {
            return;
        }
        if (data != null && data.getCode() == 0 && data.getData() != null) {
            List<PlayerInfo.DataBean> result = data.getData();
            if (result != null && result.size() > 0) {
                PlayerInfo.DataBean dataBean = new PlayerInfo.DataBean();
                AccountManager accountManager = AccountManager.getInstance(mThis);
                dataBean.setAvatar_url(accountManager.getAvatarUrl());
                dataBean.setNick_name(accountManager.getNickName());
                result.add(0, dataBean);

                if (mCurrentRobot == 0) {
                    if (mThis != null) {
                        Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();//防url转义
                        String resultJson = gson.toJson(result);
                        mThis.doFuncWithGame(MATCH, "{\"data\":" + resultJson + " }", true);
                    }
                } else if (mCurrentRobot == 1) {
                    // Team split example: with 5 entries, size / 2 is 2, so indexes 0 and 1 get
                    // one team and indexes 2 to 4 the other. The coin flip decides whether the
                    // local player at index 0 is on team 1 or team 2, and the second half always
                    // holds the extra entry when the count is odd.
                    Random random = new Random();
                    boolean isOne = random.nextBoolean();

                    for (int i = 0; i < result.size(); i++) {
                        if (isOne) {
                            if (i < result.size() / 2) {
                                result.get(i).setTeam(1);
                            } else {
                                result.get(i).setTeam(2);
                            }
                        } else {
                            if (i < result.size() / 2) {
                                result.get(i).setTeam(2);
                            } else {
                                result.get(i).setTeam(1);
                            }
                        }
                    }
                    if (mThis != null) {
                        Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();//防url转义
                        String resultJson = gson.toJson(result);
                        mThis.doFuncWithGame(TEAM, "{\"data\":" + resultJson + " }", true);
                    }
                } else if (mCurrentRobot == 2) {
                    if (mThis != null) {
                        Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();//防url转义
                        String resultJson = gson.toJson(result);
                        mThis.doFuncWithGame(PROP_MATCH, "{\"data\":" + resultJson + " }", true);
                    }
                }

            }
        }
    }


    public void doTaskSuccess(RewardInfo data) {
    }

    /**
     * On code 0 with data, gold and ticket go to updateTotal. Any other code shows the server
     * message, if there is one.
     */
    public void doubleTaskSuccess(RewardInfo data) {
        if (isDestroy()) {
            return;
        }
        if (data != null) {
            if (data.getCode() == 0) {
                if (data.getData() != null) {
                    updateTotal(data.getData().getGold(), data.getData().getTicket());
                }
            } else {
                if (!TextUtils.isEmpty(data.getMessage())) {
                    ToastShortcuts.showLong(data.getMessage());
                }
            }
        }
    }

    /**
     * Selects which match slot playerInfoSuccess and playerInfoError answer. The starting value -1
     * matches none of their branches, so neither sends anything.
     */
    private int mCurrentRobot = -1;

    /**
     * Sends an empty data array to the same slot a success would use, so the game gets an answer
     * on failure as well.
     */
    public void playerInfoError() {
        if (isDestroy()) {
            return;
        }
        if (mThis != null) {
            if (mCurrentRobot == 0) {
                mThis.doFuncWithGame(MATCH, "{\"data\":[]}", true);
            } else if (mCurrentRobot == 1) {
                mThis.doFuncWithGame(TEAM, "{\"data\":[]}", true);
            } else if (mCurrentRobot == 2) {
                mThis.doFuncWithGame(PROP_MATCH, "{\"data\":[]}", true);
            }
        }
    }

    public void teamSettleSuccess(TeamInfo data) {

    }

    /**
     * Zeroes the invite ticket before sending, so the team settlement payload reports
     * invite_ticket 0.
     */
    public void teamSettleFail() {
        if (isDestroy()) {
            return;
        }
        mInviteTicket = 0;
        updateTeamSettle();
    }

    /**
     * 天赋列表
     *
     * @param data
     */
    public void cultivateListSuccess(String data) {
        // Forwards the raw server JSON and keeps the callback registered (isRemove false), so
        // later refreshes reuse the same Lua id.
        if (isDestroy()) {
            return;
        }
        doFuncWithGame(CULTIVATE_LIST, data, false);
    }

    /**
     * 升级
     */
    public void cultivateUpdateSuccess(String info, CultivateInfo data) {
        // Forwards the raw JSON first, then passes the costs negated to updateTotal. For example,
        // consume_gold 50 becomes -50.
        if (isDestroy()) {
            return;
        }
        doFuncWithGame(UPDATE_CULTIVATE, info, true);
        if (data != null && data.getCode() == 0 && data.getData() != null) {
            updateTotal(-data.getData().getConsume_gold(), -data.getData().getConsume_ticket());
        }
    }

    public void cultivateFail() {
        if (isDestroy()) {
            return;
        }
        ToastShortcuts.showLong(getString(R.string.update_fail));
    }

    public void dunaIndexSuccess(String data) {
        if (isDestroy()) {
            return;
        }
        doFuncWithGame(LEVEL, data, true);
    }

    /**
     * 段结算
     */
    public void dunaSettleSuccess(DuanInfo info, String data) {
        // Forwards only a parsed result with code 0 and non-null data. Otherwise the game gets
        // nothing and the slot stays registered.
        if (isDestroy()) {
            return;
        }
        if (info != null && info.getCode() == 0 && info.getData() != null) {
            doFuncWithGame(DUAN_SETTLE, data, true);
        }
    }


    /**
     * 皮肤列表
     *
     * @param data
     */
    public void skinListSuccess(String data) {
        if (isDestroy()) {
            return;
        }
        doFuncWithGame(SKIN_LIST, data, true);
    }

    /**
     * 购买皮肤
     *
     * @param data
     */
    public void buySkinSuccess(String result, SkinInfo data) {
        // The raw result goes to the game whatever its code. The tip flags are captured only from
        // a successful parse, and updateSettleByType reads mNewUserTaskTips later.
        if (isDestroy()) {
            return;
        }
        doFuncWithGame(BUY_SKIN, result, true);
        if (data != null && data.getCode() == 0 && data.getData() != null) {
            mAchievementTips = data.getData().isAchievement_tips();
            mNewUserTaskTips = data.getData().isNew_user_task_tips();
            updateTotal(-data.getData().getConsume_gold(), -data.getData().getConsume_ticket());

        }
    }

    public void changeSkinSuccess(String result) {
        if (isDestroy()) {
            return;
        }
        doFuncWithGame(CHANGE_SKIN, result, true);
    }

    /**
     * 新手任务
     *
     * @param result
     */
    public void newUserTaskListSuccess(String result) {
        // Success and failure share one slot. The failure path sends a code -1 envelope with a
        // fixed message and an empty data object, so the game always receives the same shape.
        if (isDestroy()) {
            return;
        }
        doFuncWithGame(NEW_USER_TASK_LIST, result, true);
    }


    public void newUserTaskListFail() {
        if (isDestroy()) {
            return;
        }
        doFuncWithGame(NEW_USER_TASK_LIST, "{\"code\": -1,\"message\": \"网络异常\",\"data\": {}}", true);
    }

    public void doNewUserTaskSuccess(String result) {
        if (isDestroy()) {
            return;
        }
        doFuncWithGame(DO_NEW_USER_TASK, result, true);
    }

    public void doNewUserTaskFali() {
        if (isDestroy()) {
            return;
        }
        doFuncWithGame(DO_NEW_USER_TASK, "{\"code\": -1,\"message\": \"网络异常\",\"data\": {}}", true);
    }

    /**
     * 抽奖
     */
    public void lotteryIndexSuccess(String result) {
        // The lottery index list is forwarded raw and the callback is released, and its failure
        // path sends the same code -1 envelope.
        if (isDestroy()) {
            return;
        }
        doFuncWithGame(LOTTERY_INDEX, result, true);
    }

    public void lotteryIndexFail() {
        if (isDestroy()) {
            return;
        }
        doFuncWithGame(LOTTERY_INDEX, "{\"code\": -1,\"message\": \"网络异常\",\"data\": {}}", true);
    }

    /**
     * 转盘获取宝箱
     */
    public void lotterySuperBoxSuccess(String result) {
        if (isDestroy()) {
            return;
        }
        doFuncWithGame(LOTTERY_SUPER_BOX, result, true);
    }

    /**
     * 免费抽奖
     */
    public void lotteryFreeTurnSuccess(String result) {
        // The raw string is forwarded, then parsed again only to read new_user_task_tips. A parse
        // that yields null or a non-zero code leaves the previous flag unchanged.
        if (isDestroy()) {
            return;
        }
        doFuncWithGame(LOTTERY_FREE_TURN, result, true);
        LotteryInfo info = JsonUtils.fromJson(result, LotteryInfo.class);
        if (info != null && info.getCode() == 0 && info.getData() != null) {
            mNewUserTaskTips = info.getData().isNew_user_task_tips();
        }
    }

    /**
     * 转盘下方栏刷新
     */
    public void lotteryAddTimeSuccess(String result) {
        if (isDestroy()) {
            return;
        }
        doFuncWithGame(LOTTERY_ADD_TIME, result, true);
    }

    /**
     * 抽奖
     */
    public void lotteryTurnSuccess(String result) {
        if (isDestroy()) {
            return;
        }
        // Same pattern as the free turn: forward, re-parse, and refresh the tips flag on success.
        doFuncWithGame(LOTTERY_TURN, result, true);
        LotteryInfo info = JsonUtils.fromJson(result, LotteryInfo.class);
        if (info != null && info.getCode() == 0 && info.getData() != null) {
            mNewUserTaskTips = info.getData().isNew_user_task_tips();
        }
    }


    public void lotteryTurnFail() {
        if (isDestroy()) {
            return;
        }
        doFuncWithGame(LOTTERY_TURN, "{\"code\": -1,\"message\": \"网络异常\",\"data\": {}}", true);
    }

    public void gameTypeSuccess(String result) {
        if (isDestroy()) {
            return;
        }
        // The game type reply is forwarded and released. Its failure path sends the code -1
        // envelope.
        doFuncWithGame(GET_GAME_TYPE, result, true);
    }

    public void gameTypeFail() {
        if (isDestroy()) {
            return;
        }
        doFuncWithGame(GET_GAME_TYPE, "{\"code\": -1,\"message\": \"网络异常\",\"data\": {}}", true);
    }


    /**
     * 登录
     */
    public void login() {
        // Reports one stat before starting the bridge login and another in its completion
        // callback, then asks the game to log in through relogin.
        uploadDot("1000400","page", "tanchishezx", "", "32", "click");
        XiaomiBridge.login(this, new VoidCallback() {
            @Override
            public void onComplete() {
                uploadDot("1000400","page", "tanchishezx", "", "33", "click");
                relogin();
            }
        });
    }
    /**
     * Holds at most one pending permission callback. onRequestPermissionsResult consumes it and
     * clears it, so a result that arrives with no callback set is passed only to ActivityHooks.
     */
    private PermissionCallback mPermissionResultCallback;

    @Override
    public void setPermissionsResultAction(PermissionCallback callback) {
        this.mPermissionResultCallback = callback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (mPermissionResultCallback != null) {
            PermissionManager.getInstance().handleResult(grantResults, mPermissionResultCallback);
            mPermissionResultCallback = null;
        }

        ActivityHooks.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to all three handlers in this order, whatever the requestCode.
        super.onActivityResult(requestCode, resultCode, data);
        AppLifecycle.onActivityResult(requestCode, resultCode, data);
        ActivityHooks.onActivityResult(this, requestCode, resultCode, data);

        ImagePickerHelper.handleImageResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void startActivity(Intent intent) {
        // The transition is set after super.startActivity so it applies to the launch just made.
        // needCustomAnim is reset, so it affects only this one start.
        super.startActivity(intent);
        if (needCustomAnim) {
            overridePendingTransition(R.anim.slide_in_right_nomove, R.anim.slide_out_left);
            needCustomAnim = false;
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // EventBus observer. Messages are dispatched by their numeric type, and types not listed
        // are ignored.
        if (arg instanceof EventMessage) {
            EventMessage eventMessage = (EventMessage) arg;
            switch (eventMessage.getType()) {
                // If any account flag holds, the login background is shown and the bridge login
                // starts. On completion it posts a type 32 message, which this observer handles by
                // re-running the game login. Otherwise payment is initialised, and both branches
                // of the inner check make the same call.
                case 6:
                    // 账号状态变化
                    if (LogSwitch.isAutoLoginDisabled()
                            || LogSwitch.isLoginRequired()
                            || LogSwitch.isPhoneBound()
                            || LogSwitch.isTrialAccount()
                            || LogSwitch.isGuestAccount()
                            || LogSwitch.isDebugMode()
                            || LogSwitch.isMinorAccount()
                            || LogSwitch.isBanned()
                    ) {
                        LoginBackgroundHelper.addLoginBackground("logout");
                        XiaomiBridge.login(this, new VoidCallback() {
                            @Override
                            public void onComplete() {
                                EventMessage message = new EventMessage();
                                message.setType(32);
                                EventBus.getInstance().post(message);
                            }
                        });
                    } else {
                        if (LogSwitch.isMinorAccount()) {
                            XiaomiBridge.initPay(this);
                        } else {
                            XiaomiBridge.initPay(this);
                        }
                    }

                    break;

                case 39:
                    DialogRegistry.dismissAll(this);
                    break;
                // Notifies the SDK first, then asks the game to log in again.
                case 32:
                    AppLifecycle.onRelogin(this);
                    relogin();

                    break;
                case 29:
                    updateLuckyPhone();
                    break;
                // Music is re-enabled first, subject to the foreground check in setVolume. The
                // payload string is then embedded verbatim as the data field of a pushData
                // message, so it has to be valid JSON already.
                case 41:
                    try {
                        setVolume(true);
                        String result = (String) eventMessage.getData();
                        if (mCocosBridgeHelper != null) {
                            if (mCocosBridgeHelper.getCocosApi() != null) {
                                if (mCocosBridgeHelper.getCocosApi().getCommonCallback() != null) {
                                    mCocosBridgeHelper.getCocosApi().getCommonCallback().send("{\"type\":\"pushData\",\"data\":" + result + "}");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Sends an identificationChange message. Its data is the serialized anti-addiction
                // message when one is attached, and {} otherwise.
                case 33:
                    if (mCocosBridgeHelper != null) {
                        if (mCocosBridgeHelper.getCocosApi() != null) {
                            if (mCocosBridgeHelper.getCocosApi().getCommonCallback() != null) {
                                String json = "{}";

                                if (eventMessage.getData() instanceof AntiAddictionMsg) {
                                    json = JsonUtils.toJson((AntiAddictionMsg)eventMessage.getData());
                                }

                                mCocosBridgeHelper.getCocosApi().getCommonCallback().send("{\"type\":\"identificationChange\",\"data\":" + json + "}");
                            }
                        }
                    }
                    break;
                // The message data is passed to the bridge's share call unchanged.
                case 42:
                    XiaomiBridge.share(this, eventMessage.getData());
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A VIP request tells the game to show its VIP view and returns early. The extra is
        // removed from the intent, so its flag no longer reads true. Other intents rebind the
        // bridge and go on to the platform hooks.
        if (intent != null && intent.getBooleanExtra(KEY_SHOW_BUY_VIP_DIALOG, false)) {
            intent.removeExtra(KEY_SHOW_BUY_VIP_DIALOG);
            if (mCocosBridgeHelper != null) {
                mCocosBridgeHelper.getCocosApi().getCommonCallback().send("{\"type\":\"vip_show\"}");
            }
            return;
        }

        initData();
        ActivityHooks.onNewIntent(this, intent);
    }

    protected String getPageUrl() {
        // Returns the four-character string "null", not a null reference.
        return "null";
    }

    /**
     * The wake lock is created in onCreate, acquired in onResume and released in onPause, so it is
     * held only while the activity is resumed.
     */
    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;

    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration with the tracker comes first, so even an instance that returns early below
        // is known to it. onDestroy unregisters it.
        ActivityTracker.register(this);
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);
        try {
            BaseActivity.hideSystemUi(getWindow());
            // The system bars are hidden again on every visibility change, which keeps the game
            // full screen after the user swipes the bars in.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int i) {
                    BaseActivity.hideSystemUi(getWindow());
                }
            });
            powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Failures while setting up the window or the lock are swallowed. onPause and onResume
            // tolerate a null wakeLock.
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        } catch (Exception e) {

        }
        uploadDot("1000400","page", "tanchishezx", "", "30", "click");
        // When this instance is not the task root, only a stat is reported and setup stops. mThis,
        // the observer, login, SDK init and the bridge binding are all skipped for it.
        if (!isTaskRoot()) {
            uploadDot("1000400","page", "tanchishezx", "", "31", "click");
            return;
        }

        // On Android P and later, the layout is extended into the short-edge cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            //设置布局铺满刘海区和水滴区
            getWindow().setAttributes(lp);
        }


        // Only the first instance claims mThis. A later instance leaves the existing one in place.
        if (mThis == null) {
            mThis = this;
        }
        ActivityHooks.onCreate(this, savedInstanceState);
        EventBus.getInstance().addObserver(this);
        relogin();
        AppLifecycle.initSdk(this);
        initData();
        // Marks when the screen was entered. onResume overwrites it on every return.
        mEnterTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // When this instance is mThis, SoundManager is released through mThis before mThis is
        // cleared. After that, the static entry points that check mThis stop acting.
        if (mThis == this) {
            SoundManager.getInstance(mThis).release();
        }
        ActivityHooks.onDestroy(this);
        EventBus.getInstance().deleteObserver(this);
        if (mThis == this) {
            mThis = null;
            ChatEngine.INSTANCE.destroy();
        }
        ActivityTracker.unregister(this);

        destoryCocosApi();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is set right after super, so deliveries already queued for the GL thread see it
        // and defer themselves into mFailMap.
        isPause = true;
        try {
            if (wakeLock != null) {
                wakeLock.release();
            }
        } catch (Exception e) {

        }
        if (mCocosBridgeHelper != null) {
            mCocosBridgeHelper.setMusicPlaying(false);
            mCocosBridgeHelper.onPause();
        }
        XMLogAgent.onPause(getPageId());
        AppLifecycle.onPause(this);
        ActivityHooks.onPause(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Clears the global launching state once the first resume finishes.
        StartupState.launching = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ActivityHooks.onRestart();

        // When the foreground check is enabled and no account is logged in, focus handling runs on
        // return to the screen.
        if (LogSwitch.isForegroundCheckEnabled() && !AccountManager.getInstance(this).isLoggedIn()) {
            gainFocus();
        }

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            if (savedInstanceState != null) {
                // Restores the pause flag that onSaveInstanceState wrote. Errors while reading it
                // are ignored.
                isPause = savedInstanceState.getBoolean("isPause");
            }
        } catch (Exception e) {
        }

        ActivityHooks.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the replay, so doFuncWithGame does not defer the entries
        // again. The map is cloned and cleared first, and the loop walks the copy, so deferrals
        // that arrive during the replay land in a fresh mFailMap instead of the set being
        // iterated.
        this.isPause = false;
        if (mFailMap != null && mFailMap.size() > 0) {
            HashMap<String, FailInfo> tempFailMap = (HashMap<String, FailInfo>) mFailMap.clone();
            mFailMap.clear();
            Set<String> strSet = tempFailMap.keySet();
            for (String keyStr : strSet) {
                FailInfo info = tempFailMap.get(keyStr);
                if (info != null) {
                    doFuncWithGame(keyStr, info.getValue(), info.isRemove());
                }
            }
        }
        try {
            if (wakeLock != null) {
                // The lock is acquired with no timeout. onPause is what releases it.
                wakeLock.acquire();
            }
        } catch (Exception e) {}
        mEnterTime = System.currentTimeMillis();
        XMLogAgent.onResume(getPageId());
        if (mCocosBridgeHelper != null) {
            mCocosBridgeHelper.setMusicPlaying(true);
            mCocosBridgeHelper.onResume();
        }
        // The anti-addiction controller's login state is resynced on every resume, so it reflects
        // logins and logouts that happened elsewhere.
        AntiAddictionController.getInstance().setLoggedIn(AccountManager.getInstance(this).isLoggedIn());

        AppLifecycle.onResume(this);
        ActivityHooks.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // The pause flag is written before super, so it is saved together with the rest of the
        // state.
        if (outState != null) {
            try {
                outState.putBoolean("isPause", isPause);
            } catch (Exception e) {
            }
        }
        super.onSaveInstanceState(outState);

        ActivityHooks.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLifecycle.onStart(this);
        ActivityHooks.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLifecycle.onStop(this);
        ActivityHooks.onStop(this);
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean isDestroy() {
        // True once finishing has begun or the activity is destroyed. isDestroyed is only queried
        // on API 17 and later, where it exists.
        return isFinishing() || (Build.VERSION.SDK_INT >= 17 && isDestroyed());
    }

    public static void multipleTouchEnabled(boolean enable) {
        // Does nothing when there is no registered instance or its GL view has not been created
        // yet.
        if (mThis != null && mThis.getGLSurfaceView() != null) {
            mThis.getGLSurfaceView().setMultipleTouchEnabled(enable);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consumes and drops every touch while paused, so no input reaches the GL view between
        // onPause and onResume.
        if (isPause) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    protected long getEnterTime() {
        return mEnterTime;
    }

    protected String getPageId() {
        // Resolves this screen's page code from its simple class name. onPause and onResume use it
        // for session logging.
        return ActivityCodeMap.getActivityCode(this, getClass().getSimpleName());
    }

    public static void luaLog(String message, String stackTrace) {
        // Wraps the Lua message with its stack trace text as the cause and reports it to the crash
        // reporter as a caught exception, without crashing the app.
        CrashReport.postCatchedException(new Throwable(message, new Throwable(stackTrace)));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Platform hooks see the new configuration before the framework and engine handle it in
        // super.
        ActivityHooks.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }
}
