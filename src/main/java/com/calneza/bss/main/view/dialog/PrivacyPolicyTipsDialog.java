/*
 * Shows a centered notice that links to the service agreement and privacy policy and makes the
 * user either leave the app or confirm. The constructor inflates the layout, binds its clicks and
 * fixes the window size. Clicks then reach onClick, which first passes a shared click throttle.
 * Only the confirm button reaches the caller, through the DialogCallback set with setCallBack.
 */
package com.calneza.bss.main.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hnmp.snakeol.mi.R;
import com.calneza.core.web.route.Navigator;
import com.calneza.business.ApiEndpoints;
import com.calneza.business.common.view.dialog.BaseDialog;
import com.calneza.business.core.activity.ActivityTracker;
import com.calneza.business.resource.DisplayUtil;
import com.calneza.lib.base.util.ClickUtil;

public class PrivacyPolicyTipsDialog extends BaseDialog {

    private Context mContext;
    private DialogCallback callback;

    public PrivacyPolicyTipsDialog(@NonNull Context context,
                                   int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_agreement_tips, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        setDialogSize();
        // Both the back key and outside taps are blocked, so the dialog closes only through the
        // close icon or one of the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    private void setDialogSize() { // 屏幕适找宽高
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        final WindowManager.LayoutParams params = window.getAttributes();
        // The width and height are fixed values passed through DisplayUtil.dp2px, so the window
        // does not take the layout's own measured size.
        final int width = DisplayUtil.dp2px(342);
        final int height = DisplayUtil.dp2px(300);
        params.width = width;
        params.height = height;
        window.setAttributes(params);
    }

    @OnClick({R.id.iv_close, R.id.tv_service_agreement,
            R.id.tv_privacy_policy, R.id.bt_left, R.id.bt_right})
    public void onClick(View view) {
        // A click that ClickUtil refuses is dropped before any branch runs.
        if (!ClickUtil.isClickAllowed()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;

            case R.id.tv_service_agreement:
                Navigator.openWebPage(mContext, ApiEndpoints.serviceAgreementUrl);
                break;

            case R.id.tv_privacy_policy:
                Navigator.openWebPage(mContext, ApiEndpoints.privacyPolicyUrl);
                break;

            case R.id.bt_left:
                // Declining ends the app through ActivityTracker without dismissing first and
                // without calling the callback.
                ActivityTracker.exitApp();
                break;
            case R.id.bt_right:
                // The dialog is dismissed before the callback runs. With no callback set,
                // confirming only closes the dialog.
                dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns this so the call can be chained after the constructor. Passing null turns confirm
     * into a plain dismiss.
     */
    public PrivacyPolicyTipsDialog setCallBack(DialogCallback callBack) {
        this.callback = callBack;
        return this;
    }

    public interface DialogCallback {
        void onConfirm();
    }

}
