/*
 * Base screen that layers shared behaviour onto the swipe-back activity. It adds immersive system
 * UI, pinned font scale, a reusable loading dialog, custom transition animations, one-shot
 * permission callbacks, page analytics, and forwarding of lifecycle events to LifecycleDispatcher.
 * onCreate registers the activity with ActivityTracker and onDestroy unregisters it. The public
 * noAnimation flag is shared state: startActivityNoAnimation sets it, startActivity reads it and
 * clears it, finish reads it, and hideContentView reads it and clears it.
 */
package com.calneza.business.app.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calneza.business.AppGlobals;
import com.calneza.business.R;
import com.calneza.business.antiaddiction.LoadingView;
import com.calneza.business.common.toast.style.CustomToast;
import com.calneza.business.common.view.dialog.ProgressDialogs;
import com.calneza.business.common.view.dialog.WProgressDialogWithNoBg;
import com.calneza.business.core.activity.ActivityTracker;
import com.calneza.business.core.manager.DialogRegistry;
import com.calneza.business.core.transition.TransitionView;
import com.calneza.business.core.lifecycle.LifecycleDispatcher;
import com.calneza.business.permission.PermissionCallback;
import com.calneza.business.permission.PermissionManager;
import com.calneza.business.stats.page.ActivityCodeMap;
import com.calneza.lib.common.utils.StatusBarUtils;
import com.xm.xmlog.XMLogAgent;

/**
 * Activity基类，统一处理一些公共需求
 */
public class BaseActivity extends SwipeBackBySystemActivity implements LoadingView, BaseView, PermissionManager.PermissionAware {
    /**
     * Assigned in onCreate, so it is null before onCreate runs.
     */
    protected Activity activity;
    /**
     * True only between onResume and onPause.
     */
    public boolean resumed;
    /**
     * 用于重置计时
     */
    private long resumeTime;
    /**
     * Created lazily by showLoadingDialog and set back to null once dismissed, so the next show
     * builds a new dialog.
     */
    private WProgressDialogWithNoBg loadingDialog;
    /**
     * One-shot: onRequestPermissionsResult hands it the next result and then clears it.
     */
    private PermissionCallback permissionsCallback;

    public boolean noAnimation = false;

    /**
     * Replaces the window's whole systemUiVisibility value with hide-navigation plus immersive,
     * which drops any other flags set before. Exceptions are swallowed, leaving the window as it
     * was.
     */
    public static void hideSystemUi(Window window) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;

