// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which cannot reach its server here: kept in memory.
package com.tencent.imsdk.v2;

import java.io.File;
import java.util.UUID;

/** A file element; the stand-in's "server" keeps the sender's local file, named by a UUID. */
public class V2TIMFileElem extends V2TIMElem {
    String path;
    String uuid = UUID.randomUUID().toString();
    private String fileName;

    V2TIMFileElem setPath(String path) {
        this.path = path;
        this.fileName = path == null ? null : new File(path).getName();
        return this;
    }

    public String getPath() {
        return path;
    }

    public String getUUID() {
        return uuid;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        // Read from the local file on every call, so it becomes 0 once that file is deleted,
        // unlike the SDK.
        return path == null ? 0 : new File(path).length();
    }

    public void downloadFile(String toPath, V2TIMDownloadCallback callback) {
        V2TIMManager.copy(path, toPath, callback);
    }
}
