/*
 * Builds a dialog offering to install an optional update, with a close icon and an OK button. The
 * Builder inflates the layout, wires both controls to one click listener that calls a
 * NormalUpgradeListener and then dismisses, and sizes the window to the smaller screen dimension
 * minus 50dp. Touching outside also closes it without calling the listener. setContent and
 * setVersion only take effect after build.
 */
package com.calneza.business.update.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calneza.business.R;
import com.calneza.business.common.view.dialog.BaseDialog;
import com.calneza.business.resource.DisplayUtil;
import com.calneza.business.update.common.NormalUpgradeListener;
import com.calneza.lib.base.util.ScreenUtils;

/**
 * 非强制性升级，安装升级
 */
public class NormalUpInstallDialog extends BaseDialog {


    public NormalUpInstallDialog(Context context, int theme) {
        super(context, theme);
    }

    public NormalUpInstallDialog(Context context) {
        super(context);
    }

    public static class Builder {


        private Context context;

        /**
         * Package-private and replaced on every build call; the click listener dismisses whatever
         * dialog it holds at click time.
         */
        NormalUpInstallDialog dialog;

        private TextView versionView;

        private TextView contentView;
        private ImageView closeView;

        private Button okButton;

        private View rootView;

        private NormalUpgradeListener callback;


        /**
         * Both buttons call the listener first and then dismiss. With no callback set, a click
         * does nothing and the dialog stays open.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View view) {

                if (view.getId() == R.id.im_close_comment) {
                    if (callback != null) {
                        callback.onCancel();
                        dialog.dismiss();
                    }
                } else if (view.getId() == R.id.btn_ok) {

                    if (callback != null) {
                        callback.onConfirm();
                        dialog.dismiss();
                    }
                }
            }
        };

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call inflates new views and a new dialog, replacing the Builder's references, so
         * setters after a second build affect only the newest dialog.
         */
        public NormalUpInstallDialog build(String version) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.dialog_install_update_version, null);
            closeView = (ImageView) rootView.findViewById(R.id.im_close_comment);
            contentView = (TextView) rootView.findViewById(R.id.tv_update_context);
            okButton = (Button) rootView.findViewById(R.id.btn_ok);
            versionView = (TextView) rootView.findViewById(R.id.tv_version);
            closeView.setOnClickListener(clickListener);
            okButton.setOnClickListener(clickListener);
            // Lets a long description scroll inside its TextView.
            contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
            dialog = new NormalUpInstallDialog(context, R.style.WeslyDialog);
            dialog.setContentView(rootView);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();


            int screenWidth = ScreenUtils.getScreenWidth(context);
            int screenHeight = ScreenUtils.getScreenHeight(context);
            // Take the smaller dimension so the height fits in both orientations. For example,
            // 1920x1080 in landscape gives 1080 minus 50dp.
            int height = screenWidth;
            if (screenWidth > screenHeight) {
                height = screenHeight;
            }
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.height = height - DisplayUtil.dp2px(50);
            dialogWindow.setAttributes(lp);
            // A tap outside closes the dialog without calling onCancel.
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

        /**
         * 设置确认与关闭按钮的回调
         */
        public void setCallback(NormalUpgradeListener callback) {
            this.callback = callback;
        }


        public void setContent(String content) {

            if (contentView != null && !TextUtils.isEmpty(content)) {
                contentView.setText(content);
            }
        }


        public void setVersion(String versionName) {
            // Ignored before build or when empty; "3.0" is shown as "v3.0".
            if (versionView != null && !TextUtils.isEmpty(versionName)) {

                versionView.setText("v" + versionName);
            }
        }
    }
}
