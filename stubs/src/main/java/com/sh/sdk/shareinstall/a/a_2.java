/*
 * Stand-in for an obfuscated ShareInstall SDK internal (com.sh.sdk.shareinstall.a.a_2): the cloud
 * configuration result handed to a b.b.a.b_2 callback. The app only null-checks it; here it carries
 * the package the configuration is for and when it was produced.
 */
package com.sh.sdk.shareinstall.a;

public class a_2 {
    private final String packageName;
    private final long time;

    public a_2(String packageName, long time) {
        this.packageName = packageName;
        this.time = time;
    }
}
