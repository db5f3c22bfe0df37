/*
 * Converts dp to pixels, rounding to the nearest pixel with a density read once from the global
 * context when the class loads; for example, 10 dp at density 2.75 gives 27.5 + 0.5, which
 * truncates to 28.
 */
package com.calneza.business.resource;

import com.calneza.business.AppGlobals;

public class DisplayUtil {

    private static float density = AppGlobals.getContext().getResources().getDisplayMetrics().density;

    /**
     * dp转化成px
     */
    public static int dp2px(int dpValues) {
        return (int) (dpValues * density + 0.5);
    }
}
