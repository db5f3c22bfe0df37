/*
 * Turns network connectivity changes into an EventMessage of type 1 on EventBus (UpdateManager
 * uses it to resume a download held back until Wi-Fi). register(Context) registers one receiver,
 * once per process, on the application context. The broadcast that is replayed at registration
 * (connectivity is sticky) describes no change and is not posted.
 */
package com.calneza.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.calneza.business.core.event.EventBus;
import com.calneza.business.core.event.EventMessage;

public class NetChangeReceiver extends BroadcastReceiver {

    private static final int EVENT_NET_CHANGED = 1;

    private static NetChangeReceiver registered;

    public static synchronized void register(Context context) {
        if (registered != null || context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        NetChangeReceiver receiver = new NetChangeReceiver();
        app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                || isInitialStickyBroadcast()) {
            return;
        }
        EventMessage message = new EventMessage();
        message.setType(EVENT_NET_CHANGED);
        EventBus.getInstance().post(message);
    }
}
