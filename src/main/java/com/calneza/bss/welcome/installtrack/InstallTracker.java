/*
 * Fetches install and wake-up parameters from ShareInstall as JSON strings and hands each
 * non-empty JSON object to one handler. The handler forwards the raw data to XMCommonManager and
 * opens any URL it carries through Navigator. When a qid is present, it also saves the data in
 * SharedPrefs and overwrites the clipboard text. Install parameters are requested only when
 * ChannelHelper reports initialised; wake-up parameters need the caller's Intent.
 */
package com.calneza.bss.welcome.installtrack;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.listener.AppGetInstallListener;
import com.sh.sdk.shareinstall.listener.AppGetWakeUpListener;
import com.calneza.core.web.route.Navigator;
import com.calneza.bss.welcome.bean.InstallInfo;
import com.calneza.business.appinfo.ChannelHelper;
import com.calneza.business.appinfo.ExtraParams;
import com.calneza.business.prefs.SharedPrefs;
import com.calneza.lib.base.util.ClipboardUtils;
import com.xm.xmcommon.XMCommonManager;
import com.xm.xmlog.XMLogManager;

import org.json.JSONObject;

public class InstallTracker {

    public interface InstallListener {

    }

    public static void setInstallCallback(InstallListener installCallback) {
    }

    public static void registerInstallListener(Context context) {
        try {
            // The result arrives in the callback; this outer try covers only exceptions thrown
            // while making the request.
            ShareInstall.getInstance().getInstallParams(new AppGetInstallListener() {
                @Override
                public void onGetInstallFinish(String s) {
                    //获取参数 s
                    if (TextUtils.isEmpty(s)) {
                        // A null or empty string ends here without parsing.
                        return;
                    }
                    if (context != null) {
                        try {
                            // Parsing confirms the string is a JSON object. Invalid JSON throws
                            // and is printed, and an empty object such as {} has length 0, so it
                            // is skipped.
                            JSONObject installParam = new JSONObject(s);
                            if (installParam.length() > 0) {
                                handleInstallData(context, s);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void registerWakeUpListener(Context context, Intent intent) {
        try {
            ShareInstall.getInstance().getWakeUpParams(intent, new AppGetWakeUpListener() {
                @Override
                public void onGetWakeUpFinish(String wakeUpParams) {
                    //获取唤醒参数 wakeUpParams
                    if (TextUtils.isEmpty(wakeUpParams)) {
                        return;
                    }
                    if (context != null) {
                        try {
                            JSONObject installParam = new JSONObject(wakeUpParams);
                            if (installParam.length() > 0) {
                                handleInstallData(context, wakeUpParams);
                                // The source is read only after handleInstallData has passed the
                                // data to XMCommonManager, and only a non-empty value is given to
                                // XMLog as the wake way.
                                String from = ExtraParams.getShareInstallFrom();
                                if(!TextUtils.isEmpty(from)){
                                    XMLogManager.getInstance().setWakeWay(from);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void handleInstallData(Context context, String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        XMCommonManager.getInstance().handleShareInstallData(context, s);
        Gson gson = new Gson();
        // Gson maps the same string onto InstallInfo; the callers' JSONObject check has already
        // shown that it is a non-empty object.
        InstallInfo installInfo = gson.fromJson(s, InstallInfo.class);
        if (!TextUtils.isEmpty(installInfo.getUrl())) {
            Navigator.open(installInfo.getUrl());
        }
        if (TextUtils.isEmpty(installInfo.getQid())) {
            // Data without a qid stops here. For example, an object carrying only a url still
            // navigates but is neither saved nor followed by the clipboard write.
            return;
        }
        SharedPrefs.putStringCommit("install_customer_data", s);
        ClipboardUtils.setText(context, "");
    }


    public static void initInstallTracking(Context context) {
        // Install parameters are requested only when this flag is true; otherwise nothing is
        // fetched on this start.
        if (ChannelHelper.isInitialized()) {
            registerInstallListener(context);
        }
    }
}
