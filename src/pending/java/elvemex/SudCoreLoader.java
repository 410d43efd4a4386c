/*
 * Downloads, unpacks and installs a per-ABI game runtime made of one dex jar and one native
 * library, then reports whether an installed copy can be loaded. loadPackage hands the download to
 * ProgressEvents' shared downloader together with the FileDownloader held in the downloader field.
 * That FileDownloader unzips the archive on a worker thread, copies the two files into coreDir,
 * records their sizes through CorePrefs and wipes the cache. Listener events are reposted to the
 * UI thread before they reach the caller. loadWithCallback later reads the stored record to
 * rebuild a load request.
 */
package elvemex;

import android.content.Context;
import android.os.Build;

import gamecore.file.util.FileTools;

import java.io.File;

import tech.sud.mgp.base.ThreadUtils;
import tech.sud.mgp.core.PkgDownloadStatus;
import tech.sud.mgp.logger.SudLogger;

/**
 * 本地加载类
 */
public class SudCoreLoader implements ResourceLoader {
    public static final String TAG = "SudMGP " + SudCoreLoader.class.getSimpleName();

    public final CorePrefs corePrefs;
    /**
     * runtime目录
     */
    public final String coreDir;
    /**
     * 缓存路径
     */
    public final String cacheDir;

    public SudCoreLoader(Context context, CorePrefs corePrefs) {
        this.corePrefs = corePrefs;
        // coreDir ends with the ABI chosen by getCpuAbi, so each ABI gets its own install
        // directory; cacheDir is shared and emptied after every download.
        this.coreDir = new File(context.getFilesDir(), "sud/mgp/sudcore/" + getCpuAbi()).getAbsolutePath();
        this.cacheDir = new File(context.getCacheDir(), "sud/mgp/sudcache").getAbsolutePath();
    }

    @Override
    public long loadPackage(int loadMGId, PackageType loadType, String mainVersion, String loadUrl, String sudToken, String userId, String loadToken, ResourceLoader.ProgressListener callback) {
        // The archive name is the MD5 of the URL plus ".zip", so the same URL always maps to the
        // same file name in cacheDir.
        String fileName = RequestSigner.md5(loadUrl) + ".zip";
        GameCoreInfo gameCoreInfo = new GameCoreInfo();
        gameCoreInfo.key = sudToken;
        gameCoreInfo.tag = fileName;
        // Both directories are created before the download starts, because the unzip and copy
        // steps write into them.
        FileTools.FileOps.ensureDir(coreDir);
        FileTools.FileOps.ensureDir(cacheDir);
        Envelope item = new Envelope();
        item.type = loadType;
        item.sourceUrl = loadUrl;
        item.requestId = loadToken;
        item.extra = gameCoreInfo;
        // The FileDownloader passed last receives the finished file together with the GameCoreInfo
        // attached as extra.
        return ProgressEvents.SudDownloadHolder.downloader.download(item, cacheDir, fileName, new ProgressEvents.Listener() {
            @Override
            public PackageType type() {
                return loadType;
            }

            @Override
            public void onStart() {
                ThreadUtils.postUITask(() -> {
                    SudLogger.d(TAG, "onDownloadStart");
                    callback.onStart();
                });
            }

            @Override
            public void onFailure(final int code, final Throwable th) {
                ThreadUtils.postUITask(() -> callback.onFailure(code, th));
            }

            @Override
            public void onTotalSize(final long totalSize) {
                ThreadUtils.postUITask(() -> SudLogger.d(TAG, "onDownloadInfo totalSize=" + totalSize));
            }

            @Override
            public void onProgress(final long progress, final long sum) {
                ThreadUtils.postUITask(() -> callback.onProgress(progress, sum));
            }

            @Override
            public void onFileDone(String path, long size, Object extra) {
                // Success handling also runs on the UI thread, so onFileProgress and any failure
                // reach the caller there.
                ThreadUtils.postUITask(() -> handleResult(extra, callback));
            }

            // Only a DownloadResult with both unzipped and copied set produces onFileProgress with
            // coreDir and the two sizes. An unzip failure, a copy failure, or a null or foreign
            // extra each become onFailure with code -1 and a distinct message.
            private void handleResult(Object extra, ResourceLoader.ProgressListener callback) {
                if (extra instanceof DownloadResult) {
                    DownloadResult result = (DownloadResult) extra;
                    if (result.unzipped) {
                        if (result.copied) {
                            callback.onFileProgress(coreDir, result.dexSize, result.soSize);
                            SudLogger.d(TAG, "onDownloadSuccess success");
                        } else {
                            this.onFailure(-1, new Throwable("copy runtime fail"));
                            SudLogger.d(TAG, "onDownloadSuccess copy runtime fail");
                        }
                        return;
                    }
                    this.onFailure(-1, new Throwable("unzip fail"));
                    SudLogger.d(TAG, "onDownloadSuccess unzip fail");
                    return;
                }
                this.onFailure(-1, new Throwable("core info empty"));
                SudLogger.d(TAG, "onDownloadSuccess core info empty");
            }

            @Override
            public void onStatus(long loadSudToken, long progress, PkgDownloadStatus status) {

            }
        }, downloader);
    }

    /**
     * Outcome of one unpack and install run; the sizes are filled in only when copied is true.
     */
    public static class DownloadResult {
        public boolean unzipped;
        public boolean copied;
        public long dexSize;
        public long soSize;
    }

