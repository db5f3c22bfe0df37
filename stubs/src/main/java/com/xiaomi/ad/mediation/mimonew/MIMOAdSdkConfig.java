/*
 * Stand-in for the Xiaomi mediation ads SDK's init options
 * (com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig). It only carries the debug and staging flags
 * the app sets; the stand-in SDK does not act on them.
 */
package com.xiaomi.ad.mediation.mimonew;

public final class MIMOAdSdkConfig {

    private final boolean debug;
    private final boolean staging;

    private MIMOAdSdkConfig(Builder builder) {
        this.debug = builder.debug;
        this.staging = builder.staging;
    }

    @Override
    public String toString() {
        return "MIMOAdSdkConfig{debug=" + debug + ", staging=" + staging + "}";
    }

    public static final class Builder {
        private boolean debug;
        private boolean staging;

        public Builder() {
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setStaging(boolean staging) {
            this.staging = staging;
            return this;
        }

        public MIMOAdSdkConfig build() {
            return new MIMOAdSdkConfig(this);
        }
    }
}
