/*
 * Builds a dialog for an optional update with cancel and OK buttons, plus a progress area used for
 * type 4. The Builder inflates the layout and wires the buttons to a NormalUpgradeListener. It
 * also acts as an Observer: confirming a type 4 update registers it on EventBus and shows event 35
 * percentages, and the dismiss listener unregisters it. build resets updateType, so setUpdateType,
 * setContent and setVersion must come after build.
 */
package com.calneza.business.update.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calneza.business.R;
import com.calneza.business.common.view.dialog.BaseDialog;
import com.calneza.business.core.event.EventMessage;
import com.calneza.business.core.event.EventBus;
import com.calneza.business.resource.DisplayUtil;
import com.calneza.business.update.common.NormalUpgradeListener;
import com.calneza.lib.base.util.ScreenUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * 非强制性升级，也可以不升级
 */
public class NormalUpgradeDialog extends BaseDialog {


    public NormalUpgradeDialog(Context context, int theme) {
        super(context, theme);
    }

    public NormalUpgradeDialog(Context context) {
        super(context);
    }

    public static class Builder implements Observer {


        /**
         * -1 unless setUpdateType is called after build; only 4 changes the OK behaviour.
         */
        private int updateType = -1;

        private Context context;

        NormalUpgradeDialog dialog;

        private TextView versionView;

        private TextView contentView;

        private Button cancelButton;

        private TextView progressText;

        private Button okButton;

        private LinearLayout progressLayout;
        private LinearLayout bottomLayout;

        private View rootView;

        private View dividerView;

        private DialogInterface.OnDismissListener dismissListener;

        private NormalUpgradeListener callback;

        /**
         * Switches back from the progress area to the button row.
         */
        public void showProgressHidden() {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View view) {

                // Cancel dismisses before calling onCancel; with no callback the click is ignored
                // and the dialog stays.
                if (view.getId() == R.id.btn_cancel) {
                    if (callback != null) {
                        dialog.dismiss();
                        callback.onCancel();
                    }
                } else if (view.getId() == R.id.btn_ok) {

                    try {
                        if (callback != null) {
                            //类型4在弹窗内显示下载进度，其余直接关闭dialog
                            if (updateType == 4) {
                                // Registered before onConfirm starts the download, so the progress
                                // events that follow reach update.
                                EventBus.getInstance().addObserver(Builder.this);
                                // Reset so a reopened progress area does not show an old
                                // percentage.
                                progressText.setText("0%");
                                bottomLayout.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.VISIBLE);
                            } else {
                                dialog.dismiss();
                            }
                            callback.onConfirm();
                        }
                    } catch (Exception e) {
                        // Failures, such as views missing because build was not called, are only
                        // logged.
                        e.printStackTrace();
                    }
                }
            }
        };

        public Builder(Context context) {
            this.context = context;
        }

        public NormalUpgradeDialog build(String version) {
            // Cleared on each build so a reused Builder does not carry the previous type into a
            // new dialog.
            updateType = -1;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.dialog_not_enforcement_update_version, null);
            contentView = (TextView) rootView.findViewById(R.id.tv_update_dsc);
            cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
            okButton = (Button) rootView.findViewById(R.id.btn_ok);
            dividerView = (View) rootView.findViewById(R.id.view_line);
            versionView = (TextView) rootView.findViewById(R.id.tv_version);
            progressText = (TextView) rootView.findViewById(R.id.tv_progress);
            progressLayout = (LinearLayout) rootView.findViewById(R.id.ll_progress_layout);
            bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottom_layout);
            cancelButton.setOnClickListener(clickListener);
            okButton.setOnClickListener(clickListener);
            contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
            dialog = new NormalUpgradeDialog(context, R.style.ActionSheetDialogStyle);
            dialog.setContentView(rootView);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();


            int screenWidth = ScreenUtils.getScreenWidth(context);
            int screenHeight = ScreenUtils.getScreenHeight(context);
            int height = screenWidth;
            if (screenWidth > screenHeight) {
                height = screenHeight;
            }
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            // Same smaller-dimension rule as the other upgrade dialogs, but minus 60dp.
            lp.height = height - DisplayUtil.dp2px(60);
            dialogWindow.setAttributes(lp);
            dialog.setCanceledOnTouchOutside(true);
            // Dismissal forwards to dismissListener when set and always removes this Builder from
            // EventBus, which ends progress updates whichever way the dialog closed.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try {
                        if (dismissListener != null) {
                            dismissListener.onDismiss(dialog);
                        }
                        EventBus.getInstance().deleteObserver(Builder.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Every new dialog starts with the buttons showing and the progress area hidden.
            bottomLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            return dialog;
        }

        /**
         * 设置确认与取消按钮的回调
         */
        public void setCallback(NormalUpgradeListener callback) {
            this.callback = callback;
        }

        public void hideCancelButton() {
            // Needs build first; both views are hidden together so no divider is left without its
            // button.
            if (dividerView != null && cancelButton != null) {
                dividerView.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
            }
        }


        public void setContent(String content) {
            if (contentView != null && !TextUtils.isEmpty(content)) {
                contentView.setText(content);
            }
        }


        public void setUpdateType(int updateType) {
            this.updateType = updateType;
        }

        public void setVersion(String versionName) {
            if (versionView != null && !TextUtils.isEmpty(versionName)) {

                versionView.setText("v" + versionName);
            }
        }


        @Override
        public void update(Observable o, Object arg) {
            // Only event type 35 with Integer data is shown; for example 42 becomes "42%". Other
            // types and data are ignored.
            if (arg != null && arg instanceof EventMessage) {
                EventMessage eventMessage = (EventMessage) arg;
                switch (eventMessage.getType()) {
                    case 35:
                        try {
                            Object progressObj = eventMessage.getData();
                            if (progressObj instanceof Integer) {
                                int progress = (int) progressObj;
                                if (progressText != null) {
                                    progressText.setText(progress + "%");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }


        }

    }
}
