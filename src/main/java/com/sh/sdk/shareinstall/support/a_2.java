/*
 * Relays the b_2 callbacks to the owning CloudConfigRegister: b forwards config-fetched, and a
 * forwards success, or error when i.a holds for the result. Both a and onError first pass this
 * object to e_2.a().a.
 */
package com.sh.sdk.shareinstall.support;

import com.sh.sdk.shareinstall.b.b.a.b_2;
import com.sh.sdk.shareinstall.b.b.e_2;
import com.sh.sdk.shareinstall.b.c.i;

class a_2 extends b_2 {
    final CloudConfigRegister a;

    a_2(CloudConfigRegister register) {
        this.a = register;
    }

    @Override
    public void a(com.sh.sdk.shareinstall.a.a_2 result) {
        if (i.a(result)) {
            onError();
            return;
        }
        a();
        a.notifySuccess();
    }

    @Override
    public void b(com.sh.sdk.shareinstall.a.a_2 result) {
        a.notifyGetConfigSuccess();
    }

    @Override
    public void onError() {
        a();
        a.notifyError();
    }

    /**
     * 注销本回调
     */
    private void a(){
        e_2 shareInstall = e_2.a();
        shareInstall.a(this);
    }
}
