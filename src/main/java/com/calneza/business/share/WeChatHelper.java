/*
 * Lazily builds one helper that creates the WeChat open SDK API object and registers the
 * configured WeChat app id with it. The API sits in a static field, so getApi and isWxInstalled
 * use the object made with the first caller's context.
 */
package com.calneza.business.share;

import android.content.Context;

import com.calneza.business.AppConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatHelper {

    public static WeChatHelper instance;
    public static IWXAPI api;

    Context context;

    private WeChatHelper(Context context) {
        this.context = context;
        registerApp();
    }

    public static WeChatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatHelper(context);
        }
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    public void registerApp() {
        api = WXAPIFactory.createWXAPI(context, null);

        // 将该app注册到微信
        api.registerApp(AppConfig.wxAppId);
    }

    public boolean isWxInstalled() {
        return api.isWXAppInstalled();
    }

}
