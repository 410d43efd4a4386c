// Stand-in for the Tencent COS object storage SDK (com.tencent.cos / com.tencent.qcloud), not
// served by the registry; its server cannot be had here. Uploads copy the file into a local
// folder per bucket under the app's files directory.
package com.tencent.qcloud.core.common;

public class QCloudClientException extends Exception {
    public QCloudClientException(String message) {
        super(message);
    }

    public QCloudClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
