/*
 * Supplies the concrete steps of QrShareHandler for invite sharing. getShareUrl builds the
 * promotion string that the handler exchanges for an invite link. showShareDialog packs the QR
 * bitmap and the constructor's texts into a ShareCardData for ShareImageUtil and passes the
 * resulting ShareContent list on to the handler's listener. create() is a factory that returns the
 * instance typed as the base handler.
 */
package com.calneza.bss.share.build;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.calneza.share.image.ShareCardData;
import com.calneza.share.image.ShareContent;
import com.calneza.share.image.ShareImageUtil;
import com.calneza.bss.share.listener.ShareListCallback;
import com.calneza.business.AppConfig;
import com.calneza.business.AppGlobals;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.core.activity.ActivityTracker;

import java.util.List;

/**
 * 邀请分享任务
 *
 * 具体实现 QrShareHandler 的模板方法，提供推广参数和分享图片生成。
 *
 * 推广参数拼接格式: u={用户标识}&f={appId}&q={来源}&type=snake
 */
public class InviteShareTask extends QrShareHandler {
    /**
     * These initial values never survive, because the constructor assigns both from its arguments,
     * even when those are null.
     */
    private String appId = "1001";
    private String source = "yq_hyxt";
    private String inviteCode;
    private String imageName;
    String shareTag;
    String shareDesc;
    String shareExtra;
    int shareType;
    String shareTip;
    String shareTitle;
    String shareUrl;

    public InviteShareTask(String appId, String source, String code, String title, String desc, String url, String extra, String tag, int type, String tip) {
        this.appId = appId;
        this.source = source;
        this.inviteCode = code;
        // The card image file name is fixed and does not depend on any argument.
        this.imageName = "share.png";
        this.shareTag = tag;
        this.shareTitle = title;
        this.shareDesc = desc;
        this.shareUrl = url;
        this.shareExtra = extra;
        this.shareType = type;
        this.shareTip = tip;
    }

    public static QrShareHandler create(String appId, String source, String code, String title, String desc, String url, String extra, String tag, int type, String tip) {
        return new InviteShareTask(appId, source, code, title, desc, url, extra, tag, type, tip);
    }

    /** 使用 ShareImageUtil.loadShareImages() 生成分享图片列表 */
    @Override
    public void showShareDialog(Bitmap qrBitmap, final ShareListCallback listener) {
        // Images are built against whichever activity is on top at this moment, not against a view
        // passed in by the handler.
        Activity activity = ActivityTracker.getTopActivity();
        ShareCardData scd = new ShareCardData();
        scd.qrCode = qrBitmap;
        scd.fileName = this.imageName;
        scd.layout = 1;
        scd.code = this.inviteCode;
        // A null or empty invite code selects the invite-code title with no subtitle. A non-empty
        // code switches to the round-length title with a challenge subtitle.
        if (TextUtils.isEmpty(scd.code)) {
            scd.cardTitle = "我的邀请码";
        } else {
            scd.cardTitle = "我的本局长度";
            scd.subtitle = "快来和我比一比吧";
        }
        scd.scanHint = "长按图片扫一扫";
        // 根据 APK 包名决定分享文案
        if (AppGlobals.getContext().getPackageName().equals(AppConfig.packageYyb)) {
            scd.shareText = "我在【贪吃蛇在线直播】，等你来玩哦~";
        } else {
            scd.shareText = "我在【贪吃蛇在线】，等你来玩哦~";
        }
        scd.avatarUrl = this.shareTitle;
        scd.title = this.shareDesc;
        scd.iconUrl = this.shareUrl;
        scd.hint = this.shareExtra;
        scd.qrUrl = this.shareTag;
        scd.layoutType = this.shareType;
        scd.altCode = this.shareTip;
        // The callback passes the list on unchanged, null or empty included; ShareListResult
        // treats either as an error.
        ShareImageUtil.loadShareImages(activity, scd, new ShareImageUtil.ShareImagesCallback() {
            // 分享图片列表就绪后回调
            @Override
            public void onImagesReady(List<ShareContent> shareContentList) {
                if (listener != null) {
                    listener.onShareListLoaded(shareContentList);
                }
            }
        });
    }

    @Override
    public String getShareUrl() {
        StringBuilder sb = new StringBuilder();
        // Example: user 42 with appId 1001 and source yq_hyxt gives
        // u=42&f=1001&q=yq_hyxt&type=snake. Values are appended without URL encoding, and a null
        // field appears as the text null.
        sb.append("u=").append(AccountManager.getInstance(AppGlobals.getContext()).getUserId());
        sb.append("&");
        sb.append("f=").append(this.appId);
        sb.append("&");
        sb.append("q=").append(this.source);
        sb.append("&");
        sb.append("type=").append("snake");
        return sb.toString();
    }
}
