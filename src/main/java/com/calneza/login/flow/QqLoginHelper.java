/*
 * Holds the application context and the QQ access token read with key 3, and starts the QQ login
 * screen for a given activity.
 */
package com.calneza.login.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calneza.account.model.LoginResultListener;
import com.calneza.account.login.token.AccessTokenHelper;
import com.calneza.bss.login.view.activity.QQLoginActivity;
import com.calneza.business.AppGlobals;
import com.calneza.business.app.account.bean.LoginInfo;
import com.calneza.business.app.account.bean.Oauth2AccessToken;

/**
 * QQ登陆辅助类
 */

public class QqLoginHelper {

    private static QqLoginHelper instance;

    private Context context;
    private LoginResultListener callback;
    private Oauth2AccessToken accessToken;

    private QqLoginHelper() {

        context = AppGlobals.getContext();
        accessToken = AccessTokenHelper.readAccessToken(context, 3);
    }

    public static QqLoginHelper getInstance() {

        if (instance == null) {

            synchronized (QqLoginHelper.class) {

                if (instance == null) {

                    instance = new QqLoginHelper();
                }
            }
        }

        return instance;
    }
    
    /**
     * Keeps the listener in the shared instance and opens QQLoginActivity from the given activity.
     * The method itself returns no result.
     */
    public void startQqLogin(Activity context, LoginResultListener callback) {

        this.callback = callback;
        Intent intent = new Intent(context, QQLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Called by QQLoginActivity with the signed-in QQ profile: passes it to the listener kept by
     * startQqLogin and drops that listener, so it is answered once.
     */
    public void deliver(LoginInfo loginInfo) {

        LoginResultListener listener = callback;
        callback = null;
        if (listener != null) {

            listener.onLoginSuccess(loginInfo);
        }
    }

    /**
     * Called by QQLoginActivity when the sign-in fails or is cancelled: reports platform 3 with the
     * code and message to the listener kept by startQqLogin and drops that listener.
     */
    public void deliverFailure(int code, String errMsg) {

        LoginResultListener listener = callback;
        callback = null;
        if (listener != null) {

            listener.onLoginFailure(3, code, errMsg);
        }
    }
}
