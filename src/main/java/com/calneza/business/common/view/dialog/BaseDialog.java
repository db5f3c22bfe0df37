/*
 * Base dialog that keeps the navigation bar hidden in immersive mode and records shown dialogs in
 * DialogRegistry by context. show() gives up on a finishing or destroyed activity, applies the
 * system UI flags, reapplies them on every visibility change, and registers the dialog after it is
 * shown. dismiss() unregisters the dialog unless setIsAutoDismiss() was called, and swallows any
 * dismissal error.
 */
package com.calneza.business.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.calneza.business.core.manager.DialogRegistry;

public class BaseDialog extends Dialog {

    /**
     * When true, dismiss() skips DialogRegistry.unregister. Only setIsAutoDismiss() sets it, and
     * nothing clears it again.
     */
    boolean isAuto = false;
    protected Context context;

    public BaseDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    protected BaseDialog(@NonNull Context context, boolean cancelable,
                      @NonNull DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Writes the hide-navigation and immersive flags into the window attributes. The dialog's
     * window must not be null.
     */
    private static void hideBottomNavInner(Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int visibilityFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        params.systemUiVisibility = visibilityFlags;
        window.setAttributes(params);
    }

    public void dismiss() {
        if (!isAuto) {
            DialogRegistry.unregister(context, this);
        }
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    public void setIsAutoDismiss() {
        isAuto = true;
    }

    @Override
    public void show() {
        // Showing on a finishing or destroyed activity would fail, so this returns early without
        // registering. The isDestroyed check runs only on API 17 and above, where that method
        // exists.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
                return;
            }
        }
        hideBottomNavInner(this);
        // The system can bring the navigation bar back after user interaction, so the flags are
        // reapplied on each change.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int visibility) {
                hideBottomNavInner(BaseDialog.this);
            }
        });
        super.show();
        // Registering after super.show() means a dialog whose show throws is never recorded.
        DialogRegistry.register(context, this);
    }
}
