/*
 * Sends one ShareContent to WeChat through the WeChat open SDK: shareToWeChat goes to a friend
 * chat (session), shareToOthers to Moments (timeline). Type 1 shares the title as text, type 2
 * shares the image (the bitmap, or the saved file when there is no bitmap). When WeChat is not
 * installed the user gets the "not installed" toast and nothing is sent.
 */
package com.calneza.share.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.share.WeChatHelper;
import com.hnmp.snakeol.mi.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShareDispatcher {

    private static final int TYPE_TEXT = 1;
    private static final int TYPE_IMAGE = 2;

    /** Longest side of the thumbnail; the SDK rejects thumbData over 64 KB. */
    private static final int THUMB_SIZE = 150;

    /** Shares to a WeChat friend chat. */
    public void shareToWeChat(Context context, ShareContent content) {
        send(context, content, SendMessageToWX.Req.WXSceneSession);
    }

    /** Shares to WeChat Moments (the "weChatZone" channel). */
    public void shareToOthers(Context context, ShareContent content) {
        send(context, content, SendMessageToWX.Req.WXSceneTimeline);
    }

    private void send(Context context, ShareContent content, int scene) {
        if (context == null || content == null) {
            return;
        }
        // WeChatHelper keeps the API in a static field, so give it the application context.
        IWXAPI api = WeChatHelper.getInstance(context.getApplicationContext()).getApi();
        if (api == null || !api.isWXAppInstalled()) {
            ToastShortcuts.showResLong(R.string.no_install_weixin);
            return;
        }
        WXMediaMessage message;
        String kind;
        if (content.getType() == TYPE_TEXT) {
            message = buildTextMessage(content.getTitle());
            kind = "text";
        } else if (content.getType() == TYPE_IMAGE) {
            message = buildImageMessage(content);
            kind = "img";
        } else {
            message = null;
            kind = null;
        }
        if (message == null) {
            ToastShortcuts.showResLong(R.string.share_fail);
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = kind + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }

    private WXMediaMessage buildTextMessage(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        WXMediaMessage message = new WXMediaMessage(new WXTextObject(text));
        message.description = text;
        return message;
    }

    /**
     * The image goes in as bytes, because WeChat cannot read a path inside this app's private
     * files directory.
     */
    private WXMediaMessage buildImageMessage(ShareContent content) {
        Bitmap bitmap = content.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            File file = content.getFile();
            if (file == null || !file.exists()) {
                return null;
            }
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap == null) {
                return null;
            }
        }
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        message.thumbData = toThumbData(bitmap);
        return message;
    }

    private byte[] toThumbData(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        float scale = (float) THUMB_SIZE / Math.max(width, height);
        int thumbWidth = Math.max(1, Math.round(width * scale));
        int thumbHeight = Math.max(1, Math.round(height * scale));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        if (thumb != bitmap) {
            thumb.recycle();
        }
        return out.toByteArray();
    }
}
