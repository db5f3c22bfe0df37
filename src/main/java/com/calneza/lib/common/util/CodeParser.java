/*
 * Lenient parsing of server strings: numbers that fail to parse give 0 or the given default
 * instead of throwing, and a decimal text such as "3.0" is truncated to its integer part. Also a
 * CN mobile number check and a helper that appends one key=value pair to a URL query.
 */
package com.calneza.lib.common.util;

import java.util.regex.Pattern;

public class CodeParser {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    public static int parseInt(String s, int def) {
        if (s == null) {
            return def;
        }
        String text = s.trim();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    /**
     * Same as parseInt(String): 0 when the text is not a number.
     */
    public static int parseCode(String s) {
        return parseInt(s, 0);
    }

    public static long toLong(String s) {
        if (s == null) {
            return 0L;
        }
        String text = s.trim();
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return 0L;
            }
        }
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Eleven digits starting with 1; the text is not trimmed, so spaces make it invalid.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * Appends kv ("key=value") with "?" when the URL has no query yet, or "&" otherwise.
     */
    public static String appendQuery(String url, String kv) {
        if (isEmpty(kv)) {
            return url;
        }
        if (url == null) {
            return kv;
        }
        if (!url.contains("?")) {
            return url + "?" + kv;
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + kv;
        }
        return url + "&" + kv;
    }
}
