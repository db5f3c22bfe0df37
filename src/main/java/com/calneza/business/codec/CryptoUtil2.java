/*
 * Wraps Codec's decode and sign so that any Throwable is printed and swallowed. Failures come back
 * as "" rather than as exceptions, and callers must treat "" as an error.
 */
package com.calneza.business.codec;

import com.house.Codec;

import java.util.HashMap;
import java.util.Map;

public class CryptoUtil2 {

    /**
     * @return php的解密
     */
    public static String decode(String s) {
        try {
            String decode = Codec.decode(s);
            return decode;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Reached only after an exception, so "" here means that decoding failed.
        return "";
    }

    public static String sign(final Map<String, String> map) {
        try {
            return Codec.sign(map);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // A failed signature comes back as "", which callers cannot tell apart from a real empty
        // result.
        return "";
    }

    /**
     * 复制参数表，rawMap 为空时返回空表
     */
    public static Map<String, String> copyMap(Map<String, String> rawMap) {
        // Always returns a new HashMap, so changes to it never alter rawMap. A null map or an
        // empty map both give an empty result.
        Map<String, String> newMap = new HashMap<String, String>();
        if (rawMap != null && !rawMap.isEmpty()) {
            newMap.putAll(rawMap);
        }
        return newMap;
    }
}
