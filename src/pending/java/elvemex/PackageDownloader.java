/*
 * Declares a downloader for packages identified by group and URL, with per-group size limits,
 * status queries, and result and progress callbacks.
 */
package elvemex;

import tech.sud.mgp.core.PkgDownloadStatus;

public interface PackageDownloader {
    void fetchPackage(int group, long biz, String url, DownloadCallback downloadCallback);

    long download(Envelope envelope, ProgressListener progressListener);

    void queryStatus(int group, String url, DownloadTag tag);

    void setLimit(int group, long size);

    public interface ProgressListener {
        void onStart();

        void onFinish(String str);

        void onError(int i, Throwable th);

        void onProgress(long progress);

        void onProgressBytes(long downloaded, long total);

        void onStatus(long status, long size1, PkgDownloadStatus statu);
    }

    public interface DownloadCallback {
        void onResult(boolean exists, String path, boolean local);
    }

    /**
     * An empty marker type that queryStatus takes as a tag.
     */
    public interface DownloadTag {
    }
}
