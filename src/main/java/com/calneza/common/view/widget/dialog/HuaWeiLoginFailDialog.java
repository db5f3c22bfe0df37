/*
 * Collects a contact string from the user and posts it as content to the log report endpoint. The
 * form also has a close button and a tap-anywhere area that hides the soft keyboard. All clicks
 * arrive through onViewClicked, which dispatches by view id. A successful post shows a
 * confirmation toast and closes the dialog, while a failure shows the server message and keeps it
 * open.
 */
package com.calneza.common.view.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.hnmp.snakeol.mi.R;
import com.calneza.business.ApiEndpoints;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.common.view.dialog.BaseDialog;
import com.calneza.business.network.CommonRequest;
import com.calneza.business.network.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class HuaWeiLoginFailDialog extends BaseDialog {

    private HuaWeiLoginFailDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private HuaWeiLoginFailDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private HuaWeiLoginFailDialog dialog;
        @Bind(R.id.tv_text)
        TextView tv_text;
        @Bind(R.id.et_edit)
        EditText et_edit;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Dismisses once and clears the reference, so repeated calls do nothing; exceptions are
         * printed, not thrown.
         */
        public void dismissDialog() {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Three views share this handler; the root layout case lets a tap outside the field hide
         * the keyboard instead of closing the dialog.
         */
        @OnClick({R.id.iv_close, R.id.iv_submit, R.id.root_layout})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.iv_close:
                    dismissDialog();
                    break;
                case R.id.iv_submit:
                    // An empty contact string shows a toast and sends no request; whitespace-only
                    // text is not empty, so it is sent.
                    final String edit = et_edit.getText().toString();
                    if (TextUtils.isEmpty(edit)) {
                        ToastShortcuts.showLong("请输入联系方式");
                        return;
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("content", edit);
                    // Posts the text under the single key content, and the dialog stays open until
                    // the response arrives.
                    new CommonRequest().post(ApiEndpoints.logReportUrl, params, new ResponseCallback<String>() {
                        @Override
                        public void onFailure(String errorCode, String msg) {
                            ToastShortcuts.showLong(msg);
                        }

                        @Override
                        public void onSuccess(String result) {
                            ToastShortcuts.showLong("提交成功");
                            dismissDialog();
                        }
                    });
                    break;
                case R.id.root_layout:
                    // Hides the soft keyboard using the tapped view's window token; any failure
                    // here is only printed.
                    try {
                        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    }
}
