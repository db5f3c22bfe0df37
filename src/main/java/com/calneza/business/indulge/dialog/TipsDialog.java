/*
 * Builds a general tip dialog with a title, HTML-capable scrollable content, an optional action
 * button and a close icon that can also log the user out. createDialog, or one of its two
 * shorthands, must run first, since the view setters touch views it inflates. At creation the
 * builder records the current account key, and once the dialog is shown it registers itself as an
 * observer on the app EventBus; matching account events that change or clear that key close the
 * dialog. The dismiss listener
 * unregisters the observer and drops the builder's dialog, context and positive listener, so the
 * builder serves one dialog only.
 */
package com.calneza.business.indulge.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calneza.business.AppGlobals;
import com.calneza.business.R;
import com.calneza.bridge.util.SizeTagHandler;
import com.calneza.business.common.view.dialog.BaseDialog;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.core.event.EventMessage;
import com.calneza.business.core.event.EventBus;
import com.calneza.lib.common.util.DensityUtil;

import java.util.Observable;
import java.util.Observer;

public class TipsDialog extends BaseDialog {
    /**
     * Called once, with a null dialog and 0, when the window is detached, then cleared.
     */
    private DialogInterface.OnClickListener detachedListener;

    private void setDetachedListener(DialogInterface.OnClickListener onDetachedListener) {
        this.detachedListener = onDetachedListener;
    }

