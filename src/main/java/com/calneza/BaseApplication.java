/*
 * Application entry that runs full startup only in the main process. onCreate first runs
 * third-party setup: attribution, qid, the XMCommon pre-init with ShuMei settings, foreground
 * tracking and crash handling. It then runs initServices at once if privacy was already accepted,
 * or hands off to DeferredInitializer. initServices is guarded by a flag so it runs at most once
 * per instance, and the static initServicesIfCreated lets other code trigger it after onCreate has
 * stored the instance. Secondary processes only get the WebView data directory suffix.
 */
package com.calneza;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.hnmp.snakeol.mi.R;
import com.calneza.business.appinfo.CommonParams;
import com.calneza.business.appinfo.QidManager;
import com.calneza.business.process.ProcessUtils;
import com.calneza.common.device.DeviceManager;
import com.calneza.crash.CrashHandler;
import com.calneza.startup.deferred.DeferredInitializer;
import com.calneza.init.AppInitializer;
import com.calneza.business.AppGlobals;
import com.calneza.business.app.base.AppForegroundTracker;
import com.calneza.business.common.toast.ToastServiceHook;
import com.calneza.business.core.event.EventMessage;
import com.calneza.business.core.event.EventBus;
import com.calneza.app.config.AppSettingsHolder;
import com.xm.thirdsdk.ashum.ShuMeiParamConfig;
import com.xm.xmcommon.XMCommonConfig;
import com.xm.xmcommon.XMCommonManager;
import com.xm.xmcommon.business.mdid.XMJLibraryHelper;
import com.xm.xmcommon.interfaces.IAttributionInfoListener;

import app.attribution.AttributionInitializer;
import app.sdk.AppLifecycle;
import platform.xiaomi.CustomParamsImpl;
import platform.xiaomi.SdkInitHooks;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseApplication extends DefaultApplication {

    /**
     * Set at the start of initServices, so repeated triggers from onCreate and
     * initServicesIfCreated run the body at most once.
     */
    private boolean initialized = false;
    /**
     * Assigned in onCreate in every process; until then initServicesIfCreated does nothing.
     */
    private static BaseApplication instance;

    private void disableHiddenApiWarning() {
        // Below API 28 nothing is done. Any reflection failure is only printed, so startup
        // continues.
        if (Build.VERSION.SDK_INT < 28) {
            return;
        }
        try {
            Class c = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = c.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = c.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing before onCreate has run; otherwise it delegates to initServices, which ignores
     * every call after the first.
     */
    public static void initServicesIfCreated() {
        if (instance != null) {
            instance.initServices();
        }
    }

    /**
     * 如果进程名不是主进程名，则给WebView指定数据目录后缀
     */
    private void setWebViewDataDirectorySuffix() {
        try {
            // From Android P, several processes cannot share one WebView data directory. A
            // secondary process such as pkg:remote therefore gets its process name as the suffix,
            // while the main process keeps the default directory. This must happen before any
            // WebView is created in the process, so onCreate calls it early; exceptions are
            // swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = Application.getProcessName();
                String packageName = getPackageName();
                if (!packageName.equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        XMJLibraryHelper.initEntry(base);
        SdkInitHooks.attachBaseContext(this, base);
    }

    public void initThirdPartySdks() {
        // Checked again here because this method is public; onCreate already returns early for
        // other processes.
        if (!ProcessUtils.isMainProcess(getApplication())) {
            return;
        }
        Application application = getApplication();
        //初始化归因
        AttributionInitializer.prepare(application);
        AppInitializer.init(application);
        //初始化qid
        QidManager.initQid(application.getApplicationContext());

        // The ShuMei organization comes from a string resource, and the app id is the package
        // name.
        ShuMeiParamConfig shuMeiParamConfig = new ShuMeiParamConfig();
        shuMeiParamConfig.setOrganization(application.getString(R.string.shumei_organization));
        shuMeiParamConfig.setAppid(application.getPackageName());
        // The qid must be initialised above because getChannel is read here. An empty appsubid
        // resource is passed as null, not as an empty string, and the test flag is fixed to false.
        XMCommonConfig xmCommonConfig = new XMCommonConfig.Builder()
                .setAppTypeId(CommonParams.getAppKey())
                .setAppQid(QidManager.getChannel())//渠道号
                .setAppSubId(TextUtils.isEmpty(getResources().getString(R.string.appsubid)) ? null : getResources().getString(R.string.appsubid))//子渠道号
                .setTest(false)//是否调试模式
                .setCustomParams(new CustomParamsImpl())
                .setShuMeiParamConfig(shuMeiParamConfig)
                .setAttributionInfoListener(new IAttributionInfoListener() {
                    @Override
                    public void callback(String token, String origin) {
                        // Runs whenever XMCommon delivers attribution. The token and origin are
                        // reported, the settings holder is told, and an EventMessage of type 50 is
                        // posted for bus subscribers.
                        AttributionInitializer.reportAttribution(token, origin);
                        AppSettingsHolder.getInstance().onAttributionReceived();
                        EventMessage tokenChangeEvent = new EventMessage();
                        tokenChangeEvent.setType(50);
                        EventBus.getInstance().post(tokenChangeEvent);
                    }
                })
                .build();
        XMCommonManager.getInstance().preInit(application, xmCommonConfig);
        AppForegroundTracker.register(application);
        ToastServiceHook.hookToastService();
        disableHiddenApiWarning();
        AppLifecycle.reportAds(application);
        CrashHandler.install();
    }

    public void initServices() {
        if (initialized) {
            return;
        }
        initialized = true;
        // Privacy is recorded as accepted whenever services start, including when they are started
        // through initServicesIfCreated.
        AppGlobals.setPrivacyAccepted(true);
        try {
            // A device-info failure is printed and does not stop the remaining service setup.
            DeviceManager.syncDeviceInfo(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Application application = getApplication();
        AppLifecycle.onAppCreate(application);
        com.calneza.bss.welcome.init.AppInitializer.init(application);
    }

    @Override
    public void onCreate() {
        // SdkInitHooks runs before super.onCreate, and the WebView suffix is set before the SDK
        // initialization below.
        SdkInitHooks.onAppCreate(this);
        super.onCreate();
        setWebViewDataDirectorySuffix();
        instance = this;

        // Secondary processes stop here, after the WebView suffix and the instance have been set.
        if (!ProcessUtils.isMainProcess(getApplication())) {
            return;
        }
        initThirdPartySdks();
        if (AppGlobals.isPrivacyAccepted()) {
            initServices();
        } else {
            DeferredInitializer.schedule();
        }
    }

    public Application getApplication() {
        return this;
    }

}
