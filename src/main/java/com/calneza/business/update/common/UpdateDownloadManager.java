/*
 * Decides which upgrade dialog to show on the current activity and what the user's answer
 * triggers: a download through the stored UpdateCallback, an install of a finished APK through
 * ApkInstaller, or nothing. The version, text and image come from the UpdateManager singleton, and
 * its check mode and update type choose the branch. Most public methods take an
 * UpdateManager.Callback and call onComplete when they return early or when their dialog closes,
 * so callers can chain further steps. Automatic pop-ups are limited to one per day by timestamps
 * kept in SharedPrefs. AppStateUtil.isHidden is raised while such a pop-up is up and lowered on
 * dismiss.
 */
package com.calneza.business.update.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.calneza.business.AppGlobals;
import com.calneza.business.app.base.BaseActivity;
import com.calneza.business.common.view.dialog.ConfirmDialogs;
import com.calneza.business.core.activity.ActivityTracker;
import com.calneza.business.prefs.SharedPrefs;
import com.calneza.business.stats.ActivityLogger;
import com.calneza.business.update.dialog.ForeceUpgradeDialog;
import com.calneza.business.update.dialog.NormalUpInstallDialog;
import com.calneza.business.update.dialog.NormalUpgradeDialog;
import com.calneza.business.resource.ApkInstaller;
import com.calneza.business.resource.AppStateUtil;
import com.calneza.lib.common.utils.NetworkUtils;

import java.io.File;

/**
 * 版本升级下载管理
 */
public class UpdateDownloadManager {

    /**
     * The last force-upgrade dialog shown. It is checked so a second one is not stacked on a
     * showing one, and it is cleared when its activity is destroyed.
     */
    private ForeceUpgradeDialog forceUpgradeDialog;
    /**
     * The last install dialog, with the same stacking guard. It is cleared on dismiss or when its
     * activity is destroyed.
     */
    private NormalUpInstallDialog installDialog;
    /**
     * The download trigger from the latest showNormalUpgrade or checkNormalUpgrade call. Each call
     * overwrites it, and both mobile-network confirm helpers call its onConfirm.
     */
    private UpdateCallback callback;

    /**
     * Supplied by callers: onConfirm starts the download, and cancel runs when the user declines
     * in showNormalUpgrade.
     */
    public interface UpdateCallback {
        void onConfirm();

        void cancel();
    }

    private UpdateDownloadManager() {
    }

    private static UpdateDownloadManager instance;

    /**
     * Synchronized lazy creation, so concurrent first callers get the same manager and share its
     * dialog fields.
     */
    public static synchronized UpdateDownloadManager getInstance() {
        if (instance == null) {
            instance = new UpdateDownloadManager();
        }
        return instance;
    }

    /**
     * 判断一天是否过去了
     */
    private boolean isOneDayPassed(long timeMillis, long lastTimeStamp) {
        // Integer division gives whole days elapsed, so the result turns true only after a full 24
        // hours. A gap of 86,399,999 ms gives 0 and false, while 90,000,000 ms gives 1 and true.
        // With the stored default of 0, the gap is the whole current epoch time, so the first
        // check ever returns true.
        int millis = (int) ((timeMillis - lastTimeStamp) / (1000 * 60 * 60 * 24));
        if(millis >= 1) {
            return true;
        }
        return false;
    }

