/*
 * Stand-in for Tencent COS cloud storage (com.tencent.cos.xml): the service settings. The region
 * and the scheme make the access URL of an uploaded object; debuggable logs each upload.
 */
package com.tencent.cos.xml;

public class CosXmlServiceConfig {

    final String region;
    final boolean debuggable;
    final boolean https;

    private CosXmlServiceConfig(Builder builder) {
        this.region = builder.region;
        this.debuggable = builder.debuggable;
        this.https = builder.https;
    }

    public static class Builder {

        private String region;
        private boolean debuggable;
        private boolean https = true;

        public Builder() {
        }

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        /** Builds the config (the SDK's name for the final step). */
        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
