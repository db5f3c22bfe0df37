/*
 * Runs a three-stage share flow. share() takes the top activity as the view, shows a loading
 * dialog and asks an InviteLinkFetcher for an invite link built from getShareUrl(). QrGenerateTask
 * then renders the link as a 228 by 228 QR bitmap on a worker thread, and QrBitmapReady hands the
 * bitmap back on the UI thread to the subclass's showShareDialog. The resulting ShareListResult
 * either shares the first item at once or opens a ShareDialog with channel buttons. The nested
 * tasks reach the handler, view, callback and target type through a chain of task fields.
 */
package com.calneza.bss.share.build;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.calneza.bridge.util.QrCodeGenerator;
import com.calneza.share.image.ShareContent;
import com.calneza.share.image.ShareHelper;
import com.calneza.bss.share.listener.ShareCallback;
import com.calneza.bss.share.listener.ShareListCallback;
import com.calneza.business.app.base.BaseView;
import com.calneza.business.core.activity.ActivityTracker;
import com.calneza.common.view.widget.dialog.ShareDialog;
import com.calneza.lib.common.util.ThreadUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

/**
 * 二维码分享任务（Template Method 模式）
 *
 * 启动三步流程：
 * 1. 显示 Loading → 异步请求邀请链接
 * 2. 服务端返回后 → 异步生成二维码 Bitmap
 * 3. 生成完成 → 生成分享图片，按 type 直接分享或显示微信/QQ 分享面板
 *
 * 子类只需实现 getShareUrl() 和 showShareDialog()。
 */
public abstract class QrShareHandler {

    /**
     * Created lazily by share() and reused while non-null. The fetcher ignores new requests while
     * one is in flight, so this field is set to null once a flow finishes or QR generation yields
     * no bitmap; the next share() then starts with a new instance.
     */
    InviteLinkFetcher inviteFetcher;;

    /**
     * Moves QR generation off the calling thread. type is passed through unchanged so that
     * ShareListResult can pick the share path later.
     */
    private void generateQrAsync(final String type, final String url, final BaseView baseView, final ShareCallback callback) {
        ThreadUtil.execute(new QrGenerateTask(this, url, baseView, callback, type));
    }

    /**
     * target is the share mode that ShareListResult checks: "1" shares straight to WeChat friends,
     * "2" straight to QQ, and any other value, null included, opens the channel panel.
     */
    public void share(String target, final ShareCallback callback) {
        // If there is no top activity or it is destroyed, the call returns without showing a
        // dialog and without ever invoking callback.
        final BaseView baseView = (BaseView) ActivityTracker.getTopActivity();
        if (baseView == null || baseView.isDestroy()) {
            return;
        }
        // The loading dialog stays up through the network request and QR generation. It is
        // dismissed on the error paths and when the share list arrives for a live view.
        baseView.showLoadingDialog(true);
        if (this.inviteFetcher == null) {
            this.inviteFetcher = new InviteLinkFetcher();
        }
        this.inviteFetcher.fetchInviteLink(getShareUrl(), new InviteLinkFetcher.InviteLinkCallback() {
            @Override
            public void onInviteLink(String url) {
                // Called from whatever thread delivers the fetcher's response; generateQrAsync
                // hands the work to a worker in any case.
                QrShareHandler.this.generateQrAsync(target, url, baseView, callback);
            }

            @Override
            public void onInviteError(String err) {
                // Forwards the fetcher's message and closes the loading dialog. inviteFetcher is
                // kept here, which works because every fetcher path that reports an error also
                // clears its in-flight flag.
                if (callback != null) {
                    callback.onError(err);
                }
                if (baseView != null) {
                    baseView.dismissLoadingDialog();
                }
            }
        });
    }

    /** 返回推广参数，编码后作为 longattr 提交以换取邀请链接 */
    public abstract String getShareUrl();

    /** 子类用二维码生成分享图片，并回调分享内容列表 */
    public abstract void showShareDialog(Bitmap qrBitmap, ShareListCallback listener);

    /**
     * 二维码生成在后台线程执行，完成后回到主线程交给子类生成分享图片。
     */
    static class QrGenerateTask implements Runnable {
        final QrShareHandler handler;
        final String content;
        final BaseView baseView;
        final ShareCallback callback;
        final String type;

