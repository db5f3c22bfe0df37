/*
 * Stand-in for the publisher's common SDK (com.xm.xmcommon): listener the app registers through
 * XMCommonConfig.Builder to be told whenever attribution info (token, origin) is delivered.
 */
package com.xm.xmcommon.interfaces;

public interface IAttributionInfoListener {

    void callback(String token, String origin);
}
