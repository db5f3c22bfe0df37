/*
 * Stand-in for the publisher's common SDK (com.xm.xmcommon): the user-side values the app hands
 * the SDK through XMCommonConfig.Builder.setCustomParams. XMParam asks for them at call time to
 * build the user parameter map.
 */
package com.xm.xmcommon.interfaces;

import java.util.Map;

public interface IXMCustomParams {

    Map<String, String> getExtraUserInfoMap();

    String getBirthday();

    String getLoginToken();

    String getPlatformId();

    String getRegisterTime();

    String getSex();

    String getUserType();

    String getMuid();

    String getAccid();

    boolean isVisitor();

    String getMobile();
}
