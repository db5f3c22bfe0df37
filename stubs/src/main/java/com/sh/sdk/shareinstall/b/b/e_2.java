/*
 * Stand-in for an obfuscated ShareInstall SDK internal (com.sh.sdk.shareinstall.b.b.e_2): the
 * registrar of cloud-configuration callbacks. a(Context, cb) registers cb and, there being no
 * configuration service here, answers it on the main looper with a locally made configuration:
 * b(result) (fetched), then a(result) (applied), provided cb is still registered; with no context
 * it answers onError(). a(cb) unregisters cb.
 */
package com.sh.sdk.shareinstall.b.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sh.sdk.shareinstall.a.a_2;
import com.sh.sdk.shareinstall.b.b.a.b_2;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class e_2 {
    private static final e_2 INSTANCE = new e_2();

    private final Set<b_2> callbacks = new CopyOnWriteArraySet<>();

    private e_2() {
    }

    public static e_2 a() {
        return INSTANCE;
    }

    public void a(final Context context, final b_2 cb) {
        if (cb == null) {
            return;
        }
        callbacks.add(cb);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!callbacks.contains(cb)) {
                    return;
                }
                if (context == null) {
                    cb.onError();
                    return;
                }
                a_2 result = new a_2(context.getPackageName(), System.currentTimeMillis());
                cb.b(result);
                if (callbacks.contains(cb)) {
                    cb.a(result);
                }
            }
        });
    }

    public void a(b_2 cb) {
        if (cb != null) {
            callbacks.remove(cb);
        }
    }
}
