/*
 * Shows a fixed, non-cancelable permissions prompt inflated from dialog_open_permissions on a
 * white rounded background, centered and dp2px(300) wide. The only reaction is a debounced confirm
 * tap, which is forwarded to the ConfirmListener given to setCallBack; the dialog does not dismiss
 * itself.
 */
package com.calneza.bss.main.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hnmp.snakeol.mi.R;
import com.calneza.business.common.view.dialog.BaseDialog;
import com.calneza.business.resource.DisplayUtil;
import com.calneza.lib.base.util.ClickUtil;
import com.calneza.lib.base.util.ShapeUtils;

public class OpenPermissionsDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;

    private TextView mTvConfirm;

    private ConfirmListener mCallBack;

    public OpenPermissionsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_open_permissions, null);
        // Gives the layout root a white background with dp2px(12) rounded corners.
        view.setBackgroundDrawable(ShapeUtils.createRoundRect(this.mContext.getResources().getColor(R.color.white), DisplayUtil.dp2px(12)));
        setContentView(view);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mTvConfirm.setOnClickListener(this);
        setDialogSize();
        // Back presses and outside touches cannot close it, so the confirm callback is the only
        // way forward.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Centers the window and fixes only its width; the height is left to the layout.
     */
    private void setDialogSize() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DisplayUtil.dp2px(300);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {

        if (!ClickUtil.isValidClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.tv_confirm) {
            // With no callback set, the tap has no effect.
            if (mCallBack != null) {
                mCallBack.onConfirm();
            }
        }
    }

    public void setCallBack(ConfirmListener callBack) {
        this.mCallBack = callBack;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