    /**
     * Runs when the dialog leaves its window, whichever path closed it, so the detached listener
     * sees every teardown and not only dismissDialog.
     */
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (detachedListener != null) {
            detachedListener.onClick(null, 0);
            detachedListener = null;
        }
    }

    /**
     * Also an Observer, so it can react to EventBus notifications while its dialog is alive.
     */
    public static class Builder implements Observer {
        TextView titleView;
        private TipsDialog dialog;
        private OnDismissListener dismissListener;
        /**
         * Account key captured when the dialog is created; update compares the current key against
         * it.
         */
        private String accountKey;
        private OnClickListener cancelListener;
        private Context context ;
        private TextView buttonView;
        private View closeView;
        private TextView contentView;
        private RelativeLayout contentLayout;
        /**
         * When false, update ignores account events and the dialog stays open across an account
         * switch.
         */
        private boolean dismissOnStateChange;
        private ScrollView scrollView;
        private OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        private void unobserve() {
            EventBus.getInstance().deleteObserver(this);
        }
        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            this.dismissListener = onDismissListener;
            return this;
        }

        public Builder setPositiveListener(OnClickListener positiveListener ) {
            this.positiveListener = positiveListener;
            return this;
        }

        /**
         * Same effect as setContentGravity: both set the gravity of the content text view.
         */
        public Builder setTextGravity(int gravity ) {
            this.contentView.setGravity(gravity);
            return this;
        }

        public Builder setTitle(String title) {
            titleView.setText(title);
            return this;
        }

        public void show() {
            try {
                if (dialog != null) {
                    dialog.show();
                }
            } catch (Exception unused) {
            }
        }

        /**
         * Uses a 342 by 240 dp window converted to pixels and always enables closing on account
         * change.
         */
        public Builder createDefault(boolean logoutOnClose) {
            return createDialog(logoutOnClose, true, DensityUtil.dpToPx(context, 342), DensityUtil.dpToPx(context, 240));
        }

        public Builder createSized(boolean logoutOnClose, int width, int height) {
            return createDialog(logoutOnClose, true, width, height);
        }

        public Builder setSize(boolean logoutOnClose, int width, int height) {
            return createSized(logoutOnClose, width, height);
        }

        /**
         * logoutOnClose makes the close icon log out the current account; width and height are
         * pixel sizes for the content view's layout params.
         */
        public Builder createDialog(boolean logoutOnClose, boolean dismissOnStateChange, int width, int height) {
            this.dialog = new TipsDialog(context, R.style.WeslyDialog);
            dialog.setCancelable(false);
            this.dismissOnStateChange = dismissOnStateChange;
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_indulge_tips, null);
            this.scrollView = (ScrollView) view.findViewById(R.id.sv_content);
            this.closeView = view.findViewById(R.id.iv_close);
            this.titleView = (TextView) view.findViewById(R.id.tv_title);
            this.contentView = (TextView) view.findViewById(R.id.iv_content);
            this.contentLayout = (RelativeLayout) view.findViewById(R.id.layout_content);
            buttonView = (TextView) view.findViewById(R.id.btn_sure);
            // The action button does not dismiss the dialog itself; closing is left to the
            // positive listener.
            this.buttonView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, 0);
                    }

                }
            });
            this.closeView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (cancelListener != null) {
                        cancelListener.onClick(dialog, 0);
                    }
                    // Order is cancel listener, then logout, then dismissal, so the listener runs
                    // while the dialog is open and before the account is logged out.
                    if (logoutOnClose) {
                        AccountManager.getInstance(AppGlobals.getContext()).logout();
                    }
                    dismissDialog();
                }
            });
            dialog.setContentView(view, new ViewGroup.LayoutParams(width, height));
            // Registered once the dialog is shown; paired with unobserve in the dismiss listener
            // below, which removes this builder from the EventBus.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                public void onShow(DialogInterface dialogInterface) {
                    EventBus.getInstance().addObserver(Builder.this);
                }
            });
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setOnDismissListener(new OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    // Nulling the caller's listener limits it to one call per dialog.
                    if (dismissListener != null) {
                        dismissListener.onDismiss(dialogInterface);
                        dismissListener = null;
                    }
                    unobserve();
                    // With dialog cleared, later show, dismissDialog and isShowing calls do
                    // nothing.
                    dialog = null;
                    context = null;
                    positiveListener = null;
                }
            });
            // Captured at build time, before the dialog is shown, so update compares against the
            // account that was active when the dialog was made.
            this.accountKey = AccountManager.getInstance(AppGlobals.getContext()).getAccountKey();
            return this;
        }

        public void dismissDialog() {
            try {
                // Only a showing dialog is dismissed; an unshown one is left alone and its
                // reference kept.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception unused) {

            }
        }

        /**
         * Returns false when no dialog is held or when isShowing throws.
         */
        public boolean isShowing(){
            try {
                if (dialog != null) {
                   return dialog.isShowing();
                }
            }catch (Exception e){}
            return false;
        }

        public Builder hideButton() {
            this.buttonView.setVisibility(View.GONE);
            return this;
        }

        public Builder hideCancelButton() {
            return hideButton();
        }

        public Builder setButtonText(String str) {
            this.buttonView.setText(str);
            return this;
        }

        /**
         * Overrides the non-cancelable default set in createDialog; true lets the back key close
         * the dialog.
         */
        public Builder setCancelable2(boolean cancelable) {
            this.dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            return setCancelable2(cancelable);
        }

        public Builder setCancelListener(OnClickListener onClickListener) {
            this.cancelListener = onClickListener;
            return this;
        }

        /**
         * Html.fromHtml passes tags it does not recognise to the SizeTagHandler built with size;
         * no image getter is given, so images are not loaded.
         */
        public Builder setContentHtml(String html, int size) {
            this.contentView.setText(Html.fromHtml(html, null, new SizeTagHandler(size)));
            return this;
        }


        public Builder setContent(String html, int size) {
            return setContentHtml(html, size);
        }

        public Builder setContentHeight(int height) {
            ViewGroup.LayoutParams layoutParams = this.contentView.getLayoutParams();
            layoutParams.height = height;
            this.contentView.setLayoutParams(layoutParams);
            return this;
        }

        // Closes the dialog when the account changes or is logged out
        @Override
        public void update(Observable observable, Object obj) {
            // Only EventMessage objects of type 2 are considered, and only when
            // dismissOnStateChange was set. For example, with stored key A, a current key B or an
            // empty key dismisses the dialog, while a current key A keeps it open.
            if (obj != null && (obj instanceof EventMessage) && ((EventMessage) obj).getType() == 2 && this.dismissOnStateChange) {
                String accountKey = AccountManager.getInstance(AppGlobals.getContext()).getAccountKey();
                if (TextUtils.isEmpty(accountKey) || !accountKey.equals(this.accountKey)) {
                    dismissDialog();
                }
            }
        }


        /**
         * Must follow createDialog; before it no dialog exists and the listener is dropped.
         */
        public Builder setDetachListener(OnClickListener onClickListener) {
            if (this.dialog != null) {
                this.dialog.setDetachedListener(onClickListener);
            }
            return this;
        }

        public Builder hideCloseIcon() {
            return hideCloseButton();
        }

        public Builder setContentGravity(int gravity) {
            this.contentView.setGravity(gravity);
            return this;
        }

        public Builder hideCloseButton() {
            if (closeView != null) {
                this.closeView.setVisibility(View.GONE);
            }
            return this;
        }

        /**
         * The outer layout gets the scroll height plus 20 dp when smallPadding is true, else 65
         * dp. For example, 600 px at 3x density gives 660 px or 795 px.
         */
        public Builder setScrollHeight(int height, boolean smallPadding) {
            ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
            layoutParams.height = height;
            this.scrollView.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams layoutParams2 = this.contentLayout.getLayoutParams();
            layoutParams2.height = height + DensityUtil.dpToPx(this.context, smallPadding ? 20 : 65);
            this.contentLayout.setLayoutParams(layoutParams2);
            return this;
        }

        /**
         * Resets only the scroll view, to the dp_488 dimension resource; any outer layout height
         * set by setScrollHeight stays as it was.
         */
        public Builder setDefaultScrollHeight() {
            ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
            layoutParams.height = this.context.getResources().getDimensionPixelSize(R.dimen.dp_488);
            this.scrollView.setLayoutParams(layoutParams);
            return this;
        }
    }

   private TipsDialog(Context context) {
        super(context);
    }

    private TipsDialog(Context context,int i) {
        super(context,i);
    }
}
