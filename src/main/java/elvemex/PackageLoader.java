/*
 * Contract for loading and preloading packages per bizId. loadPackage takes the package type,
 * path, namespace, game id, signature and version, reports byte progress per file and overall
 * through ProgressListener, and returns a long. cancelTask takes the bizId with a long task id,
 * and the two callback methods report per namespace.
 */
package elvemex;

public interface PackageLoader {

    public interface LoadCallback {
        void onLoaded(boolean isSuccess, String pkgPath, String nsName);

        void onError(Throwable e);
    }

    public interface PreloadCallback {

    }

    public interface ProgressListener {
        void onStart();

        void onFileProgress(String fileName, long downloadedBytes, long totalBytes);

        void onProgress(long downloadedBytes, long totalBytes);

        void onFailure(int errCode, Throwable cause);
    }

    long loadPackage(
            int bizId,
            PackageType pkgType,
            String pkgPath,
            String nsName,
            String gameId,
            String packSig,
            String pkgVersion,
            ProgressListener progressListener
    );

    void cancelTask(int bizId, long taskId);

    void loadWithCallback(int bizId, String nsName, LoadCallback callback);

    void preloadWithCallback(int bizId, String nsName, PreloadCallback callback);
}