    /**
     * Used by showNormalUpgrade. On Wi-Fi it starts the download at once through the stored
     * callback. On a mobile network it asks first: confirming runs callback.onConfirm, and the
     * cancel path and the extra confirm listener both forward to the caller's listener. If the
     * current activity is destroyed, it returns without doing anything.
     */
    private void confirmMobileDownloadWithListener(View.OnClickListener onClickListener) {
        //如果当前是非Wifi网络，提示用户是否继续下载
        if (!NetworkUtils.isWifi(AppGlobals.getContext())) {
            Activity activity = ActivityTracker.getCurrentActivity();
            if(activity instanceof BaseActivity && ((BaseActivity) activity).isDestroy()) {
                return;
            }
            // The message is shown as written. Back presses and outside taps cannot close this
            // dialog, so the user must pick a button.
            ConfirmDialogs.create(activity, "\u60a8\u5f53\u524d\u5904\u4e8e\u79fb\u52a8\u7f51\u7edc\uff0c\u786e\u8ba4\u7528\u6d41\u91cf\u4e0b\u8f7d\uff1f", null, new ConfirmDialogs.Callback() {

                @Override
                public void onConfirm(String tag) {
                    if(callback != null) {
                        callback.onConfirm();
                    }
                }

                @Override
                public void onCancel2(String tag) {
                    if (onClickListener != null) {
                        onClickListener.onClick(null);
                    }
                }
            }).setCancelable(false).setCanceledOnTouchOutside(false).setConfirmListener(new View.OnClickListener() {
                // A further listener given through setConfirmListener, separate from the Callback;
                // it also forwards to the caller's listener with a null view.
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(null);
                    }
                }
            }).show();
        }else {
            callback.onConfirm();
        }
    }

    /**
     * The variant used by checkNormalUpgrade, which also finishes the caller's chain. On Wi-Fi it
     * completes before starting the download. On a mobile network, completion waits for the
     * question dialog to close, whichever button was pressed. If the activity is destroyed, it
     * completes at once without downloading.
     */
    private void confirmMobileDownloadWithCallback(UpdateManager.Callback completeCallback) {
        //如果当前是非Wifi网络，提示用户是否继续下载
        if (!NetworkUtils.isWifi(AppGlobals.getContext())) {
            Activity activity = ActivityTracker.getCurrentActivity();
            if(activity instanceof BaseActivity && ((BaseActivity) activity).isDestroy()) {
                if (completeCallback != null) {
                    completeCallback.onComplete();
                }
                return;
            }
            ConfirmDialogs.create(activity, "\u60a8\u5f53\u524d\u5904\u4e8e\u79fb\u52a8\u7f51\u7edc\uff0c\u786e\u8ba4\u7528\u6d41\u91cf\u4e0b\u8f7d\uff1f", null, new ConfirmDialogs.Callback() {

                @Override
                public void onConfirm(String tag) {
                    if(callback != null) {
                        callback.onConfirm();
                    }
                }

                // Declining starts nothing, but the dismiss listener below still completes the
                // chain.
                @Override
                public void onCancel2(String tag) {

                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (completeCallback != null) {
                        completeCallback.onComplete();
                    }
                }
            }).show();
        }else {
            if (completeCallback != null) {
                completeCallback.onComplete();
            }
            callback.onConfirm();
        }
    }

    /**
     * Shows a blocking dialog whose only action installs the downloaded APK. Every failed
     * precondition calls completeCallback and stops: an empty path, no current activity or a
     * destroyed one, a missing file, an invalid APK, or a force dialog already showing. An invalid
     * APK is also deleted, so a later call fails the exists check. Once the dialog is shown, no
     * dismiss listener completes the chain, so the flow stops at this dialog.
     */
    @SuppressLint("RestrictedApi")
    private void showForceUpgrade(String filePath, UpdateManager.Callback completeCallback) {
        if (TextUtils.isEmpty(filePath)) {
            if (completeCallback != null) completeCallback.onComplete();
            return;
        }
        Activity currentActivity = ActivityTracker.getCurrentActivity();
        if (currentActivity == null) {
            if (completeCallback != null) completeCallback.onComplete();
            return;
        }
        if(currentActivity instanceof BaseActivity && ((BaseActivity) currentActivity).isDestroy()) {
            if(completeCallback != null) completeCallback.onComplete();
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            if (completeCallback != null) completeCallback.onComplete();
            return;
        }

        if(!ApkUtils.isApkValid(AppGlobals.getContext(), filePath)) {
            file.delete();
            if (completeCallback != null) completeCallback.onComplete();
            return;
        }

        if (forceUpgradeDialog != null && forceUpgradeDialog.isShowing()) {
            if (completeCallback != null) completeCallback.onComplete();
            return;
        }
        ForeceUpgradeDialog.Builder builder = new ForeceUpgradeDialog.Builder(currentActivity);
        forceUpgradeDialog = builder.build(UpdateManager.getInstance().getImageUrl());
        builder.setVersion(UpdateManager.getInstance().getVersionName());
        builder.setContent(UpdateManager.getInstance().getDescription());
        builder.setCallback(new ForeceUpgradeDialog.Builder.UpgradeClickListener() {
            @Override
            public void onUpgradeClick() {
                // Which event code is reported depends on whether the update type is 2 or 4. Other
                // types report nothing but still install.
                if (UpdateManager.getInstance().getUpdateType() == 2) {
                    ActivityLogger.reportActivity("1000038", "page", "tanchishezx", "", "",
                            "click");
                } else if (UpdateManager.getInstance().getUpdateType() == 4) {
                    ActivityLogger.reportActivity("1000204", "actclick", "tanchishezx", "", "",
                            "click");
                }
                ApkInstaller.installFile(AppGlobals.getContext(), file, AppGlobals.getContext().getPackageName());
            }
        });
        forceUpgradeDialog.setCancelable(false);
        forceUpgradeDialog.setCanceledOnTouchOutside(false);
        forceUpgradeDialog.show();
        // Only lifecycle-aware activities get the observer. It dismisses the dialog and clears the
        // field when the activity is destroyed, so the next call's isShowing guard never sees a
        // dialog belonging to a dead window.
        if(currentActivity instanceof FragmentActivity) {
            ((FragmentActivity) currentActivity).getLifecycle().addObserver(new GenericLifecycleObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        if (forceUpgradeDialog != null) {
                            forceUpgradeDialog.dismiss();
                        }
                        forceUpgradeDialog = null;
                    }
                }
            });
        }
    }

    /**
     * 检测普通升级
     */
    public void showNormalUpgrade(int showCount1, UpdateCallback callback1) {
        // The callback is stored first because confirmMobileDownloadWithListener reads the field.
        // Unlike the other entry points, this method has no daily limit and no completion
        // callback. showCount1 is passed to the builder as its update type, and the cancel button
        // is hidden.
        callback = callback1;
        Activity currentActivity = ActivityTracker.getCurrentActivity();
        if(currentActivity instanceof BaseActivity && ((BaseActivity) currentActivity).isDestroy()) return;

        NormalUpgradeDialog.Builder builder = new NormalUpgradeDialog.Builder(currentActivity);
        NormalUpgradeDialog dialog = builder.build(UpdateManager.getInstance().getImageUrl());
        builder.setVersion(UpdateManager.getInstance().getVersionName());
        builder.setContent(UpdateManager.getInstance().getDescription());
        dialog.setCancelable(false);
        builder.hideCancelButton();
        dialog.setCanceledOnTouchOutside(false);
        builder.setUpdateType(showCount1);
        builder.setCallback(new NormalUpgradeListener() {
            @Override
            public void onConfirm() {
                ActivityLogger.reportActivity("1000203", "actclick", "tanchishezx", "",
                        "1", "click");
                // This listener acts on this dialog's builder. It runs when the mobile-network
                // question is declined or when that dialog's confirm listener fires.
                confirmMobileDownloadWithListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.showProgressHidden();
                    }
                });
            }

            @Override
            public void onCancel() {
                ActivityLogger.reportActivity("1000203", "actclick", "tanchishezx", "",
                        "2", "click");
                if(callback1 != null) {
                    callback1.cancel();
                }
            }
        });
        // Mode 0 shows the dialog and raises the hidden flag, and mode 1 shows it without touching
        // the flag. Any other mode builds the dialog but never shows it.
        if(UpdateManager.getInstance().getCheckMode() == 0) { //静默说明是后台自动弹出
            ActivityLogger.reportActivity("1000203", "actclick", "tanchishezx", "",
                    "", "show");
            dialog.show();
            AppStateUtil.isHidden = true;
        }else if(UpdateManager.getInstance().getCheckMode() == 1) { //非静默说明是手动检查更新
            dialog.show();
        }
        // It is set after show(), yet it still runs when the dialog later closes, lowering the
        // flag in either mode.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppStateUtil.isHidden = false;
            }
        });
    }


    /**
     * 检测普通升级
     */
    public void checkNormalUpgrade(UpdateCallback callback1, UpdateManager.Callback completeCallback) {
        // A one-element array lets the anonymous listeners change this flag. It stays true unless
        // the user confirms, and only while it is true does the dismiss listener complete the
        // chain. After a confirm, completion is left to confirmMobileDownloadWithCallback, so
        // onComplete is not called twice.
        boolean[] cancel = {true};
        callback = callback1;
        Activity currentActivity = ActivityTracker.getCurrentActivity();
        if(currentActivity instanceof BaseActivity && ((BaseActivity) currentActivity).isDestroy()) {
            if(completeCallback != null) {
                completeCallback.onComplete();
            }
            return;
        }
        long timeMillis = System.currentTimeMillis();
        // This key is shared with showDownloadedNormalUpgrade, so an automatic pop-up from either
        // method blocks automatic pop-ups from both for the next 24 hours.
        long lastTimeStamp = SharedPrefs.getLong("today_first_show_time", 0L);
        boolean onlyOneDayPassed = isOneDayPassed(timeMillis, lastTimeStamp);

        NormalUpgradeDialog.Builder builder = new NormalUpgradeDialog.Builder(currentActivity);
        NormalUpgradeDialog dialog = builder.build(UpdateManager.getInstance().getImageUrl());
        dialog.setCancelable(false);
        builder.setVersion(UpdateManager.getInstance().getVersionName());
        builder.setContent(UpdateManager.getInstance().getDescription());
        builder.setCallback(new NormalUpgradeListener() {
            @Override
            public void onCancel() {
                ActivityLogger.reportActivity("1000036", "page", "tanchishezx", "",
                        "2", "click");
                // Wifi下取消时仍在后台开始下载
                if(NetworkUtils.isWifi(AppGlobals.getContext())) {
                    callback1.onConfirm();
                }
            }

            @Override
            public void onConfirm() {
                cancel[0] = false;
                ActivityLogger.reportActivity("1000036", "page", "tanchishezx", "",
                        "1", "click");
                confirmMobileDownloadWithCallback(completeCallback);
            }
        });
        // The timestamp is written only when the automatic dialog is actually shown, so a skipped
        // check does not restart the 24-hour window. A manual check shows the dialog without
        // reading or writing the timestamp.
        if(onlyOneDayPassed && UpdateManager.getInstance().getCheckMode() == 0) { //静默说明是后台自动弹出
            ActivityLogger.reportActivity("1000036", "page", "tanchishezx", "",
                    "", "show");
            dialog.show();
            //存储当前时间
            SharedPrefs.putLong("today_first_show_time", timeMillis);
            AppStateUtil.isHidden = true;
        }else if(UpdateManager.getInstance().getCheckMode() == 1) { //非静默说明是手动检查更新
            dialog.show();
        }else if(completeCallback != null) { //上述条件都不满足会进入这里回调，比如不是手动检查，onlyOneDayPassed为false
            completeCallback.onComplete();
        }
        // When no branch shows the dialog, this listener never fires, which is why the final else
        // branch completes directly.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppStateUtil.isHidden = false;
                if (completeCallback != null && cancel[0]) {
                    completeCallback.onComplete();
                }
            }
        });
    }

    /**
     * 下载完成以后显示普通升级的情况
     */
    public void showDownloadedNormalUpgrade(String filePath, UpdateManager.Callback completeCallback) {
        // Offers to install an APK that has already been downloaded. An empty path, a missing file
        // or no live activity calls completeCallback and returns. Unlike checkNormalUpgrade,
        // confirming installs directly, and closing the dialog always completes the chain,
        // whichever button was pressed.
        if (TextUtils.isEmpty(filePath)) {
            if (completeCallback != null) completeCallback.onComplete();
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            if (completeCallback != null) completeCallback.onComplete();
            return;
        }

        Activity currentActivity = ActivityTracker.getCurrentActivity();
        if (currentActivity == null) {
            if (completeCallback != null) completeCallback.onComplete();
            return;
        }
        if(currentActivity instanceof BaseActivity && ((BaseActivity) currentActivity).isDestroy()) {
            if (completeCallback != null) completeCallback.onComplete();
            return;
        }
        // This uses the same daily key and the same show-or-complete branching as
        // checkNormalUpgrade, so the two methods throttle each other.
        long timeMillis = System.currentTimeMillis();
        long lastTimeStamp = SharedPrefs.getLong("today_first_show_time", 0L);
        boolean onlyOneDayPassed = isOneDayPassed(timeMillis, lastTimeStamp);

        NormalUpgradeDialog.Builder builder = new NormalUpgradeDialog.Builder(currentActivity);
        NormalUpgradeDialog dialog = builder.build(UpdateManager.getInstance().getImageUrl());
        dialog.setCancelable(false);
        builder.setVersion(UpdateManager.getInstance().getVersionName());
        builder.setContent(UpdateManager.getInstance().getDescription());
        builder.setCallback(new NormalUpgradeListener() {
            @Override
            public void onConfirm() {
                ActivityLogger.reportActivity("1000036", "page", "tanchishezx", "",
                        "1", "click");
                ApkInstaller.installFile(AppGlobals.getContext(), file, AppGlobals.getContext().getPackageName());
            }

            @Override
            public void onCancel() {
                ActivityLogger.reportActivity("1000036", "page", "tanchishezx", "",
                        "2", "click");
            }
        });
        if (onlyOneDayPassed && UpdateManager.getInstance().getCheckMode() == 0) { //静默说明是后台自动弹出
            ActivityLogger.reportActivity("1000036", "page", "tanchishezx", "",
                    "", "show");
            dialog.show();
            //存储当前时间
            SharedPrefs.putLong("today_first_show_time", timeMillis);
            AppStateUtil.isHidden = true;
        } else if (UpdateManager.getInstance().getCheckMode() == 1) { //非静默说明是手动检查更新
            dialog.show();
        } else if (completeCallback != null) { //上述条件都不满足会进入这里回调，比如不是手动检查，onlyOneDayPassed为false
            completeCallback.onComplete();
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppStateUtil.isHidden = false;
                if (completeCallback != null) {
                    completeCallback.onComplete();
                }
            }
        });
    }

    /**
     * Runs the same guards as showForceUpgrade except the APK validity check, then shows an
     * install dialog. Its daily limit uses its own key, separate from the normal-upgrade key, and
     * applies regardless of check mode.
     */
    @SuppressLint("RestrictedApi")
    public void showInstallDialog(String filePath, UpdateManager.Callback completeCallback) {
        if (TextUtils.isEmpty(filePath)) {
            if (completeCallback != null) completeCallback.onComplete();
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            if (completeCallback != null) completeCallback.onComplete();
            return;
        }

        Activity currentActivity = ActivityTracker.getCurrentActivity();
        if (currentActivity == null) {
            if (completeCallback != null) completeCallback.onComplete();
            return;
        }
        if(currentActivity instanceof BaseActivity && ((BaseActivity) currentActivity).isDestroy()) {
            if (completeCallback != null) completeCallback.onComplete();
            return;
        }

        if (installDialog != null && installDialog.isShowing()) {
            if (completeCallback != null) completeCallback.onComplete();
            return;
        }
        NormalUpInstallDialog.Builder builder = new NormalUpInstallDialog.Builder(currentActivity);
        installDialog = builder.build(UpdateManager.getInstance().getImageUrl());
        builder.setVersion(UpdateManager.getInstance().getVersionName());
        builder.setContent(UpdateManager.getInstance().getDescription());
        builder.setCallback(new NormalUpgradeListener() {

            @Override
            public void onConfirm() {
                ActivityLogger.reportActivity("1000037", "page", "tanchishezx", "",
                        "1", "click");
                ApkInstaller.installFile(AppGlobals.getContext(), file, AppGlobals.getContext().getPackageName());
            }

            @Override
            public void onCancel() {
                ActivityLogger.reportActivity("1000037", "page", "tanchishezx", "",
                        "2", "click");
            }
        });

        //判断本地是否最近一天内弹出了此弹窗
        long currentTimeMillis = System.currentTimeMillis();
        // The time is stored before the dialog is shown, so another call within 24 hours completes
        // at once without showing anything.
        long lastTimeStamp = SharedPrefs.getLong("today_slient_show_time", 0L);
        boolean todayPassed = isOneDayPassed(currentTimeMillis, lastTimeStamp);
        if (todayPassed) {
            //存储当前时间
            SharedPrefs.putLong("today_slient_show_time", currentTimeMillis);
        } else {
            if (completeCallback != null) completeCallback.onComplete();
            return;
        }

        installDialog.setCancelable(false);
        installDialog.setCanceledOnTouchOutside(false);
        installDialog.show();
        // Completing here and clearing the field lets the next call pass the isShowing guard and
        // build a fresh dialog.
        installDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (completeCallback != null) completeCallback.onComplete();
                installDialog = null;
            }
        });

        // This destroy observer works like the one in showForceUpgrade. Dismissing a showing
        // dialog here also runs the dismiss listener above, which completes the chain.
        final NormalUpInstallDialog shownDialog = installDialog;
        if (currentActivity instanceof FragmentActivity) {
            ((FragmentActivity) currentActivity).getLifecycle().addObserver(new GenericLifecycleObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        source.getLifecycle().removeObserver(this);
                        if (shownDialog != null) {
                            shownDialog.dismiss();
                        }
                        if (installDialog == shownDialog) {
                            installDialog = null;
                        }
                    }
                }
            });
        }
    }

    /**
     * 下载完成根据类型展示对应的升级弹窗
     */
    public void showUpdateByType(String filePath, UpdateManager.Callback completeCallback) {
        // The entry point after a download finishes. A manual check (mode 1) skips all dialogs,
        // installs from the path and completes at once. Otherwise the update type picks the
        // dialog: 3 gives the install dialog, 2 and 4 give the force dialog, and 1 gives the
        // normal dialog. Type 4 passes null, so its chain is never completed from here. Any other
        // type does nothing and never calls completeCallback.
        if (UpdateManager.getInstance().getCheckMode() == 1) { //说明是手动检查更新
            ApkInstaller.installFromPath(AppGlobals.getContext(), filePath, AppGlobals.getContext().getPackageName());
            if (completeCallback != null) completeCallback.onComplete();
        } else if (UpdateManager.getInstance().getUpdateType() == 3) {
            ActivityLogger.reportActivity("1000037", "page", "tanchishezx", "",
                    "", "show");
            showInstallDialog(filePath, completeCallback);
        } else if (UpdateManager.getInstance().getUpdateType() == 2) {
            ActivityLogger.reportActivity("1000038", "page", "tanchishezx", "",
                    "", "show");
            showForceUpgrade(filePath, completeCallback);
        } else if (UpdateManager.getInstance().getUpdateType() == 4) {
            ActivityLogger.reportActivity("1000204", "actclick", "tanchishezx", "",
                    "", "show");
            showForceUpgrade(filePath, null);
        } else if (UpdateManager.getInstance().getUpdateType() == 1) {
            showDownloadedNormalUpgrade(filePath, completeCallback);
        }
    }

}
