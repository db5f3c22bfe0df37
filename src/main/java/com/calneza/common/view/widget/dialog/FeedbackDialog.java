/*
 * Shows a fixed-size feedback form that lists reasons in a three-column grid and submits the
 * chosen reason numbers along with optional free text. Callers create a Builder, call build() to
 * make the dialog and bind its views, then call showDialog(). The close button and a finished
 * submission both end in dismissDialog(). Dismissal unbinds the views, which leaves the Builder's
 * view fields null, so build() must run again before the dialog can be shown again.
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
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hnmp.snakeol.mi.R;
import com.calneza.bss.mall.data.FeedbackSubmitter;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.common.view.dialog.BaseDialog;
import com.calneza.business.stats.ActivityLogger;
import com.calneza.common.bean.FeedbackBean;
import com.calneza.common.view.adapter.FeedbackAdapter;
import com.calneza.lib.common.util.DensityUtil;

/**
 * The constructors are private, so instances come only from Builder.build().
 */
public class FeedbackDialog extends BaseDialog {

    private FeedbackDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private FeedbackDialog(Context context) {
        super(context);
    }

    /**
     * Owns one dialog at a time plus the views bound into it; the bound fields are package-private
     * so the generated view binder can assign them.
     */
    public static class Builder {
        private Context context;
        private FeedbackDialog dialog;
        @Bind(R.id.recycler_view)
        RecyclerView recycler_view;
        @Bind(R.id.et_edit)
        EditText et_edit;
        private FeedbackAdapter adapter;
        /**
         * Created lazily on the first submit and reused for later submits from the same Builder.
         */
        FeedbackSubmitter feedbackApi;

        public Builder(Context context) {
            this.context = context;
        }

        private void unbindViews() {
            ButterKnife.unbind(this);
        }

        public Builder build() {
            dialog = new FeedbackDialog(context, R.style.WeslyDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_setting_feedback_layout, null);
            // Converts the fixed 450 x 308 dp size to pixels for the current density; the content
            // layout params and the window use the same pixel size.
            int width = DensityUtil.dpToPx(context, 450);
            int height = DensityUtil.dpToPx(context, 308);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
            dialog.setContentView(view, layoutParams);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setLayout((int) (width), (int) (height));
            // Back presses and outside touches do not close the dialog, so it closes only through
            // the close button or a submit result.
            dialog.setCancelable(false);
            // Binding must happen before the RecyclerView is configured below, because
            // recycler_view stays null until the binder fills it.
            ButterKnife.bind(this, view);
            // Unbinding on every dismissal nulls the bound view fields, which is why later code
            // null-checks et_edit.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    FeedbackDialog.Builder.this.unbindViews();
                }
            });
            // The adapter supplies the reason items whose selected flags are read on submit.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            recycler_view.setLayoutManager(gridLayoutManager);
            adapter = new FeedbackAdapter(context);
            recycler_view.setAdapter(adapter);
            return this;
        }

        /**
         * Clearing dialog makes repeated calls and a later showDialog() do nothing until build()
         * runs again; exceptions are printed, not thrown.
         */
        public void dismissDialog() {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Does nothing, and reports no show event, when build() has not run or the dialog was
         * already dismissed.
         */
        public void showDialog() {
            try {
                if (dialog != null) {
                    ActivityLogger.reportActivity("1000033", "page", "tanchishezx", "", "", "show");
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @OnClick({R.id.iv_close, R.id.bt_submit})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.iv_close:
                    dismissDialog();
                    break;
                case R.id.bt_submit:
                    if (feedbackApi == null) {
                        feedbackApi = new FeedbackSubmitter();
                    }
                    if (adapter != null) {
                        adapter.getFeedbacks();
                    }
                    // Builds 1-based positions, each followed by a comma; with items 0 and 2
                    // selected the string is "1,3,".
                    StringBuffer reasons = new StringBuffer();
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if (((FeedbackBean) adapter.getFeedbacks().get(i)).isSelected) {
                            reasons.append(i + 1);
                            reasons.append(",");
                        }
                    }

                    String edit = "";
                    if (et_edit != null) {
                        edit = et_edit.getText().toString();
                    }
                    // With no reason selected the user gets a toast and no request is sent, so
                    // free text alone is never submitted.
                    if (TextUtils.isEmpty(reasons)) {
                        ToastShortcuts.showLong("请选择反馈原因");
                        return;
                    }
                    // Whatever message the submitter returns is shown and the dialog closes, so
                    // the form is never kept open for another try.
                    feedbackApi.submitFeedback(new FeedbackSubmitter.FeedbackCallback(){
                        @Override
                        public void onFeedbackResult(String message) {
                            ToastShortcuts.showLong(message);
                            dismissDialog();
                        }
                    }, reasons.toString(), edit);
                    break;
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
