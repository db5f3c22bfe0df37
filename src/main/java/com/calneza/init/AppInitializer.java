/*
 * Sets up app-wide state at startup, in this order: global flags and context first, then channel,
 * version and user id, then host configuration and services.
 */
package com.calneza.init;

import android.app.Application;
import android.content.Context;

import com.hnmp.snakeol.mi.R;
import com.calneza.base.config.LogSwitch;
import com.calneza.business.AppConfig;
import com.calneza.business.AppGlobals;
import com.calneza.business.app.constants.HostConfigConstants;
import com.calneza.business.service.init.core.ServiceInitializer;
import com.calneza.business.prefs.SharedPrefs;

public class AppInitializer {
  public static void init(Application application) {
    Context context = application.getApplicationContext();
    setupBusiness(application, context);
    setupAppInfo(context);
    HostConfigConstants.init(context, false);
    ServiceInitializer.init(context);
  }

  private static void setupAppInfo(Context context) {
    String appTypeId = context.getResources().getString(R.string.apptypeid);
    // The user id is the version with each dot replaced by 0, plus a leading 0: "2.0.3" becomes
    // "20003", then "020003".
    String appVersion = "2.0.3";
    AppConfig.setChannelName(appTypeId);
    AppConfig.setVersionName(appVersion);
    String postfixVersion = appVersion.replace(".", "0");
    AppConfig.setUserId("0" + postfixVersion);
  }

  private static void setupBusiness(Application application, Context context) {
    AppGlobals.setDebug(false);
    AppGlobals.setTestMode(false);
    AppGlobals.setApplication(application);
    AppGlobals.setContext(context);

    // An absent key counts as true, so on a fresh install the main privacy prompt is still
    // pending.
    boolean showMainPrivacy = SharedPrefs.getBoolean(
      "key_show_bdd_privacy_policy", true);
    // 任一条件成立时需要用户同意SDK隐私政策
    boolean needsSdkConsent = LogSwitch.isSdkConsentRequired() || LogSwitch.isExtraSdkConsentRequired();
    boolean showSdkPrivacy =
      needsSdkConsent && !SharedPrefs.getBoolean(
        "key_is_accept_sdk_privacy_policy", false);
    // Privacy counts as accepted only when the main prompt is done and SDK consent is either not
    // required or already given.
    AppGlobals.setPrivacyAccepted(!showMainPrivacy && !showSdkPrivacy);
  }
}
