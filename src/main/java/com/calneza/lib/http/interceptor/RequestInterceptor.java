/*
 * Interceptor of the client that posts gzip-compressed JSON bodies (HttpHelper.postGzipJson): the
 * body says it is application/json, so this marks it as gzip-encoded for the server.
 */
package com.calneza.lib.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.body() != null && request.header("Content-Encoding") == null) {
            request = request.newBuilder().header("Content-Encoding", "gzip").build();
        }
        return chain.proceed(request);
    }
}
