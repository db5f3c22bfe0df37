/*
 * Stand-in for the publisher's common SDK (com.xm.xmcommon): one-shot answer to
 * XMCommonManager.fetchAttributionInfo, either a failure or the ad token and ad id.
 */
package com.xm.xmcommon.interfaces;

public interface IAttributionInfoCallback {

    void onFail();

    void onSuccess(String adTE, String adAID);
}
