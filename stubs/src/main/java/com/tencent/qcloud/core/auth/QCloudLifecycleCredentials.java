/*
 * Stand-in for the Tencent Cloud core SDK (com.tencent.qcloud.core.auth): credentials that hold
 * only for a time window.
 */
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {

    /** True when the credentials carry a key and have not expired yet. */
    boolean isValid();
}
