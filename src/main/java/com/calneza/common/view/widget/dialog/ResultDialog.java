/*
 * Shows a result dialog whose Builder holds the title texts, an image view and an optional confirm
 * listener. The close icon only dismisses. The confirm button dismisses and then notifies
 * confirmListener.
 */
package com.calneza.common.view.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.hnmp.snakeol.mi.R;
import com.calneza.business.common.view.dialog.BaseDialog;

public class ResultDialog extends BaseDialog {

    private ResultDialog(Context context) {
        super(context);
    }

    private ResultDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener confirmListener;
        private ResultDialog dialog;
        @Bind(R.id.iv_title)
        TextView tvTitle;
        @Bind(R.id.tv_title1)
        TextView tvTitle1;
        @Bind(R.id.iv_baoxiang)
        ImageView iv_baoxiang;

        public Builder(Context context) {
            this.context = context;
        }

        public void dismissDialog() {
            try {
                // Dismisses only while the dialog is showing; otherwise the reference is kept.
                // Exceptions are swallowed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {

            }
        }

        @OnClick({R.id.iv_close, R.id.btn_sure})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.iv_close:
                    dismissDialog();
                    break;
                // The dialog is dismissed before confirmListener runs, and the listener receives
                // which = 0.
                case R.id.btn_sure:
                    ResultDialog shownDialog = dialog;
                    dismissDialog();
                    if (confirmListener != null) {
                        confirmListener.onClick(shownDialog, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
