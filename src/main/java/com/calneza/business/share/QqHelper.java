/*
 * Keeps one process-wide wrapper around the Tencent QQ SDK object. The wrapper is created with the
 * configured app id and the context of the first getInstance caller, and it checks through that
 * object whether QQ is installed.
 */
package com.calneza.business.share;

import android.content.Context;

import com.calneza.business.AppConfig;
import com.tencent.tauth.Tencent;

public class QqHelper {

    public static QqHelper instance;
    private Tencent tencent;

    Context context;

    private QqHelper(Context context) {
        this.context = context;
        initTencent();
    }

    public static QqHelper getInstance(Context context) {
        if (instance == null) {
            instance = new QqHelper(context);
        }
        return instance;
    }

    public void initTencent() {
        tencent = Tencent.createInstance(AppConfig.appId, context);
    }

    public boolean isQqInstalled() {
        return tencent.isQQInstalled(context);
    }

}
