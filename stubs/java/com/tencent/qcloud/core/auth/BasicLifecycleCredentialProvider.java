// Stand-in for the Tencent COS object storage SDK (com.tencent.cos / com.tencent.qcloud), not
// served by the registry; its server cannot be had here. Uploads copy the file into a local
// folder per bucket under the app's files directory.
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;

/** Fetches new credentials when none are held or the held ones are no longer valid. */
public abstract class BasicLifecycleCredentialProvider {
    private QCloudLifecycleCredentials credentials;

    public synchronized QCloudLifecycleCredentials getCredentials() throws QCloudClientException {
        if (credentials == null || !credentials.isValid()) {
            credentials = fetchNewCredentials();
        }
        return credentials;
    }

    protected abstract QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException;
}
