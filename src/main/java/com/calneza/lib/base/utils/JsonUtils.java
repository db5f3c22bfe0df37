/*
 * Gson wrapper shared by the network, login and bridge code. Parsing returns null on empty or
 * malformed input and never throws; toMap returns an empty map instead. Serialising uses one
 * shared Gson instance, and toLogString pretty-prints a parameter map, without HTML escaping, for
 * debug logs.
 */
package com.calneza.lib.base.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class JsonUtils {

    private static final Gson GSON = new Gson();
    private static final Gson PRETTY_GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.length() == 0 || clazz == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.length() == 0 || type == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same as fromJson(String, Type), for generic types built with a TypeToken.
     */
    public static <T> T fromJsonByType(String json, Type type) {
        return fromJson(json, type);
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * Same as toJson; Gson tree values (JsonObject and so on) inside a map are written as JSON.
     */
    public static String toJsonString(Object obj) {
        return GSON.toJson(obj);
    }

    public static String toLogString(Map<String, String> map) {
        if (map == null) {
            return "";
        }
        return PRETTY_GSON.toJson(map);
    }

    /**
     * Reads a JSON object into a string map: primitives as their text, nested objects and arrays
     * as their JSON, and JSON nulls are skipped. Anything other than a JSON object gives an empty
     * map.
     */
    public static Map<String, String> toMap(String json) {
        Map<String, String> result = new HashMap<>();
        if (json == null || json.length() == 0) {
            return result;
        }
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                return result;
            }
            JsonObject obj = root.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                JsonElement value = entry.getValue();
                if (value == null || value.isJsonNull()) {
                    continue;
                }
                result.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } catch (Exception e) {
            result.clear();
        }
        return result;
    }
}
