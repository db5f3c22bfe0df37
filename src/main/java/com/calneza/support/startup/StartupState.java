/*
 * Whether the app is still launching: true from process start until the game screen has come to
 * the foreground for the first time.
 */
package com.calneza.support.startup;

public class StartupState {
    public static boolean launching = true;
}
