/*
 * The context PrimaryToast gives its view on Android 7.1, where a toast whose window token is
 * already gone makes the window manager throw BadTokenException from addView. The window manager
 * reached through this context's application context drops that failure, so the toast is just
 * not shown.
 */
package com.calneza.business.common.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

final class ToastContext extends ContextWrapper {

    ToastContext(Context base) {
        super(base);
    }

    @Override
    public Context getApplicationContext() {
        return new ContextWrapper(getBaseContext().getApplicationContext()) {
            @Override
            public Object getSystemService(String name) {
                Object service = super.getSystemService(name);
                if (!WINDOW_SERVICE.equals(name)) {
                    return service;
                }
                return Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                        new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                            try {
                                return method.invoke(service, args);
                            } catch (InvocationTargetException e) {
                                if ("addView".equals(method.getName())
                                        && e.getCause() instanceof WindowManager.BadTokenException) {
                                    return null;
                                }
                                throw e.getCause();
                            }
                        });
            }
        };
    }
}
