/*
 * Builds plain shape drawables in code, for backgrounds that only need a colour and rounded
 * corners (the login and permission screens' buttons and panels).
 */
package com.calneza.lib.base.util;

import android.graphics.drawable.GradientDrawable;

public final class ShapeUtils {

    private ShapeUtils() {
    }

    /**
     * A filled rectangle of this colour (ARGB) with every corner rounded by radiusPx pixels.
     */
    public static GradientDrawable createRoundRect(int color, int radiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }
}
