/*
 * Hex digest of a string, used for generated ids. Same as Md5Utils.md5: 32 lowercase hex digits.
 */
package com.calneza.business.resource;

import com.calneza.lib.base.util.Md5Utils;

public class HashUtil {

    public static String hash(String text) {
        return Md5Utils.md5(text);
    }
}
