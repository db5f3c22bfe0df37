/*
 * Base64 text without line breaks (android.util.Base64 NO_WRAP) for bytes, or for a bitmap
 * compressed to PNG first. A null input or a failed compression gives "".
 */
package com.calneza.bss.util.codec;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class Base64Encoder {

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encode(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
            return "";
        }
        return encode(out.toByteArray());
    }
}
