/*
 * Watches for the screen turning off. A registrar installs a broadcast receiver that fires its
 * listener once, on the first screen-off broadcast, while isScreenOff checks a static action
 * against a static whitelist set.
 */
package app.tinker.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.tinker.lib.util.TinkerLog;

import java.util.HashSet;

public class ScreenStateHelper {

    private static HashSet<String> actionWhitelist;

    public interface ScreenOffListener {

        void onScreenOff();
    }

    private static String action;

    static {
        actionWhitelist = new HashSet<>();
    }

    public static boolean isScreenOff() {
        // A null action always yields false; otherwise the answer is whether the whitelist holds
        // that exact action string.
        return action == null ? false : actionWhitelist.contains(action);
    }

    public static class ScreenReceiverRegistrar {

        public ScreenReceiverRegistrar(Context appContext, final ScreenOffListener listener) {

            IntentFilter screenOffFilter = new IntentFilter();
            screenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);

            BroadcastReceiver screenOffRegister = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A null intent becomes an empty action, which matches nothing below, so the
                    // receiver stays registered.
                    final String intentAction = (intent == null) ? "" : intent.getAction();
                    TinkerLog.i("Tinker.TinkerUtils", "ScreenReceiver action [%s] ", intentAction);
                    if (Intent.ACTION_SCREEN_OFF.equals(intentAction)) {
                        // Unregistering before notifying makes the listener one-shot, since later
                        // screen-off broadcasts no longer reach this receiver.
                        context.unregisterReceiver(this);
                        if (listener != null) {
                            listener.onScreenOff();
                        }
                    }
                }
            };

            appContext.registerReceiver(screenOffRegister, screenOffFilter);
        }

    }
}