    public final FileDownloader downloader = new FileDownloader() {
        @Override
        public void download(File taskFile, long totalSize, Object extra, final LoadCallback result) {
            // With no file or no GameCoreInfo, the callback is told success with null, which
            // handleResult reports as "core info empty".
            if (taskFile == null || !(extra instanceof GameCoreInfo)) {
                result.onSuccess(null);
                return;
            }

            GameCoreInfo info = (GameCoreInfo) extra;
            info.totalSize = totalSize;

            final String zipPathRef = taskFile.getPath();
            ThreadPoolHolder.executor.execute(() -> doDownload(zipPathRef, info, result));
        }

        private void doDownload(String zipPath, GameCoreInfo info, final LoadCallback result) {
            DownloadResult downloadResult = new DownloadResult();
            // Unzipping runs on ThreadPoolHolder's executor, not the calling thread.
            downloadResult.unzipped = FileUtils.unzip(zipPath, cacheDir);

            if (downloadResult.unzipped) {
                // The copy reads from the dynamic_load folder of the unzipped archive and runs
                // only if unzipping succeeded.
                downloadResult.copied = copyCoreFiles(SudCoreLoader.this, getCpuAbi(), cacheDir + "/dynamic_load", coreDir);
                if (downloadResult.copied) {
                    long dexSize = FileUtils.getFileSize(new File(coreDir + "/sud-dex.jar"));
                    long soSize = FileUtils.getFileSize(new File(coreDir + "/libsud.so"));
                    // The dex size is stored in size and the library size in expiresAt.
                    // loadWithCallback reads the two fields back in that same pairing as dexSize
                    // and soSize.
                    info.size = dexSize;
                    info.expiresAt = soSize;

                    // The record is persisted only after both files are in place, so a failed run
                    // leaves the previous record untouched.
                    corePrefs.updateGameCoreVersion(info);
                    downloadResult.dexSize = dexSize;
                    downloadResult.soSize = soSize;
                }
            }
            // The cache is cleared on every path, success or failure, before the result is
            // reported.
            FileTools.FileOps.cleanCache(cacheDir);
            result.onSuccess(downloadResult);
        }

    };

    /**
     * Copies <srcDir>/<abi>/libsud.so and <srcDir>/sud-dex.jar into destDir, deleting any existing
     * target first. The jar is handled only if the library copy succeeded, so a failed library
     * copy leaves the old jar in place but the old library already deleted.
     */
    public static boolean copyCoreFiles(SudCoreLoader sudCoreLoader, String cpuAbi, String srcDir, String destDir) {
        boolean success;

        String srcDirLeft = srcDir + "/";
        String destDirLeft = destDir + "/";

        String srcSoPath = srcDirLeft + cpuAbi + "/libsud.so";
        String destSoPath = destDirLeft + "libsud.so";
        File destSoFile = new File(destSoPath);
        if (destSoFile.exists()) {
            destSoFile.delete();
        }

        success = FileTools.FileOps.copyFile(srcSoPath, destSoPath);
        if (success) {
            String srcDexPath = srcDirLeft + "sud-dex.jar";
            String destDexPath = destDirLeft + "sud-dex.jar";

            File destDexFile = new File(destDexPath);
            if (destDexFile.exists()) {
                destDexFile.delete();
            }

            success = FileTools.FileOps.copyFile(srcDexPath, destDexPath);
        }
        return success;
    }

    @Override
    public void cancelTask(int loadMGId, long sudToken) {
        ProgressEvents.SudDownloadHolder.downloader.cancel(sudToken);
    }

    @Override
    public void preloadWithCallback(int loadMGId, String sudToken, ResourceLoader.InstallCallback callback) {
        float progress = 100.0f;
        SudLogger.v(SudInstallListener.TAG, "core install progress: " + progress);
        callback.onSuccess(sudToken);
    }

    @Override
    public void loadWithCallback(int loadMGId, String loadToken, ResourceLoader.LoadResultCallback callback) {
        // With no callback there is nothing to report, so no lookup happens.
        if (callback == null) {
            return;
        }

        // With no stored record, or when installCore rejects the request, the result is
        // onLoaded(false) with the same ABI and directory.
        GameCoreInfo gameCoreInfo = corePrefs.loadGameCoreInfo();
        if (gameCoreInfo != null) {
            SudLogger.d(TAG, "isCoreInstalled gameCoreInfo != null");
            PackageLoadRequest info = new PackageLoadRequest();
            info.type = PackageType.LoadMGPackageCore;
            info.requestId = loadToken;
            info.version = gameCoreInfo.key;
            info.dir = coreDir;
            info.dexName = "sud-dex.jar";
            info.dexSize = gameCoreInfo.size;
            info.soName = "libsud.so";
            info.soSize = gameCoreInfo.expiresAt;
            if (ProgressEvents.SudDownloadHolder.downloader.installCore(info)) {
                callback.onLoaded(true, getCpuAbi(), coreDir);
                return;
            }
        }

        callback.onLoaded(false, getCpuAbi(), coreDir);
    }

    /**
     * Prefers CPU_ABI, then CPU_ABI2, accepting only the four listed values; for example, CPU_ABI
     * "mips" with CPU_ABI2 "x86" gives "x86". If neither matches, it falls back to arm64-v8a.
     */
    public String getCpuAbi() {
        String abi = Build.CPU_ABI;
        if (abi != null) {
            switch (abi) {
                case "armeabi-v7a":
                case "arm64-v8a":
                case "x86":
                case "x86_64":
                    return abi;
                default:
                    break;
            }
        }

        String abi2 = Build.CPU_ABI2;
        if (abi2 != null) {
            switch (abi2) {
                case "armeabi-v7a":
                case "arm64-v8a":
                case "x86":
                case "x86_64":
                    return abi2;
                default:
                    break;
            }
        }
        return "arm64-v8a";
    }

}
