// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which cannot reach its server here: kept in memory.
package com.tencent.imsdk.v2;

/**
 * Extends V2TIMFileElem in this stub, whereas the SDK's sound element extends V2TIMElem.
 */
public class V2TIMSoundElem extends V2TIMFileElem {
    private int duration;

    V2TIMSoundElem set(String path, int duration) {
        setPath(path);
        this.duration = duration;
        return this;
    }

    public int getDuration() {
        return duration;
    }

    public long getDataSize() {
        return getFileSize();
    }

    public void downloadSound(String toPath, V2TIMDownloadCallback callback) {
        downloadFile(toPath, callback);
    }
}
