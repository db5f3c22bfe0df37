/*
 * Wraps Codec's encode, decode and sign so that any Throwable is printed and swallowed. Failures
 * come back as "" rather than as exceptions, and callers must treat "" as an error. The "php"
 * requests send a whole parameter map encoded (encode); the "java" ones send encoded JSON text
 * (encrypt, and its other form encode(String, int)) and get their replies back through decrypt.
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

    public static String encode(Map<String, String> map) {
        try {
            return Codec.encode(map);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    /**
     * mode is the "java" encryption mode; the app only uses 1.
     */
    public static String encrypt(String text, int mode) {
        try {
            return Codec.encodeText(text);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    public static String encode(String text, int mode) {
        return encrypt(text, mode);
    }

    public static String decrypt(String s) {
        return decode(s);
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
