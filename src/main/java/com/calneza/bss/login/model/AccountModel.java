/*
 * Keeps the Context and LoginStateListener given at construction; any behaviour it has comes from
 * BaseLogin.
 */
package com.calneza.bss.login.model;

import android.content.Context;

import com.calneza.account.listener.LoginStateListener;

public class AccountModel extends BaseLogin {

    private Context context;
    private LoginStateListener listener;

    public AccountModel(Context context, LoginStateListener listener) {
        this.context = context;
        this.listener = listener;
    }
}
