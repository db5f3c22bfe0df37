/*
 * Factory methods for two-button confirm dialogs built on CommonDialog. Either button first
 * dismisses the dialog and then passes tag back to the matching Callback method, so one callback
 * can tell which dialog answered. The uncancelable variant blocks back-press cancelling and also
 * reports the close icon as a cancel.
 */
package com.calneza.business.common.view.dialog;

import android.content.Context;
import android.view.View;

public class ConfirmDialogs {
    /**
     * title becomes the title, and tag is only handed back to the callback. Here the close icon
     * dismisses without calling the callback.
     */
    public static CommonDialog create(final Context context, String title, final String tag, final Callback callback) {
        final CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.build().setTitle(title).setCallback(new CommonDialog.OnDialogClickListener() {
            public void onConfirm() {
                commonDialog.dismiss();
                if (callback != null) {
                    callback.onConfirm(tag);
                }
            }

            public void onCancel() {
                commonDialog.dismiss();
                if (callback != null) {
                    callback.onCancel(tag);
                }
            }
        });
        return commonDialog;
    }

    public static CommonDialog createUncancelableConfirmDialog(final Context context, String title, final String tag, final Callback callback) {
        final CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.build().setCancelable(false).setTitle(title).setCallback(new CommonDialog.OnDialogClickListener() {
            public void onConfirm() {
                commonDialog.dismiss();
                if (callback != null) {
                    callback.onConfirm(tag);
                }
            }

            public void onCancel() {
                commonDialog.dismiss();
                if (callback != null) {
                    callback.onCancel(tag);
                }
            }
        });
        // CommonDialog runs this before dismissing, so onCancel fires while the dialog is still
        // showing.
        commonDialog.setOnCloseClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCancel(tag);
                }
            }
        });
        return commonDialog;
    }

    public static CommonDialog build(Context context, String title, String tag, Callback callback) {
        return create(context, title, tag, callback);
    }

    public static CommonDialog confirm(Context context, String title, String tag, Callback callback) {
        return create(context, title, tag, callback);
    }

    /**
     * Implementers override onCancel or its other form onCancel2; the dialogs call onCancel.
     */
    public interface Callback {
        default void onCancel(String tag) {
            onCancel2(tag);
        }

        default void onCancel2(String tag) {
        }

        void onConfirm(String tag);
    }
}
