/*
 * The app's image loading, over Glide. The ImageView forms show a URL in a view, optionally with a
 * drawable or colour resource shown while loading and kept when the URL is empty or fails; the
 * several names are the callers' names for those two forms. loadBitmap and loadAvatar (circle
 * cropped) deliver a Bitmap to a target for drawing or encoding. Loads for a finishing or destroyed
 * activity are skipped, and target loads are moved to the main thread, as Glide requires.
 */
package com.calneza.lib.common.image;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

public final class ImageLoader {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ImageLoader() {
    }

    public static void display(Context context, ImageView view, String url) {
        show(context, view, url, 0);
    }

    public static void displayWithDefault(Context context, ImageView view, String url, int defaultRes) {
        show(context, view, url, defaultRes);
    }

    public static void displayWithPlaceholder(Context context, ImageView view, String url, int placeholderRes) {
        show(context, view, url, placeholderRes);
    }

    public static void loadWithPlaceholder(Context context, ImageView view, String url, int placeholderRes) {
        show(context, view, url, placeholderRes);
    }

    public static void load(Context context, ImageView view, String url) {
        show(context, view, url, 0);
    }

    public static void load(Context context, ImageView view, String url, int placeholderRes) {
        show(context, view, url, placeholderRes);
    }

    public static void loadBitmap(final Context context, final String url, final SimpleTarget<Bitmap> target) {
        intoTarget(context, url, target, false);
    }

    public static void loadAvatar(final Context context, final String url, final SimpleTarget<Bitmap> target) {
        intoTarget(context, url, target, true);
    }

    /**
     * placeholderRes 0 means none; otherwise it also stands in for an empty or failed URL.
     */
    private static void show(Context context, ImageView view, String url, int placeholderRes) {
        if (view == null || !usable(context)) {
            return;
        }
        RequestBuilder<?> request = Glide.with(context).load(TextUtils.isEmpty(url) ? null : url);
        if (placeholderRes != 0) {
            request = request.apply(new RequestOptions()
                    .placeholder(placeholderRes)
                    .error(placeholderRes)
                    .fallback(placeholderRes));
        }
        request.into(view);
    }

    private static void intoTarget(final Context context, final String url, final SimpleTarget<Bitmap> target,
                                   final boolean circle) {
        if (target == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    intoTarget(context, url, target, circle);
                }
            });
            return;
        }
        if (!usable(context)) {
            return;
        }
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(TextUtils.isEmpty(url) ? null : url);
        if (circle) {
            request = request.apply(RequestOptions.circleCropTransform());
        }
        request.into(target);
    }

    private static boolean usable(Context context) {
        if (context == null) {
            return false;
        }
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                Activity activity = (Activity) c;
                return !activity.isFinishing() && !activity.isDestroyed();
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return true;
    }
}
