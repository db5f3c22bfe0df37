/*
 * Builds a share sheet anchored to the bottom of the screen. createWithItems inflates the layout,
 * sizes it to the screen in portrait orientation minus the status bar, dims what is behind it, and
 * shows the ShareContent items as a horizontal card list whose selection ShareHelper tracks. Each
 * channel button passes the selected position to its listener, and every click then dismisses the
 * dialog. On dismissal, onDialogDismissed calls dismissListener once and drops the listeners, the
 * context and the dialog.
 */
package com.calneza.common.view.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hnmp.snakeol.mi.R;
import com.calneza.bss.share.view.CardAdapter;
import com.calneza.bss.share.view.ShareHelper;
import com.calneza.business.common.view.dialog.BaseDialog;
import com.calneza.share.image.ShareContent;
import com.calneza.lib.base.util.ScreenUtils;

import java.util.List;

public class ShareDialog extends BaseDialog {

    private ShareDialog(Context context) {
        super(context);
    }

    private ShareDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private ShareDialog dialog;
        private List<ShareContent> shareItems;
        private RecyclerView recyclerView;
        private ShareHelper shareHelper;
        private LinearLayoutManager layoutManager;

        /**
         * Each channel listener receives the selected card position as its which argument.
         */
        private DialogInterface.OnClickListener qqListener;
        private DialogInterface.OnClickListener wechatListener;
        private DialogInterface.OnClickListener wechatPyqListener;
        /**
         * closeListener fires only from the close icon; dismissListener fires on every dismissal,
         * including back presses.
         */
        private DialogInterface.OnDismissListener closeListener;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        private void releaseResources() {
            ButterKnife.unbind(this);
        }

        /**
         * Runs for every dismissal. dismissListener is cleared after its first call so it fires
         * only once. Because context is dropped here, a new createWithItems needs a new Builder.
         */
        private void onDialogDismissed(DialogInterface di) {
            if (dismissListener != null) {
                dismissListener.onDismiss(di);
                dismissListener = null;
            }
            releaseResources();
            context = null;
            qqListener = null;
            wechatListener = null;
            wechatPyqListener = null;
            dialog = null;
        }

        /**
         * The list is stored and handed to CardAdapter as given.
         */
        public Builder createWithItems(List<ShareContent> shareItems) {
            this.shareItems = shareItems;
            dialog = new ShareDialog(context, R.style.WeslyDialog);
            dialog.setCancelable(true);

            View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
            ButterKnife.bind(this, view);
            // The shorter side becomes the width and the longer side the height. For example,
            // 2340x1080 in landscape gives w = 1080 and h = 2340, and the status bar height is
            // then subtracted from h.
            int w = ScreenUtils.getScreenWidth(context);
            int h = ScreenUtils.getScreenHeight(context);
            // 宽取短边，高取长边
            if (w > h) {
                int tmp = h;
                h = w;
                w = tmp;
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h - ScreenUtils.getStatusBarHeight(context));
            dialog.setContentView(view, params);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // dimAmount takes effect only together with FLAG_DIM_BEHIND. A value of 0.8 darkens
            // the screen behind the sheet heavily.
            layoutParams.dimAmount = 0.8f;
            window.setAttributes(layoutParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setGravity(Gravity.BOTTOM);

            // recyclerView is found by id here rather than bound, so the binder has no fields to
            // clear.
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new CardAdapter(shareItems));

            // The selection starts at 0, so a channel click made before any scrolling reports the
            // first card.
            shareHelper = new ShareHelper();
            shareHelper.setSelectedPosition(0);
            shareHelper.attachToRecyclerView(recyclerView);

            dialog.setOnDismissListener(di -> onDialogDismissed(di));
            return this;
        }

        /**
         * dismiss also triggers onDialogDismissed, which clears dialog as well; exceptions are
         * swallowed.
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

        public Builder setQqListener(DialogInterface.OnClickListener listener) {
            this.qqListener = listener;
            return this;
        }

        public Builder setWechatPyqListener(DialogInterface.OnClickListener listener) {
            this.wechatPyqListener = listener;
            return this;
        }

        public Builder setCloseListener(DialogInterface.OnDismissListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setWechatListener(DialogInterface.OnClickListener listener) {
            this.wechatListener = listener;
            return this;
        }

        public void show() {
            try {
                if (dialog != null) {
                    dialog.show();
                }
            } catch (Exception e) {
            }
        }

        /**
         * Every branch falls through to dismissDialog, so any click closes the sheet. The close
         * icon therefore triggers closeListener and then, through dismissal, dismissListener. The
         * selected position is read before dismissing.
         */
        @OnClick({R.id.tv_wechat, R.id.tv_wechat_pyq, R.id.tv_qq, R.id.iv_close})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.tv_wechat:
                    if (wechatListener != null) {
                        wechatListener.onClick(dialog, shareHelper.getSelectedPosition());
                    }
                    break;
                case R.id.tv_wechat_pyq:
                    if (wechatPyqListener != null) {
                        wechatPyqListener.onClick(dialog, shareHelper.getSelectedPosition());
                    }
                    break;
                case R.id.tv_qq:
                    if (qqListener != null) {
                        qqListener.onClick(dialog, shareHelper.getSelectedPosition());
                    }
                    break;
                case R.id.iv_close:
                    if (closeListener != null) {
                        closeListener.onDismiss(dialog);
                        closeListener = null;
                    }
                    break;
                default:
                    break;
            }
            dismissDialog();
        }
    }
}
