/*
 * One-shot flag of the hot-start splash: set when the app itself sends the user out of the app
 * (e.g. to a system screen) so that coming back is not treated as a return from the background;
 * ReSplashTrigger reads and clears it.
 */
package com.calneza.init;

public class InitGuard {
    public static boolean skipNextForeground;
}
