/*
 * Shows toasts from any thread: the public methods run the work directly on the main thread, or
 * post it to a main-looper Handler otherwise. Each worker skips finishing or destroyed activities.
 * It then picks a PrimaryToast on devices that CompatUtils flags (and, for the plain style, one
 * named device model) and a CustomToast elsewhere. Given a non-Activity context, the CustomToast
 * path falls back to ActivityTracker's current activity. Every exception inside the workers is
 * printed and swallowed.
 */
package com.calneza.business.common.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.calneza.business.core.activity.ActivityTracker;
import com.calneza.business.common.toast.style.CustomToast;
import com.calneza.lib.common.util.CompatUtils;

public class ToastUtils {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * isDestroyed exists only from API 17, so on older versions only null and isFinishing are
     * checked.
     */
    public static boolean isActivityAlive(Activity activity) {
        return (activity != null) && !activity.isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                || !activity.isDestroyed());
    }

    private static boolean isMainThread() {
        return (Looper.getMainLooper() == Looper.myLooper());
    }

    /**
     * 对给定环境是否是需要兼容的系统
     */
    private static boolean isCompatDevice(Context context) {
        return CompatUtils.needCompat(context);
    }

    //是否为OPPO R11
    private static boolean isOppoR11Device() {
        // Exact, case-sensitive comparison against Build.MODEL.
        String strModel = android.os.Build.MODEL;
        if ("OPPO R11".equals(strModel)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * context, msg and length are captured unchanged. When the work is posted, the activity checks
     * run later on the main thread, so they see the state at display time.
     */
    public static void showToast(final Context context, final String msg, final int length) {
        if (isMainThread()) {
            showToastNow(context, msg, length);
        } else {
            mainHandler.post(new Runnable() {
                @Override public void run() {
                    showToastNow(context, msg, length);
                }
            });
        }
    }

    private static void showToastNow(Context context, String msg, int length) {
        try {
            //判断context与activity状态
            if (context != null && context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= 17 && ((Activity) context).isDestroyed()) {
                    return;
                }
            }
            // The PrimaryToast path uses the passed context directly, even a non-Activity one.
            if (isCompatDevice(context) || isOppoR11Device()) {
                PrimaryToast.makeBgToast(context, msg, length).show();
            } else {
                if (context instanceof Activity) {
                    CustomToast.makeText(context, msg, length).show();
                } else {//非Activity的context，使用当前Activity
                    // With a non-Activity context and no live tracked activity, nothing is shown
                    // and no error is raised.
                    if (isActivityAlive(ActivityTracker.getCurrentActivity())) {
                        CustomToast.makeText(ActivityTracker.getCurrentActivity(), msg, length).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as showToastNow but with the oval styles. It skips the device-model check, and for
     * a non-Activity context it checks the tracked activity only for null, not for finishing or
     * destroyed.
     */
    private static void showCustomToastNow(Context context, String msg, int length) {
        try {
            //判断context与activity状态
            if (context != null && context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= 17 && ((Activity) context).isDestroyed()) {
                    return;
                }
            }

            if (isCompatDevice(context)) {
                PrimaryToast.makeOvalToast(context, msg, length).show();
            } else {
                if (context instanceof Activity) {
                    CustomToast.makeOvalText(context, msg, length).show();
                } else {//非Activity的context，使用当前Activity
                    if (ActivityTracker.getCurrentActivity() != null) {
                        CustomToast.makeOvalText(ActivityTracker.getCurrentActivity(),
                                msg, length).show();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same thread hop as showToast, posting to the shared main-looper handler when called off the
     * main thread.
     */
    public static void showCustomToast(final Context context, final String msg, final int length) {
        if (isMainThread()) {
            showCustomToastNow(context, msg, length);
        } else {
            mainHandler.post(new Runnable() {
                @Override public void run() {
                    showCustomToastNow(context, msg, length);
                }
            });
        }
    }


}
