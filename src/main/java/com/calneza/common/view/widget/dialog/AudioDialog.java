/*
 * Shows a modal dialog that records a short voice clip, plays it back and uploads it, then reports
 * the resulting URL and length to a listener. The Builder inflates the layout and binds its views.
 * It runs a three-state machine: the central operation button starts recording in IDLE (after a
 * permission check), stops it in RECORDING, and plays the clip in FINISH. Recorder callbacks move
 * the state forward and update the progress bar and seconds label. Game music is muted when the
 * dialog is built. On dismissal the music is restored from the saved preference, the shared
 * recorder is released and the views are unbound.
 */
package com.calneza.common.view.widget.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hnmp.snakeol.mi.R;
import com.calneza.audio.AudioRecorder;
import com.calneza.game.common.settings.GameSettings;
import com.calneza.bss.content.activity.AppActivity;
import com.calneza.business.antiaddiction.LoadingView;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.common.view.dialog.BaseDialog;
import com.calneza.business.common.view.dialog.CommonDialog;
import com.calneza.business.permission.PermissionCallback;
import com.calneza.business.permission.PermissionManager;
import com.calneza.business.permission.PermissionUtil;
import com.calneza.business.prefs.SharedPrefs;
import com.calneza.business.stats.ActivityLogger;
import com.calneza.business.upload.CosUploader;
import com.calneza.lib.common.util.DensityUtil;
import com.calneza.lib.common.util.ThreadUtil;

import java.io.File;

/**
 * Both constructors are private, so instances come only from Builder.create.
 */
public class AudioDialog extends BaseDialog {
    private AudioDialog(Context context, int theme) {
        super(context, theme);
    }

    private AudioDialog(Context context) {
        super(context);
    }

    /**
     * Dismissing fires the dismiss listener installed in create, which runs onDialogDismissed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Current phase of the dialog, kept in Builder.state by setState and read by onViewClicked to
     * decide what the operation button does.
     */
    public enum AudioState {
        IDLE,
        RECORDING,
        FINISH
    }

    public static class Builder {
        /**
         * The view fields are filled when create calls ButterKnife.bind and set back to null on
         * unbind, so they hold views only between create and dismissal.
         */
        @Bind(R.id.pb_progress)
        ProgressBar progressBar;
        @Bind(R.id.tv_progress)
        TextView progressHint;
        @Bind(R.id.iv_operation)
        ImageView ivOperation;
        @Bind(R.id.tv_operation)
        TextView tvOperation;
        @Bind(R.id.btn_upload)
        ImageView btnUpload;

        private Context context;
        private AudioDialog dialog;
        private CloseListener closeListener;
        private UploadResultListener uploadListener;
        /**
         * Null until create runs resetState; afterwards it is the value last passed to setState.
         */
        private AudioState state;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Runs from the dismiss listener set in create, whether dismissal comes from dismiss or
         * elsewhere. It releases the shared recorder and restores music from the isPlayMusic
         * preference, which defaults to on. Unbinding then nulls the view fields.
         */
        private void onDialogDismissed() {
            AudioRecorder.getInstance().release();

            // Restore the game music according to the saved preference
            boolean music = SharedPrefs.getBoolean2("isPlayMusic", Boolean.TRUE);
            GameSettings.playMusic = music;
            AppActivity.mCocosBridgeHelper.setPlayMusic(music);
            ButterKnife.unbind(this);
        }

        /**
         * Called from create only after binding, because setState writes to the bound views; the
         * recorder is initialised with the application context cast to Application.
         */
        private void resetState() {
            // Mute the game music while the dialog is open
            GameSettings.playMusic = false;
            AppActivity.mCocosBridgeHelper.setPlayMusic(false);

            setState(AudioState.IDLE);
            AudioRecorder.getInstance().init((Application) context.getApplicationContext(), false);
        }