            window.setAttributes(lp);
        } catch (Exception e) {
        }
    }

    @Override
    public void dismissLoadingDialog() {
        // A finishing or destroyed activity leaves the dialog alone.
        if (isDestroy()) {
            return;
        }

        // A dialog that exists but is not showing is kept for reuse rather than cleared.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void finish() {
        // Toasts and dialogs tied to this activity are closed before super.finish() runs.
        CustomToast.dismissAll();
        DialogRegistry.dismissDialogs(this);

        super.finish();

        // The transition must be set right after finish() to apply to this exit. The no-animation
        // path uses the same no-move animation for both sides, and this method does not reset the
        // flag.
        if (noAnimation) {
            overridePendingTransition(R.anim.slide_in_right_nomove, R.anim.slide_in_right_nomove);
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Resources getResources() {
        Resources res;
        // When fontScale is not 1, for example 1.3 from the system settings, the configuration is
        // replaced with setToDefaults values. Text therefore ignores the user's font scaling on
        // every resource lookup.
        try {
            res = super.getResources();
            if (res.getConfiguration().fontScale != 1) {
                Configuration cfg = new Configuration();
                cfg.setToDefaults();
                res.updateConfiguration(cfg, res.getDisplayMetrics());
            }
            return res;
        } catch (Exception e) {
            // If anything fails, the unmodified resources are returned instead.
            e.printStackTrace();
        }
        return super.getResources();
    }

    @Override
    public boolean isDestroy() {
        // && binds tighter than ||, so isDestroyed is consulted only on API 17 and above, where it
        // exists; below that, only isFinishing counts.
        return isFinishing() || Build.VERSION.SDK_INT >= 17 && isDestroyed();
    }

    /**
     * 隐藏内容页面
     */
    protected void hideContentView() {
        // Does nothing unless noAnimation was set by startActivityNoAnimation.
        if (!noAnimation) {
            return;
        }

        ViewGroup contentView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        final View content = contentView.getChildAt(0);
        // The first child of the content frame is hidden until the TransitionView callback runs
        // and makes it visible again.
        content.setVisibility(View.GONE);

        TransitionView transitionView = new TransitionView(this);
        transitionView.addCallback(new TransitionView.Callback() {
            @Override
            public void call() {
                content.setVisibility(View.VISIBLE);
            }
        });

        // Cleared so a later call does not hide the content again.
        noAnimation = false;

    }

    /**
     * activity页面名称
     */
    protected String getPageName() {
        // Maps the class simple name through ActivityCodeMap. onResume and onPause use the result
        // as the analytics page key, so the two calls must produce the same value.
        return ActivityCodeMap.getActivityCode(this, this.getClass().getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LifecycleDispatcher.getInstance()
                .onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LifecycleDispatcher.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Applied before super.onCreate so the translucent status bar is in place before any
        // content is set.
        if (isTransparentStatusBar()) {
            StatusBarUtils.setTranslucentStatus(this, true);
        }
        super.onCreate(savedInstanceState);

        // 全屏展示 虚拟按键发生变化时重新设置一下
        hideSystemUi(this.getWindow());
        // Re-applies the immersive flags whenever the system UI visibility changes, for example
        // when the navigation bar is shown by a swipe.
        this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                hideSystemUi(BaseActivity.this.getWindow());
            }
        });

        activity = this;
        resumeTime = System.currentTimeMillis();
        ActivityTracker.track(this);

        LifecycleDispatcher.getInstance()
                .onActivityCreated(this, savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        ActivityTracker.untrack(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LifecycleDispatcher.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Page analytics are sent only after privacy acceptance, and onResume checks the same
        // condition, so pause and resume reports stay paired.
        if (AppGlobals.isPrivacyAccepted()) {
            XMLogAgent.onPause(getPageName());//手动
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The stored callback receives only the first result after it is set. The dispatcher below
        // is notified on every result.
        if (permissionsCallback != null) {
            PermissionManager.getInstance()
                    .handleResult(grantResults, permissionsCallback);
            permissionsCallback = null;
        }

        LifecycleDispatcher.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        resumed = true;
        if (AppGlobals.isPrivacyAccepted()) {
            XMLogAgent.onResume(getPageName());//手动
        }

        LifecycleDispatcher.getInstance()
                .onActivityResumed(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LifecycleDispatcher.getInstance()
                .onActivityStarted(this);
    }

    public void showNonCancelableLoading() {
        // The user cannot dismiss this dialog with back; it stays until dismissLoadingDialog is
        // called.
        showLoadingDialog(false);
    }

    /**
     * 无动画启动页面
     */
    public void startActivityNoAnimation(Intent intent, boolean isNoAnimation) {
        // The flag is consumed by the startActivity override below.
        noAnimation = isNoAnimation;
        startActivity(intent);
    }

    @Override
    public void setPermissionsResultAction(PermissionCallback callback) {
        this.permissionsCallback = callback;
    }

    @Override
    public void showLoadingDialog(boolean cancelable) {
        if (isDestroy()) {
            return;
        }

        // The dialog is reused across calls until dismissed. The cancelable setting is applied on
        // every call, even while it is already showing.
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogs.createNoBgProgress(this);
        }

        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Uses the no-move enter animation once, then resets the flag so the next start animates
        // normally.
        if (noAnimation) {
            overridePendingTransition(R.anim.slide_in_right_nomove, R.anim.slide_out_left);
            noAnimation = false;
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }
}
