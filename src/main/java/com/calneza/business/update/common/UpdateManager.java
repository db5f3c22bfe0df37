/*
 * Singleton that asks the server for update info, decides from the check mode and update type
 * whether and how to fetch the APK, and downloads it. requestUpdateInfo posts the request, decodes
 * the reply into CheckInfo, stores the version fields, and runs needsDownload to reuse a cached
 * file before showing a dialog or switching on the type. Downloads go through startDownloadTask,
 * whose DownloadManager callbacks post messages to a main-looper Handler that drives the
 * notification, EventBus progress events and UpdateDownloadManager. Each request overwrites the
 * shared fields, and the downloading flag blocks overlapping work. As an Observer, event type 1
 * resumes a WiFi download, and lifecycleListener runs a silent check on foreground.
 */
package com.calneza.business.update.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calneza.business.ApiEndpoints;
import com.calneza.business.AppGlobals;
import com.calneza.business.R;
import com.calneza.business.app.base.AppForegroundTracker;
import com.calneza.business.appinfo.CommonParams;
import com.calneza.business.appinfo.ExtraParams;
import com.calneza.business.codec.CryptoUtil2;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.common.view.dialog.ConfirmDialogs;
import com.calneza.business.common.view.dialog.ProgressDialogs;
import com.calneza.business.common.view.dialog.WProgressDialogWithNoBg;
import com.calneza.business.core.event.EventMessage;
import com.calneza.business.core.activity.ActivityTracker;
import com.calneza.business.core.event.EventBus;
import com.calneza.business.notification.update.UpdateNotification;
import com.calneza.business.network2.HttpHelper;
import com.calneza.business.network2.ResultCallback;
import com.calneza.business.resource.AppStateUtil;
import com.calneza.business.update.bean.CheckInfo;
import com.calneza.business.update.bean.OtaInfo;
import com.calneza.lib.base.download.DownloadCallback;
import com.calneza.lib.base.download.DownloadManager;
import com.calneza.lib.common.util.CodeParser;
import com.calneza.lib.base.utils.JsonUtils;
import com.calneza.lib.common.utils.NetworkUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class UpdateManager implements Observer {

    /**
     * Created lazily by the synchronized getInstance; the constructor is private.
     */
    private static UpdateManager instance;
    /**
     * This field and the four below are overwritten only when a response carries data, and are
     * later read by the download, dialog and cache-check code.
     */
    private String versionName;
    private String description;
    private String downloadUrl;
    private String title;
    private String imageUrl;

    /**
     * Stays -1 until a response with data arrives. Values 1 to 4 pick the branch in the
     * silent-check switch and also decide whether progress messages and the notification are used.
     */
    private int updateType = -1;

    public int getCheckMode() {
        return checkMode;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 0 for the silent checkUpdate path; 1 shows a progress dialog, toasts and a confirmation
     * dialog instead of the type switch.
     */
    private int checkMode = 0;
    public interface Callback {
        void onComplete();
    }
    /**
     * -1 before any download, 1 once a download has started, 2 after it succeeds. A failure leaves
     * it at 1, which is the state resumeDownloadOnWifi acts on.
     */
    private int downloadState = -1;
    /**
     * Set true by the start message and false by the success or failure message; both
     * checkDownloadInProgress and startDownloadTask stop early while it is true.
     */
    public boolean downloading = false;
    private WProgressDialogWithNoBg progressDialog;
    /**
     * Bound to the main looper, so the notification, toast and dialog calls below run on the main
     * thread whatever thread the DownloadManager callbacks use.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Progress message: arg1 holds the percentage, which goes to the notification and
                // is posted as event type 35, the type NormalUpgradeDialog.Builder shows as text.
                case 0:
                    UpdateNotification.getInstance().updateProgress(msg.arg1);
                    EventMessage eventMessage = new EventMessage();
                    eventMessage.setType(35);
                    eventMessage.setData(msg.arg1);
                    EventBus.getInstance().post(eventMessage);

                    break;
                case 1:
                    // Success: for every type except 1, the finished file is handed to
                    // UpdateDownloadManager.showUpdateByType; type 1 only sets the notification to
                    // 100.
                    downloadState = 2;
                    downloading = false;
                    if (updateType != 1) {

                        com.calneza.business.update.common.UpdateDownloadManager.getInstance().showUpdateByType(ApkUtils.getApkPath(downloadUrl), null);
                    } else {

                        UpdateNotification.getInstance().updateProgress(100);
                    }
                    break;
                case 2:

                    // Start: the notification is only used for type 1.
                    downloadState = 1;
                    downloading = true;
                    if (updateType == 1) {

                        UpdateNotification.getInstance().startDownload(downloadUrl);
                    }
                    break;
                case 3:
                    // Failure clears the flag but leaves downloadState at 1; the toast is shown
                    // only for type 1.
                    downloading = false;
                    if (updateType == 1) {

                        ToastShortcuts.showLong("下载失败");
                    }

                default:
                    break;
            }
        }
    };

    public void requestUpdateInfo(Context context, int checkMode, Callback callback) {
        // Stored before the in-progress check because checkDownloadInProgress reads checkMode
        // through getInstance to decide whether to toast. When a download is already running, the
        // method returns without calling the callback.
        this.checkMode = checkMode;

        if (checkDownloadInProgress()) {
            return;
        }

        // The null check keeps a second manual check from stacking another progress dialog while
        // the first request is pending.
        if (this.checkMode == 1 && progressDialog == null) {
            progressDialog = ProgressDialogs.createCancelableProgress(context, context.getString(R.string.get_latest_version_info));
            progressDialog.show();
        }

        Map<String, String> params = new HashMap<>();
        params.put("lt", ExtraParams.getRegisterChannel() + "");
        HttpHelper.postPhpEncrypted(ApiEndpoints.ANDROID_UPDATE_URL, params, new ResultCallback() {
            @Override
            public void onSuccess(String response) {

                try {
                    // Dismissed first, so the dialog also closes when decoding or parsing throws
                    // below.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    String decoded = CryptoUtil2.decode(response);
                    CheckInfo checkInfo = JsonUtils.fromJson(decoded, CheckInfo.class);

                    // A non-zero code is handled like "already latest": a toast for manual checks,
                    // then completion.
                    if (checkInfo.getCode() == 0) {
                        OtaInfo obj = checkInfo.getData();

                        // No data means no newer version.
                        if (obj == null) {

                            if (UpdateManager.this.checkMode == 1) {
                                ToastShortcuts.showResShort(R.string.up_version_is_latest);
                            }

                            if (callback != null) {
                                callback.onComplete();
                            }
                            return;
                        }

                        // update_type is parsed from the response with CodeParser; the local copy
                        // drives the switch below, and the field keeps it for later messages.
                        int finalUpdateType = CodeParser.parseInt(obj.getUpdate_type());
                        updateType = finalUpdateType;

                        versionName = obj.getVersionName();
                        description = obj.getDescription();

                        downloadUrl = obj.getDownloadUrl();
                        title = obj.getTitle();
                        imageUrl = obj.getImgUrl();

                        // False means needsDownload has already dealt with a cached file, either
                        // by showing it through UpdateDownloadManager or by deleting it and
                        // completing the callback.
                        if (!needsDownload(downloadUrl, callback)) {
                            return;
                        }

                        // Manual checks ask through a confirmation dialog whatever the type;
                        // showUpdateDialog only shows a toast when updateType is 0 or below.
                        if (UpdateManager.this.checkMode == 1) {

                            showUpdateDialog(context);
                        } else {

                            // Silent check: type 1 goes through checkNormalUpgrade with the
                            // callback; types 2 and 3 download only on WiFi and complete at once;
                            // type 4 shows the upgrade prompt without the callback, so it is not
                            // completed here; other values just complete.
                            switch (finalUpdateType) {
                                case 1:

                                    downloadNow(callback);
                                    break;
                                case 2:
                                        installOnWifi();

                                    if (callback != null) {
                                        callback.onComplete();
                                    }
                                    break;

                                case 3:
                                        downloadOnWifi();

                                    if (callback != null) {
                                        callback.onComplete();
                                    }
                                    break;
                                case 4:
                                    startDownload(4);
                                    break;
                                default:
                                    if (callback != null) {
                                        callback.onComplete();
                                    }
                                    break;
                            }
                        }
                    } else {

                        if (UpdateManager.this.checkMode == 1) {
                            ToastShortcuts.showResShort(R.string.up_version_is_latest);
                        }
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                } catch (Exception e) {
                    // Any exception from decoding or parsing, including a null CheckInfo, still
                    // completes the callback, so callers waiting on it continue.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Tag passed to ConfirmDialogs for this dialog.
     */
    private static final String EVENT_FROM = "dialog_from_update_app";

    private void trackUpdateEvent(String clickType) {
    }

    private void showUpdateDialog(Context context) {
        // For example, a parsed type of 0 or -1 gives the "latest version" toast, while 1 to 4
        // format versionName into the confirm text.
        if (updateType > 0) {
            String content = String.format(context.getString(R.string.check_is_update), versionName);

            ConfirmDialogs.create(context, content, EVENT_FROM, new ConfirmDialogs.Callback() {
                        @Override
                        public void onConfirm(String elementName) {
                            trackUpdateEvent("click");
                            downloadApk();
                        }

                        @Override
                        public void onCancel2(String elementName) {
                            trackUpdateEvent("close");
                        }
                    })
                    .show();
            trackUpdateEvent("show");
        } else {
            ToastShortcuts.showResShort(R.string.up_version_is_latest);
        }
    }

    /**
     * Returns true when a download is needed. For example, if the cached file holds "2.1", the
     * server offers "2.1" and the installed app is "2.0", the file is shown for install and the
     * result is false. If the installed app is already "2.1", the file is deleted and the callback
     * completes. If the cached file holds "2.0", the result is true and the APK is downloaded
     * again to the same path.
     */
    private boolean needsDownload(String downloadUrl, Callback callback) {
        String path = ApkUtils.getApkPath(downloadUrl);
        File file = new File(path);
        if (file.exists()) {

            String downloadVersionName = ApkUtils.getApkVersionName(AppGlobals.getContext(), path);
            // An unreadable or partial archive reports no version, so it is fetched again.
            if (TextUtils.isEmpty(downloadVersionName)) return true;

            // The cached APK belongs to another version than the one offered, so it is replaced.
            if (!downloadVersionName.equalsIgnoreCase(versionName)) return true;

            if (downloadVersionName.equalsIgnoreCase(CommonParams.getVersionName())) {
                file.delete();
                if (checkMode == 1) {
                    ToastShortcuts.showResShort(R.string.up_version_is_latest);
                }
                if (callback != null) {
                    callback.onComplete();
                }
                return false;
            }
            UpdateDownloadManager.getInstance().showUpdateByType(path, callback);
            return false;
        }
        return true;
    }

    /**
     * Synchronized on the singleton. It returns true while a download runs, and toasts only for
     * non-silent checks. Types 2 and 4 show the same message as the fallback, while type 3 shows
     * the WiFi-specific one.
     */
    private synchronized boolean checkDownloadInProgress() {
        if (downloading) {
            if (UpdateManager.getInstance().getCheckMode() != 0) {
                if (updateType == 4 || updateType == 2) {
                    ToastShortcuts.showResLong(R.string.up_version_down_ing);
                } else if (updateType == 3) {
                    ToastShortcuts.showResLong(R.string.up_version_down_wifi);
                } else {
                    ToastShortcuts.showResLong(R.string.up_version_down_ing);
                }
            }

            return true;
        }
        return false;
    }

    private void downloadOnWifi() {

        if (NetworkUtils.isWifiConnected(AppGlobals.getContext())) {
            downloadApk();
        }
    }

    private void installOnWifi() {

        if (NetworkUtils.isWifiConnected(AppGlobals.getContext())) {
            downloadApk();
        }
    }

    private void downloadNow(Callback callback) {
        // When AppStateUtil does not allow it, the callback completes at once and nothing is
        // shown.
        if (!AppStateUtil.canProceed()) {

            if (callback != null) {
                callback.onComplete();
            }
            return;
        }

        // The callback goes to UpdateDownloadManager, which decides when to complete it; onConfirm
        // starts the download.
        com.calneza.business.update.common.UpdateDownloadManager.getInstance().checkNormalUpgrade(
                new com.calneza.business.update.common.UpdateDownloadManager.UpdateCallback() {
                    @Override
                    public void onConfirm() {
                        downloadApk();
                    }

                    @Override
                    public void cancel() {

                    }
                }, callback);
    }

    private void downloadApk() {
        // Every download path ends here without a DownloadCallback.
        startDownloadTask(null);
    }

    /**
     * The parameter shadows the field; it is passed on so the prompt matches the requested type.
     */
    private void startDownload(int updateType) {

        if (!AppStateUtil.canProceed()) {
            return;
        }

        com.calneza.business.update.common.UpdateDownloadManager.getInstance().showNormalUpgrade(updateType,
                new com.calneza.business.update.common.UpdateDownloadManager.UpdateCallback() {
                    @Override
                    public void onConfirm() {
                        downloadApk();
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    private void startDownloadTask(DownloadCallback downCallback) {
        // Ignore the request while a download is running.
        if (downloading) {

            return;
        }

        if (checkMode == 1) {
            ToastShortcuts.showResLong(R.string.up_version_down_already);
        }

        // Same path that needsDownload checks, so the finished file is found as a cached APK on
        // the next check.
        File file = new File(ApkUtils.getApkPath(downloadUrl));

        DownloadManager.download(downloadUrl, file, new DownloadCallback() {
            // Throttle state kept per download, because a new callback object is made on each
            // call.
            private int lastProgress = 0;
            private long lastProgressTime;

            @Override
            public void onSuccess() {
                super.onSuccess();
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onProgress(int progress, long totalBytes) {
                // Progress is forwarded only for types 1 and 4, the types shown in the
                // notification or in NormalUpgradeDialog.
                if (updateType == 1 || updateType == 4) {

                    if (lastProgress != progress) {

                        long currentTime = System.currentTimeMillis();
                        // A send needs a changed value, more than 100 ms since the last send, and
                        // a value below 100. For example, callbacks at 0, 50 and 150 ms send the
                        // first and third. lastProgress still updates on skipped values, so a
                        // skipped value is not sent again. 100 is never sent here; for type 1 the
                        // success message sets it.
                        if (currentTime - lastProgressTime > 100 && progress != 100) {
                            Message message = Message.obtain();
                            message.what = 0;
                            message.arg1 = progress;
                            handler.sendMessage(message);
                            lastProgressTime = currentTime;
                        }
                    }
                    lastProgress = progress;
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                handler.sendEmptyMessage(2);
            }
        });
    }

    private void resumeDownloadOnWifi() {
        // Resume only for a type 3 download that started but never succeeded, and only on WiFi.
        if (downloadState == 1 && updateType == 3 && NetworkUtils.isWifiConnected(AppGlobals.getContext())) {

            if (!downloading) {

                downloadApk();
            }
        }
    }

    public String getVersionName() {
        return versionName;
    }

    @Override
    public void update(Observable o, Object arg) {
        // The cast assumes every notified argument is an EventMessage; only type 1 is handled.
        EventMessage eventMessage = (EventMessage) arg;
        switch (eventMessage.getType()) {
            case 1:
                resumeDownloadOnWifi();
                break;
            default:
                break;
        }
    }

    private UpdateManager() {
    }

    /**
     * Runs a silent check each time the app comes to the foreground, unless the current activity's
     * canonical name contains "WelcomeActivity". A null canonical name, as for anonymous classes,
     * throws and is caught below.
     */
    public AppForegroundTracker.ForegroundListener lifecycleListener = new AppForegroundTracker.ForegroundListener() {
        @Override
        public void onAppForeground(Activity activity) {

            try {
                Activity currentActivity = ActivityTracker.getCurrentActivity();

                if (currentActivity != null
                        && !currentActivity.getClass().getCanonicalName().contains("WelcomeActivity")) {
                    checkUpdate(ActivityTracker.getCurrentActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAppBackground(Activity activity) {

        }
    };

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void checkUpdate(Context context) {
        checkUpdate(context, null);
    }

    public void checkUpdate(Context context, Callback callback) {
        // Silent mode 0.
        requestUpdateInfo(context, 0, callback);
    }

    /**
     * Use checkMode 1 for a user-started check, which shows the progress dialog, toasts and
     * confirmation.
     */
    public void checkUpdateWithMode(Context context, int checkMode) {
        requestUpdateInfo(context, checkMode, null);
    }
}
