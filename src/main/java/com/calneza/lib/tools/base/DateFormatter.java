/*
 * Formats a millisecond timestamp as text with a SimpleDateFormat pattern, in the device's default
 * time zone (ExchangeAdapter shows order and delivery times with "yyyy-MM-dd HH:mm:ss"). A null or
 * invalid pattern gives an empty string instead of throwing.
 */
package com.calneza.lib.tools.base;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    private DateFormatter() {
    }

    public static String format(long millis, String pattern) {
        if (pattern == null || pattern.length() == 0) {
            return "";
        }
        try {
            // SimpleDateFormat is not thread-safe, so each call makes its own. Locale.US keeps
            // the digits ASCII whatever the device language.
            return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
