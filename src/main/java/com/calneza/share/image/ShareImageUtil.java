/*
 * Renders an invite share poster and saves it as a PNG. loadShareImages starts two loads. The icon
 * is stored on the ShareCardData whenever it arrives, while the avatar load leads, through
 * ShareCardTarget and QrCodeTarget, to generateAndNotify. That method draws onto a copy of the
 * loaded QR bitmap off the main thread, writes the poster to internal storage, and posts a
 * one-item ShareContent list to the callback on the main thread.
 */
package com.calneza.share.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calneza.business.AppGlobals;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.resource.LogUtil;
import com.calneza.lib.common.util.ThreadUtil;
import com.calneza.lib.common.image.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareImageUtil {

    /**
     * The file name is the current time in milliseconds followed by data.fileName, so repeated
     * shares get distinct names. The content is tagged type 2 and holds both the saved file and
     * the in-memory poster.
     */
    private static ShareContent buildShareInfo(Context context, ShareCardData data) {
        Bitmap poster = createPoster(data.qrBitmap, data);
        File file = saveBitmapToFile(poster, System.currentTimeMillis() + data.fileName);
        ShareContent content = new ShareContent();
        content.setFile(file);
        content.setBitmap(poster);
        content.setType(2);
        return content;
    }

    /**
     * Maps each character of code to a drawable named img_bjcd_ plus that character, or to dot for
     * '.', and skips lookups that return -1. When any dot was seen, one symbol drawable is
     * appended at the end. For "1.5" the list is img_bjcd_1, dot, img_bjcd_5, symbol.
     */
    private static List<Drawable> getDigitDrawables(String code) {
        List<Drawable> out = new ArrayList<>();
        if (TextUtils.isEmpty(code)) return out;
        Context context = AppGlobals.getContext();
        int len = code.length();
        boolean hasDot = false;
        for (int i = 0; i < len; i++) {
            int resId;
            if (code.charAt(i) == '.') {
                hasDot = true;
                resId = getResourceId(context, "dot");
            } else {
                String name = "img_bjcd_" + code.charAt(i);
                resId = getResourceId(context, name);
            }
            if (resId > 0) {
                out.add(ContextCompat.getDrawable(context, resId));
            }
        }
        if (hasDot) {
            out.add(ContextCompat.getDrawable(context, getResourceId(context, "symbol")));
        }
        return out;
    }

    /**
     * Places the drawables left to right in 26-wide, 37-tall boxes with no gap. Starting at left
     * 410, three digits span 410 to 488.
     */
    private static void drawDigitRow(Canvas canvas, int left, List<Drawable> drawables, int top) {
        int cell = 37;
        int step = 26;
        int right = left;
        int bottom = top + cell;
        for (Drawable d : drawables) {
            d.setBounds(right, top, right + step, bottom);
            d.draw(canvas);
            right += step;
        }
    }

    /**
     * Returns null when there is nothing to draw. Otherwise it returns the row width, at 26 per
     * drawable, paired with the drawables, so four drawables give 104. The canvas and columnWidth
     * are only checked, not used for layout.
     */
    private static Pair<Integer, List<Drawable>> layoutDigits(Canvas canvas, int columnWidth, String code, int top) {
        if (canvas == null || columnWidth <= 0 || TextUtils.isEmpty(code)) {
            return null;
        }
        List<Drawable> drawables = getDigitDrawables(code);
        if (drawables == null || drawables.isEmpty()) return null;
        int totalWidth = drawables.size() * 26;
        return Pair.create(totalWidth, drawables);
    }

    private static Bitmap drawShareCard(Bitmap qr, ShareCardData data) {
        int textSizePx = 21;
        int logoSize = 30;

        // The loaded QR bitmap serves as the background. It is copied as a mutable ARGB_8888
        // bitmap because a Canvas can only draw on a mutable bitmap.
        Bitmap src = qr.copy(Bitmap.Config.ARGB_8888, true);
        if (data != null) {
            Canvas cv = new Canvas(src);
            Paint p = new Paint();
            float strokeW = 3f;
            p.setStrokeWidth(strokeW);
            p.setTextSize(textSizePx);
            p.setFilterBitmap(true);
            p.setAntiAlias(true);
            p.setTextAlign(Paint.Align.LEFT);
            Rect rect = new Rect();

            // Positions below are fractions of the background size. For a 750 by 1334 image, the
            // 98-pixel avatar sits at left 328 and top 135.
            int width = src.getWidth();
            int height = src.getHeight();

            Rect src2 = new Rect(0, 0, data.avatar.getWidth(), data.avatar.getHeight());
            int avatarSize = 98;
            int avatarLeft = (int) (width * 0.44 - 2);
            int avatarTop = (int) (height * 0.1 + 2);
            Rect dst = new Rect(avatarLeft, avatarTop, avatarLeft + avatarSize, avatarTop + avatarSize);
            cv.drawBitmap(data.avatar, src2, dst, p);

            if (!TextUtils.isEmpty(data.title)) {
                p.setColor(-1);
                String maxText = data.title;
                p.getTextBounds(maxText, 0, maxText.length(), rect);
                Log.d("ShareDebug", "drawNormalV2: " + rect.height());
                cv.drawText(data.title, (float) (width * 0.6), (float) ((height * 0.142) - 12), p);
            }

            // data.icon comes from the separate icon load and must already be set here. Otherwise
            // getWidth throws, and generateAndNotify swallows the error without calling back.
            Rect src4 = new Rect(0, 0, data.icon.getWidth(), data.icon.getHeight());
            Rect dst2 = new Rect((int) (width * 0.6), (int) (height * 0.136), (int) (width * 0.6) + logoSize, (int) (height * 0.136) + logoSize);
            Paint bitmapPaint = new Paint();
            bitmapPaint.setFilterBitmap(true);
            bitmapPaint.setAntiAlias(true);
            cv.drawBitmap(data.icon, src4, dst2, bitmapPaint);

            int spacePx = 5;
            int baseDy2 = 15;
            // The hint starts 5 pixels right of the 30-pixel icon, which shares the title's x
            // position.
            cv.drawText(data.hint, dst2.right + spacePx, (float) ((height * 0.142) + baseDy2), p);

            String currentCode = data.code;
            try {
                // layoutType 8 discards the layout for code and lays out altCode instead.
                Pair<Integer, List<Drawable>> png = layoutDigits(cv, width, currentCode, (height / 2) + 5);
                if (data.layoutType == 8) {
                    png = layoutDigits(cv, width, data.altCode, (height / 2) + 5);
                }
                if (png != null) {
                    int fullWidth = 175;
                    // Centres the label image and the digits together. The label is 169 wide, but
                    // the digits start 175 after its left edge, leaving a 6-pixel gap. With width
                    // 750 and four drawables, left is (750 - 104 - 175) / 2 = 235, and the digits
                    // start at 410. Types other than 3, 4, 6 and 8 draw no row.
                    int left = (width - png.first - (fullWidth)) / 2;
                    if (data.layoutType == 3) {
                        drawResourceImage(cv, left, (height / 2) + 5, "img_bpcd");
                        left += fullWidth;
                        drawDigitRow(cv, left, png.second, (height / 2) + 5);
                    } else if (data.layoutType == 4) {
                        drawResourceImage(cv, left, (height / 2) + 5, "img_bpcd");
                        left += fullWidth;
                        drawDigitRow(cv, left, png.second, (height / 2) + 5);
                    } else if (data.layoutType == 6) {
                        drawResourceImage(cv, left, (height / 2) + 5, "img_bjjs");
                        left += fullWidth;
                        drawDigitRow(cv, left, png.second, (height / 2) + 5);
                    } else if (data.layoutType == 8) {
                        drawResourceImage(cv, left, (height / 2) + 5, "img_bpjd");
                        left += fullWidth;
                        drawDigitRow(cv, left, png.second, (height / 2) + 5);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The invite code is drawn at size 28 with its baseline 50 pixels below 0.65 of the
            // height. Its measured width then centres the fixed caption above it, which is why
            // alignment switches to CENTER only after the code is drawn.
            String label = AccountManager.getInstance(AppGlobals.getContext()).getInviteCode();
            if (!TextUtils.isEmpty(label)) {
                int labelTextSize = 28;
                int gap = 50;
                p.setColor(-1);
                p.setTextSize(labelTextSize);
                p.getTextBounds(label, 0, label.length(), rect);
                float startX = (float) (width * 0.18);
                float startY = (float) ((height * 0.65) + gap);
                cv.drawText(label, startX, startY, p);
                p.setTextAlign(Paint.Align.CENTER);
                cv.drawText("邀请码", startX + (rect.width() / 2), (float) (height * 0.65), p);
            }

            int version = 60;
            // Takes the top-left square of data.qrCode, with side width / 2 - version, and draws
            // it unscaled in the right half starting at 0.6 of the height. For width 750 the side
            // is 315, spanning x 375 to 690.
            Rect qrSrc = new Rect(0, 0, width / 2 - version, width / 2 - version);
            int top = (int) (height * 0.6);
            Rect qrDst = new Rect(width / 2, top, width / 2 + (width / 2 - version), top + (width / 2 - version));
            cv.drawBitmap(data.qrCode, qrSrc, qrDst, p);
        }
        return src;
    }

    /**
     * Draws a named drawable 169 by 37 at (dx, dy), matching the digit row height. A null canvas
     * or an id of -1 draws nothing.
     */
    private static void drawResourceImage(Canvas canvas, int dx, int dy, String resName) {
        if (canvas == null) return;
        int id = getResourceId(AppGlobals.getContext(), resName);
        if (id == -1) return;
        Drawable img = ContextCompat.getDrawable(AppGlobals.getContext(), id);
        int patchWidth = 169;
        int digitRowHeight = 37;
        img.setBounds(dx, dy, dx + patchWidth, dy + digitRowHeight);
        img.draw(canvas);
    }

    private static Bitmap createPoster(Bitmap qr, ShareCardData data) {
        return drawShareCard(qr, data);
    }

    /**
     * Returns -1 for a null context, an empty name or a lookup that throws. Otherwise it returns
     * whatever getIdentifier gives for a drawable of that name in the app package.
     */
    private static int getResourceId(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) return -1;
        try {
            return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        } catch (Exception e) {
            LogUtil.errorWithThrowable("", e);
            return -1;
        }
    }

    /**
     * The icon load assigns data.icon and then starts the avatar load, which continues the chain,
     * so the callback depends on the icon, the avatar and the QR loading. A picture that fails to
     * load answers the callback with null.
     */
    public static void loadShareImages(Context context, ShareCardData data, ShareImagesCallback callback) {
        ImageLoader.loadBitmap(AppGlobals.getContext(), data.iconUrl, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                data.icon = resource;
                ImageLoader.loadAvatar(AppGlobals.getContext(), data.avatarUrl, new ShareCardTarget(data, context, callback));
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    callback.onImagesReady(null);
                }
            }
        });
    }

    /**
     * Any Throwable while building or saving is swallowed, so the callback fires only on success.
     * With a null callback the poster is still built and saved.
     */
    static void generateAndNotify(Context context, ShareCardData data, ShareImagesCallback callback) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    ShareContent content = buildShareInfo(context, data);
                    if (callback != null) {
                        List<ShareContent> list = new ArrayList<>();
                        list.add(content);
                        ThreadUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onImagesReady(list);
                            }
                        });
                    }
                } catch (Throwable ignored) {
                }
            }
        });
    }

    public interface ShareImagesCallback {
        void onImagesReady(List<ShareContent> images);
    }

    /**
     * Writes the bitmap as PNG into the app's internal files directory, deleting any file with the
     * same name first. Errors are only printed, so the returned File may be missing or incomplete.
     * It is null if the files directory lookup throws.
     */
    public static File saveBitmapToFile(Bitmap bitmap, String fileName) {
        File file = null;
        try {
            File filesDir = AppGlobals.getContext().getFilesDir();
            file = new File(filesDir, fileName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            try (BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(file))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
                bos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }
}
