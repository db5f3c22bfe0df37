/*
 * Carries one deferred bridge call: the method found by CocosDsBridge, its target, the request,
 * and the reply routing data (call id and remove flag). run invokes the method with a
 * ReplyCallback built from this task. An exception from the invocation is only printed, so Cocos
 * gets no reply for that call.
 */
package com.calneza.bss.nativeh5.dsbridge;

import java.lang.reflect.Method;

import org.json.JSONObject;

class AsyncCallTask implements Runnable {

    final Method method;
    final Object target;
    final JSONObject request;
    final String methodName;
    final int callId;
    final boolean removeFlag;
    final CocosDsBridge bridge;

    AsyncCallTask(CocosDsBridge context, final Method method, final Object target, final JSONObject request, final String methodName, final int callid, boolean isRemove) {
        this.bridge = context;
        this.method = method;
        this.target = target;
        this.request = request;
        this.methodName = methodName;
        this.callId = callid;
        this.removeFlag = isRemove;
    }

    @Override
    public void run() {
        try {
            method.invoke(target, request, new ReplyCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
