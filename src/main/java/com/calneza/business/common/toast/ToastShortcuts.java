/*
 * Convenience wrappers that show a toast with the context from AppGlobals.getContext and swallow
 * any exception, such as a failed resource lookup. The long variants go through
 * ToastUtils.showToast, and the short one uses the oval style of showCustomToast.
 */
package com.calneza.business.common.toast;

import android.widget.Toast;

import com.calneza.business.AppGlobals;
import com.calneza.business.resource.ResourceUtil;

public class ToastShortcuts {
    public static void showResLong(int resId) {
        try {
            String msg = ResourceUtil.getString(resId);
            ToastUtils.showToast(AppGlobals.getContext(), msg, Toast.LENGTH_LONG);
        } catch (Exception e) {
        }
    }

    public static void showLong(String msg) {
        try {
            ToastUtils.showToast(AppGlobals.getContext(), msg, Toast.LENGTH_LONG);
        } catch (Exception e) {
        }
    }

    public static void showResShort(int resId) {
        try {
            String msg = ResourceUtil.getString(resId);
            ToastUtils.showCustomToast(AppGlobals.getContext(), msg, Toast.LENGTH_SHORT);
        } catch (Exception e) {
        }
    }

    public static void showTextShort(String msg) {
        try {
            ToastUtils.showCustomToast(AppGlobals.getContext(), msg, Toast.LENGTH_SHORT);
        } catch (Exception e) {
        }
    }
}
