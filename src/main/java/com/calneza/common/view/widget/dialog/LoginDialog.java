/*
 * Shows a phone-number dialog that either logs the user in or binds a phone, depending on the flag
 * given to the Builder. The Builder inflates the layout, binds its views through ButterKnife, sets
 * the title and button text for the mode, and pre-fills the last saved phone number. Clicks go
 * through onViewClicked to requestSmsCode or submit, which check the input and pass it to the
 * LoginCallback. After a code is sent, the caller is expected to call startCountdown, which runs a
 * 60-second label timer and saves the phone. The expected order is create, setCallback, then show;
 * any dismissal cancels the timer and unbinds the views.
 */
package com.calneza.common.view.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hnmp.snakeol.mi.R;
import com.calneza.business.AppGlobals;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.common.view.dialog.BaseDialog;
import com.calneza.business.prefs.SharedPrefs;
import com.calneza.business.stats.ActivityLogger;
import com.calneza.lib.common.util.CodeParser;
import com.calneza.lib.common.util.DensityUtil;

public class LoginDialog extends BaseDialog {

    private LoginDialog(Context context) {
        super(context);
    }

    private LoginDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Both methods are reached only after the phone passes CodeParser.isValidPhone; onConfirm
     * additionally requires a non-empty code.
     */
    public interface LoginCallback {
        void onSendCode(String phone);

        void onConfirm(String phone, String code);
    }

    /**
     * The keyboard is hidden only when the focused view is a TextView, which includes both
     * EditText fields. This runs before super.dismiss, while the focused view still has its window
     * token.
     */
    @Override
    public void dismiss() {
        View focusView = getCurrentFocus();
        if (focusView instanceof TextView) {    // 关闭前收起软键盘
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
        super.dismiss();
    }

    /**
     * Holds the bound views, the timer and the callback for a single dialog instance. Every public
     * method here assumes that create has already run.
     */
    public static class Builder {
        @Bind(R.id.edit_phone)
        EditText editPhone;
        @Bind(R.id.edit_identifyCode)
        EditText editIdentifyCode;
        @Bind(R.id.tv_get_identifyCode)
        TextView tvGetIdentifyCode;
        @Bind(R.id.iv_title)
        TextView iv_title;
        @Bind(R.id.btn_sure)
        Button btn_sure;

        private Context context;
        /**
         * Chooses between the bind-phone and login wording in create; nothing else reads it.
         */
        private boolean bindPhoneMode;

        /**
         * Appended to the seconds left, so a tick with 59 seconds remaining shows "59s".
         */
        private String countdownSuffix = "s";

        /**
         * Non-null only while a countdown is running or has not yet been released.
         */
        private CountDownTimer countDownTimer;
        private LoginCallback callback;
        private LoginDialog dialog;

        public Builder(Context context, boolean bindPhoneMode) {
            this.context = context;
            this.bindPhoneMode = bindPhoneMode;
        }

        /**
         * Called from the dismiss listener. The timer is cancelled first so that later ticks stop
         * updating the label. ButterKnife.unbind then nulls the bound fields, which is why the
         * other methods check them for null.
         */
        private void releaseResources() {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            ButterKnife.unbind(this);
        }

        /**
         * This method validates the phone and hands it to onSendCode but does not start the
         * countdown; the caller does that with startCountdown. An invalid number stops at the
         * toast, leaving the focus and the button style unchanged.
         */
        private void requestSmsCode() {
            ActivityLogger.reportActivity("1100004", "page", "tanchishezx", "", "1", "click");
            String phone = editPhone.getText().toString();
            if (!CodeParser.isValidPhone(phone)) {
                ToastShortcuts.showLong("请输入正确的手机号");
                return;
            }
            editIdentifyCode.requestFocus();
            if (callback != null) {
                callback.onSendCode(editPhone.getText().toString());
            }
            // The confirm button is restyled only after a valid send request; 0xFF9C550B is an
            // opaque ARGB colour.
            btn_sure.setBackgroundResource(R.drawable.ic_btn_sure);
            btn_sure.setTextColor(0xFF9C550B);
        }

        /**
         * The phone is checked before the code, and the first failure shows a toast and returns.
         * The text is not trimmed, so a code made only of spaces counts as non-empty.
         */
        private void submit() {
            String phone = editPhone.getText().toString();
            String code = editIdentifyCode.getText().toString();
            if (!CodeParser.isValidPhone(phone)) {
                ToastShortcuts.showLong("请输入正确的手机号");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                ToastShortcuts.showLong("请输入验证码");
                return;
            }
            if (callback != null) {
                callback.onConfirm(phone, code);
            }
        }

        /**
         * The null check covers calls made after dismissal, when unbinding has cleared the field.
         */
        public void clearCode() {
            if (editIdentifyCode != null) {
                editIdentifyCode.setText("");
            }
        }

        /**
         * The layout is 342 dp wide, converted to pixels, with its height wrapping the content.
         * Touching outside the dialog does not close it.
         */
        public Builder create() {
            dialog = new LoginDialog(context, R.style.WeslyDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_login_layout, null);
            int width = DensityUtil.dp2px(context, 342);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(view, params);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setGravity(Gravity.CENTER);
            // This must run before the setText calls below, because the bound fields are null
            // until then.
            ButterKnife.bind(this, view);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    releaseResources();
                }
            });
            if (bindPhoneMode) {
                iv_title.setText("绑定手机号");
                btn_sure.setText("确认绑定");
            } else {
                iv_title.setText("登录");
                btn_sure.setText("确定");
            }
            // Reads the phone that startCountdown saved under the same key; with no saved value,
            // the field keeps its layout default.
            String oldPhone = SharedPrefs.getString("oldPhone", null);
            if (!TextUtils.isEmpty(oldPhone)) {
                editPhone.setText(oldPhone);
            }

