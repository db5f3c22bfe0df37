/*
 * Builds and holds the Retrofit instances the helpers create services from. All share one base
 * URL, the same 15000 ms builder settings, RxCallAdapterFactory, and a string or default
 * converter. Three are built once when the class loads. The plain one comes from initPlainClient,
 * which can be called again to rebuild it from the current preferences.
 */
package com.calneza.business.network2;

import com.calneza.business.AppGlobals;
import com.calneza.business.prefs.SharedPrefs;
import com.calneza.lib.http.interceptor.HttpLoggingInterceptor;
import com.calneza.lib.http.interceptor.RequestInterceptor;
import com.calneza.lib.http.rxjava.RxCallAdapterFactory;
import com.calneza.lib.retrofit.converter.defaults.DefaultConverterFactory;
import com.calneza.lib.retrofit.converter.string.StringConverterFactory;

import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class RetrofitClient {
    private static Map<Integer, Retrofit> clientCache = new ConcurrentHashMap<>();
    private static Retrofit defaultClient;
    private static Retrofit adapterClient;
    private static Retrofit interceptedClient;
    private static Retrofit plainClient;

    static {
        OkHttpClient client;
        OkHttpClient okHttpClient0;
        // In debug, both OkHttp clients get a body-level HttpLoggingInterceptor. okHttpClient0
        // also adds RequestInterceptor and is used only by interceptedClient.
        if (AppGlobals.isDebug()) {
            HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
            logger.c(HttpLoggingInterceptor.Level.BODY);
            client = new OkHttpClient.Builder().d(15000, TimeUnit.MILLISECONDS).a(logger).n(15000, TimeUnit.MILLISECONDS).build();
            okHttpClient0 = new OkHttpClient.Builder().d(15000, TimeUnit.MILLISECONDS).a(logger).a(new RequestInterceptor()).n(15000, TimeUnit.MILLISECONDS).build();
        } else {
            client = new OkHttpClient.Builder().d(15000, TimeUnit.MILLISECONDS).n(15000, TimeUnit.MILLISECONDS).build();
            okHttpClient0 = new OkHttpClient.Builder().d(15000, TimeUnit.MILLISECONDS).a(new RequestInterceptor()).n(15000, TimeUnit.MILLISECONDS).build();
        }
        // defaultClient and adapterClient share one OkHttpClient and differ only in converter. The
        // String returns in ApiService rely on the StringConverterFactory clients.
        defaultClient = new Retrofit.Builder().baseUrl("https://backend.example/").client(client).b(DefaultConverterFactory.create()).a(RxCallAdapterFactory.create()).build();
        adapterClient = new Retrofit.Builder().baseUrl("https://backend.example/").client(client).b(new StringConverterFactory()).a(RxCallAdapterFactory.create()).build();
        interceptedClient = new Retrofit.Builder().baseUrl("https://backend.example/").client(okHttpClient0).b(new StringConverterFactory()).a(RxCallAdapterFactory.create()).build();
        // Runs during class initialization, so SharedPrefs must be readable whenever
        // RetrofitClient is first touched.
        initPlainClient();
    }

    /**
     * Each call creates a new service proxy, which is why HttpHelper can create one per request.
     */
    public static <S> S createInterceptedService(Class<S> serviceClass) {
        return interceptedClient.create(serviceClass);
    }

    public static <S> S createPlainService(Class<S> serviceClass) {
        return plainClient.create(serviceClass);
    }

    public static <S> S createDefaultService(Class<S> serviceClass) {
        return defaultClient.create(serviceClass);
    }

    public static <S> S createAdapterService(Class<S> serviceClass) {
        return adapterClient.create(serviceClass);
    }

    /**
     * Replaces plainClient. Services created earlier keep the old client, and later ones get the
     * new one. Proxy.NO_PROXY forces direct connections unless the AllowProxy preference (false
     * when unset), debug or test mode is on.
     */
    public static void initPlainClient() {
        OkHttpClient okHttpClient;
        if (SharedPrefs.getBoolean2("AllowProxy", Boolean.FALSE) || AppGlobals.isDebug() || AppGlobals.isTestMode()) {
            okHttpClient = new OkHttpClient.Builder().d(15000, TimeUnit.MILLISECONDS).n(15000, TimeUnit.MILLISECONDS).build();
        } else {
            okHttpClient = new OkHttpClient.Builder().d(15000, TimeUnit.MILLISECONDS).n(15000, TimeUnit.MILLISECONDS).proxy(Proxy.NO_PROXY).build();
        }
        plainClient = new Retrofit.Builder().baseUrl("https://backend.example/").client(okHttpClient).b(new StringConverterFactory()).a(RxCallAdapterFactory.create()).build();
    }
}