        QrGenerateTask(QrShareHandler handler, String content, BaseView baseView, ShareCallback callback, String type) {
            this.handler = handler;
            this.content = content;
            this.baseView = baseView;
            this.callback = callback;
            this.type = type;
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            try {
                // Encodes the invite link as a 228 by 228 bitmap. Any throwable is sent to the
                // crash reporter and leaves bitmap null, which QrBitmapReady treats as a failure.
                bitmap = QrCodeGenerator.createQrBitmap(this.content, 228, 228);
            } catch (Throwable e) {
                CrashReport.postCatchedException(e);
            }
            // Posted to the UI thread because the work that follows shows and dismisses dialogs on
            // the view.
            ThreadUtil.runOnUiThread(new QrBitmapReady(this, bitmap));
        }

        /** 二维码 Bitmap 就绪后调用 handler.showShareDialog 生成分享内容 */
        static class QrBitmapReady implements Runnable {
            final QrGenerateTask task;
            final Bitmap bitmap;

            QrBitmapReady(QrGenerateTask task, Bitmap bitmap) {
                this.task = task;
                this.bitmap = bitmap;
            }

            @Override
            public void run() {
                try {
                    // With a bitmap, the subclass builds the share images and reports back through
                    // ShareListResult. Without one, the flow ends here: loading is dismissed, the
                    // failure message is reported and the fetcher is dropped.
                    if (this.bitmap != null) {
                        task.handler.showShareDialog(this.bitmap, new ShareListResult(this));
                    } else {
                        if (this.task.baseView != null) {
                            this.task.baseView.dismissLoadingDialog();
                        }
                        if (this.task.callback != null)
                            this.task.callback.onError("二维码生成失败");
                        this.task.handler.inviteFetcher = null;
                    }
                } catch (Throwable e) {
                    // Exceptions thrown synchronously by showShareDialog end up here and are
                    // reported with the same QR failure message.
                    this.task.baseView.dismissLoadingDialog();
                    if (this.task.callback != null)
                        this.task.callback.onError("二维码生成失败");
                }
            }

            /**
             * 分享内容列表回调：type 为 "1" 时直接分享给微信好友，为 "2" 时直接分享到 QQ，
             * 否则展示分享面板并注册朋友圈/微信/QQ 点击事件。
             */
            static class ShareListResult implements ShareListCallback {
                /**
                 * Points back to the QrBitmapReady. Its task field is the QrGenerateTask, so
                 * task.task below reaches the handler, view, callback and target type.
                 */
                final QrBitmapReady task;

                ShareListResult(QrBitmapReady task) {
                    this.task = task;
                }

