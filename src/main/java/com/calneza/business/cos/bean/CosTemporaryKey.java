/*
 * Gson bean for the temporary cloud-storage key the server hands out before an upload: the session
 * credentials, their validity window in seconds (startTime, expiredTime) and the object paths
 * (fileAddress) the files may be written to. JSON keys are the field names.
 */
package com.calneza.business.cos.bean;

import java.util.List;

public class CosTemporaryKey {

    private Credentials credentials;
    private long startTime;
    private long expiredTime;
    private List<String> fileAddress;

    public Credentials getCredentials() {
        return credentials;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public List<String> getFileAddress() {
        return fileAddress;
    }

    public static class Credentials {

        private String tmpSecretId;
        private String tmpSecretKey;
        private String sessionToken;

        public String getTmpSecretId() {
            return tmpSecretId;
        }

        public String getTmpSecretKey() {
            return tmpSecretKey;
        }

        public String getSessionToken() {
            return sessionToken;
        }
    }
}
