/*
 * Factory methods for two-button confirm dialogs built on CommonDialog. Either button first
 * dismisses the dialog and then passes str2 back to the matching Callback method, so one callback
 * can tell which dialog answered. The uncancelable variant blocks back-press cancelling and also
 * reports the close icon as a cancel.
 */
package com.calneza.business.common.view.dialog;

import android.content.Context;
import android.view.View;

public class ConfirmDialogs {
    /**
     * str becomes the title, and str2 is only handed back to the callback. Here the close icon
     * dismisses without calling the callback.
     */
    public static CommonDialog create(final Context context, String str, final String str2, final Callback callback) {
        final CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.build().setTitle(str).setCallback(new CommonDialog.OnDialogClickListener() {
            public void onConfirm() {
                commonDialog.dismiss();
                Callback listener = callback;
                if (listener != null) {
                    listener.onConfirm(str2);
                }
            }

            public void onCancel() {
                commonDialog.dismiss();
                Callback listener = callback;
                if (listener != null) {
                    listener.onCancel(str2);
                }
            }
        });
        return commonDialog;
    }

    public static CommonDialog createUncancelableConfirmDialog(final Context context, String str, final String str2, final Callback callback) {
        final CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.build().setCancelable(false).setTitle(str).setCallback(new CommonDialog.OnDialogClickListener() {
            public void onConfirm() {
                commonDialog.dismiss();
                Callback listener = callback;
                if (listener != null) {
                    listener.onConfirm(str2);
                }
            }

            public void onCancel() {
                commonDialog.dismiss();
                Callback listener = callback;
                if (listener != null) {
                    listener.onCancel(str2);
                }
            }
        });
        // CommonDialog runs this before dismissing, so onCancel fires while the dialog is still
        // showing.
        commonDialog.setOnCloseClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Callback listener = callback;
                if (listener != null) {
                    listener.onCancel(str2);
                }
            }
        });
        return commonDialog;
    }

    public static CommonDialog build(Context context, String str, String str2, Callback callback) {
        return create(context, str, str2, callback);
    }

    public static CommonDialog confirm(Context context, String str, String str2, Callback callback) {
        return create(context, str, str2, callback);
    }

    /**
     * Implementers override onCancel or its other form onCancel2; the dialogs call onCancel.
     */
    public interface Callback {
        default void onCancel(String str) {
            onCancel2(str);
        }

        default void onCancel2(String str) {
        }

        void onConfirm(String str);
    }
}
