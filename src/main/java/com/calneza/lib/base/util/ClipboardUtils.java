/*
 * Puts plain text on the system clipboard. The copy methods report whether it worked; any
 * failure (no clipboard service, a null text, a platform exception) gives false. setText with
 * an empty text clears the clipboard.
 */
package com.calneza.lib.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

public class ClipboardUtils {

    public static boolean copy(Context context, String text) {
        if (context == null || text == null) {
            return false;
        }
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null) {
                return false;
            }
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean copyToClipboard(Context context, String text) {
        return copy(context, text);
    }

    public static boolean copyText(Context context, String text) {
        return copy(context, text);
    }

    /**
     * Replaces the clipboard text; null or "" clears it (API 28+) or leaves an empty text.
     */
    public static void setText(Context context, String text) {
        if (context == null) {
            return;
        }
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null) {
                return;
            }
            if ((text == null || text.length() == 0) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                cm.clearPrimaryClip();
            } else {
                cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
            }
        } catch (Exception e) {
            // Clipboard access can be refused (e.g. in the background); nothing to do.
        }
    }
}
