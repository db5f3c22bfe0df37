/*
 * Sends asynchronous HTTP requests through Retrofit and hands the string body or an error message
 * to a ResultCallback. requestWithRetry and requestWithOptions run the same steps. They merge
 * common parameters into the caller's map, and may replace the whole map with one encrypted field.
 * In test mode they log the plain and encoded forms, then enqueue a GET or a form POST. On a
 * transport failure they re-enqueue a clone until the retry count runs out. postGzipJson instead
 * posts a gzip-compressed JSON body, and the remaining public methods are shortcuts that fix the
 * method, encryption type, retry count or client.
 */
package com.calneza.business.network2;

import com.calneza.business.AppGlobals;
import com.calneza.business.appinfo.CommonParams;
import com.calneza.business.codec.CryptoUtil2;
import com.calneza.business.codec.ResponseDecoder;
import com.calneza.business.resource.LogUtil;
import com.calneza.lib.base.utils.JsonUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpHelper {
    /**
     * Common parameters, no encryption and no retry. The adapter client is used.
     */
    public static void request(String method, String url, Map<String, String> params, ResultCallback callback) {
        requestWithRetry(method, url, params, "", 0, callback);
    }

    /**
     * The map passed in is changed in place: common parameters are added, and with a known
     * encryptType all entries are replaced. An encryptType other than "encrypt_type_php" or
     * "encrypt_type_java", including "", sends the parameters unencrypted.
     */
    public static void requestWithRetry(final String method, final String url, Map<String, String> basicParams, final String encryptType, final int maxRetry, final ResultCallback callback) {
        Map<String, String> params;
        String decodeRequestInfo = "";
        String encodeRequestInfo = "";
        // A one-element array lets the anonymous callback increment a counter that lives across
        // retries, because the same callback instance is re-enqueued each time.
        final int[] currentRetry = {0};
        // Only a null map gets a fresh HashMap. A non-null map is used directly, so it must be
        // mutable and the caller will see it altered.
        if (basicParams == null) {
            params = new HashMap<>();
        } else {
            params = basicParams;
        }
        // putAll means a common parameter overwrites a caller entry with the same key.
        params.putAll(CommonParams.getCommonParams());
        // Captured before encryption, so test-mode logs show the readable values next to the
        // encoded ones.
        if (AppGlobals.isTestModeEnabled()) {
            decodeRequestInfo = JsonUtils.toLogString(params);
        }
        // Replace the params with their encrypted form
        if ("encrypt_type_php".equals(encryptType)) {
            // The whole map is encoded into a single "params" field. clear() is needed so that no
            // plaintext entries are sent alongside it.
            String encrypted = CryptoUtil2.encode(params);
            params.clear();
            params.put("params", encrypted);
        } else if ("encrypt_type_java".equals(encryptType)) {
            // The map is serialized to JSON, encrypted with mode 1, and sent as the single field
            // "rOSwHu".
            String encrypted = CryptoUtil2.encrypt(JsonUtils.toJson(params), 1);
            params.clear();
            params.put("rOSwHu", encrypted);
        }
        if (AppGlobals.isTestModeEnabled()) {
            encodeRequestInfo = JsonUtils.toJson(params);
        }
        // Taken once, so every retry log line reports the time of the first attempt, not of the
        // retry.
        final long startRequestTime = System.currentTimeMillis();
        // Final copies are required so the anonymous callback can capture these values.
        final String finalDecodeRequestInfo = decodeRequestInfo;
        final String finalEncodeRequestInfo = encodeRequestInfo;
        logRequest("request: ", startRequestTime, url, method, encryptType, encodeRequestInfo, decodeRequestInfo);
        ApiService api = RetrofitClient.createAdapterService(ApiService.class);
        // Only the exact string "GET" selects a query request. "get", "POST", null or anything
        // else is sent as a form POST.
        Call<String> call = "GET".equals(method) ? api.getQuery(url, params) : api.postForm(url, params);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // result stays null when there is no body, and that null is what test mode passes
                // to ResponseDecoder.decrypt and the log.
                String result = null;
                if (callback != null) {
                    // Retrofit gives a null body for non-2xx responses, so HTTP error statuses end
                    // here as onFailure with an empty message. They are never retried, because
                    // only onFailure below retries.
                    if (response == null || response.body() == null) {
                        callback.onFailure("");
                    } else {
                        result = response.body();
                        callback.onSuccess(result);
                    }
                }
                // Test-mode logging runs after the callback and also when callback is null.
                if (AppGlobals.isTestModeEnabled()) {
                    String decodeResponseInfo = ResponseDecoder.decrypt(encryptType, result);
                    String str = "response: ";
                    HttpHelper.logRequest(str, startRequestTime, url, method, encryptType, result, decodeResponseInfo);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // With maxRetry zero or negative the first transport failure is final and is
                // logged as retry(0).
                if (maxRetry <= 0) {
                    if (callback != null) {
                        callback.onFailure(t.getMessage());
                    }
                    HttpHelper.logRequest("request retry" + "(" + currentRetry[0] + "): ", startRequestTime, url, method, encryptType, t.getMessage(), finalDecodeRequestInfo);
                } else if (++currentRetry[0] <= maxRetry) {
                    HttpHelper.logRequest("request retry" + "(" + currentRetry[0] + "): ", startRequestTime, url, method, encryptType, finalEncodeRequestInfo, finalDecodeRequestInfo);
                    // An executed Call cannot be enqueued again, so a clone carries the same
                    // request. Passing this keeps the shared counter and the same callback.
                    call.clone().enqueue(this);
                } else {
                    if (callback != null) {
                        callback.onFailure(t.getMessage());
                    }
                    HttpHelper.logRequest("request retry" + "(" + currentRetry[0] + "): ", startRequestTime, url, method, encryptType, t.getMessage(), finalDecodeRequestInfo);
                }
            }
        });
    }

    /**
     * Fixed at zero retries, so any transport failure goes straight to the callback.
     */
    public static void requestEncrypted(String method, String url, Map<String, String> params, String encryptType, ResultCallback callback) {
        requestWithRetry(method, url, params, encryptType, 0, callback);
    }

    /**
     * Goes through requestWithOptions with common parameters on, so unlike requestWithRetry it
     * uses the plain client.
     */
    public static void requestWithRetryDefault(final String method, final String url, Map<String, String> basicParams, final String encryptType, final int maxRetry, final ResultCallback callback) {
        requestWithOptions(method, url, basicParams, encryptType, maxRetry, callback, true);
    }

    /**
     * Same flow as requestWithRetry, except that common parameters are optional and the request
     * goes through the plain client built by RetrofitClient.initPlainClient.
     */
    public static void requestWithOptions(final String method, final String url, Map<String, String> basicParams, final String encryptType, final int maxRetry, final ResultCallback callback, boolean isAddCommon) {
        Map<String, String> params;
        String decodeRequestInfo = "";
        String encodeRequestInfo = "";
        final int[] currentRetry = {0};
        if (basicParams == null) {
            params = new HashMap<>();
        } else {
            params = basicParams;
        }
        // When false, only the caller's own entries are sent, encrypted or not.
        if (isAddCommon) {
            params.putAll(CommonParams.getCommonParams());
        }
        if (AppGlobals.isTestModeEnabled()) {
            decodeRequestInfo = JsonUtils.toLogString(params);
        }
        // Replace the params with their encrypted form
        if ("encrypt_type_php".equals(encryptType)) {
            String encrypted = CryptoUtil2.encode(params);
            params.clear();
            params.put("params", encrypted);
        } else if ("encrypt_type_java".equals(encryptType)) {
            String encrypted = CryptoUtil2.encrypt(JsonUtils.toJson(params), 1);
            params.clear();
            params.put("rOSwHu", encrypted);
        }
        if (AppGlobals.isTestModeEnabled()) {
            encodeRequestInfo = JsonUtils.toJson(params);
        }
        final long startRequestTime = System.currentTimeMillis();
        final String finalDecodeRequestInfo = decodeRequestInfo;
        final String finalEncodeRequestInfo = encodeRequestInfo;
        logRequest("request: ", startRequestTime, url, method, encryptType, encodeRequestInfo, decodeRequestInfo);
        // The service is created per call, so a plain client rebuilt by initPlainClient applies to
        // every later request.
        ApiService api = RetrofitClient.createPlainService(ApiService.class);
        Call<String> call = "GET".equals(method) ? api.getQuery(url, params) : api.postForm(url, params);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String result = null;
                if (callback != null) {
                    if (response == null || response.body() == null) {
                        callback.onFailure("");
                    } else {
                        result = response.body();
                        callback.onSuccess(result);
                    }
                }
                if (AppGlobals.isTestModeEnabled()) {
                    String decodeResponseInfo = ResponseDecoder.decrypt(encryptType, result);
                    String str = "response: ";
                    HttpHelper.logRequest(str, startRequestTime, url, method, encryptType, result, decodeResponseInfo);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (maxRetry <= 0) {
                    if (callback != null) {
                        callback.onFailure(t.getMessage());
                    }
                    HttpHelper.logRequest("request retry" + "(" + currentRetry[0] + "): ", startRequestTime, url, method, encryptType, t.getMessage(), finalDecodeRequestInfo);
                } else if (++currentRetry[0] <= maxRetry) {
                    HttpHelper.logRequest("request retry" + "(" + currentRetry[0] + "): ", startRequestTime, url, method, encryptType, finalEncodeRequestInfo, finalDecodeRequestInfo);
                    call.clone().enqueue(this);
                } else {
                    if (callback != null) {
                        callback.onFailure(t.getMessage());
                    }
                    HttpHelper.logRequest("request retry" + "(" + currentRetry[0] + "): ", startRequestTime, url, method, encryptType, t.getMessage(), finalDecodeRequestInfo);
                }
            }
        });
    }

    /**
     * Does nothing outside test mode. Any exception while building or writing the log is caught
     * and logged, so logging never interrupts a request or its callback. On failure paths the
     * caller passes the error message in the ep slot.
     */
    private static void logRequest(String header, long startRequestTime, String url, String method, String encryptType, String encodeRequestInfo, String decodeRequestInfo) {
        if (AppGlobals.isTestModeEnabled()) {
            try {
                StringBuilder logData = new StringBuilder();
                logData.append(header).append(startRequestTime).append("\nurl = ").append(url).append("\nmethod = ").append(method).append("\nent = ").append(encryptType).append("\nep = ").append(encodeRequestInfo).append("\ndp = ").append(decodeRequestInfo).append("\n ");
                LogUtil.info(logData.toString());
            } catch (Exception e) {
                LogUtil.errorWithThrowable("" + header, e);
            }
        }
    }

    /**
     * POST with common parameters, no encryption, no retry.
     */
    public static void post(String url, Map<String, String> params, ResultCallback callback) {
        request("POST", url, params, callback);
    }

    /**
     * Uses the intercepted client and does no logging. The body is rebuilt from json on every
     * write, so a cloned retry sends the same bytes again.
     */
    public static void postGzipJson(String url, final String json, int retry, final ResultCallback callback) {
        final int[] currentRetry = new int[]{0};
        RetrofitClient.createInterceptedService(ApiService.class).postBody(url, new RequestBody() {
            @Override
            public MediaType contentType() {
                // The declared type is JSON although the bytes written are gzip-compressed.
                return MediaType.parse("application/json");
            }

            @Override
            public void writeTo(BufferedSink bufferedSink) throws IOException {
                // getBytes() uses the platform default charset. Closing the GZIPOutputStream
                // writes the gzip trailer, so it must finish before the body is complete.
                DataOutputStream dataOut = new DataOutputStream(bufferedSink.outputStream());
                GZIPOutputStream gos = new GZIPOutputStream(dataOut);
                try {
                    gos.write(json.getBytes());
                    gos.flush();
                } finally {
                    gos.close();
                }
                dataOut.flush();
                dataOut.close();
            }
        }).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (callback != null) {
                    if (response == null || response.body() == null) {
                        callback.onFailure("");
                    } else {
                        callback.onSuccess(response.body());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A retry of zero or less means one attempt.
                if (retry <= 0) {
                    if (callback != null) {
                        callback.onFailure(t.getMessage());
                    }
                } else if (currentRetry[0] + 1 <= retry) {
                    currentRetry[0] = currentRetry[0] + 1;
                    call.clone().enqueue(this);
                } else if (callback != null) {
                    callback.onFailure(t.getMessage());
                }
            }
        });
    }

    /**
     * Gzip JSON post with no retry.
     */
    public static void postJson(String url, String json, ResultCallback callback) {
        postGzipJson(url, json, 0, callback);
    }

    /**
     * Java-style encryption, common parameters, no retry, adapter client.
     */
    public static void postJavaEncrypted(String url, Map<String, String> decodedParams, ResultCallback callback) {
        requestEncrypted("POST", url, decodedParams, "encrypt_type_java", callback);
    }

    /**
     * PHP-style encryption, common parameters, no retry, adapter client.
     */
    public static void postPhpEncrypted(String url, Map<String, String> decodedParams, ResultCallback callback) {
        requestEncrypted("POST", url, decodedParams, "encrypt_type_php", callback);
    }

    /**
     * Despite the shared path, retries are fixed at zero. The request goes through the plain
     * client with common parameters.
     */
    public static void postPhpEncryptedNoRetry(String url, Map<String, String> decodedParams, ResultCallback callback) {
        requestWithRetryDefault("POST", url, decodedParams, "encrypt_type_php", 0, callback);
    }

    /**
     * Three retries, so up to four attempts. The body is passed back as received, without
     * decoding.
     */
    public static void postPhpEncryptedOptions(String url, Map<String, String> decodedParams, ResultCallback callback, boolean isAddCommon) {
        requestWithOptions("POST", url, decodedParams, "encrypt_type_php", 3, callback, isAddCommon);
    }

    /**
     * Same request as postPhpEncryptedOptions, but the wrapper decodes a successful body with
     * CryptoUtil2.decode before handing it on. An empty-body or transport failure is forwarded
     * unchanged.
     */
    public static void postPhpDecrypted(String url, Map<String, String> decodedParams, final ResultCallback callback, boolean isAddCommon) {
        requestWithOptions("POST", url, decodedParams, "encrypt_type_php", 3, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The caller's onSuccess runs inside this try, so an exception it throws is also
                // logged and turned into onFailure with that exception's message.
                try {
                    String decodeStr = CryptoUtil2.decode(result);
                    if (callback != null) {
                        callback.onSuccess(decodeStr);
                    }
                } catch (Exception e) {
                    String exception = e.getMessage();
                    LogUtil.error(exception);
                    if (callback != null) {
                        callback.onFailure(exception);
                    }
                }
            }

            @Override
            public void onFailure(String exception) {
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        }, isAddCommon);
    }
}
