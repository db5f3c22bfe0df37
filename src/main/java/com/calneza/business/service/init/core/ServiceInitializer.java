/*
 * Starts the business services once the globals and the hosts are set (AppInitializer calls it
 * last): the HTTP clients, whose setup reads the app's preferences, are built here, before the
 * first request.
 */
package com.calneza.business.service.init.core;

import android.content.Context;

import com.calneza.business.network2.RetrofitClient;

public class ServiceInitializer {

    public static void init(Context context) {
        RetrofitClient.initPlainClient();
    }
}
