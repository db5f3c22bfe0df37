/*
 * Adds and removes one full-screen view with the bg_login drawable on top of the current
 * activity's window. Both methods take the activity from the static AppActivity.mThis, find its
 * decor view, and look the view up by the id snake_view_channel_login_background. As a result,
 * adding twice leaves one view, and removing when it is absent does nothing. The reason string
 * appears only in log lines, and exceptions are caught and logged rather than thrown.
 */
package com.calneza.account.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.hnmp.snakeol.mi.R;
import com.calneza.bss.content.activity.AppActivity;
import com.calneza.business.resource.LogUtil;

public class LoginBackgroundHelper {

    public static void addLoginBackground(String reason) {
        try {
            AppActivity activity = AppActivity.mThis;
            ViewGroup rootView = findRootView(activity);
            if (rootView == null) {
                LogUtil.info("addLoginBackground: rootView is null! from " + reason);
                return;
            }
            // An existing view with this id means an earlier call already added it.
            View loginBackground = rootView.findViewById(R.id.snake_view_channel_login_background);
            if (loginBackground != null) {
                LogUtil.info("addLoginBackground: loginBackground added from " + reason);
                return;
            }
            loginBackground = new View(activity);
            loginBackground.setId(R.id.snake_view_channel_login_background);
            loginBackground.setBackgroundResource(R.drawable.bg_login);
            // Appended last to the decor view, so it is drawn above the existing content.
            rootView.addView(loginBackground, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            LogUtil.info("addLoginBackground: add from " + reason);
        } catch (Exception e) {
            LogUtil.errorWithThrowable("addLoginBackground from " + reason, e);
        }
    }

    /**
     * Returns null when the context is not an AppActivity, including a null mThis, or when the
     * decor view is not a ViewGroup.
     */
    private static ViewGroup findRootView(Context context) {
        if (!(context instanceof AppActivity)) {
            return null;
        }
        AppActivity activity = (AppActivity) context;
        View decorView = activity.getWindow().getDecorView();
        if (decorView instanceof ViewGroup) {
            return (ViewGroup) decorView;
        }
        return null;
    }

    public static void removeLoginBackground(String reason) {
        try {
            AppActivity activity = AppActivity.mThis;
            ViewGroup rootView = findRootView(activity);
            if (rootView == null) {
                LogUtil.info("removeLoginBackground: rootView is null! from " + reason);
                return;
            }
            // Removal finds the view by the same id that addLoginBackground assigns.
            View loginBackground = rootView.findViewById(R.id.snake_view_channel_login_background);
            if (loginBackground == null) {
                LogUtil.info("removeLoginBackground: loginBackground not added from " + reason);
                return;
            }
            rootView.removeView(loginBackground);
            LogUtil.info("removeLoginBackground: remove from " + reason);
        } catch (Exception e) {
            LogUtil.errorWithThrowable("removeLoginBackground from " + reason, e);
        }
    }
}
