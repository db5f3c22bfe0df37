/*
 * Cleans a third-party nickname before it is sent to the server or the game: null becomes "",
 * characters outside the Basic Multilingual Plane (emoji and other 4-byte UTF-8 characters) and
 * control characters are dropped, and surrounding whitespace is trimmed.
 */
package com.calneza.lib.common.util;

public class NicknameFormatter {

    public static String format(String nickname) {
        if (nickname == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(nickname.length());
        for (int i = 0; i < nickname.length(); i++) {
            char c = nickname.charAt(i);
            if (Character.isSurrogate(c) || Character.isISOControl(c)) {
                continue;
            }
            sb.append(c);
        }
        return sb.toString().trim();
    }
}
