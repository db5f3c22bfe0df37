/*
 * Stand-in for the publisher's common SDK (com.xm.xmcommon): the configuration the app builds
 * before XMCommonManager.preInit - app type id, qid, sub id, test flag, the user-side custom
 * params, the ShuMei config and the attribution listener.
 */
package com.xm.xmcommon;

import com.xm.thirdsdk.ashum.ShuMeiParamConfig;
import com.xm.xmcommon.interfaces.IAttributionInfoListener;
import com.xm.xmcommon.interfaces.IXMCustomParams;

public class XMCommonConfig {

    private final String appTypeId;
    private final String appQid;
    private final String appSubId;
    private final boolean test;
    private final IXMCustomParams customParams;
    private final ShuMeiParamConfig shuMeiParamConfig;
    private final IAttributionInfoListener attributionInfoListener;

    private XMCommonConfig(Builder builder) {
        this.appTypeId = builder.appTypeId;
        this.appQid = builder.appQid;
        this.appSubId = builder.appSubId;
        this.test = builder.test;
        this.customParams = builder.customParams;
        this.shuMeiParamConfig = builder.shuMeiParamConfig;
        this.attributionInfoListener = builder.attributionInfoListener;
    }

    String getAppTypeId() {
        return appTypeId;
    }

    String getAppQid() {
        return appQid;
    }

    String getAppSubId() {
        return appSubId;
    }

    boolean isTest() {
        return test;
    }

    IXMCustomParams getCustomParams() {
        return customParams;
    }

    public static class Builder {

        private String appTypeId;
        private String appQid;
        private String appSubId;
        private boolean test;
        private IXMCustomParams customParams;
        private ShuMeiParamConfig shuMeiParamConfig;
        private IAttributionInfoListener attributionInfoListener;

        public Builder setAppTypeId(String appTypeId) {
            this.appTypeId = appTypeId;
            return this;
        }

        public Builder setAppQid(String appQid) {
            this.appQid = appQid;
            return this;
        }

        public Builder setAppSubId(String appSubId) {
            this.appSubId = appSubId;
            return this;
        }

        public Builder setTest(boolean test) {
            this.test = test;
            return this;
        }

        public Builder setCustomParams(IXMCustomParams customParams) {
            this.customParams = customParams;
            return this;
        }

        public Builder setShuMeiParamConfig(ShuMeiParamConfig shuMeiParamConfig) {
            this.shuMeiParamConfig = shuMeiParamConfig;
            return this;
        }

        public Builder setAttributionInfoListener(IAttributionInfoListener listener) {
            this.attributionInfoListener = listener;
            return this;
        }

        public XMCommonConfig build() {
            return new XMCommonConfig(this);
        }
    }
}
