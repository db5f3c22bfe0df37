/*
 * Static entry points the app calls at startup, at exit and through the activity lifecycle.
 * initSdk starts an update check. exitGame runs the MiCommplatform exit flow and kills the process
 * once exit is confirmed. reportAds installs an AdsReporter on AdsManager and only then
 * pre-initialises AdsManager, so reports go through the encrypted POST built inside it. The
 * remaining lifecycle hooks have empty bodies.
 */
package app.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teltenex.log.Logger;
import com.google.gson.Gson;
import com.dortetix.snake.ads.AdsManager;
import com.dortetix.snake.ads.AdsReporter;
import com.calneza.bss.content.activity.AppActivity;
import com.calneza.business.ApiEndpoints;
import com.calneza.business.codec.CryptoUtil2;
import com.calneza.business.codec.ResponseDecoder;
import com.calneza.business.appinfo.CommonParams;
import com.calneza.business.network2.HttpHelper;
import com.calneza.business.network2.ResultCallback;
import com.calneza.business.resource.LogUtil;
import com.calneza.business.update.common.UpdateManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;

import java.util.HashMap;
import java.util.Map;

/**
 * app生命周期、事件回调
 */
public class AppLifecycle {

    public static String channelName;

    public static void initSdk(Context context) {
        UpdateManager.getInstance().checkUpdate(context);
    }

    public static void onAppCreate(Application appInstance) {
    }

    /**
     * 退出接口
     */
    public static void exitGame(final Activity activity) {
        // For any code other than 10001 the listener does nothing, and the process keeps running.
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // 10001: exit confirmed by the user
                if (code == 10001) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    public static void reportAds(Context context) {
        AdsManager.INSTANCE.setReporter(new AdsReporter() {
            @Override
            public void report(@NonNull Object reportData, @Nullable ReportCallback callback) {
                try {
                    // A null payload is answered through the callback with code -2 and is not
                    // sent.
                    if (null == reportData) {
                        if (null != callback) {
                            callback.onReport("-2", "参数异常");
                        }
                        return;
                    }
                    // The payload and the shared common parameters are serialized together and
                    // encrypted with mode 1. The ciphertext is then sent as the only field, under
                    // the key rOSwHu, of a second JSON object.
                    Map<String, Object> params = new HashMap<>();
                    params.put("content", reportData);
                    params.put("param", CommonParams.getCommonParams());
                    final String op = new Gson().toJson(params);
                    String encrypt = CryptoUtil2.encrypt(op, 1);
                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put("rOSwHu", encrypt);
                    final String ep = new Gson().toJson(paramMap);
                    final String url = ApiEndpoints.topOnLogUrl;
                    Logger.e("ads report: " + url + ", \nop = " + op + ", \n ep: " + ep);
                    // The callback is reached only on the null-payload path and the exception
                    // path; the HTTP outcome is written only to the log.
                    HttpHelper.postJson(url, ep, new ResultCallback() {
                        @Override
                        public void onSuccess(String encode) {
                            try {
                                // If decryption throws, encode keeps the raw response body, and
                                // that raw body is what gets logged.
                                encode = ResponseDecoder.decrypt("encrypt_type_java", encode);
                            } catch (Exception e) {
                                LogUtil.errorWithThrowable("ads report resp: ", e);
                            }
                            LogUtil.info("ads report resp: " + encode + " ---> " + op);
                        }

                        @Override
                        public void onFailure(String e) {
                            LogUtil.error("[" + url + "] failure: " + e);
                        }
                    });
                } catch (Exception e) {
                    // Any exception while building or sending the report is passed to the callback
                    // as -2 with the exception's message.
                    if (null != callback) {
                        callback.onReport("-2", e.getMessage());
                    }
                    LogUtil.errorWithThrowable("ads report", e);
                }
            }
        });
        // The application context is passed instead of the given context, and setReporter has
        // already run when preInit is called.
        AdsManager.preInit(context.getApplicationContext(), LogUtil.enabled, null);
    }

    /**
     * This and the lifecycle callbacks below have empty bodies, so calling them has no effect.
     */
    public static void onActivityCreate(Activity activity) {
    }


    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    public static void onDestroy(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onRelogin(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onNewIntentResult(int i, int i1, Intent resultIntent) {
    }

}
