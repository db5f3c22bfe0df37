/*
 * Stand-in for the Tencent Cloud core SDK (com.tencent.qcloud.core.auth): a provider that gets its
 * credentials from fetchNewCredentials, which the app implements. The credentials fetched are
 * kept while they stay valid; once they are missing or expired, the next request fetches anew.
 */
package com.tencent.qcloud.core.auth;

public abstract class BasicLifecycleCredentialProvider implements QCloudCredentialProvider {

    private QCloudLifecycleCredentials cached;

    public BasicLifecycleCredentialProvider() {
    }

    protected abstract QCloudLifecycleCredentials fetchNewCredentials();

    @Override
    public synchronized QCloudLifecycleCredentials getCredentials() throws Exception {
        if (cached != null && cached.isValid()) {
            return cached;
        }
        cached = null;
        QCloudLifecycleCredentials fresh = fetchNewCredentials();
        if (fresh == null) {
            throw new IllegalStateException("the provider gave no credentials");
        }
        if (!fresh.isValid()) {
            throw new IllegalStateException("the provider's credentials are missing a key or expired: "
                    + fresh);
        }
        cached = fresh;
        return fresh;
    }
}
