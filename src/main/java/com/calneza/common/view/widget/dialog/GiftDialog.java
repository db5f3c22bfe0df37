/*
 * Shows a gift-code redemption form that slides in from above. It posts the entered code with the
 * registration channel to the gift bag endpoint and hands the server's reply to a listener the
 * caller supplies. Callers create a Builder, optionally set a ResultListener, call build() and
 * then showDialog(). A successful reply with a listener closes the dialog, while a failure shows a
 * toast and leaves the dialog open so the user can retry. Dismissal unbinds the views and drops
 * both the dialog and the listener.
 */
package com.calneza.common.view.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hnmp.snakeol.mi.R;
import com.calneza.business.ApiEndpoints;
import com.calneza.business.appinfo.ExtraParams;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.common.view.dialog.BaseDialog;
import com.calneza.business.network.CommonRequest;
import com.calneza.business.network.ResponseCallback;
import com.calneza.business.stats.ActivityLogger;
import com.calneza.lib.common.util.DensityUtil;

import java.util.HashMap;
import java.util.Map;

public class GiftDialog extends BaseDialog {

    private GiftDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private GiftDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private GiftDialog dialog;
        @Bind(R.id.et_gift_code)
        EditText et_gift_code;
        /**
         * Receives the raw response on success; without a listener, a successful redemption
         * neither closes the dialog nor reports the click.
         */
        private ResultListener resultListener;

        public Builder(Context context) {
            this.context = context;
        }

        private void unbindViews() {
            ButterKnife.unbind(this);
        }

        public Builder build() {
            dialog = new GiftDialog(this.context,R.style.WeslyDialog);
            View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_gift_layout,null);
            // The 30 dp of top and bottom padding sits inside the fixed 342 x 310 dp size, so it
            // shrinks the space left for the layout's own content.
            view.setPadding(0, DensityUtil.dpToPx(this.context, 30),0, DensityUtil.dpToPx(this.context, 30));
            int width = DensityUtil.dpToPx(this.context, 342);
            int height = DensityUtil.dpToPx(this.context,310);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width,height);
            this.dialog.setContentView(view,layoutParams);

            // Not cancelable, so the dialog closes only through the close icon or a successful
            // redemption with a listener set.
            this.dialog.setCancelable(false);
            /** dialog显示位置 **/
            Window window = this.dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setLayout(width,height);
            ButterKnife.bind(this,view);
            // Unbinding on dismiss nulls et_gift_code, so a dismissed Builder must be built again
            // before use.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Builder.this.unbindViews();
                }
            });

            // The view starts 60 dp above its place at half opacity. The animation is posted so it
            // runs once the view is attached and laid out, then slides down and fades in over 300
            // ms, slowing toward the end.
            view.setTranslationY(-DensityUtil.dpToPx(context,60));
            view.setAlpha(0.5f);
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.animate()
                            .translationY(0f)
                            .alpha(1f)
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(300)
                            .start();
                }
            });

            return this;
        }

        /**
         * Clearing resultListener means onSuccess ignores a response that arrives after the user
         * closed the dialog.
         */
        public void dismissDialog() {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    this.dialog = null;
                    resultListener = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Builder setResultListener(ResultListener resultListener) {
            this.resultListener = resultListener;
            return this;
        }

        /**
         * The show event is reported even when no dialog exists, because the report sits outside
         * the null check.
         */
        public void showDialog() {
            try {
                if (dialog!=null) {
                    dialog.show();
                }

                ActivityLogger.reportActivity("1550001", "page", "tanchishezx", "", "", "show");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @OnClick({R.id.iv_close,R.id.bt_receive})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.iv_close:
                    ActivityLogger.reportActivity("1200000", "page", "tanchishezx", "", "", "close");
                    dismissDialog();
                    break;
                case R.id.bt_receive:
                    // An empty code shows a toast and sends nothing.
                    final String giftCode = et_gift_code.getText().toString();
                    if (TextUtils.isEmpty(giftCode)) {
                        ToastShortcuts.showLong("请输入礼包码");
                        return;
                    }
                    // The request carries two fields: lt holds the registration channel, and
                    // exchangeCode holds the text exactly as typed, without trimming.
                    Map<String, String> params = new HashMap<>();
                    params.put("lt", ExtraParams.getRegisterChannel());
                    params.put("exchangeCode", giftCode);
                    new CommonRequest().post(ApiEndpoints.wxGiftBagUrl, params, new ResponseCallback<String>() {
                        @Override
                        public void onFailure(String errorCode, String msg) {
                            ToastShortcuts.showLong(msg);
                        }

                        @Override
                        public void onSuccess(String result) {
                            // A null result, or a missing listener, leaves the dialog open and
                            // logs nothing.
                            if (resultListener != null && null != result) {
                                resultListener.onResult(result);
                                dismissDialog();
                                ActivityLogger.reportActivity("1550001", "page", "tanchishezx", "", "", "click");
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Called once per successful redemption with the response body string, before the dialog is
     * dismissed.
     */
    public interface ResultListener {
        void onResult(String giftcode);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
