/*
 * On API 24 and 25 only, replaces Toast's static service reference with a ServiceProxyHandler
 * proxy, so each enqueued toast gets its handler wrapped. Any reflection failure leaves the
 * original service in place.
 */
package com.calneza.business.common.toast;

import android.os.Build;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ToastServiceHook {

    public static void hookToastService() {
        if (Build.VERSION.SDK_INT == 25 || Build.VERSION.SDK_INT == 24) {
            try {
                Method getServiceMethod = Toast.class.getDeclaredMethod("getService");
                getServiceMethod.setAccessible(true);

                Object sService = getServiceMethod.invoke(null);

                Object sNMProxy = new ServiceProxyHandler(sService).createProxy();

                Field field = Toast.class.getDeclaredField("sService");
                field.setAccessible(true);
                // sService is static, so field.set ignores its first argument.
                field.set(sService, sNMProxy);
            } catch (Exception e) {

            }
        }
    }

}
