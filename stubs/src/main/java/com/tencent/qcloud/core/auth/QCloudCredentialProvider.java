/*
 * Stand-in for the Tencent Cloud core SDK (com.tencent.qcloud.core.auth): a source of credentials
 * for the COS stand-in. The COS service asks it once per request.
 */
package com.tencent.qcloud.core.auth;

public interface QCloudCredentialProvider {

    /**
     * Credentials valid now. Throws when none can be had (the provider failed, or what it gave is
     * missing its key or already expired).
     */
    QCloudLifecycleCredentials getCredentials() throws Exception;
}
