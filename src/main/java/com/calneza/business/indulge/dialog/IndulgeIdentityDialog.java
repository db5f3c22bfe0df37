/*
 * Builds and runs a non-cancelable, centered dialog that collects a real name and an ID card
 * number and submits them for real-name authentication through XMAntiAddictionManager.
 * Builder.create inflates the layout and wires the close button, the input filter and the confirm
 * handler. It must run before show, because show and dismissDialog do nothing while the builder
 * holds no dialog. A confirm tap validates locally and shows the host's loading view when the
 * context is a LoadingView. On an accepted status it hands the result to AntiAddictionController,
 * fires the caller's dismiss listener once and closes the dialog, and the dialog's own dismiss
 * hides the soft keyboard first.
 */
package com.calneza.business.indulge.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calneza.business.R;
import com.calneza.business.antiaddiction.AntiAddictionController;
import com.calneza.business.antiaddiction.IdCardValidator;
import com.calneza.business.antiaddiction.LoadingView;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.common.view.dialog.BaseDialog;
import com.calneza.business.core.activity.ActivityTracker;
import com.calneza.business.indulge.view.StripTextWatcher;
import com.calneza.business.stats.ActivityLogger;
import com.calneza.lib.common.util.DensityUtil;
import com.xm.xmantiaddiction.XMAntiAddictionManager;
import com.xm.xmantiaddiction.bean.AntiAddictionMsg;
import com.xm.xmantiaddiction.interfaces.IRealNameAuthenticationCallback;

public class IndulgeIdentityDialog extends BaseDialog {

    /**
     * Holds the views and the listener for one dialog instance; each create call replaces the
     * dialog and view references, so one builder drives only the most recently created dialog.
     */
    public static class Builder {
        TextView confirmButton;
        EditText idInput;
        EditText nameInput;
        /**
         * Cancelled and cleared through cancelCountdown whenever the dialog is dismissed.
         */
        private CountDownTimer countDownTimer;
        private IndulgeIdentityDialog dialog;
        /**
         * The caller's listener is invoked by hand from the close path and the success path, not
         * registered on the dialog, and is nulled after its first call so it fires at most once.
         */
        private OnDismissListener dismissListener;
        private Context context;
        private View closeView;

        public Builder(Context context) {
            this.context = context;
        }

        private void cancelCountdown() {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }

        /**
         * Clears the reference after dismissing so a second call, or a later show, does nothing;
         * if dismiss throws, the exception is swallowed and the reference stays set.
         */
        public void dismissDialog() {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception unused) {
            }
        }