                @Override
                public void onShareListLoaded(final List<ShareContent> shareList) {
                    // Cleared first, whatever happens next, so the next share() creates a new
                    // fetcher.
                    this.task.task.handler.inviteFetcher = null;
                    // A null or empty list, or a missing or destroyed view, ends the flow with
                    // onError carrying an empty message.
                    if (this.task.task.baseView == null || this.task.task.baseView.isDestroy() || shareList == null || shareList.size() == 0) {
                        if (this.task.task.baseView != null && !this.task.task.baseView.isDestroy()) {
                            this.task.task.baseView.dismissLoadingDialog();
                        }
                        if (this.task.task.callback != null) {
                            this.task.task.callback.onError("");
                            return;
                        }
                        return;
                    }

                    // From here on the view is known to be alive, so the loading dialog is closed
                    // before sharing.
                    this.task.task.baseView.dismissLoadingDialog();
                    // type 为 "1" 时直接分享给微信好友，不弹出面板
                    if ("1".equals(this.task.task.type)) {
                        // Direct mode "1" shares only the first list item through the "weChat"
                        // channel. Right after shareByChannel returns, the callback gets channel 2
                        // and then success().
                        new ShareHelper().shareByChannel(task.task.baseView.getActivity().getApplicationContext(), shareList.get(0), "weChat");
                        if (this.task.task.callback != null) {
                            this.task.task.callback.onChannelSelected(2);
                            this.task.task.callback.success();
                        }
                    } else {
                        if ("2".equals(this.task.task.type)) {
                            // Direct mode "2" sends the first item's file to QQ, and the callback
                            // then gets channel 3 and success().
                            new ShareHelper().shareImageToQQ(task.task.baseView.getActivity().getApplicationContext(), shareList.get(0).getFile());
                            if (this.task.task.callback != null) {
                                this.task.task.callback.onChannelSelected(3);
                                this.task.task.callback.success();
                            }
                        } else {
                            // Panel mode builds the dialog from the whole list. Each click
                            // listener uses its which index to pick the matching ShareContent.
                            ShareDialog.Builder createWithItems = new ShareDialog.Builder(this.task.task.baseView.getActivity()).createWithItems(shareList);
                            // The view, callback and list are copied into final locals so that the
                            // anonymous listeners and lambdas can capture them.
                            final BaseView baseView2 = this.task.task.baseView;
                            final ShareCallback shareCallback = this.task.task.callback;
                            final List<ShareContent> list = shareList;
                            ShareDialog.Builder setWechatPyqListener = createWithItems.setWechatPyqListener(new DialogInterface.OnClickListener() {
                                // 分享到朋友圈
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The share runs on the ThreadUtil executor so the click
                                    // handler returns at once. As a result, onChannelSelected is
                                    // called from that executor and not from the click.
                                    ThreadUtil.execute(() -> {
                                            // Example: with two items, which = 1 shares the second
                                            // image, while which = -1 or which = 2 shares nothing
                                            // and reports no channel.
                                            if (which >= 0 && which < list.size()) {
                                                new ShareHelper().shareByChannel(baseView2.getActivity().getApplicationContext(), list.get(which), "weChatZone");
                                                if (shareCallback != null) {
                                                    shareCallback.onChannelSelected(1);
                                                }
                                            }
                                    });
                                }
                            });
                            final BaseView baseView3 = this.task.task.baseView;
                            final ShareCallback shareCallback2 = this.task.task.callback;
                            final List<ShareContent> list2 = shareList;
                            ShareDialog.Builder setWechatListener = setWechatPyqListener.setWechatListener(new DialogInterface.OnClickListener() {
                                // 分享给微信好友
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Follows the same pattern as the Moments listener, but uses
                                    // the "weChat" channel and reports channel 2.
                                    ThreadUtil.execute(() -> {
                                            if (which >= 0 && which < list2.size()) {
                                                new ShareHelper().shareByChannel(baseView3.getActivity().getApplicationContext(), list2.get(which), "weChat");
                                                if (shareCallback2 != null) {
                                                    shareCallback2.onChannelSelected(2);
                                                }
                                            }
                                    });
                                }
                            });
                            final BaseView baseView4 = this.task.task.baseView;
                            final ShareCallback shareCallback3 = this.task.task.callback;
                            final List<ShareContent> list3 = shareList;
                            ShareDialog.Builder setQqListener = setWechatListener.setQqListener(new DialogInterface.OnClickListener() {
                                // 分享到 QQ
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ThreadUtil.execute(() -> {
                                            if (which >= 0 && which < list3.size()) {
                                                // QQ receives the item's file rather than the
                                                // ShareContent itself, and the listener reports
                                                // channel 3.
                                                new ShareHelper().shareImageToQQ(baseView4.getActivity().getApplicationContext(), list3.get(which).getFile());
                                                if (shareCallback3 != null) {
                                                    shareCallback3.onChannelSelected(3);
                                                }
                                            }
                                    });
                                }
                            }).setCloseListener(new DialogInterface.OnDismissListener() {
                                // 面板关闭时回调渠道 3
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Reports channel 3, the same value the QQ button reports, so
                                    // callers cannot tell the two apart by channel alone.
                                    if (task.task.callback != null) {
                                        task.task.callback.onChannelSelected(3);
                                    }
                                }
                            });
                            final ShareCallback shareCallback4 = this.task.task.callback;
                            // In panel mode, success() is tied to the dismiss listener. It is
                            // reported when the dialog goes away, not when a channel is clicked.
                            setQqListener.setDismissListener(dialog -> {
                                        if (shareCallback4 != null) {
                                            shareCallback4.success();
                                        }
                            }).show();
                        }
                    }
                }
            }
        }
    }
}
