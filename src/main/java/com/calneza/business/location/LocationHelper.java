/*
 * Static pass-throughs that return the city and province strings held by XMParam; callers send
 * them as "city" and "position".
 */
package com.calneza.business.location;

import com.xm.xmcommon.XMParam;

public class LocationHelper {

    public static String getCity() {
        return XMParam.getCity();
    }

    public static String getProvince() {
        return XMParam.getProvince();
    }
}
