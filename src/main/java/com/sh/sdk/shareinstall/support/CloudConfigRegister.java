/*
 * Keeps a process-wide set of OnCloudConfigListener objects and sends three outcomes out to them:
 * config fetched, success and error. Registration fails fast through onError when the context from
 * e_2.b().a() or the b_2.a(context) check fails. Otherwise the listener is stored under a
 * class-plus-hashCode key. Two AtomicBoolean flags remember whether the fetch and success events
 * already happened, so a late registration is answered at once. If success has not happened yet, a
 * new CloudConfigRelay bound to this register is handed to e_2.a().a, and its callbacks drive the
 * notify methods; reset clears the flags so later registrations start over.
 */
package com.sh.sdk.shareinstall.support;

import android.content.Context;

import com.sh.sdk.shareinstall.b.c.b_2;
import com.sh.sdk.shareinstall.b.c.i;
import com.sh.sdk.shareinstall.c.e_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class CloudConfigRegister {
    private static CloudConfigRegister instance;
    /**
     * Keyed by getTag, so registering the same instance twice leaves one entry. A
     * ConcurrentHashMap lets the notify loops iterate while listeners are added or removed without
     * a ConcurrentModificationException.
     */
    private ConcurrentHashMap<String, OnCloudConfigListener> onConfigListenerMap = new ConcurrentHashMap<>();

    /**
     * isGetConfigSuccess is set by notifyGetConfigSuccess and isSuccess by notifySuccess; both go
     * back to false only through reset. judgeEmpty recreates either one if it is null before any
     * get or set.
     */
    protected AtomicBoolean isGetConfigSuccess;
    protected AtomicBoolean isSuccess;


    private CloudConfigRegister() {
        judgeEmpty();
    }

    public static CloudConfigRegister getInstance() {
        if (null == instance) {
            synchronized (CloudConfigRegister.class) {
                if (null == instance) {
                    instance = new CloudConfigRegister();
                }
            }
        }
        return instance;
    }

    /**
     * 以类名和hashCode作为监听的key
     */
    private static <T> String getTag(T object){
        // For a listener of class com.example.L with hashCode 42 the tag is com.example.L_42. Two
        // different instances of one class with equal hashCode share a key, so the second put
        // replaces the first.
        if (i.a(object)){
            return "";
        }
        return object.getClass().getName()+"_"+object.hashCode();
    }

    private void judgeEmpty() {
        if (i.a(isSuccess)) {
            isSuccess = new AtomicBoolean(false);
        }
        if (i.a(isGetConfigSuccess)) {
            isGetConfigSuccess = new AtomicBoolean(false);
        }
    }

    /**
     * 通知错误
     */
    public void notifyError() {
        judgeEmpty();
        if (i.a(onConfigListenerMap)) {
            return;
        }
        for (Map.Entry<String, OnCloudConfigListener> entry : onConfigListenerMap.entrySet()) {
            if (i.a(entry)) {
                continue;
            }
            notifyError(entry.getValue());
        }
    }

    /**
     * 通知获取到配置成功
     */
    public void notifyGetConfigSuccess() {
        judgeEmpty();
        // The flag is set before the loop, so a listener registered later still gets this event
        // through the replay in registerCloudConfigListener.
        isGetConfigSuccess.set(true);
        if (i.a(onConfigListenerMap)) {
            return;
        }
        for (Map.Entry<String, OnCloudConfigListener> entry : onConfigListenerMap.entrySet()) {
            if (i.a(entry)) {
                continue;
            }
            notifyGetConfigSuccess(entry.getValue());
        }
    }

    public void notifySuccess() {
        judgeEmpty();
        isSuccess.set(true);
        if (i.a(onConfigListenerMap)) {
            return;
        }
        for (Map.Entry<String, OnCloudConfigListener> entry : onConfigListenerMap.entrySet()) {
            if (i.a(entry)) {
                continue;
            }
            notifySuccess(entry.getValue());
        }
    }

    /**
     * Checks run in this order: listener, context, b_2 check, tag. Any failing check calls onError
     * on this listener only, and nothing is stored.
     */
    public void registerCloudConfigListener(OnCloudConfigListener onCloudConfigListener) {
        if (i.a(onCloudConfigListener)){
            return;
        }
        e_2 shared = e_2.b();
        Context context = shared.a();
        if (i.a(context)) {
            notifyError(onCloudConfigListener);
            return;
        }
        if (i.b(b_2.a(context))) {
            notifyError(onCloudConfigListener);
            return;
        }
        if (null == onConfigListenerMap) {
            onConfigListenerMap = new ConcurrentHashMap<>();
        }
        String tag = getTag(onCloudConfigListener);
        if (i.b(tag)){
            notifyError(onCloudConfigListener);
            return;
        }
        onConfigListenerMap.put(tag, onCloudConfigListener);
        judgeEmpty();
        // Replays states already reached to the new listener only.
        if (isGetConfigSuccess.get()) {
            notifyGetConfigSuccess(onCloudConfigListener);
        }
        // After success no new request is made. Otherwise each registration hands a fresh
        // CloudConfigRelay to e_2.a().a, and its callbacks call back into the notify methods here.
        if (isSuccess.get()) {
            notifySuccess(onCloudConfigListener);
            return;
        }
        com.sh.sdk.shareinstall.b.b.e_2.a().a(context, new CloudConfigRelay(this));
    }

    /**
     * Only clears the flags; stored listeners stay registered.
     */
    public void reset(){
        if (!i.a(isSuccess)){
            isSuccess.set(false);
        }
        if (!i.a(isGetConfigSuccess)){
            isGetConfigSuccess.set(false);
        }
    }

    /**
     * 注销所有注册的监听
     */
    public void unRegisterAllCloudConfigListener(){
        if (i.a(onConfigListenerMap)){
            return;
        }
        onConfigListenerMap.clear();
    }

    /**
     * Computes the same tag as registration, so it removes whatever entry currently sits under
     * this instance's class and hashCode.
     */
    public void unRegisterCloudConfigListener(OnCloudConfigListener onCloudConfigListener) {
        if (i.a(onConfigListenerMap) || i.a(onCloudConfigListener)){
            return;
        }
        String tag = getTag(onCloudConfigListener);
        if (i.b(tag)){
            return;
        }
        onConfigListenerMap.remove(tag);
    }

    public interface OnCloudConfigListener{
        /**
         * 获取配置成功
         */
        void onGetConfigSuccess();

        /**
         * 配置成功
         */
        void onSuccess();

        /**
         * 配置错误
         */
        void onError();
    }

    private void notifyError(OnCloudConfigListener listener) {
        if (i.a(listener)) {
            return;
        }
        listener.onError();
    }

    private void notifyGetConfigSuccess(OnCloudConfigListener listener) {
        if (i.a(listener)) {
            return;
        }
        listener.onGetConfigSuccess();
    }

    private void notifySuccess(OnCloudConfigListener listener) {
        if (i.a(listener)) {
            return;
        }
        listener.onSuccess();
    }

}
