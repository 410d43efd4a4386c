// Stand-in for the Tencent COS object storage SDK (com.tencent.cos / com.tencent.qcloud), not
// served by the registry; its server cannot be had here. Uploads copy the file into a local
// folder per bucket under the app's files directory.
package com.tencent.qcloud.core.auth;

/** Credentials that hold only between a start and an expiry time, in epoch seconds. */
public interface QCloudLifecycleCredentials {
    String getSecretId();

    boolean isValid();
}
