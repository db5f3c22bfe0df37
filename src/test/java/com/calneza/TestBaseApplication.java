package com.calneza;

import androidx.core.content.FileProvider;

import com.calneza.business.app.base.AppForegroundTracker;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.prefs.SharedPrefs;
import com.calneza.common.receiver.NetChangeReceiver;
import com.calneza.lib.base.util.ClickUtil;
import com.calneza.startup.deferred.DeferredInitializer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import ads.splash.ExposureManager;
import ads.splash.ReSplashTrigger;
import butterknife.internal.DebouncingOnClickListener;
import testsupport.HostMainLoop;

/**
 * The application Robolectric creates for the tests (robolectric.properties): BaseApplication as it
 * starts on a device, then CrashHandler's guard loop taken back out of the main queue, because this
 * host drives the main looper itself (HostMainLoop). On a device each test would be a new process;
 * here the classes stay loaded, so the process-wide state the app keeps (the preferences file,
 * the file provider's folders, the account, the foreground tracker, the receivers, the splash rule
 * and timers, the click debounces) is first put back as a new process has it.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        reset(SharedPrefs.class, "prefs", null);
        reset(AccountManager.class, "instance", null);
        reset(AppForegroundTracker.class, "instance", null);
        reset(AppForegroundTracker.class, "startedCount", 0);
        reset(AppForegroundTracker.class, "lastForeground", false);
        reset(AppForegroundTracker.class, "lastBackground", false);
        ((List<?>) get(AppForegroundTracker.class, "listeners")).clear();
        reset(NetChangeReceiver.class, "registered", null);
        reset(DeferredInitializer.class, "consentListener", null);
        reset(ReSplashTrigger.class, "backgroundTimeMillis", 0L);
        reset(ExposureManager.class, "cachedRule", null);
        reset(ExposureManager.class, "lastValidTimeData", "");
        reset(ClickUtil.class, "lastClickTime", Long.MIN_VALUE / 2);
        reset(DebouncingOnClickListener.class, "enabled", true);
        ((Map<?, ?>) get(FileProvider.class, "sCache")).clear();
        super.onCreate();
        HostMainLoop.takeCrashGuardLoop();
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object get(Class<?> owner, String name) {
        try {
            return field(owner, name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reset(Class<?> owner, String name, Object value) {
        try {
            field(owner, name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
