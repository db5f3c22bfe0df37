/*
 * dp to px with a Context, rounding to the nearest pixel. Delegates to SizeTagHandler.dpToPx;
 * a null context falls back to DisplayUtil, which uses the global context's density.
 */
package com.calneza.lib.common.util;

import android.content.Context;

import com.calneza.bridge.util.SizeTagHandler;
import com.calneza.business.resource.DisplayUtil;

public class DensityUtil {

    public static int dp2px(Context context, int dp) {
        if (context == null) {
            return DisplayUtil.dp2px(dp);
        }
        return SizeTagHandler.dpToPx(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }
}
