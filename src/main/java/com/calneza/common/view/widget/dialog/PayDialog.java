/*
 * Presents a payment choice. The Builder turns clicks into PayCallback calls: the left option
 * sends 2, the right option sends 1, and the close icon calls cancel and then dismisses.
 * ClickUtil.isClickAllowed gates every click, on top of the binder's debouncing.
 */
package com.calneza.common.view.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.hnmp.snakeol.mi.R;
import com.calneza.business.common.view.dialog.BaseDialog;
import com.calneza.lib.base.util.ClickUtil;

public class PayDialog extends BaseDialog {

    private PayDialog(Context context) {
        super(context);
    }

    private PayDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * onSelect receives 2 for text_left and 1 for text_right; cancel is called only from the close
     * icon.
     */
    public interface PayCallback {
        void onSelect(int type);

        void cancel();
    }

    public static class Builder {
        private Context context;
        private PayCallback callback;
        private PayDialog dialog;

        @Bind(R.id.text_title)
        TextView text_title;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Clearing dialog makes repeated calls no-ops; exceptions during dismissal are swallowed.
         */
        public void dismissDialog() {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {

            }
        }

        /**
         * Choosing an option leaves the dialog open; only the close icon dismisses it.
         */
        @OnClick({R.id.iv_close, R.id.text_left, R.id.text_right})
        public void onViewClicked(View view) {
            if (!ClickUtil.isClickAllowed()) {
                return;
            }
            switch (view.getId()) {
                case R.id.iv_close:
                    if (callback != null) {
                        callback.cancel();
                    }
                    dismissDialog();
                    break;
                case R.id.text_left:
                    if (callback != null) {
                        callback.onSelect(2);
                    }
                    break;
                case R.id.text_right:
                    if (callback != null) {
                        callback.onSelect(1);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
