// Stand-in for the Tencent COS object storage SDK (com.tencent.cos / com.tencent.qcloud), not
// served by the registry; its server cannot be had here. Uploads copy the file into a local
// folder per bucket under the app's files directory.
package com.tencent.qcloud.core.auth;

public class SessionQCloudCredentials implements QCloudLifecycleCredentials {
    private final String secretId;
    private final String secretKey;
    private final String token;
    private final long expiredTime;
    private final long startTime;

    public SessionQCloudCredentials(String secretId, String secretKey, String token, long expiredTime, long startTime) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
        this.expiredTime = expiredTime;
        this.startTime = startTime;
    }

    @Override
    public String getSecretId() {
        return secretId;
    }

    /** Valid with a secret id and key while now is not past the expiry time. */
    @Override
    public boolean isValid() {
        long now = System.currentTimeMillis() / 1000;
        return secretId != null && secretId.length() > 0 && secretKey != null && secretKey.length() > 0
                && now <= expiredTime;
    }
}
