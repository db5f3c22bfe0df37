/*
 * Builds and runs a dialog that lets the user bind, or log in with, one of four accounts: phone,
 * QQ, WeChat or Douyin. Builder.show() creates the dialog and inflates its layout. ButterKnife
 * then fills the view fields, the title is set for the chosen mode, and the buttons are filtered
 * by a stored login-mode string. showDialog() displays the dialog and sends a show report. A
 * button click sends a click report and starts the matching LoginManager flow, whose callback
 * informs the BindResultListener, sends a completion report under the same eventCode and dismisses
 * the dialog. Call show() before showDialog(), and call setNewUser() and setListener() before the
 * user clicks.
 */
package com.calneza.common.view.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hnmp.snakeol.mi.R;
import com.calneza.bss.nativeh5.dsbridge.Callback;
import com.calneza.business.common.view.dialog.BaseDialog;
import com.calneza.business.resource.DisplayUtil;
import com.calneza.business.stats.ActivityLogger;
import com.calneza.business.prefs.SharedPrefs;
import com.calneza.login.flow.LoginManager;
import com.calneza.lib.common.util.DensityUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both constructors are private, so the only instances come from Builder.show(), which uses the
 * themed one.
 */
public class BindAccountDialog extends BaseDialog {

    private BindAccountDialog(Context context, int theme) {
        super(context, theme);
    }

    private BindAccountDialog(Context context) {
        super(context);
    }

    /**
     * 回调接口
     */
    public interface BindResultListener {
        /**
         * 成功
         */
        void onSuccess(boolean isNew, String msg);

        /**
         * 失败
         */
        void onFailure(String msg);
    }

    /**
     * Holds all dialog state: the bound views, the listener, the current dialog and the report
     * tag. Each show() makes a fresh dialog and rebinds the view fields, so one Builder can build
     * the dialog again after dismiss().
     */
    public static class Builder {
        /**
         * This field is bound to R.id.tv_title and is only shown or hidden, while tvTitle below is
         * bound to R.id.iv_title and receives the heading text in show().
         */
        @Bind(R.id.tv_title)
        TextView tvContent;
        @Bind(R.id.iv_title)
        TextView tvTitle;
        @Bind(R.id.tv_phone)
        TextView tv_phone;
        @Bind(R.id.tv_qq)
        TextView tv_qq;
        @Bind(R.id.tv_wechat)
        TextView tv_wechat;
        @Bind(R.id.tv_douyin)
        TextView tv_douyin;

        private boolean loginMode;
        /**
         * Null before show() and after dismiss(); showDialog() and dismiss() skip the dialog calls
         * while it is null.
         */
        private BindAccountDialog dialog;
        private Context context;
        private BindResultListener listener;

        /**
         * Tag sent with every ActivityLogger report from this builder; the default equals what
         * setNewUser(false) sets.
         */
        private String eventCode = "1200701";

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Returns true only when res's text is a JSON object whose isNewUser value optBoolean
         * reads as true, e.g. {"isNewUser":true}. Null, text that is not JSON such as "ok", a
         * missing key, or any parse exception all give false.
         */
        private boolean parseIsNewUser(Object res) {
            if (res == null) return false;
            String result = res.toString();
            try {
                JSONObject jo = new JSONObject(result);
                return jo.optBoolean("isNewUser");
            } catch (Exception e) {

            }
            return false;
        }