            return this;
        }

        /**
         * Dismissing triggers the listener set in create, which runs releaseResources. Clearing
         * dialog and callback makes repeated calls no-ops and stops any late callback delivery.
         * Exceptions are swallowed.
         */
        public void dismissDialog() {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                    callback = null;
                }
            } catch (Exception e) {

            }
        }

        /**
         * Any running timer is cancelled first, so only one timer ever writes to the label. Each
         * tick shows the whole seconds left using integer division, for example 59400 ms becomes
         * "59s", and keeps the label disabled. onFinish restores the app-level string and
         * re-enables it.
         */
        public void startCountdown() {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onFinish() {
                    if (tvGetIdentifyCode != null) {
                        tvGetIdentifyCode.setText(AppGlobals.getContext().getString(R.string.get_smscode));
                        tvGetIdentifyCode.setEnabled(true);
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    long l = millisUntilFinished / 1000;
                    if (tvGetIdentifyCode != null) {
                        tvGetIdentifyCode.setText(l + countdownSuffix);
                        tvGetIdentifyCode.setEnabled(false);
                    }
                }
            };
            countDownTimer.start();
            // Stores the phone as typed under the key that create reads, so the next dialog opens
            // pre-filled.
            if (editPhone != null) {
                SharedPrefs.putStringCommit("oldPhone", editPhone.getText().toString());
            }
        }

        public Builder setCallback(LoginCallback callback) {
            this.callback = callback;
            return this;
        }

        public void show() {
            try {
                // The show event is logged even when create was never called and dialog is null.
                ActivityLogger.reportActivity("1100004", "page", "tanchishezx", "", "", "show");
                if (dialog != null) {
                    dialog.show();
                }
            } catch (Exception e) {
            }
        }


        /**
         * Clicks on the confirm button are logged after submit whether or not validation passed.
         */
        @OnClick({R.id.iv_close, R.id.btn_sure, R.id.tv_get_identifyCode})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.iv_close:
                    ActivityLogger.reportActivity("1100004", "page", "tanchishezx", "", "", "close");
                    dismissDialog();
                    break;
                case R.id.btn_sure:
                    submit();
                    ActivityLogger.reportActivity("1100004", "page", "tanchishezx", "", "2", "click");
                    break;
                case R.id.tv_get_identifyCode:
                    requestSmsCode();
                    break;
                default:
                    break;
            }
        }
    }
}
