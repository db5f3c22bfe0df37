/*
 * Sets up crash reporting, ShareInstall with install tracking, and the Glide and Fresco image
 * libraries for AppInitializer. The crash-report and Glide tag steps catch their own exceptions so
 * that startup goes on; the ShareInstall and Fresco calls are not wrapped.
 */
package com.calneza.bss.welcome.init;

import android.app.Application;
import android.content.Context;

import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.hnmp.snakeol.mi.R;
import com.sh.sdk.shareinstall.ShareInstall;
import com.calneza.business.appinfo.CommonParams;
import com.calneza.business.appinfo.QidManager;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.bss.welcome.installtrack.InstallTracker;
import com.calneza.lib.common.image.config.ImageConfigFactory;
import com.tencent.bugly.crashreport.CrashReport;

public class SdkInitializer {

    public static void initNoop(Application app) {
    }

    /**
     * Bugly 崩溃上报初始化。
     */
    public static void initCrashReport(Application app) {
        // One try covers every Bugly call, so an exception at any step skips the remaining setters
        // and is swallowed.
        try {
            // The third argument is Bugly's debug flag, and it is off here.
            CrashReport.initCrashReport(app, app.getString(R.string.bugly_appid), false);
            CrashReport.setAppVersion(app, "2.0.3.0.6");
            CrashReport.setAppChannel(app, QidManager.getChannel());
            // The user id is attached only when an account is logged in.
            if (AccountManager.getInstance(app).isLoggedIn()) {
                CrashReport.setUserId(AccountManager.getInstance(app).getUserId());
            }
            // Sets the channel a second time, this time from CommonParams instead of QidManager.
            CrashReport.setAppChannel(app, CommonParams.getChannelName());
            CrashReport.setDeviceId(app, CommonParams.getDeviceId());
            CrashReport.setDeviceModel(app, CommonParams.getDeviceModel());
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * ShareInstall + 图片加载初始化。
     */
    public static void initLibraries(Application app) {
        initImageLoader(app);
    }

    /**
     * ShareInstall 与图片加载库(Glide 标签、Fresco)初始化。
     */
    private static void initImageLoader(Application app) {
        Context context = app.getApplicationContext();
        // ShareInstall is initialised before InstallTracker so that the install-parameter request
        // goes to an initialised SDK.
        initShareInstall(context);

        try {
            // Glide keeps its request under this id instead of the default view tag, which leaves
            // setTag free for app code. A failure here is only printed, and Fresco still
            // initialises.
            ViewTarget.setTagId(R.id.glide_tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Fresco.initialize(context, ImageConfigFactory.create(context));
    }

    private static void initShareInstall(Context context) {
        ShareInstall.getInstance().init(context);
        InstallTracker.initInstallTracking(context);
    }
}
