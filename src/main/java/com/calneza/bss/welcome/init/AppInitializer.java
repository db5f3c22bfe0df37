/*
 * Runs the app's startup sequence: logging first, then crash reporting, stored user settings,
 * third-party libraries, app modules, and attribution last. Settings load before libraries because
 * the install tracking reached through SdkInitializer.initLibraries checks
 * ChannelHelper.isInitialized(), and loadUserSettings calls ChannelHelper.setInitialized just
 * before that. Module setup registers shared listeners with AppForegroundTracker and EventBus.
 */
package com.calneza.bss.welcome.init;

import android.app.Application;

import app.attribution.AttributionInitializer;
import ads.splash.ReSplashTrigger;
import app.ads.sdk.core.tool.ToolSetup;

import com.calneza.game.common.settings.GameSettings;
import com.calneza.game.sdk.SdkHelper;
import com.calneza.business.app.base.AppForegroundTracker;
import com.calneza.business.appinfo.ChannelHelper;
import com.calneza.business.core.event.EventBus;
import com.calneza.business.core.lifecycle.ProvinceCityCache;
import com.calneza.business.prefs.SharedPrefs;
import com.calneza.business.stats.page.NoOpAppStateListener;
import com.calneza.business.update.common.UpdateManager;
import com.calneza.common.receiver.NetChangeReceiver;
import com.xm.xmcommon.XMCommonManager;
import com.xm.xmlog.XMLogManager;

public class AppInitializer {

    /**
     * 应用启动初始化：初始化日志与 SDK、加载用户设置、初始化各模块。
     */
    public static void init(Application app) {
        // Logging is initialised before the SDK steps, so XMCommon and XMLog are already set up
        // when those steps run.
        initLogging(app);
        SdkInitializer.initNoop(app);
        SdkInitializer.initCrashReport(app);
        loadUserSettings();
        SdkInitializer.initLibraries(app);
        initModules(app);
        AttributionInitializer.init(app);
    }

    private static void loadUserSettings() {
        // Defaults to true when the key is absent, so the first launch reads true and writes
        // false, and every later launch reads false.
        boolean isFirstOpen = SharedPrefs.getBoolean("is_app_first_open", Boolean.TRUE);
        if (isFirstOpen) {
            SharedPrefs.putBoolean("is_app_first_open", Boolean.FALSE);
        }
        // Passes on the first-open result; InstallTracker.initInstallTracking later checks
        // ChannelHelper.isInitialized() before it fetches install parameters.
        ChannelHelper.setInitialized(isFirstOpen);

        // Each on/off option defaults to true when it was never saved; gameLeftOrRight defaults to
        // 1.
        GameSettings.playEffect = SharedPrefs.getBoolean("isPlayEffect", Boolean.TRUE);
        GameSettings.playMusic = SharedPrefs.getBoolean("isPlayMusic", Boolean.TRUE);
        GameSettings.playVibrate = SharedPrefs.getBoolean("isPlayVibrate", Boolean.TRUE);
        GameSettings.gameLength = SharedPrefs.getBoolean("isGameLength", Boolean.TRUE);
        GameSettings.gameLeftOrRight = SharedPrefs.getInt("gameLeftOrRight", 1);
    }

    private static void initModules(Application app) {
        NetChangeReceiver.register(app.getApplicationContext());
        AppForegroundTracker.register(app);
        AppForegroundTracker.addListener(NoOpAppStateListener.NO_OP_LISTENER);
        AppForegroundTracker.addListener(SdkHelper.lifecycleListener);
        AppForegroundTracker.addListener(ProvinceCityCache.getInstance().lifecycleListener);
        AppForegroundTracker.addListener(ReSplashTrigger.lifecycleCallback);
        AppForegroundTracker.addListener(UpdateManager.getInstance().lifecycleListener);
        // UpdateManager is hooked in twice: its lifecycle listener follows foreground changes, and
        // the manager itself observes EventBus.
        EventBus.getInstance().addObserver(UpdateManager.getInstance());
        ToolSetup.init(app);
    }

    private static void initLogging(Application app) {
        XMCommonManager.getInstance().init();
        XMLogManager.getInstance().init();
    }
}
