/*
 * Stand-in for the ShareInstall attribution SDK (com.sh.sdk.shareinstall.ShareInstall), with no
 * attribution service behind it. init keeps the application context (read back by the SDK's
 * internals through c.e_2). getInstallParams answers the JSON of the install referrer the app was
 * given: none here, so "{}". getWakeUpParams answers the JSON object of the wake-up Intent's data
 * URI query parameters (e.g. url, wakeway; the first value of each), "{}" when there are none.
 * Both answer on the main looper.
 */
package com.sh.sdk.shareinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.sh.sdk.shareinstall.c.e_2;
import com.sh.sdk.shareinstall.listener.AppGetInstallListener;
import com.sh.sdk.shareinstall.listener.AppGetWakeUpListener;

import org.json.JSONObject;

public class ShareInstall {
    private static final ShareInstall INSTANCE = new ShareInstall();


    private ShareInstall() {
    }

    public static ShareInstall getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            e_2.b().a(app != null ? app : context);
        }
    }

    public void getInstallParams(final AppGetInstallListener listener) {
        if (listener == null) {
            return;
        }
        final String params = new JSONObject().toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetInstallFinish(params);
            }
        });
    }

    public void getWakeUpParams(Intent intent, final AppGetWakeUpListener listener) {
        if (listener == null) {
            return;
        }
        final String params = wakeUpJson(intent);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetWakeUpFinish(params);
            }
        });
    }

    private static String wakeUpJson(Intent intent) {
        JSONObject json = new JSONObject();
        Uri data = intent != null ? intent.getData() : null;
        if (data != null && data.isHierarchical()) {
            try {
                for (String name : data.getQueryParameterNames()) {
                    json.put(name, data.getQueryParameter(name));
                }
            } catch (Exception e) {
                json = new JSONObject();
            }
        }
        return json.toString();
    }
}