        /**
         * Shows or hides the four account buttons according to the stored polling_login_mode
         * string.
         */
        private void applyLoginModeVisibility() {
            String loginType = SharedPrefs.getString2("polling_login_mode", null);
            if (TextUtils.isEmpty(loginType)) {
                // 兼容：无配置则全部展示
                tv_qq.setVisibility(View.VISIBLE);
                tv_wechat.setVisibility(View.VISIBLE);
                tv_phone.setVisibility(View.VISIBLE);
                tv_douyin.setVisibility(View.VISIBLE);
            } else {
                // Each button is picked by whether its digit appears anywhere in the string, in
                // any order: "1" QQ, "2" WeChat, "3" phone, "4" Douyin. For example "31" shows QQ
                // and phone and hides WeChat and Douyin.
                tv_qq.setVisibility(loginType.contains("1") ? View.VISIBLE : View.GONE);
                tv_wechat.setVisibility(loginType.contains("2") ? View.VISIBLE : View.GONE);
                tv_phone.setVisibility(loginType.contains("3") ? View.VISIBLE : View.GONE);
                tv_douyin.setVisibility(loginType.contains("4") ? View.VISIBLE : View.GONE);

                // If no digit matched, e.g. the string is "5", all four buttons are shown, so the
                // dialog never ends up with no way to bind.
                if (tv_qq.getVisibility() != View.VISIBLE
                        && tv_wechat.getVisibility() != View.VISIBLE
                        && tv_phone.getVisibility() != View.VISIBLE
                        && tv_douyin.getVisibility() != View.VISIBLE) {
                    tv_qq.setVisibility(View.VISIBLE);
                    tv_wechat.setVisibility(View.VISIBLE);
                    tv_phone.setVisibility(View.VISIBLE);
                    tv_douyin.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Builds the dialog in bind mode, the same as show(false); it does not display it, so
         * showDialog() must still be called.
         */
        public BindAccountDialog.Builder showBind() {
            boolean loginMode = false;
            show(loginMode);
            return this;
        }

        /**
         * Creates a new dialog with its content, but does not display it. The loginMode argument
         * picks the heading and whether the content line is shown.
         */
        public BindAccountDialog.Builder show(boolean loginMode) {
            dialog = new BindAccountDialog(context, R.style.WeslyDialog);
            this.loginMode = loginMode;
            LayoutInflater inflater = LayoutInflater.from(context);

            // The content is fixed at 342 by 302 dp, converted to pixels by two different helpers.
            int width = DisplayUtil.dp2px(342);
            int height = DensityUtil.dp2px(context, 302);

            View contentView = inflater.inflate(R.layout.dialog_bind_account, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
            dialog.setContentView(contentView, layoutParams);
            // Binding has to follow inflation and come before the title and visibility code below,
            // because those fields are null until it runs.
            ButterKnife.bind(this, contentView);

            if (loginMode) {
                tvTitle.setText("账号登录");
                tvContent.setVisibility(View.GONE);
            } else {
                tvTitle.setText("账号绑定");
                tvContent.setVisibility(View.VISIBLE);
            }
            applyLoginModeVisibility();

            return this;
        }

        /**
         * Nulls the dialog after dismissing it, so a later showDialog() shows nothing until show()
         * builds a new one. Any exception from dismissing is swallowed.
         */
        public void dismiss() {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
            }
        }

        /**
         * Switches eventCode for every later report, so call it before showDialog() if the show
         * report should carry the new-user tag.
         */
        public BindAccountDialog.Builder setNewUser(boolean isNewUser) {
            if (isNewUser) {
                eventCode = "1200702";
            } else {
                eventCode = "1200701";
            }
            return this;
        }

        public BindAccountDialog.Builder setListener(BindResultListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The show report is sent even when no dialog exists; exceptions are swallowed.
         */
        public void showDialog() {
            try {
                if (dialog != null) {
                    dialog.show();
                }
                // 上报显示
                ActivityLogger.reportActivity(eventCode, "page", "tanchishezx", "",
                        "", "show");
            } catch (Exception e) {
            }
        }

        /**
         * Every account button follows the same pattern: send a click report, then start a
         * LoginManager flow whose callback informs the listener.
         */
        @OnClick({R.id.iv_close, R.id.tv_phone, R.id.tv_qq, R.id.tv_wechat, R.id.tv_douyin})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                // Closing dismisses first, then sends the close report and reports a cancel to the
                // listener as a failure.
                case R.id.iv_close:
                    dismiss();
                    // 上报关闭
                    ActivityLogger.reportActivity(eventCode, "page", "tanchishezx", "",
                            "", "close");
                    if (listener != null) {
                        listener.onFailure("取消绑定账号");
                    }
                    break;
                case R.id.tv_phone:
                    // 上报手机号
                    ActivityLogger.reportActivity(eventCode, "page", "tanchishezx", "",
                            "3", "click");
                    LoginManager.getInstance(context, false, new Callback() {
                        // In this flow onSuccess4 carries the failure. The listener gets the JSON
                        // "message" value when it is present and not empty; an empty result, text
                        // that is not JSON, a missing key or an empty message all give the default
                        // phone failure text. The dialog stays open.
                        @Override
                        public void onSuccess4(String result) {
                            if (listener != null) {
                                if (!TextUtils.isEmpty(result)) {
                                    try {
                                        JSONObject obj = new JSONObject(result);
                                        if (obj.has("message")) {
                                            String message = obj.optString("message");
                                            if (!TextUtils.isEmpty(message)) {
                                                listener.onFailure(message);
                                            } else {
                                                listener.onFailure("手机号绑定失败");
                                            }
                                        } else {
                                            listener.onFailure("手机号绑定失败");

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        listener.onFailure("手机号绑定失败");
                                    }
                                } else {
                                    listener.onFailure("手机号绑定失败");
                                }
                            }
                        }

                        // In this flow onFailure carries the bind result. Its object is passed to
                        // parseIsNewUser and reported to the listener as success; then a
                        // completion report is sent and the dialog is dismissed, even when no
                        // listener is set.
                        @Override
                        public void onFailure(Object result) {
                            if (listener != null) {
                                listener.onSuccess(parseIsNewUser(result), "手机号绑定成功");
                            }
                            // 完成上报
                            ActivityLogger.reportActivity(eventCode, "page", "tanchishezx", "",
                                    "31", "click");
                            dismiss();
                        }
                    }).showLoginDialog();
                    break;
                // Same shape as the phone flow, except that onSuccess4 ignores its argument and
                // always reports the fixed QQ failure text.
                case R.id.tv_qq:
                    // 上报QQ
                    ActivityLogger.reportActivity(eventCode, "page", "tanchishezx", "",
                            "1", "click");
                    LoginManager.getInstance(context, false, new Callback() {
                        @Override
                        public void onSuccess4(String s) {
                            if (listener != null) {
                                listener.onFailure("QQ授权失败");
                            }
                        }

                        @Override
                        public void onFailure(Object result) {
                            if (listener != null) {
                                listener.onSuccess(parseIsNewUser(result), "QQ绑定成功");
                            }
                            // 完成上报
                            ActivityLogger.reportActivity(eventCode, "page", "tanchishezx", "",
                                    "11", "click");
                            dismiss();
                        }
                    }).loginWithQq();
                    break;
                // Same as the QQ flow, with the WeChat texts, report codes and login call.
                case R.id.tv_wechat:
                    // 上报微信
                    ActivityLogger.reportActivity(eventCode, "page", "tanchishezx", "",
                            "2", "click");
                    LoginManager.getInstance(context, false, new Callback() {
                        @Override
                        public void onSuccess4(String s) {
                            if (listener != null) {
                                listener.onFailure("微信授权失败");
                            }
                        }

                        @Override
                        public void onFailure(Object result) {
                            if (listener != null) {
                                listener.onSuccess(parseIsNewUser(result), "微信绑定成功");
                            }
                            // 完成上报
                            ActivityLogger.reportActivity(eventCode, "page", "tanchishezx", "",
                                    "21", "click");
                            dismiss();
                        }
                    }).loginWithWeChat();
                    break;
                // Same as the QQ flow, with the Douyin texts, report codes and login call.
                case R.id.tv_douyin:
                    // 上报抖音
                    ActivityLogger.reportActivity(eventCode, "page", "tanchishezx", "",
                            "4", "click");
                    LoginManager.getInstance(context, false, new Callback() {
                        @Override
                        public void onSuccess4(String s) {
                            if (listener != null) {
                                listener.onFailure("抖音授权失败");
                            }
                        }

                        @Override
                        public void onFailure(Object result) {
                            if (listener != null) {
                                listener.onSuccess(parseIsNewUser(result), "抖音绑定成功");
                            }
                            // 完成上报
                            ActivityLogger.reportActivity(eventCode, "page", "tanchishezx", "",
                                    "41", "click");
                            dismiss();
                        }
                    }).loginWithDouyin();
                    break;
            }
        }

    }
}
