/*
 * Builds and holds the Retrofit instances the helpers create services from. All share one base
 * URL, the same 15000 ms builder settings, RxJavaCallAdapterFactory, and a scalars (String) or Gson
 * converter. Three are built once when the class loads. The plain one comes from initPlainClient,
 * which can be called again to rebuild it from the current preferences.
 */
package com.calneza.business.network2;

import android.os.Handler;
import android.os.Looper;

import com.calneza.business.AppGlobals;
import com.calneza.business.prefs.SharedPrefs;
import okhttp3.logging.HttpLoggingInterceptor;
import com.calneza.lib.http.interceptor.RequestInterceptor;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class RetrofitClient {
    private static Map<Integer, Retrofit> clientCache = new ConcurrentHashMap<>();
    private static Retrofit defaultClient;
    private static Retrofit adapterClient;
    private static Retrofit interceptedClient;
    private static Retrofit plainClient;
    // Callbacks on the main thread, as Retrofit gives them on a device (this host is not Dalvik).
    private static final Executor mainThread = new Handler(Looper.getMainLooper())::post;

    static {
        OkHttpClient client;
        OkHttpClient interceptedHttpClient;
        // In debug, both OkHttp clients get a body-level HttpLoggingInterceptor.
        // interceptedHttpClient also adds RequestInterceptor and is used only by interceptedClient.
        if (AppGlobals.isDebug()) {
            HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
            logger.setLevel(HttpLoggingInterceptor.Level.BODY);
            client = new OkHttpClient.Builder().connectTimeout(15000, TimeUnit.MILLISECONDS).addInterceptor(logger).readTimeout(15000, TimeUnit.MILLISECONDS).build();
            interceptedHttpClient = new OkHttpClient.Builder().connectTimeout(15000, TimeUnit.MILLISECONDS).addInterceptor(logger).addInterceptor(new RequestInterceptor()).readTimeout(15000, TimeUnit.MILLISECONDS).build();
        } else {
            client = new OkHttpClient.Builder().connectTimeout(15000, TimeUnit.MILLISECONDS).readTimeout(15000, TimeUnit.MILLISECONDS).build();
            interceptedHttpClient = new OkHttpClient.Builder().connectTimeout(15000, TimeUnit.MILLISECONDS).addInterceptor(new RequestInterceptor()).readTimeout(15000, TimeUnit.MILLISECONDS).build();
        }
        // defaultClient and adapterClient share one OkHttpClient and differ only in converter. The
        // String returns in ApiService rely on the ScalarsConverterFactory clients.
        defaultClient = new Retrofit.Builder().baseUrl("https://backend.example/").client(client).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).callbackExecutor(mainThread).build();
        adapterClient = new Retrofit.Builder().baseUrl("https://backend.example/").client(client).addConverterFactory(ScalarsConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).callbackExecutor(mainThread).build();
        interceptedClient = new Retrofit.Builder().baseUrl("https://backend.example/").client(interceptedHttpClient).addConverterFactory(ScalarsConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).callbackExecutor(mainThread).build();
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
            okHttpClient = new OkHttpClient.Builder().connectTimeout(15000, TimeUnit.MILLISECONDS).readTimeout(15000, TimeUnit.MILLISECONDS).build();
        } else {
            okHttpClient = new OkHttpClient.Builder().connectTimeout(15000, TimeUnit.MILLISECONDS).readTimeout(15000, TimeUnit.MILLISECONDS).proxy(Proxy.NO_PROXY).build();
        }
        plainClient = new Retrofit.Builder().baseUrl("https://backend.example/").client(okHttpClient).addConverterFactory(ScalarsConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).callbackExecutor(mainThread).build();
    }
}
