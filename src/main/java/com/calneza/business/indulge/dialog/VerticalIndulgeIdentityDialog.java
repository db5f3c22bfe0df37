/*
 * Provides a real-name authentication dialog whose builder is the click handler for a confirm
 * button and an alternate-login button, and which reports outcomes through AuthCallback instead of
 * a dismiss listener. On confirm it validates the name and ID number, shows the host's loading
 * view if there is one, and submits them through XMAntiAddictionManager. An accepted status is
 * stored in AntiAddictionController, passed to onAuthSuccess, and closes the dialog. The
 * alternate-login button only forwards to onOtherLogin and logs the click, and dismiss hides the
 * soft keyboard first.
 */
package com.calneza.business.indulge.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calneza.business.R;
import com.calneza.business.antiaddiction.AntiAddictionController;
import com.calneza.business.antiaddiction.IdCardValidator;
import com.calneza.business.antiaddiction.LoadingView;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.common.view.dialog.BaseDialog;
import com.calneza.business.core.activity.ActivityTracker;
import com.calneza.business.stats.ActivityLogger;
import com.xm.xmantiaddiction.XMAntiAddictionManager;
import com.xm.xmantiaddiction.bean.AntiAddictionMsg;
import com.xm.xmantiaddiction.interfaces.IRealNameAuthenticationCallback;

public class VerticalIndulgeIdentityDialog extends BaseDialog {

    /**
     * Dispatches on the view id, so one instance can serve both buttons; clicks from any other
     * view are ignored.
     */
    public static class Builder implements View.OnClickListener {

        /**
         * Receives the accepted result or the alternate-login request; when null, both
         * notifications are skipped.
         */
        private AuthCallback callback;
        private Context context;
        private VerticalIndulgeIdentityDialog dialog;
        private EditText idInput;
        private EditText nameInput;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Nulls the reference after dismissing so repeated calls do nothing; exceptions from
         * dismiss are swallowed.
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

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_confirm) {
                String name = nameInput.getText().toString();
                String identify = idInput.getText().toString();
                // Any empty field gets the fill-in-the-fields toast; only when both fields are
                // filled does the ID number reach IdCardValidator.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(identify)) {
                    ToastShortcuts.showLong("请正确填写上方的信息");
                } else if (TextUtils.isEmpty(name)) {
                    ToastShortcuts.showLong("请输入真实姓名");
                } else if (!IdCardValidator.isValidIdCard(identify)) {
                    ToastShortcuts.showLong("请输入正确的身份证号");
                } else {
                    // The loading view is shown only when the context implements LoadingView, and
                    // both callbacks hide it again.
                    if (context != null && (context instanceof LoadingView)) {
                        ((LoadingView) context).showLoadingDialog(true);
                    }
                    IRealNameAuthenticationCallback authCallback = new IRealNameAuthenticationCallback() {
                        public void onError() {
                            if (context != null && (context instanceof LoadingView)) {
                                ((LoadingView) context).dismissLoadingDialog();
                            }
                            ToastShortcuts.showLong("认证失败");
                        }

                        public void onSuccess(AntiAddictionMsg antiAddictionMsg) {
                            if (context != null && (context instanceof LoadingView)) {
                                ((LoadingView) context).dismissLoadingDialog();
                            }
                            Activity currentActivity = ActivityTracker.getCurrentActivity();
                            // The result is ignored if the tracked activity is gone or finishing;
                            // isDestroyed is checked only from API 17, where it exists.
                            if (currentActivity != null && !currentActivity.isFinishing() && (Build.VERSION.SDK_INT < 17 || !currentActivity.isDestroyed())) {
                                AntiAddictionController.getInstance().updateMessage(antiAddictionMsg);
                                // Status 2, 3 and 4 are accepted: the callback receives the
                                // message before the dialog closes, and 2 shows the in-progress
                                // toast instead of success. Status 1 and 5 show a failure toast
                                // and keep the dialog open.
                                if ("2".equals(antiAddictionMsg.getStatus()) || "3".equals(antiAddictionMsg.getStatus()) || "4".equals(antiAddictionMsg.getStatus())) {
                                    ToastShortcuts.showLong("2".equals(antiAddictionMsg.getStatus()) ? "身份认证中" : "身份认证成功");
                                    if (callback != null) {
                                        callback.onAuthSuccess(antiAddictionMsg);
                                    }
                                    dismissDialog();
                                } else if ("1".equals(antiAddictionMsg.getStatus()) || "5".equals(antiAddictionMsg.getStatus())) {
                                    ToastShortcuts.showLong("认证失败");
                                }
                            }
                        }
                    };
                    XMAntiAddictionManager.getInstance().realNameAuthentication(name, identify, authCallback);
                    // The click report is sent as soon as the request is issued, before any
                    // response, so it counts attempts rather than accepted results.
                    ActivityLogger.reportActivity("1201203", "page", "tanchishezx", "", "1", "click");
                }
            } else if (id == R.id.btn_login_other) {
                // The dialog stays open here; closing it on alternate login is left to the
                // callback.
                if (callback != null) {
                    callback.onOtherLogin();
                }
                ActivityLogger.reportActivity("1201203", "page", "tanchishezx", "", "2", "click");
            }
        }
    }

    @Override
    public void dismiss() {
        // Focus is read before super.dismiss, while the window token is still valid, so the soft
        // keyboard can be hidden for a focused text field.
        View currentFocus  = getCurrentFocus();
        if (currentFocus instanceof TextView) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        super.dismiss();
    }

    public interface AuthCallback {
        void onOtherLogin();

        void onAuthSuccess(AntiAddictionMsg antiAddictionMsg);
    }

    public VerticalIndulgeIdentityDialog(@NonNull Context context) {
        super(context);
    }

    public VerticalIndulgeIdentityDialog(@NonNull Context context, int i) {
        super(context, i);
    }

    protected VerticalIndulgeIdentityDialog(@NonNull Context context, boolean z, @NonNull DialogInterface.OnCancelListener onCancelListener) {
        super(context, z, onCancelListener);
    }
}
