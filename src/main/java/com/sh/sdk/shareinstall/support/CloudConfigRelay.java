/*
 * Relays the b_2 callbacks to the owning CloudConfigRegister: b forwards config-fetched, and a
 * forwards success, or error when i.a holds for the result. Both a and onError first unregister
 * this object through e_2.a().a.
 */
package com.sh.sdk.shareinstall.support;

import com.sh.sdk.shareinstall.b.b.a.b_2;
import com.sh.sdk.shareinstall.b.b.e_2;
import com.sh.sdk.shareinstall.b.c.i;

class CloudConfigRelay extends b_2 {
    final CloudConfigRegister register;

    CloudConfigRelay(CloudConfigRegister register) {
        this.register = register;
    }

    @Override
    public void a(com.sh.sdk.shareinstall.a.a_2 result) {
        if (i.a(result)) {
            onError();
            return;
        }
        unregister();
        register.notifySuccess();
    }

    @Override
    public void b(com.sh.sdk.shareinstall.a.a_2 result) {
        register.notifyGetConfigSuccess();
    }

    @Override
    public void onError() {
        unregister();
        register.notifyError();
    }

    /**
     * 注销本回调
     */
    private void unregister(){
        e_2.a().a(this);
    }
}
