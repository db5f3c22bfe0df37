/*
 * Builds a CosXmlService with a fixed region, HTTPS and debug logging. Its credentials come from a
 * CosTemporaryKey, wrapped in a lifecycle credential provider. CosUploader calls
 * createDefaultService once for each upload.
 */
package com.calneza.business.upload;

import android.content.Context;

import com.calneza.business.cos.bean.CosTemporaryKey;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

public class CosServiceFactory {

    public static CosXmlService createDefaultService(Context context, CosTemporaryKey temporaryKey) {
        String region = "ap-beijing";
        return createService(context, region, temporaryKey);
    }

    public static CosXmlService createService(Context context, String region, CosTemporaryKey temporaryKey) {
        // 区域固定为 ap-beijing，不使用传入的 region
        CosXmlServiceConfig cosXmlServiceConfig = createConfig("ap-beijing");
        QCloudCredentialProvider cosCredentialProvider = createCredentialProvider(temporaryKey);
        return new CosXmlService(context, cosXmlServiceConfig, cosCredentialProvider);
    }

    private static CosXmlServiceConfig createConfig(String region) {
        // builder() is this SDK's name for the final build step.
        return new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .setDebuggable(true)
                .isHttps(true)
                .builder();
    }

    private static QCloudCredentialProvider createCredentialProvider(final CosTemporaryKey temporaryKey) {
        // When the key or its credentials are missing, the service is built with a null provider.
        if (temporaryKey == null || temporaryKey.getCredentials()==null) {
            return null;
        }

        // 使用临时密钥初始化 QCloudCredentialProvider
        // 返回一个临时密钥类
        final CosTemporaryKey.Credentials credentials = temporaryKey.getCredentials();
        // The SDK calls fetchNewCredentials whenever it needs credentials. Each call rebuilds them
        // from the same captured key and never requests a new key.
        return new BasicLifecycleCredentialProvider() {
            @Override
            protected QCloudLifecycleCredentials fetchNewCredentials() {
                String tmpSecretId = credentials.getTmpSecretId();
                String tmpSecretKey = credentials.getTmpSecretKey();
                String sessionToken = credentials.getSessionToken();
                // The start and expiry times are passed through unchanged from the server's key.
                long startTime = temporaryKey.getStartTime();
                long expiredTime = temporaryKey.getExpiredTime();
                return new SessionQCloudCredentials(tmpSecretId, tmpSecretKey, sessionToken, startTime, expiredTime);
            }
        };
    }
}
