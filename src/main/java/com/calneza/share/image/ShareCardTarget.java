/*
 * Glide target that forms the first link of the share-image chain. It keeps the card, context and
 * callback, stores the loaded avatar on the card, then starts the QR load, whose QrCodeTarget
 * reads these fields back.
 */
package com.calneza.share.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calneza.business.AppGlobals;
import com.calneza.lib.common.image.ImageLoader;

final class ShareCardTarget extends SimpleTarget<Bitmap> {
    final ShareCardData card;
    final Context context;
    final ShareImageUtil.ShareImagesCallback callback;

    ShareCardTarget(ShareCardData card, Context context, ShareImageUtil.ShareImagesCallback callback) {
        this.card = card;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        Log.d("ShareDebug", "onLoadFailed: ");
        if (callback != null) {
            callback.onImagesReady(null);
        }
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        card.avatar = resource;
        Log.d("ShareDebug", "onResourceReady: " + resource);
        ImageLoader.loadBitmap(AppGlobals.getContext(), card.qrUrl, new QrCodeTarget(this));
    }
}
