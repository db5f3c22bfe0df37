/*
 * Second link of the share-image chain: it stores the loaded bitmap as the card's qrBitmap, which
 * drawShareCard uses as the poster background. It then starts poster generation with the outer
 * target's context and callback.
 */
package com.calneza.share.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class QrCodeTarget extends SimpleTarget<Bitmap> {
    final ShareCardTarget outer;

    QrCodeTarget(ShareCardTarget outer) {
        this.outer = outer;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (outer.callback != null) {
            outer.callback.onImagesReady(null);
        }
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        outer.card.qrBitmap = resource;
        Log.d("ShareDebug", "onResourceReady2: " + resource);
        ShareImageUtil.generateAndNotify(outer.context, outer.card, outer.callback);
    }
}
