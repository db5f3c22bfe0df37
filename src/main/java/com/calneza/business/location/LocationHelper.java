/*
 * Static pass-throughs that return the city (getAppVersionCode) and province (getDeviceToken)
 * strings held by XMParam; callers send them as "city" and "position".
 */
package com.calneza.business.location;

import com.xm.xmcommon.XMParam;

public class LocationHelper {

    public static String getAppVersionCode() {
        return XMParam.getCity();
    }

    public static String getDeviceToken() {
        return XMParam.getProvince();
    }
}
