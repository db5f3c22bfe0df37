/*
 * Builds and shows the anti-addiction dialogs on whichever activity ActivityTracker reports as
 * current, and does nothing if that activity is finishing or destroyed. The two tips dialogs share
 * one builder field: a dialog already showing blocks a second one, and the detach listener clears
 * the field so the next call builds a new one. A reward video ad screen on top is finished first,
 * so the dialog lands on the activity below. The confirm button logs the account out in the base
 * package and kills the process elsewhere; cancel kills it only outside the base package.
 */
package com.calneza.business.antiaddiction.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Process;
import android.view.Gravity;

import com.calneza.business.AppConfig;
import com.calneza.business.AppGlobals;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.core.activity.ActivityTracker;
import com.calneza.business.indulge.dialog.IndulgeIdentityDialog;
import com.calneza.business.indulge.dialog.TipsDialog;
import com.calneza.business.stats.ActivityLogger;
import com.calneza.lib.base.util.ScreenUtils;

public class AntiAddictionDialogs {


    /**
     * Shared by both tips dialogs; it stays non-null while one is built or showing and is used to
     * reject a second.
     */
    TipsDialog.Builder tipsDialog;
    IndulgeIdentityDialog.Builder identityDialog;

    public void showIdentityDialog(final DialogInterface.OnDismissListener listener, final boolean isInGame) {
        final Activity activity = ActivityTracker.getCurrentActivity();
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check only
        // isFinishing.
        if (activity != null && !activity.isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
            // A show event is logged only when the dialog is actually about to appear.
            ActivityLogger.reportActivity("", "page", "tanchishezx", "", "", "show");

            // A new identity builder is made on each call; its dismiss goes straight to the
            // caller's listener.
            identityDialog = new IndulgeIdentityDialog.Builder(activity);
            identityDialog.setOnDismissListener(listener);
            identityDialog.create(isInGame).show();

        }
    }

    public void showTipsDialog(final DialogInterface.OnDismissListener listener) {
        final Activity fa = ActivityTracker.getCurrentActivity();
        if (fa != null && !fa.isFinishing()&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !fa.isDestroyed())) {
            // If a tips dialog is already up, this call is dropped along with its listener, which
            // then never gets onDismiss from this call.
            if (tipsDialog != null && tipsDialog.isShowing()) {
                return;
            }
            Activity activity = fa;
            // 当前是激励视频页时先关闭它
            if (activity.getLocalClassName() != null && activity.getLocalClassName().contains("RewardVideoAdActivity"))
                {
                    ActivityTracker.finishActivity(activity);
                    // After the ad screen is finished, the tracker is asked again for the activity
                    // that should host the dialog.
                    activity = ActivityTracker.getCurrentActivity();
                }
            ActivityLogger.reportActivity("", "page", "tanchishezx", "", "", "show");

            tipsDialog = new TipsDialog.Builder(activity);

            // Captured as final so the click handlers can compare its package after the dialog is
            // built.
            final Activity dialogActivity = activity;
            tipsDialog.createDefault(AppConfig.packageBase.equals(activity.getPackageName()))
                    .setTitle("")
                    .setContentHtml("<size><strong><font color='#2A3257'>您的在线时长已超出限制无法继续游戏</font></strong></size>", 18)
                    .setContentHeight(ScreenUtils.getScreenHeight(AppGlobals.getContext()) * 2 / 5)
                    .setScrollHeight(ScreenUtils.getScreenHeight(AppGlobals.getContext()) * 2 / 5, false)
                    .setButtonText("");
            tipsDialog.setButtonText("");
            tipsDialog.setDetachListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Clears the shared builder when the dialog detaches, letting the next call
                    // create a new one.
                    tipsDialog = null;
                }
            });
            tipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Forwards the dismiss to the caller's listener, which may be null.
                    if(listener != null) listener.onDismiss(dialog);
                }
            });
            tipsDialog.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityLogger.reportActivity("", "page", "tanchishezx", "", "", "click");
                    // In the base package cancel only logs; elsewhere it kills the whole process.
                    if(!AppConfig.packageBase.equals(dialogActivity.getPackageName())){
                        Process.killProcess(Process.myPid());
                    }
                }
            });
            tipsDialog.setPositiveListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dismissed and cleared before logout or kill, so the field is null whichever
                    // branch runs next.
                    if (tipsDialog != null) {
                        tipsDialog.dismissDialog();
                        tipsDialog = null;
                    }
                    ActivityLogger.reportActivity("", "page", "tanchishezx", "", "", "click");
                    if(AppConfig.packageBase.equals(dialogActivity.getPackageName())){
                        AccountManager.getInstance(AppGlobals.getContext()).logout();
                    }else{
                        Process.killProcess(Process.myPid());
                    }
                }
            }).show();

        }
    }


    public void showAppTipsDialog(final DialogInterface.OnDismissListener listener) {
        final Activity fa = ActivityTracker.getCurrentActivity();
        // Unlike showTipsDialog, this also requires the current activity's simple class name to
        // contain "AppActivity", or nothing is shown.
        if (fa != null && !fa.isFinishing()&&fa.getClass().getSimpleName().contains("AppActivity")&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !fa.isDestroyed())) {
            if (tipsDialog != null && tipsDialog.isShowing()) {
                return;
            }
            Activity activity = fa;
            // 当前是激励视频页时先关闭它
            if (activity.getLocalClassName() != null && activity.getLocalClassName().contains("RewardVideoAdActivity"))
            {
                ActivityTracker.finishActivity(activity);
                activity = ActivityTracker.getCurrentActivity();
            }
            ActivityLogger.reportActivity("", "page", "tanchishezx", "", "", "show");

            tipsDialog = new TipsDialog.Builder(activity);

            final Activity dialogActivity = activity;
            // The close button is hidden and the text is left-aligned and vertically centered.
            // Content height and scroll height are both two fifths of the screen height, e.g. 800
            // px on a 2000 px screen.
            tipsDialog.createDefault(AppConfig.packageBase.equals(activity.getPackageName()))
                    .setTitle("")
                    .setContentHtml("<size><font color='#6A6CA5'>您已被识别为未成年人，根据政策法规，您仅可以在周五、周六、周日和法定节假日每日<font color='#2A3257'>20时至21时</font>游戏，感谢您的理解！</font></size>", 15)
                    .hideCloseButton();
            tipsDialog.setContentHeight(ScreenUtils.getScreenHeight(AppGlobals.getContext()) * 2 / 5)
                    .setScrollHeight(ScreenUtils.getScreenHeight(AppGlobals.getContext()) * 2 / 5, false);
            tipsDialog.setTextGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tipsDialog.setButtonText("");
            tipsDialog.setDetachListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    tipsDialog = null;
                }
            });
            tipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(listener != null) listener.onDismiss(dialog);
                }
            });
            tipsDialog.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityLogger.reportActivity("", "page", "tanchishezx", "", "", "click");
                    if(!AppConfig.packageBase.equals(dialogActivity.getPackageName())){
                        Process.killProcess(Process.myPid());
                    }
                }
            });
            tipsDialog.setPositiveListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Unlike showTipsDialog, the positive button does not dismiss the dialog or
                    // clear the field before logging out or killing the process.
                    ActivityLogger.reportActivity("", "page", "tanchishezx", "", "", "click");
                    if(AppConfig.packageBase.equals(dialogActivity.getPackageName())){
                        AccountManager.getInstance(AppGlobals.getContext()).logout();
                    }else{
                        Process.killProcess(Process.myPid());
                    }
                }
            }).show();

        }
    }
}
