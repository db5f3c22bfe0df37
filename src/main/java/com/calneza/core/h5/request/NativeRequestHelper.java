/*
 * Native HTTP for web pages and the game, so their requests carry the app's common parameters and
 * encryption. Every form builds one request and sends it through HttpHelper.requestWithOptions; the
 * reply is decrypted when the request was encrypted. Pages get a ready
 * "javascript:<callback>(<reply>)" string for evaluateJavascript; the game (NativeRequest) gets the
 * plain reply. A reply that is not a JSON object or array reaches a page as a JSON string, and a
 * failure is {"code":-1,"message":...,"data":{}}, sent to the page's failCallback when it gave one.
 *
 * The JSON forms read {"callback", "failCallback", "params": {"url", "method" ("GET"/"POST" or 1/2,
 * default GET), "params" or "data" (an object or "a=b&c=d"), "needDecrypt" (PHP encryption both
 * ways), "encryptType" ("php"/"java"), "needCommon" (default true), "retry"}}; a message whose
 * "params" has no "url" is read flat, with "httpMethod" for the HTTP method.
 */
package com.calneza.core.h5.request;

import android.text.TextUtils;

import com.calneza.bss.nativeh5.dsbridge.JsCallback;
import com.calneza.business.codec.ResponseDecoder;
import com.calneza.business.network2.HttpHelper;
import com.calneza.business.network2.ResultCallback;
import com.calneza.business.resource.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class NativeRequestHelper {

    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;

    private static final String ENCRYPT_PHP = "encrypt_type_php";
    private static final String ENCRYPT_JAVA = "encrypt_type_java";
    private static final String NETWORK_ERROR = "网络异常";

    private NativeRequestHelper() {
    }

    /**
     * The outcome of one request: the (decrypted) reply, or an error message.
     */
    private interface Outcome {
        void onDone(boolean ok, String result);
    }

    private static final class Spec {
        String url;
        String method = "GET";
        Map<String, String> params = new HashMap<>();
        String encryptType = "";
        boolean addCommon = true;
        int retry;
    }

    // ---- the page's forms ----------------------------------------------------------------------

    /**
     * nativeRequest / nativeRequestPost: method 1 GET, 2 POST; needDecrypt sends the parameters
     * PHP-encrypted and decrypts the reply. Nothing is delivered without a callback name.
     */
    public static void request(int method, boolean needDecrypt, String url, String body, final String callbackName,
                               final NativeResponseCallback callback) {
        Spec spec = new Spec();
        spec.url = url;
        spec.method = method == METHOD_POST ? "POST" : "GET";
        spec.params = parseParams(body);
        spec.encryptType = needDecrypt ? ENCRYPT_PHP : "";
        execute(spec, new Outcome() {
            @Override
            public void onDone(boolean ok, String result) {
                if (callback != null && !TextUtils.isEmpty(callbackName)) {
                    callback.onResponse(toJs(callbackName, ok ? result : errorJson(result)));
                }
            }
        });
    }

    /**
     * nativeRequest_v2: the page's whole message.
     */
    public static void requestV2(JSONObject args, final NativeResponseCallback callback) {
        final String success = args != null ? args.optString("callback") : "";
        final String fail = args != null ? args.optString("failCallback") : "";
        requestJson(args, new Outcome() {
            @Override
            public void onDone(boolean ok, String result) {
                String js = pageReply(success, fail, ok, result);
                if (js != null && callback != null) {
                    callback.onResponse(js);
                }
            }
        });
    }

    /**
     * nativeRequest_v3: as v2, answered straight through the bridge callback.
     */
    public static void requestV3(JSONObject args, final JsCallback<?> jsCallback) {
        requestV2(args, new NativeResponseCallback() {
            @Override
            public void onResponse(String data) {
                if (jsCallback != null) {
                    jsCallback.onEvaluate(data);
                }
            }
        });
    }

    private static String pageReply(String success, String fail, boolean ok, String result) {
        if (ok) {
            return TextUtils.isEmpty(success) ? null : toJs(success, result);
        }
        String error = errorJson(result);
        if (!TextUtils.isEmpty(fail)) {
            return toJs(fail, error);
        }
        return TextUtils.isEmpty(success) ? null : toJs(success, error);
    }

    // ---- the game's form -------------------------------------------------------------------------

    /**
     * The same request as requestV2 with the plain reply (the error JSON on failure) instead of a
     * script; NativeRequest delegates here.
     */
    public static void requestPlain(JSONObject args, final NativeResponseCallback callback) {
        requestJson(args, new Outcome() {
            @Override
            public void onDone(boolean ok, String result) {
                if (callback != null) {
                    callback.onResponse(ok ? result : errorJson(result));
                }
            }
        });
    }

    // ---- the shared work -----------------------------------------------------------------------

    private static void requestJson(JSONObject args, Outcome outcome) {
        Spec spec = args != null ? readSpec(args) : null;
        if (spec == null) {
            outcome.onDone(false, "no url");
            return;
        }
        execute(spec, outcome);
    }

    private static Spec readSpec(JSONObject args) {
        JSONObject in = args.optJSONObject("params");
        if (in == null || !in.has("url")) {
            in = args;
        }
        Spec spec = new Spec();
        spec.url = in.optString("url");
        if (TextUtils.isEmpty(spec.url)) {
            return null;
        }
        // Read flat, "method" is the bridge's own method name; "httpMethod" can then name GET/POST.
        spec.method = httpMethod(in.has("httpMethod") ? in.opt("httpMethod") : in.opt("method"));
        spec.params = toParamMap(in.has("params") ? in.opt("params") : in.opt("data"));
        spec.encryptType = encryptType(in.opt("encryptType") != null ? in.opt("encryptType") : in.opt("encrypt"));
        if (TextUtils.isEmpty(spec.encryptType)
                && (in.optBoolean("needDecrypt", false) || args.optBoolean("needDecrypt", false))) {
            spec.encryptType = ENCRYPT_PHP;
        }
        spec.addCommon = in.optBoolean("needCommon", in.optBoolean("isAddCommon", true));
        spec.retry = Math.max(0, in.optInt("retry", 0));
        return spec;
    }

    /**
     * "POST"/"post"/2 is POST; "GET"/1, anything else or nothing is GET.
     */
    private static String httpMethod(Object value) {
        if (value == null) {
            return "GET";
        }
        String s = String.valueOf(value).trim();
        if ("2".equals(s) || "POST".equalsIgnoreCase(s)) {
            return "POST";
        }
        return "GET";
    }

    private static String encryptType(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        String s = String.valueOf(value).trim().toLowerCase();
        if ("php".equals(s) || ENCRYPT_PHP.equals(s) || "1".equals(s) || "true".equals(s)) {
            return ENCRYPT_PHP;
        }
        if ("java".equals(s) || ENCRYPT_JAVA.equals(s) || "2".equals(s)) {
            return ENCRYPT_JAVA;
        }
        return "";
    }

    private static void execute(final Spec spec, final Outcome outcome) {
        if (TextUtils.isEmpty(spec.url)) {
            outcome.onDone(false, "no url");
            return;
        }
        final String encryptType = spec.encryptType;
        HttpHelper.requestWithOptions(spec.method, spec.url, spec.params, encryptType, spec.retry, new ResultCallback() {
            @Override
            public void onSuccess(String body) {
                if (TextUtils.isEmpty(encryptType)) {
                    outcome.onDone(true, body);
                    return;
                }
                String decoded = ResponseDecoder.decrypt(encryptType, body);
                if (TextUtils.isEmpty(decoded) && !TextUtils.isEmpty(body)) {
                    outcome.onDone(false, "decrypt failed");
                } else {
                    outcome.onDone(true, decoded);
                }
            }

            @Override
            public void onFailure(String message) {
                LogUtil.info("native request failed: " + spec.url + " " + message);
                outcome.onDone(false, message);
            }
        }, spec.addCommon);
    }

    /**
     * A page's parameter string: a JSON object, or a query string ("a=b&c=d", URL-encoded).
     */
    static Map<String, String> parseParams(String body) {
        Map<String, String> map = new HashMap<>();
        if (body == null) {
            return map;
        }
        String s = body.trim();
        if (s.isEmpty()) {
            return map;
        }
        if (s.startsWith("{")) {
            try {
                return toParamMap(new JSONObject(s));
            } catch (JSONException e) {
                LogUtil.errorWithThrowable("params " + s, e);
                return map;
            }
        }
        if (s.startsWith("?")) {
            s = s.substring(1);
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            key = urlDecode(key);
            if (!key.isEmpty()) {
                map.put(key, urlDecode(value));
            }
        }
        return map;
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /**
     * Nested objects and arrays are sent as their JSON text.
     */
    private static Map<String, String> toParamMap(Object params) {
        if (params instanceof String) {
            return parseParams((String) params);
        }
        Map<String, String> map = new HashMap<>();
        if (!(params instanceof JSONObject)) {
            return map;
        }
        JSONObject json = (JSONObject) params;
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            map.put(key, value == null || value == JSONObject.NULL ? "" : String.valueOf(value));
        }
        return map;
    }

    private static String errorJson(String message) {
        JSONObject error = new JSONObject();
        try {
            error.put("code", -1);
            error.put("message", TextUtils.isEmpty(message) ? NETWORK_ERROR : message);
            error.put("data", new JSONObject());
        } catch (JSONException ignored) {
        }
        return error.toString();
    }

    private static String toJs(String function, String reply) {
        return "javascript:" + function + "(" + jsLiteral(reply) + ")";
    }

    /**
     * A JSON object or array goes in as it is; anything else as a quoted string.
     */
    private static String jsLiteral(String reply) {
        if (reply == null) {
            return "null";
        }
        String s = reply.trim();
        if (s.startsWith("{") || s.startsWith("[")) {
            try {
                JSONTokener tokener = new JSONTokener(s);
                Object value = tokener.nextValue();
                if ((value instanceof JSONObject || value instanceof JSONArray) && !tokener.more()) {
                    return s;
                }
            } catch (JSONException ignored) {
            }
        }
        return JSONObject.quote(reply);
    }
}