        /**
         * Shown when the permission request is denied. It cannot be cancelled; the negative button
         * only closes it, while the positive button closes it and opens this app's system settings
         * page.
         */
        private void showMicPermissionDialog() {
            new android.app.AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert).setCancelable(false)
                    .setTitle("提示").setMessage(context.getString(R.string.mic_permissions_hint)).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    openAppSettings();
                }
            }).show();
        }

        /**
         * The data URI is built from this app's package name. Any failure to start the settings
         * activity is only printed, so the caller never sees an exception.
         */
        private void openAppSettings() {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The listener drives the state: onStart resets the bar and label and enters RECORDING,
         * onFileSaved fills the bar and enters FINISH, and onError returns to IDLE. The 20000
         * passed here matches the 20s shown in IDLE and the upper clamp in toSeconds.
         */
        private void startRecording() {
            AudioRecorder.getInstance().startRecording(new AudioRecorder.RecordListener() {
                @Override
                public void onFileSaved(File file) {
                    progressBar.setProgress(100);
                    setState(AudioState.FINISH);
                }

                @Override
                public void onError(String reason) {
                    setState(AudioState.IDLE);
                }

                @Override
                public void onProgress(final long currentMs, long totalMs) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressHint.setText(currentMs + "s");
                        }
                    });
                    // The float cast avoids integer division: 5000 of 20000 ms gives 25, where
                    // integer division would give 0 until the very end.
                    progressBar.setProgress((int) (((float) currentMs / totalMs) * 100));
                }

                @Override
                public void onStart() {
                    progressBar.setProgress(0);
                    progressHint.setText("0s");
                    setState(AudioState.RECORDING);
                }
            }, 20000L);
        }

        // Converts a duration in milliseconds to whole seconds, clamped to 1..20
        private int toSeconds(long duration) {
            // Examples: 800 and 1000 give 1, 1999 gives 1 by truncation, 19500 gives 19, and 19501
            // or anything longer gives 20.
            if (duration <= 1000) {
                return 1;
            }
            if (duration > 19500) {
                return 20;
            }
            return (int) (duration / 1000);
        }

        /**
         * Each branch sets the bar, label, operation icon and text, and whether upload is enabled;
         * upload is enabled only in FINISH. The field is written after the views, so it matches
         * what was last drawn.
         */
        private void setState(AudioState state) {
            switch (state) {
                case RECORDING:
                    ivOperation.setImageResource(R.drawable.ic_audio_stop_record);
                    tvOperation.setText("结束录音");
                    btnUpload.setEnabled(false);
                    break;
                case FINISH:
                    progressBar.setProgress(0);
                    // FINISH shows the recorder's measured length rather than progress, e.g. 7400
                    // ms displays as 7s.
                    long duration = AudioRecorder.getInstance().getRecordDuration();
                    progressHint.setText(toSeconds(duration) + "s");
                    ivOperation.setImageResource(R.drawable.ic_audio_start_play);
                    tvOperation.setText("立即试听");
                    btnUpload.setEnabled(true);
                    break;
                case IDLE:
                default:
                    progressBar.setProgress(0);
                    progressHint.setText("20s");
                    ivOperation.setImageResource(R.drawable.ic_audio_start_record);
                    tvOperation.setText("开始录音");
                    btnUpload.setEnabled(false);
                    break;

            }
            this.state = state;
        }

        //<editor-fold desc="公有接口">

        public Builder create() {
            dialog = new AudioDialog(context, R.style.WeslyDialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_audio_layout, null);
            layout.setPadding(0, DensityUtil.dpToPx(context, 30), 0, DensityUtil.dpToPx(context, 30));

            int dialogWidth = DensityUtil.dpToPx(context, 342);
            int dialogHeight = DensityUtil.dpToPx(context, 310);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dialogWidth, dialogHeight);

            dialog.setContentView(layout, params);
            dialog.setCancelable(false);

            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setLayout(dialogWidth, dialogHeight);

            // Binding must come before resetState below, which writes to these views.
            ButterKnife.bind(this, layout);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onDialogDismissed();
                }
            });

            // Entry animation: the layout starts 60 dp higher at half opacity and slides down to
            // full opacity over 300 ms; posting it delays the start until the view has been
            // attached.
            layout.setTranslationY(-DensityUtil.dpToPx(context, 60));
            layout.setAlpha(0.5f);
            final View view = layout;
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.animate().translationY(0f).alpha(1.0f).setInterpolator(new DecelerateInterpolator()).setDuration(300).start();
                }
            });

            resetState();
            return this;
        }

        /**
         * Does nothing if create was never called or dismiss already cleared the dialog; failures
         * from show are printed, not thrown.
         */
        public void show() {
            try {
                if (dialog != null) {
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Dismissing fires onDialogDismissed. Clearing dialog turns later show or dismiss calls
         * into no-ops. Clearing uploadListener means an upload that finishes afterwards reports
         * nothing.
         */
        public void dismiss() {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                    uploadListener = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //</editor-fold>


        public Builder setCloseListener(CloseListener listener) {
            closeListener = listener;
            return this;
        }

        public Builder setUploadListener(UploadResultListener listener) {
            uploadListener = listener;
            return this;
        }

        /**
         * One handler for the three clickable views. Upload is refused when the recording is under
         * one second or the file is missing. On success the listener gets the URL and the duration
         * rounded by toSeconds back to milliseconds, e.g. 7400 ms becomes 7000, and the dialog
         * closes. On failure the dialog stays open in FINISH with upload still enabled.
         */
        @OnClick({R.id.btn_upload, R.id.iv_close, R.id.operation})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.operation:
                    if (state == AudioState.IDLE) {
                        // All three permissions must already be held to record at once. Otherwise
                        // an explanatory dialog comes first, and the system request is made only
                        // if the user agrees.
                        if (!PermissionUtil.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)) {
                            // The hint dialog is attached to AppActivity.mThis, not to this
                            // builder's context.
                            final CommonDialog hintDialog = new CommonDialog(AppActivity.mThis);
                            hintDialog.build().setSubtitle("申请录音和存储权限").setRightButtonText("同意").setTitle(context.getString(R.string.record_permission_tip)).hideCloseButton()
                                    .setTitleGravityLeft().setLeftButtonText("拒绝").setLeftButtonBackground(R.drawable.ic_btn_common_blue)
                                    .setCallback(new CommonDialog.OnDialogClickListener() {
                                        @Override
                                        public void onConfirm() {
                                            // Agreeing and declining are logged with the same
                                            // fields apart from the fifth argument; the show event
                                            // below leaves it empty.
                                            ActivityLogger.reportActivity("1613002", "page", "tanchishezx", "", "1", "click");
                                            // The cast requires the builder's context to be an
                                            // Activity. A grant starts recording directly; a
                                            // denial leads to the settings prompt.
                                            PermissionManager.getInstance().requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
                                                @Override
                                                public void onGranted() {
                                                    startRecording();
                                                }

                                                @Override
                                                public void onDenied() {
                                                    showMicPermissionDialog();
                                                }
                                            });
                                            hintDialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel() {
                                            ActivityLogger.reportActivity("1613002", "page", "tanchishezx", "", "2", "click");
                                            hintDialog.dismiss();
                                        }
                                    }).show();
                            ActivityLogger.reportActivity("1613002", "page", "tanchishezx", "", "", "show");
                        } else {
                            startRecording();
                        }
                    } else if (state == AudioState.RECORDING) {
                        // The state is not changed here; it changes only when the recorder calls
                        // back into the listener given in startRecording.
                        AudioRecorder.getInstance().stopRecording();
                    } else if (state == AudioState.FINISH) {
                        // Playback leaves the state at FINISH, so every tap in FINISH starts
                        // playback again. The bar follows playback from 0 to 100, and the label
                        // shows the length reported for playback.
                        AudioRecorder.getInstance().startPlayback(new AudioRecorder.PlaybackListener() {
                            @Override
                            public void onDurationReady(final long duration) {
                                ThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressHint.setText(toSeconds(duration) + "s");
                                    }
                                });
                                progressBar.setProgress(0);
                            }

                            @Override
                            public void onComplete() {
                                progressBar.setProgress(100);
                            }

                            @Override
                            public void onProgress(long currentMs, long totalMs) {
                                progressBar.setProgress((int) ((currentMs / (float) totalMs) * 100));
                            }
                        });
                    }
                    break;
                case R.id.btn_upload:
                    final File audioFile = AudioRecorder.getInstance().getOutputFile();
                    final long duration = AudioRecorder.getInstance().getRecordDuration();
                    // Recordings under one second are rejected here even though toSeconds would
                    // round them up to 1.
                    if (duration < 1000) {
                        ToastShortcuts.showLong("录制时间过短，请重新录制");
                        return;
                    }
                    if (audioFile == null || !audioFile.exists()) {
                        return;
                    }
                    // The loading overlay is used only when the context implements LoadingView,
                    // and it is hidden again on both success and failure.
                    if (context != null && context instanceof LoadingView) {
                        ((LoadingView) context).showLoadingDialog(true);
                    }
                    CosUploader.getInstance().upload(context, audioFile, new CosUploader.UploadListener() {
                        @Override
                        public void onSuccess(String audioUrl) {
                            if (context != null && context instanceof LoadingView) {
                                ((LoadingView) context).dismissLoadingDialog();
                            }

                            if (uploadListener != null) {
                                uploadListener.onUploaded(audioUrl, toSeconds(duration) * 1000);
                            }
                            dismiss();
                        }

                        @Override
                        public void onFailed(String reason) {
                            if (context != null && context instanceof LoadingView) {
                                ((LoadingView) context).dismissLoadingDialog();
                            }

                            if (uploadListener != null) {
                                uploadListener.onError(reason);
                            }
                        }
                    });
                    break;
                // The close listener is notified before dismiss, while the dialog is still
                // showing.
                case R.id.iv_close:
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                    dismiss();
                    break;
            }
        }
    }

    public interface CloseListener {
        void onClose();
    }

    public interface UploadResultListener {
        /**
         * duration is in milliseconds and is a whole multiple of 1000 from 1000 to 20000, as
         * passed by onViewClicked.
         */
        void onUploaded(String audioUrl, long duration);

        void onError(String reason);
    }
}
