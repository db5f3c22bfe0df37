/*
 * Shows a single download-progress notification for an app update and, when progress reaches 100,
 * starts installing the downloaded APK. A caller first calls startDownload with the APK path. That
 * creates the notification channel and posts the first custom-layout notification. Later
 * updateProgress calls rewrite the same RemoteViews and re-post it under one fixed id. The
 * singleton keeps the path, the NotificationManager and the Notification between calls, and
 * updateProgress does nothing until startDownload has built the notification. Every exception is
 * caught and dropped without any log.
 */
package com.calneza.business.notification.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.calneza.business.AppGlobals;
import com.calneza.business.R;
import com.calneza.business.resource.ApkInstaller;
import com.calneza.business.update.common.ApkUtils;
import com.calneza.lib.common.util.CompatUtils;

import java.io.File;

public class UpdateNotification {
    private static UpdateNotification instance;
    /**
     * Set by startDownload and read at 100% to locate the APK through ApkUtils.getApkPath.
     */
    private String apkPath;
    /**
     * Also acts as a once-only flag: showStartNotification returns early once this is non-null.
     */
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * Fixed id, so every notify replaces the same notification instead of adding a new one.
     */
    private final int NOTIFICATION_ID = 1010;
    private static String channelName = "应用更新";
    private static String channelDescription = "通知栏";
    private static String channelId = "channel_notify_update_id";

    private UpdateNotification() {
    }

    public static UpdateNotification getInstance() {
        if (instance == null) {
            synchronized (UpdateNotification.class) {
                if (instance == null) {
                    instance = new UpdateNotification();
                }
            }
        }
        return instance;
    }

    /**
     * 创建channel
     */
    private synchronized void createChannel(Context context) {
        // Only the first call fetches the manager and registers the channel; below API 26 no
        // channel is created and only the manager is fetched.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription(channelDescription);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                // Sound and vibration are turned off so that frequent progress updates stay
                // silent.
                notificationChannel.setSound(null, null);
                notificationChannel.enableVibration(false);
                notificationChannel.setVibrationPattern(new long[]{0});
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    private void showStartNotification() {
        // Only the first startDownload posts a notification; later calls keep the earlier
        // notification and only change apkPath.
        if (notificationManager != null) {
            return;
        }
        try {
            // createChannel must run before notify because it is what assigns notificationManager.
            createChannel(AppGlobals.getContext());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(AppGlobals.getContext(), channelId);
            // 设置图标
            builder.setSmallIcon(R.drawable.icon_snake);
            // 设置可以清除
            builder.setAutoCancel(true);
            // 设置静音
            builder.setVibrate(new long[]{0}).setSound(null);
            notification = builder.build();
            notification.tickerText = "开始下载";
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // Chooses the dark layout when CompatUtils reports dark mode; both layouts must
            // contain the view ids that updateProgress writes to.
            int viewId = R.layout.normal_notitfication_content_view;
            if (CompatUtils.isDarkMode(AppGlobals.getContext())) {
                viewId = R.layout.dark_notitfication_content_view;
            }
            notification.contentView = new RemoteViews(AppGlobals.getContext().getPackageName(),
                    viewId);
            notificationManager.notify(NOTIFICATION_ID, notification);
        } catch (Exception e) {

        }
    }

    /**
     * 更新进度条
     */
    public void updateProgress(int progress) {
        try {
            // Progress updates sent before startDownload are ignored because notification is still
            // null.
            if (notification != null) {
                notification.contentView.setTextViewText(R.id.content_view_text1, AppGlobals.getContext().getString(R.string.app_name));
                notification.contentView.setTextViewText(R.id.content_view_text2, progress + "%");
                // The maximum is 100, so progress is read as a percentage: 50 fills half the bar
                // and shows "50%".
                notification.contentView.setProgressBar(R.id.content_view_progress, 100, progress, false);
                // Only the exact value 100 starts the install, so a caller that jumps from 99 to
                // done must still send 100.
                if (progress == 100) {
                    File file = new File(ApkUtils.getApkPath(apkPath));
                    Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri;
                    // The authority must match a FileProvider declared as the package name plus
                    // ".fileprovider"; if getUriForFile throws, the catch below drops the whole
                    // update, including the notify.
                    contentUri = FileProvider.getUriForFile(AppGlobals.getContext(), AppGlobals.getContext().getPackageName() + ".fileprovider", file);
                    install.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    // A time-based request code gives each PendingIntent its own slot; the modulo
                    // keeps the long within int range before the cast.
                    int requestCode = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
                    PendingIntent pendingIntent = PendingIntent.getActivity(AppGlobals.getContext(),
                            requestCode,
                            install,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    // Tapping the finished notification opens the installer again, while
                    // installFile below opens it right away.
                    notification.contentIntent = pendingIntent;
                    ApkInstaller.installFile(AppGlobals.getContext(), file, AppGlobals.getContext().getPackageName());
                }
                // Re-posting under the same id is what makes the RemoteViews changes visible.
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
        } catch (Exception e) {
        }
    }

    public void startDownload(String apkPath) {
        // The path is stored before the notification is shown so that updateProgress at 100 can
        // find the file.
        this.apkPath = apkPath;
        showStartNotification();
    }
}
