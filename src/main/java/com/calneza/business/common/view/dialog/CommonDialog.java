/*
 * Builder-style wrapper around a BaseDialog with a title, a subtitle, a close icon and left and
 * right buttons. The constructor only stores the context. build() must run first, because it
 * inflates the layout, binds the views and creates the dialog that every setter touches. Setters
 * return this for chaining. Both buttons share one listener that routes to the callback. The close
 * icon runs the close listener and then dismisses, and every dismissal, whatever its cause,
 * reaches the dismiss listener.
 */
package com.calneza.business.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calneza.business.R;

/**
 * 弹窗
 */
public class CommonDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    private View closeView;
    private View.OnClickListener closeListener;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Filled by setTitle, setRichTitle and the gravity setters; the separate title field below is
     * filled by setSubtitle.
     */
    private TextView titleText;
    private TextView title;
    private TextView rightButton;
    private TextView leftButton;
    private OnDialogClickListener clickCallback;
    private View.OnClickListener confirmListener;
    /**
     * Shared by both buttons and chosen by view id: the left button calls onCancel and the right
     * one onConfirm. Nothing happens with no callback, and the dialog is not dismissed here.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.text_left) {
                if (CommonDialog.this.clickCallback != null) {
                    CommonDialog.this.clickCallback.onCancel();
                }
            } else if (id == R.id.text_right && CommonDialog.this.clickCallback != null) {
                CommonDialog.this.clickCallback.onConfirm();
                if (CommonDialog.this.confirmListener != null) {
                    CommonDialog.this.confirmListener.onClick(view);
                }
            }
        }
    };

    /**
     * Gets button presses. Implementations decide whether to dismiss, as ConfirmDialogs does.
     */
    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }

    public CommonDialog(Context context) {
        this.context = context;
        this.display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
    }

    public CommonDialog build() {
        View dialog = LayoutInflater.from(this.context).inflate(R.layout.common_dialog, null);
        this.closeView = dialog.findViewById(R.id.iv_close);
        this.titleText = (TextView) dialog.findViewById(R.id.text_title);
        this.title = (TextView) dialog.findViewById(R.id.tv_title);
        this.leftButton = (TextView) dialog.findViewById(R.id.text_left);
        this.rightButton = (TextView) dialog.findViewById(R.id.text_right);
        this.dialog = new BaseDialog(this.context, R.style.WeslyDialog);
        // The content is given fixed pixel sizes from dimension resources, not wrap-content
        // sizing.
        int dimensionPixelSize = this.context.getResources().getDimensionPixelSize(R.dimen.dp_347);
        int dimensionPixelSize2 = this.context.getResources().getDimensionPixelSize(R.dimen.dp_249);
        this.dialog.setContentView(dialog, new ViewGroup.LayoutParams(dimensionPixelSize, dimensionPixelSize2));
        Window window = this.dialog.getWindow();
        window.setWindowAnimations(R.style.NoAnimationDialog);
        window.setGravity(17);
        // closeListener is read at click time, so setOnCloseClickListener still works when called
        // after build().
        this.closeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (CommonDialog.this.closeListener != null) {
                    CommonDialog.this.closeListener.onClick(view);
                }
                CommonDialog.this.dismiss();
            }
        });
        // dismissListener is also read when the event fires. It covers the close icon, a
        // back-press cancel and a touch outside.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (CommonDialog.this.dismissListener != null) {
                    CommonDialog.this.dismissListener.onDismiss(dialog);
                }
            }
        });
        return this;
    }

    /**
     * The null check lets this run before build(), and errors during dismissal are swallowed.
     */
    public void dismiss() {
        try {
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
        } catch (Exception unused) {
        }
    }

    /**
     * This setter, like the others, reaches fields that only build() assigns, so calling it before
     * build() throws NullPointerException.
     */
    public CommonDialog setCanceledOnTouchOutside(boolean z) {
        this.dialog.setCanceledOnTouchOutside(z);
        return this;
    }

    public CommonDialog setCancelable(boolean z) {
        this.dialog.setCancelable(z);
        return this;
    }

    public CommonDialog hideCloseButton() {
        this.closeView.setVisibility(View.INVISIBLE);
        return this;
    }

    public CommonDialog hideLeftButton() {
        this.leftButton.setVisibility(View.GONE);
        return this;
    }

    public CommonDialog setLeftButtonBackground(int i) {
        this.leftButton.setBackgroundResource(i);
        return this;
    }

    public CommonDialog setLeftButtonText(String str) {
        this.leftButton.setText(str);
        return this;
    }

    public CommonDialog setOnCloseClickListener(View.OnClickListener onClickListener) {
        this.closeListener = onClickListener;
        return this;
    }

    /**
     * Buttons get their click listener only here, so without setCallback they do nothing when
     * pressed.
     */
    public CommonDialog setCallback(OnDialogClickListener onDialogClickListener) {
        this.clickCallback = onDialogClickListener;
        this.leftButton.setOnClickListener(this.buttonClickListener);
        this.rightButton.setOnClickListener(this.buttonClickListener);
        return this;
    }

    public CommonDialog setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
        return this;
    }

    public CommonDialog setRightButtonText(String str) {
        this.rightButton.setText(str);
        return this;
    }

    public CommonDialog setRichTitle(Spanned spanned) {
        this.titleText.setText(spanned);
        return this;
    }

    public CommonDialog setTitle(String str) {
        this.titleText.setText(str);
        return this;
    }

    public CommonDialog setTitleGravity(int i) {
        this.titleText.setGravity(i);
        return this;
    }

    public CommonDialog setTitleGravityLeft() {
        this.titleText.setGravity(Gravity.LEFT);
        return this;
    }

    public CommonDialog setSubtitle(String str) {
        this.title.setText(str);
        return this;
    }

    /**
     * Does nothing before build(). After that, BaseDialog.show() may still skip showing on a
     * finishing activity.
     */
    public void show() {
        if (this.dialog != null) {
            this.dialog.show();
        }
    }

    /**
     * Other forms of the builder, setters and show that callers use.
     */
    public CommonDialog builder() {
        return build();
    }

    public CommonDialog setCancelOutside(boolean z) {
        return setCanceledOnTouchOutside(z);
    }

    public CommonDialog setTitleText(String str) {
        return setTitle(str);
    }

    public CommonDialog setMessage(String str) {
        return setSubtitle(str);
    }

    public CommonDialog setMessageGravity(int i) {
        this.title.setGravity(i);
        return this;
    }

    public CommonDialog setPositiveText(String str) {
        return setRightButtonText(str);
    }

    public CommonDialog confirmText(String str) {
        return setRightButtonText(str);
    }

    public CommonDialog setNegativeText(String str) {
        return setLeftButtonText(str);
    }

    public CommonDialog cancelText(String str) {
        return setLeftButtonText(str);
    }

    public CommonDialog showSingleButton() {
        return hideLeftButton();
    }

    public CommonDialog setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        return setCallback(onDialogClickListener);
    }

    /**
     * Runs after the callback's onConfirm when the right button is pressed.
     */
    public CommonDialog setConfirmListener(View.OnClickListener onClickListener) {
        this.confirmListener = onClickListener;
        return this;
    }

    public void showDialog() {
        show();
    }
}
