/*
 * A dynamic proxy handler that forwards every call to the wrapped service object. After a
 * three-argument enqueueToast call, it patches the second argument so the toast's handler work
 * cannot throw. hookToastCallback first tries to set the handler's mCallback to a SafeCallback,
 * and only if that fails does it wrap the mShow Runnable in a SafeRunnable.
 */
package com.calneza.business.common.toast;

import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ServiceProxyHandler implements InvocationHandler {
    private static class SafeCallback implements Handler.Callback {

        private Handler handler;

        SafeCallback(Handler handler) {
            this.handler = handler;
        }

        /**
         * Returning true tells Handler.dispatchMessage the message is handled, so handleMessage is
         * not called a second time. The one real call happens inside the try.
         */
        @Override public boolean handleMessage(Message msg) {
            try {
                handler.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    private static class SafeRunnable implements Runnable {

        private final Runnable runnable;

        SafeRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        public void run() {
            try {
                this.runnable.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Object target;

    public ServiceProxyHandler(Object target) {
        this.target = target;
    }

    /**
     * A null tn returns at once, and a successful callback swap returns before the mShow fallback
     * is tried.
     */
    private static void hookToastCallback(Object tn) {
        if (tn == null) {
            return;
        }

        try {
            Field mHandlerField = tn.getClass().getDeclaredField("mHandler");
            mHandlerField.setAccessible(true);
            Object mHandler = mHandlerField.get(tn);

            if (mHandler != null && mHandler instanceof Handler) {
                // getDeclaredField throws rather than returning null, so a missing field lands in
                // the catch and moves on to the mShow fallback.
                Field mCallbackField = Handler.class.getDeclaredField("mCallback");

                if (mCallbackField != null) {
                    mCallbackField.setAccessible(true);
                    mCallbackField.set(mHandler, new SafeCallback((Handler) mHandler));
                    return;
                }
            }
        } catch (Exception e) {
        }

        try {
            Field mShowField = tn.getClass().getDeclaredField("mShow");
            mShowField.setAccessible(true);
            Object mShow = mShowField.get(tn);
            if (mShow != null && mShow instanceof Runnable) {
                mShowField.set(tn, new SafeRunnable((Runnable) mShow));
            }
        } catch (Exception e) {
        }
    }

    /**
     * The proxy implements only the interfaces the target's own class declares and uses that
     * class's loader.
     */
    public Object createProxy() {
        return Proxy.newProxyInstance(target.getClass().getClassLoader(),
                target.getClass().getInterfaces(),
                this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = null;
        try {
            // The real call runs first and the hook afterward. Any failure, including an exception
            // thrown by the service, is printed and null is returned.
            result = method.invoke(target, args);
            if ("enqueueToast".equals(method.getName())
                    && args != null
                    && args.length == 3) {
                hookToastCallback(args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
