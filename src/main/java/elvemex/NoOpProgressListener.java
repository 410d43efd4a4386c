/*
 * Implementation of `PackageLoader.ProgressListener` in which each method has an empty body. It
 * suits callers that must pass a listener but do not track download progress, failure or success.
 */
package elvemex;

/**
 * 无操作的进度监听器
 */
public class NoOpProgressListener implements PackageLoader.ProgressListener {
    
    @Override
    public void onStart() {
        // 空操作
    }

    @Override
    public void onProgress(long bytesDownloaded, long totalBytes) {
        // 空操作
    }
    
    @Override
    public void onFileProgress(String fileName, long downloadedBytes, long totalBytes) {
    }

    @Override
    public void onFailure(int errCode, Throwable cause) {
    }

    public void onSuccess(String url, long current, long total) {
    }

    public void onError(int errCode, Throwable cause) {
    }

}
