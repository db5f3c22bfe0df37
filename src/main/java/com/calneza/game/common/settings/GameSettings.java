/*
 * The game's sound, vibration and layout switches held in memory for quick reads (SoundManager
 * checks playMusic and playEffect before every sound). The start-up initializer loads them from the
 * "isPlayMusic", "isPlayEffect", "isPlayVibrate", "isGameLength" and "gameLeftOrRight" preferences
 * and the settings dialog writes field and preference together. The defaults match the preference
 * defaults: every switch on, and gameLeftOrRight 1.
 */
package com.calneza.game.common.settings;

public class GameSettings {

    public static boolean playMusic = true;

    public static boolean playEffect = true;

    public static boolean playVibrate = true;

    public static boolean gameLength = true;

    /**
     * 1 or 0, as the settings dialog writes it; 1 is the preference default.
     */
    public static int gameLeftOrRight = 1;
}
