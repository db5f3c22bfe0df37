/*
 * Holds app-wide static configuration: package names for several distribution builds, sign-in app
 * ids, network timeouts, and channel, version and user values set at runtime. Each runtime string
 * stays null until its setter runs.
 */
package com.calneza.business;

import com.xm.xmcommon.XMParam;

public class AppConfig {
    public static String packageBase = "com.examplestudio.snake";
    public static String packageHuawei = "com.examplestudio.snakeol.huawei";
    public static String packageTencent = "com.tencent.tmgp.examplestudio.snakeonline";
    public static String packageYyb = "com.tencent.tmgp.yybzb";
    public static String packageNearme = "com.examplestudio.snakeol.nearme.gamecenter";
    public static String packageXiaomi = "com.examplestudio.snakeol.mi";

    /** App ids this app is registered under with QQ and WeChat sign-in, and the WeChat app's secret. */
    public static String appId = "1100000000";
    public static String wxAppId = "wx0000000000000000";
    public static String wxAppSecret = "00000000000000000000000000000000";

    private static String appVersion;
    private static String channelName;

    private static String userId;

    public static String getChannelName() {
        return channelName;
    }

    /**
     * Reads the version from XMParam, not from the field that setVersionName fills; getVersionName
     * returns that field.
     */
    public static String getAppVersion() {
        return XMParam.getAppVer();
    }

    /**
     * Returns the channel name, the same value that getChannelName gives.
     */
    public static String getAppKey() {
        return channelName;
    }

    public static String getVersionName() {
        return appVersion;
    }

    public static void setChannelName(String channelName) {
        AppConfig.channelName = channelName;
    }

    /**
     * Public and mutable; 10 * 1000 gives 10000, and readTimeout's 15 * 1000 gives 15000.
     */
    public static int connectTimeout = 10 * 1000;

    public static int readTimeout = 15 * 1000;

    public static void setVersionName(String appVersion) {
        AppConfig.appVersion = appVersion;
    }

    public static void setUserId(String userId) {
        AppConfig.userId = userId;
    }

}
