/*
 * Loading dialog with an animated image, an optional message and a background that can be
 * replaced. The constructor inflates the layout, binds the views and centres the window. The
 * setters adjust those views afterwards. The frame animation starts on each window focus change,
 * which first happens once the dialog is visible.
 */
package com.calneza.business.common.view.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calneza.business.R;
import com.calneza.business.resource.DisplayUtil;

public class WProgressDialogWithNoBg extends BaseDialog {
    private Context mContext;
    private LinearLayout mLLBg;
    private ImageView mIvLoading;
    private TextView mTvMsg;

    public WProgressDialogWithNoBg(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rootView = inflater.inflate(R.layout.dialog_progress_nobg, null);
        setContentView(rootView);
        mLLBg = rootView.findViewById(R.id.ll_progress_bg);
        mIvLoading = rootView.findViewById(R.id.iv_progress);
        mTvMsg = rootView.findViewById(R.id.tv_msg);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Guards against a focus event when the views are not bound.
        if (mIvLoading == null) {
            return;
        }
        // The image's background must be an AnimationDrawable or the cast throws. start() is
        // called on both gaining and losing focus.
        AnimationDrawable ada = (AnimationDrawable) mIvLoading.getBackground();
        if (ada != null) {
            ada.start();
        }
    }

    public void setBackground(int resId) {
        if (mLLBg != null) {
            mLLBg.setBackgroundResource(resId);
        }
    }

    public void setMessage(String msg) {
        if (mTvMsg != null) {
            mTvMsg.setText(msg);
            // The message view is shown only when text is set, so a dialog without a message shows
            // the image alone.
            mTvMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the loading image to 17dp square. The image's layout params must be LinearLayout params
     * or the cast fails.
     */
    public void setProgressImageParams() {
        if (mIvLoading != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIvLoading.getLayoutParams();
            lp.width = DisplayUtil.dp2px(17);
            lp.height = DisplayUtil.dp2px(17);
            mIvLoading.setLayoutParams(lp);
        }
    }
}
