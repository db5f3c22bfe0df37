/*
 * Stand-in control for the Xiaomi mediation ads SDK (com.xiaomi.ad.mediation). Not part of the
 * SDK's API: it holds the one static switch that decides how every stand-in ad load ends (fill,
 * no fill, or a load error with a given code) and the init flag that MiMoNewSdk.init sets and
 * MimoSdk.isInitSuccess reads. Tests set fill before a load and may call reset between runs.
 */
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class MMAdStandIn {

    /** Error code the stand-in gives a splash with no fill (splash has no "loaded, but empty" callback). */
    public static final int NO_FILL_ERROR_CODE = -100;
    /** Error code the stand-in gives a splash or template ad that has no container to render into. */
    public static final int NO_CONTAINER_ERROR_CODE = -200;

    /** How a stand-in ad load ends. */
    public static final class Fill {
        private static final int KIND_FILL = 0;
        private static final int KIND_NO_FILL = 1;
        private static final int KIND_ERROR = 2;

        /** The load succeeds with one ad. */
        public static final Fill FILL = new Fill(KIND_FILL, 0);
        /** The load succeeds with no ad: a null ad, an empty list, or (splash) an error. */
        public static final Fill NO_FILL = new Fill(KIND_NO_FILL, NO_FILL_ERROR_CODE);

        private final int kind;
        private final int errorCode;

        private Fill(int kind, int errorCode) {
            this.kind = kind;
            this.errorCode = errorCode;
        }

        /** The load fails through the load-error callback with this code. */
        public static Fill error(int errorCode) {
            return new Fill(KIND_ERROR, errorCode);
        }

        public boolean isFill() {
            return kind == KIND_FILL;
        }

        public boolean isNoFill() {
            return kind == KIND_NO_FILL;
        }

        public boolean isError() {
            return kind == KIND_ERROR;
        }

        public int getErrorCode() {
            return errorCode;
        }

        @Override
        public String toString() {
            if (kind == KIND_FILL) {
                return "FILL";
            }
            if (kind == KIND_NO_FILL) {
                return "NO_FILL";
            }
            return "ERROR(" + errorCode + ")";
        }
    }

    /** The switch: read by each load() when it is called. Default: fill. */
    public static volatile Fill fill = Fill.FILL;

    /** Set by MiMoNewSdk.init, read by MimoSdk.isInitSuccess. */
    public static volatile boolean initialized = false;

    private MMAdStandIn() {
    }

    /** Back to the defaults: fill, not initialised. */
    public static void reset() {
        fill = Fill.FILL;
        initialized = false;
    }

    /** How long a stand-in splash stays up between onAdShow and onAdDismissed. */
    public static final long SPLASH_DISMISS_DELAY_MS = 1500L;

    /** Colour of the placeholder ad view. */
    public static final int PLACEHOLDER_COLOR = 0xFF2E7D32;

    /**
     * The placeholder the splash and template stand-ins render: the word "AD" in white, centred on
     * a solid colour, filling its parent.
     */
    public static View placeholderView(Context context) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(PLACEHOLDER_COLOR);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** The error a load reports for the current switch value (only meaningful when it is not FILL). */
    public static MMAdError loadError(Fill f) {
        if (f.isNoFill()) {
            return new MMAdError(f.getErrorCode(), "stand-in: no fill");
        }
        return new MMAdError(f.getErrorCode(), "stand-in: load error " + f.getErrorCode());
    }
}