        /**
         * isMinner only chooses the tip text: true gives the message that login is blocked until
         * verified, false the message that verification is needed before paying. Returns this so
         * show can be chained.
         */
        public Builder create(boolean isMinner) {
            this.dialog = new IndulgeIdentityDialog(context, R.style.WeslyDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_indulge_identity_layout, null);
            // Back presses cannot close it, so only the close icon or an accepted authentication
            // dismisses it.
            this.dialog.setCancelable(false);
             this.idInput = (EditText) view.findViewById(R.id.edit_identifyCode);
            this.nameInput = (EditText) view.findViewById(R.id.edit_name);
            this.confirmButton = (TextView) view.findViewById(R.id.btn_sure);
            this.closeView = view.findViewById(R.id.iv_close);
            final TextView contentTipView = (TextView) view.findViewById(R.id.tv_content_tips);
            this.closeView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (dismissListener != null) {
                        // The listener receives the dialog before it is dismissed and is then
                        // nulled, so the success path cannot call it again.
                        dismissListener.onDismiss(dialog);
                        dismissListener = null;
                    }
                    ActivityLogger.reportActivity("1000139", "page", "tanchishezx", "", "", "close");
                    dismissDialog();
                }
            });
            this.closeView.setVisibility(View.VISIBLE);
            if (isMinner) {
                contentTipView.setText("《贪吃蛇在线》接入未成年人防沉迷系统，在您认证通过前，您将无法登录游戏，请尽快完善信息。");
            } else {
                contentTipView.setText("根据国家要求，需要您提交姓名和身份证号码验证，验证通过后才能支付购买");
            }
            // Width is fixed at 342 dp converted to pixels for the screen density; height wraps
            // the content.
            dialog.setContentView(view, new ViewGroup.LayoutParams(DensityUtil.dpToPx(context, 342), ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.getWindow().setGravity(Gravity.CENTER);
            // Every dismissal path, including dismissDialog, ends here, so the countdown is always
            // cancelled with the dialog.
            dialog.setOnDismissListener(new OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    cancelCountdown();
                }
            });
            // ID card numbers: digits plus the X check character
            this.idInput.setKeyListener(new NumberKeyListener() {
                // 1 is the value of InputType.TYPE_CLASS_TEXT, so a text keyboard is offered and
                // the letter X can be typed, while getAcceptedChars still drops anything other
                // than digits, x and X.
                public int getInputType() {
                    return 1;
                }

                protected char[] getAcceptedChars() {
                    return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'x', 'X'};
                }
            });
            confirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Checks stop at the first failure: an empty name, then an ID number
                    // IdCardValidator rejects; nothing is sent to the server until both pass.
                    String name = nameInput.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        ToastShortcuts.showLong("请输入真实姓名");
                        return;
                    }
                    String identify = idInput.getText().toString();
                    if (!IdCardValidator.isValidIdCard(identify)) {
                        ToastShortcuts.showLong("验证失败，请输入有效身份证信息");
                        return;
                    }
                    // The loading indicator appears only when the host context implements
                    // LoadingView; other contexts get no progress UI, but the request is still
                    // sent.
                    if (context != null && (context instanceof LoadingView)) {
                        ((LoadingView) context).showLoadingDialog(true);
                    }
                    XMAntiAddictionManager.getInstance().realNameAuthentication(name, identify, new IRealNameAuthenticationCallback() {
                        @Override
                        public void onError() {
                            // Both callbacks hide the loading indicator first, so it never stays
                            // up after a response.
                            if (context != null && (context instanceof LoadingView)) {
                                ((LoadingView) context).dismissLoadingDialog();
                            }
                            ToastShortcuts.showLong("认证失败");
                        }

                        @Override
                        public void onSuccess(AntiAddictionMsg msg) {
                            if (context != null && (context instanceof LoadingView)) {
                                ((LoadingView) context).dismissLoadingDialog();
                            }
                            // The result is applied only while the tracked foreground activity
                            // exists and is not finishing. isDestroyed exists from API 17, so
                            // older devices rely on isFinishing alone; otherwise the result is
                            // dropped and the dialog stays open.
                            Activity currentActivity = ActivityTracker.getCurrentActivity();
                            if (currentActivity != null && !currentActivity.isFinishing() && (Build.VERSION.SDK_INT < 17 || !currentActivity.isDestroyed())) {
                                AntiAddictionController.getInstance().updateMessage(msg);
                                // Status 2, 3 and 4 count as accepted and close the dialog; 2 gets
                                // the in-progress toast and 3 or 4 the success toast. Status 1 and
                                // 5 show a failure toast and leave the dialog open, and any other
                                // status shows nothing.
                                if ("2".equals(msg.getStatus()) || "3".equals(msg.getStatus()) || "4".equals(msg.getStatus())) {
                                    ToastShortcuts.showLong("2".equals(msg.getStatus()) ? "身份认证中" : "身份认证成功");
                                    if (dismissListener != null) {
                                        dismissListener.onDismiss(dialog);
                                        dismissListener = null;
                                    }
                                    dismissDialog();
                                    // The click report is sent only for an accepted status, after
                                    // the dialog has been dismissed.
                                    ActivityLogger.reportActivity("1000139", "page", "tanchishezx", "", "", "click");
                                    return;
                                }
                                if ("1".equals(msg.getStatus()) || "5".equals(msg.getStatus())) {
                                    ToastShortcuts.showLong("认证失败");
                                }
                            }
                        }
                    });
                }
            });
            // StripTextWatcher is attached to the name field only; the ID field is limited by the
            // key listener above.
            this.nameInput.addTextChangedListener(new StripTextWatcher(this.nameInput));
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            this.dismissListener = onDismissListener;
            return this;
        }

        public void show() {
            try {
                if (dialog != null) {
                    dialog.show();
                }
            } catch (Exception unused) {
            }
        }
    }

    @Override
    public void dismiss() {
        // Focus is read before super.dismiss, while the window and its token still exist, so the
        // soft keyboard can be hidden; a focused EditText counts because EditText is a TextView.
        View currentFocus  = getCurrentFocus();
        if (currentFocus instanceof TextView) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        super.dismiss();
    }

    private IndulgeIdentityDialog(Context context) {
        super(context);
    }

    private IndulgeIdentityDialog(Context context, int i) {
        super(context, i);
    }
}
