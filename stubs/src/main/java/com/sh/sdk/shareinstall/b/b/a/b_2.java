/*
 * Stand-in for an obfuscated ShareInstall SDK internal (com.sh.sdk.shareinstall.b.b.a.b_2): the
 * callback of a cloud-configuration request made through b.b.e_2. b(result) reports that the
 * configuration was fetched, a(result) that it was applied (null result = failure), onError() that
 * the request failed. support.CloudConfigRelay extends it.
 */
package com.sh.sdk.shareinstall.b.b.a;

public abstract class b_2 {
    public abstract void a(com.sh.sdk.shareinstall.a.a_2 result);

    public abstract void b(com.sh.sdk.shareinstall.a.a_2 result);

    public abstract void onError();
}
