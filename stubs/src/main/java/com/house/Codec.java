/*
 * Stand-in for the maker's native codec (com.house.Codec) that the app's requests and replies go
 * through. It is one plain reversible encoding, shared with the stand-in server (stubs/server):
 * text is sent as Base64 of its UTF-8 bytes, a parameter map as Base64 of its JSON. sign is a
 * SHA-256 digest of the sorted key=value pairs. It hides nothing; it only keeps the wire format.
 */
package com.house;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public final class Codec {

    private Codec() {
    }

    public static String encode(Map<String, String> params) {
        return encodeText(new JSONObject(params).toString());
    }

    public static String encodeText(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String encoded) {
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public static String sign(Map<String, String> params) throws Exception {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            joined.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(joined.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
