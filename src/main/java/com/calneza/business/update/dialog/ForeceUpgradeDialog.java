/*
 * Builds a dialog that shows a version, a description and a single upgrade button. The Builder
 * inflates the layout, wires the button to an UpgradeClickListener, and sizes the window from the
 * screen. setContent and setVersion do nothing until build has created the views. The click does
 * not dismiss the dialog, so closing it is left to the listener.
 */
package com.calneza.business.update.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calneza.business.R;
import com.calneza.business.common.view.dialog.BaseDialog;
import com.calneza.business.resource.DisplayUtil;
import com.calneza.lib.base.util.ScreenUtils;

/**
 * 强制升级的dialog
 */
public class ForeceUpgradeDialog extends BaseDialog {


    /**
     * Set only by the two-argument constructor when the context is an Activity; null otherwise.
     */
    private Activity mActivity;

    public ForeceUpgradeDialog(Context context, int theme) {
        super(context, theme);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    public ForeceUpgradeDialog(Context context) {
        super(context);
    }

    public static class Builder {


        public interface UpgradeClickListener {
            /**
             * 点击升级按钮
             */
            void onUpgradeClick();
        }


        private Context context;

        private ForeceUpgradeDialog dialog;

        private TextView versionView;

        private TextView contentView;

        private TextView updateButton;

        private View rootView;

        private Builder.UpgradeClickListener callback;


        /**
         * Only the upgrade button is handled. The callback field is read at click time, so
         * setCallback may come before or after build.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View view) {

                if (view.getId() == R.id.tv_update_button) {

                    if (callback != null) {
                        callback.onUpgradeClick();
                    }
                }
            }
        };

        public Builder(Context context) {
            this.context = context;
        }

        public ForeceUpgradeDialog build(String version) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.dialog_enforcement_update_version, null);

            updateButton = (TextView) rootView
                    .findViewById(R.id.tv_update_button);
            contentView = (TextView) rootView.findViewById(R.id.tv_update_dsc);
            versionView = (TextView) rootView.findViewById(R.id.tv_version);

            updateButton.setOnClickListener(clickListener);

            dialog = new ForeceUpgradeDialog(context, R.style.WeslyDialog);
            dialog.setContentView(rootView);

            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Width wraps the content; height is the smaller screen dimension minus 50dp. For
            // example, on a 1080x1920 screen where dp2px(50) gives 150, the height is 1080 - 150 =
            // 930.
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;


            int screenWidth = ScreenUtils.getScreenWidth(context);
            int screenHeight = ScreenUtils.getScreenHeight(context);
            int dp50 = DisplayUtil.dp2px(50);
            if (screenWidth > screenHeight) {
                lp.height = screenHeight - dp50;
            }else {
                lp.height = screenWidth - dp50;
            }
            dialogWindow.setAttributes(lp);
            return dialog;
        }

        /**
         * 设置升级按钮点击回调
         */
        public void setCallback(Builder.UpgradeClickListener callback) {
            this.callback = callback;
        }


        public void setContent(String content) {
            // Before build, or with empty text, the call is ignored and the layout's default text
            // stays.
            if (contentView != null && !TextUtils.isEmpty(content)) {
                contentView.setText(content);
            }
        }


        public void setVersion(String versionName) {
            if (versionView != null && !TextUtils.isEmpty(versionName)) {

                // Adds a "v" prefix: "2.1" becomes "v2.1".
                versionView.setText("v" + versionName);
            }
        }

    }
}
