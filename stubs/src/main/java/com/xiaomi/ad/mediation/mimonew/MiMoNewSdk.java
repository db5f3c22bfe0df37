/*
 * Stand-in for the Xiaomi mediation ads SDK's initialiser (com.xiaomi.ad.mediation.mimonew.MiMoNewSdk).
 * init sets the stand-in's init flag at once (so MimoSdk.isInitSuccess is true from then on) and
 * answers onSuccess on the main looper, as the real SDK answers asynchronously. Nothing is
 * contacted.
 */
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdStandIn;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public final class MiMoNewSdk {

    private MiMoNewSdk() {
    }

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
                            final IMediationConfigInitListener listener) {
        MMAdStandIn.initialized = true;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }
}
