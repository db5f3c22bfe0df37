/*
 * Ready-made WProgressDialogWithNoBg setups that differ in background, message and cancel
 * behaviour.
 */
package com.calneza.business.common.view.dialog;

import android.content.Context;

import com.calneza.business.R;

public class ProgressDialogs {
    public static WProgressDialogWithNoBg createNoBgProgress(Context context) {
        WProgressDialogWithNoBg wProgressDialogWithNoBg = new WProgressDialogWithNoBg(context, R.style.WeslyDialogNobg);
        wProgressDialogWithNoBg.setBackground(R.drawable.sharp_toast_day);
        return wProgressDialogWithNoBg;
    }

    /**
     * Unlike the plain variant, this one also shows a message and shrinks the loading image to
     * 17dp.
     */
    public static WProgressDialogWithNoBg createMessageProgress(Context context, String str) {
        WProgressDialogWithNoBg wProgressDialogWithNoBg = new WProgressDialogWithNoBg(context, R.style.WeslyDialogNobg);
        wProgressDialogWithNoBg.setMessage(str);
        wProgressDialogWithNoBg.setBackground(R.drawable.bg_soild_70000000);
        wProgressDialogWithNoBg.setProgressImageParams();
        return wProgressDialogWithNoBg;
    }

    /**
     * A back press may cancel this dialog, but a touch outside it does not.
     */
    public static WProgressDialogWithNoBg createCancelableProgress(Context context, String str) {
        WProgressDialogWithNoBg createMessageProgress = createMessageProgress(context, str);
        createMessageProgress.setCancelable(true);
        createMessageProgress.setCanceledOnTouchOutside(false);
        return createMessageProgress;
    }
}
