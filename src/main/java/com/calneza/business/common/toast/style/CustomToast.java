/*
 * Shows a short text message as an overlay view added straight to the WindowManager, then removes
 * it after a fixed delay. A factory method picks one of two layouts, the constructor inflates it
 * and fills in the text, and show() adds the view and schedules cancel(). All instances share one
 * static WindowManager and a static list of the views currently added. That shared list is what
 * lets dismissAll() remove every visible message at once.
 */
package com.calneza.business.common.toast.style;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.calneza.business.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
  * CustomToast
  *  自定义Toast
 */

public class CustomToast {
    /**
     * Views added by show() and not yet removed. It is shared by all instances so dismissAll() can
     * reach every one.
     */
    private static List<View> activeViews = new ArrayList();
    /**
     * Each constructor overwrites this with its own context's window manager, so cancel() and
     * dismissAll() remove views through whichever one was stored last.
     */
    private static WindowManager windowManager;
    /**
     * Delay in milliseconds before the posted cancel() runs. Every length value, short, long or
     * any other, leaves it at 2000.
     */
    private Long duration = 2000L;
    private WindowManager.LayoutParams params;
    private TextView messageView;
    private View view;

    /**
     * Type 1 picks the layout with a background and type 2 the oval one. Any other type leaves
     * messageView null, so setText throws, the catch swallows it and view stays null.
     */
    private CustomToast(Context context, CharSequence text, int i, int type) {
        try {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (Toast.LENGTH_SHORT == i) {
                this.duration = 2000L;
            } else if (Toast.LENGTH_LONG == i) {
                this.duration = 2000L;
            }
            this.params = new WindowManager.LayoutParams();
            WindowManager.LayoutParams layoutParams = this.params;
            layoutParams.height = -2;
            layoutParams.width = -2;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.windowAnimations = -1;
            // not focusable, not touchable, keep screen on
            layoutParams.flags = 152;
            layoutParams.gravity = 16;
            layoutParams.type = 2;
            LayoutInflater inflate = (LayoutInflater) context.getSystemService("layout_inflater");
            View view = null;
            if (type == 1) {
                view = inflate.inflate(R.layout.layout_toastwithbg, null);
                this.messageView = view.findViewById(R.id.msg);
            } else if (type == 2) {
                view = inflate.inflate(R.layout.layout_toast_oval, null);
                this.messageView = view.findViewById(R.id.tv_msg);
            }
            this.messageView.setText(text);
            this.view = view;
        } catch (Exception e) {
        }
    }

    /**
     * Removes each tracked view at once. An IllegalArgumentException from a view that is already
     * detached is ignored so the loop still finishes, and then the list is emptied.
     */
    public static void dismissAll() {
        if (activeViews != null) {
            for (View removeView : activeViews) {
                try {
                    windowManager.removeViewImmediate(removeView);
                } catch (IllegalArgumentException e) {
                }
            }
            activeViews.clear();
        }
    }

    public static CustomToast makeText(Context context, CharSequence charSequence, int i) {
        return new CustomToast(context, charSequence, i, 1);
    }

    public static CustomToast makeOvalText(Context context, CharSequence charSequence, int i) {
        return new CustomToast(context, charSequence, i, 2);
    }

    /**
     * Runs from the delayed runnable or from a direct call. Removing a view that is already gone
     * is ignored, and the reference is then dropped.
     */
    public void cancel() {
        try {
            windowManager.removeViewImmediate(this.view);
        } catch (IllegalArgumentException unused) {
        }
        List<View> list = activeViews;
        if (list != null && list.contains(this.view)) {
            activeViews.remove(this.view);
        }
        this.view = null;
    }

    /**
     * The view is recorded before it is added so dismissAll() can find it. The runnable runs
     * cancel() on the view's thread after duration milliseconds.
     */
    public void show() {
        try {
            activeViews.add(this.view);
            windowManager.addView(this.view, this.params);
            this.view.postDelayed(new Runnable() {
                public void run() {
                    CustomToast.this.cancel();
                }
            }, this.duration);
        } catch (Exception unused) {
        }
    }
}
