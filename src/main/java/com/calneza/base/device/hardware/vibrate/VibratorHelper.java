/*
 * The device vibrator and the timing the game's strength levels stand for: 0 or less is no
 * vibration, then each level up to 3 vibrates longer (an off/on pattern, played once).
 */
package com.calneza.base.device.hardware.vibrate;

import android.content.Context;
import android.os.Vibrator;

import com.calneza.business.AppGlobals;

public class VibratorHelper {
    private static final long[][] PATTERNS = {{0, 15}, {0, 30}, {0, 60}};

    public static long[] getVibratePattern(int strength) {
        if (strength <= 0) {
            return null;
        }
        return PATTERNS[Math.min(strength, PATTERNS.length) - 1];
    }

    public static Vibrator getVibrator() {
        return (Vibrator) AppGlobals.getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }
}
