/*
 * Whether the game has the picture picker open.
 */
package com.calneza.base.state;

public class PictureSelectState {
    public static boolean selecting;
}
