/*
 * Checks whether another app can be launched, and sends images or text to one fixed messaging app
 * package through explicit ACTION_SEND intents. A long toast is shown when that app cannot be
 * launched. shareByChannel routes a ShareContent to ShareDispatcher by channel name.
 */
package com.calneza.share.image;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.calneza.business.common.toast.ToastShortcuts;

import java.io.File;

public class ShareHelper {

    /**
     * 查看app可以启动吗
     *
     * @return true 可以启动 false 不可以启动
     */
    public static boolean isAppLaunchable(Context context, String packageName) {
        // The literal "none" is treated like an empty package name and is never launchable.
        if (TextUtils.isEmpty(packageName) || "none".equals(packageName)) {
            return false;
        }

        // 第一步：检测是否安装对应的第三方APP
        boolean isExist = isPackageInstalled(context, packageName);
        // 第二步：检测是否有可启动的入口
        boolean isCanSign = context.getPackageManager().getLaunchIntentForPackage(packageName) != null;

        return isExist && isCanSign;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is the only false result after the empty check.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void shareImageToQQ(Context context, File file) {
        if (isAppLaunchable(context, "com.tencent.mobileqq")) {
            Intent intent = new Intent();
            ComponentName qqComp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            intent.setComponent(qqComp);

            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // The authority is the app's package name plus .fileprovider. A FileProvider with that
            // authority must be declared and must cover the file's location, or getUriForFile
            // throws.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The chooser is a new intent, so it needs its own NEW_TASK flag to start from a
            // context that may not be an Activity.
            Intent share = Intent.createChooser(intent, "shareImageToQQFriend");
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(share);
        } else {
            ToastShortcuts.showLong("请先安装QQ客户端");
        }
    }

    //分享文字给QQ好友
    public static void shareTextToQQ(Context context, String text) {
        if (isAppLaunchable(context, "com.tencent.mobileqq")) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            ComponentName qqComp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            intent.setComponent(qqComp);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            ToastShortcuts.showLong("请先安装QQ客户端");
        }
    }

    public void shareByChannel(Context context, ShareContent shareInfo, String channel) {
        ShareDispatcher shareDispatcher = new ShareDispatcher();
        // Only an exact match of the channel literal goes to shareToWeChat. Any other value,
        // including null, goes to shareToOthers, with a new dispatcher for each call.
        if ("weChat".equals(channel)) {
            shareDispatcher.shareToWeChat(context, shareInfo);
        } else {
            shareDispatcher.shareToOthers(context, shareInfo);
        }
    }
}
