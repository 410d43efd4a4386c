/*
 * Downloads, stores and picks game packages kept in "sud/mgp/sudapp" under the app's files
 * directory. download hands a package to the shared ProgressEvents downloader, with a listener
 * that re-posts every event to the UI thread. Once the file is written, loadCallback records it in
 * roomStore on a pool thread and trims the store to 20 records. fetchPackage answers where the
 * package for a timestamp can be loaded from: an embedded package, a previously downloaded one
 * checked through the downloader, or none. selectInstalledPath chooses between the embedded and
 * downloaded copies by version.
 */
package elvemex;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tech.sud.mgp.base.ThreadUtils;
import tech.sud.mgp.core.PkgDownloadStatus;
import tech.sud.mgp.logger.SudLogger;

public class SudPackageManager implements PackageDownloader {

    public static final String TAG = "SudMGP " + SudPackageManager.class.getSimpleName();

    /**
     * Absolute directory for all downloaded packages; the fileName stored in each record is
     * relative to it.
     */
    public final String packageDir;

    public final RoomInfoStore roomStore;

    public SudPackageManager(Context context, RoomInfoStore roomStore) {

        this.roomStore = roomStore;
        this.packageDir = new File(context.getFilesDir(), "sud/mgp/sudapp").getAbsolutePath();
    }

    @Override
    public void setLimit(int maxConnect, long maxSpeed) {
        ProgressEvents.getInstance().downloader.setLimit(maxSpeed);
    }

    @Override
    public long download(Envelope packageInfo, ProgressListener callback) {
        // The file name is built from packageInfo.key plus a ".sud" suffix and stored in the
        // record, so later lookups can rebuild the path inside packageDir.
        String fileName = RequestSigner.md5(packageInfo.key) + ".sud";
        // The record is attached as packageInfo.extra, and loadCallback persists an extend value
        // only when it is a RoomInfo. Its id is the package timestamp, which fetchPackage later
        // uses as the lookup key. Its version holds packageInfo.url.
        RoomInfo extend = new RoomInfo();
        extend.id = packageInfo.timestamp;
        extend.version = packageInfo.url;
        extend.fileName = fileName;
        packageInfo.extra = extend;
        SudLogger.d(TAG, "downloadPackage");
        return ProgressEvents.getInstance().downloader.download(packageInfo, this.packageDir, fileName,
                new ProgressEvents.DownloadListener() {
                    @Override
                    public void onStart() {
                        // Every listener event is posted to the UI thread, so the callback methods
                        // run there rather than on the thread that raised the event.
                        ThreadUtils.postUITask(() -> {
                            SudLogger.d(TAG, "onDownloadStart");
                            callback.onStart();
                        });
                    }

                    @Override
                    public void onProgress(long totalSize, long loadedSize) {
                        ThreadUtils.postUITask(() -> {
                            callback.onProgressBytes(totalSize, loadedSize);
                        });
                    }

                    @Override
                    public void onInfo(long totalSize) {
                        ThreadUtils.postUITask(() -> {
                            SudLogger.d(TAG, "onDownloadInfo totalSize=" + totalSize);
                            callback.onProgress(totalSize);
                        });
                    }

                    @Override
                    public void onError(int errorCode, Throwable err) {
                        ThreadUtils.postUITask(() -> {
                            // err must be non-null here, because its toString is logged before the
                            // callback runs.
                            SudLogger.d(TAG, "onDownloadFailure error" + err.toString());
                            callback.onError(errorCode, err);
                        });
                    }

                    @Override
                    public void onStatus(long totalSize, long loadedSize, PkgDownloadStatus status) {
                        ThreadUtils.postUITask(() -> callback.onStatus(totalSize, loadedSize, status));
                    }

                    @Override
                    public void onSuccess(String path, long time, Object extend) {
                        ThreadUtils.postUITask(() -> {
                            // Only a DownloadExtra counts as success; any other extend, null
                            // included, becomes error -1.
                            if (extend instanceof DownloadExtra) {
                                SudLogger.d(TAG, "onDownloadSuccess path=" + path);
                                callback.onFinish(path);
                            } else {
                                callback.onError(-1, new Throwable("extendInfo empty"));
                            }
                        });
                    }

                    @Override
                    public PackageType getPackageType() {
                        return packageInfo.packageType;
                    }

                }, loadCallback);
    }

    /**
     * Runs once a file has been downloaded. With a file and a RoomInfo, it stamps createTime and
     * persists off the calling thread; otherwise it reports success with a null result at once.
     */
    public final ResourceLoader loadCallback = new ResourceLoader() {
        @Override
        public void load(File dstFile, long createTime, Object extend,
                LoadCallback callback) {
            if (dstFile != null && extend instanceof RoomInfo) {
                DownloadExtra result = new DownloadExtra();
                RoomInfo info = (RoomInfo) extend;
                info.createTime = createTime;
                ThreadPoolHolder.executor.execute(() -> {
                    persistDownload(info, dstFile, callback, result);
                });
            } else {
                callback.onSuccess(null);
            }
        }

        // Runs on the pool thread and calls callback.onSuccess only after the store has been
        // updated and trimmed.
        private void persistDownload(RoomInfo roomInfo, File dstFile, LoadCallback callback, DownloadExtra result) {
            String roomId = String.valueOf(roomInfo.id);
            RoomInfo oldInfo = roomStore.getRoom(roomId);
            // An earlier record for the same id points to an older file, which is deleted unless
            // it is the file just written.
            if (oldInfo != null && !TextUtils.isEmpty(oldInfo.fileName)) {
                File oldFile = new File(packageDir, oldInfo.fileName);
                if (!oldFile.equals(dstFile)) {
                    FileUtils.deleteFile(oldFile.getAbsolutePath());
                }
            }

            // memberCount is set to the current time on every save; fetchPackage refreshes it the
            // same way when it reuses a package.
            roomInfo.memberCount = System.currentTimeMillis();
            roomStore.saveRoom(roomInfo);
            long currentRoomId = roomInfo.id;
            List<RoomInfo> allRooms = roomStore.getAllRooms();
            int size = allRooms.size();
            // For example, with 23 records the first 3 in getAllRooms order are removed together
            // with their files. The record just saved is kept even if it falls in that range,
            // which would leave 21.
            int maxCount = 20;
            // keep only the newest entries, dropping the oldest ones and their files
            if (size > maxCount) {
                List<RoomInfo> list = allRooms.subList(0, size - maxCount);
                for (RoomInfo item : list) {
                    if (item.id != currentRoomId) {
                        roomStore.removeRoom(item.id);
                        String filePath = packageDir + "/" + item.fileName;
                        FileUtils.deleteFile(filePath);
                    }
                }
            }
            callback.onSuccess(result);
        }

    };

    /**
     * Empty marker type; only its class is checked in onSuccess.
     */
    public static class DownloadExtra {
    }

    @Override
    public void fetchPackage(int requestId, long timestamp, String minGameVersion, FetchCallback callback) {
        // Without a callback there is nobody to answer, so nothing is looked up.
        if (callback == null) {
            return;
        }
        boolean isHandle = false;
        boolean useExternalLocalRes = true;

        // 是否使用外部包
        ResponseData responseData = AsrConfigStore.current;
        if (responseData != null && responseData.data != null
                && responseData.data.switches != null
                && !responseData.data.switches.enabled) {
            useExternalLocalRes = false;
        }

        if (useExternalLocalRes) {
            String packPath = EmbeddedPkgHolder.provider.getEmbeddedMGPkgPath(timestamp);
            if (!TextUtils.isEmpty(packPath)) {
                // 获取文件中的版本号
                String regex = "\\d+(\\.\\d+){3}";
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(packPath);
                String version = null;

                if (m.find()) {
                    version = m.group();
                }
                // 处理可能存在的版本号问题
                if (!TextUtils.isEmpty(version)) {
                    // An empty minGameVersion goes to selectInstalledPath. A matching one answers
                    // with the embedded path. A different version, a missing path or a path
                    // without a version leaves isHandle false, so the downloaded-package check
                    // below runs.
                    isHandle = true;
                    // MGS 内部缓存包，版本为空的时候
                    if (TextUtils.isEmpty(minGameVersion)) {
                        selectInstalledPath(timestamp, version, packPath, callback);
                    } else if (!version.equals(minGameVersion)) {
                        // 版本差异，进行下载
                        isHandle = false;
                    } else {
                        // 版本一致，直接返回
                        callback.onResult(true, packPath, false);
                    }
                }
            }
            if (isHandle) {
                return;
            }
        } else {
            // With external packages switched off, an existing embedded path still answers here
            // and always returns, whether or not it holds a version. Only a missing path reaches
            // the check below.
            String packPath = EmbeddedPkgHolder.provider.getEmbeddedMGPkgPath(timestamp);
            // 存在外部包
            if (!TextUtils.isEmpty(packPath)) {
                // 获取文件中的版本号
                String regex = "\\d+(\\.\\d+){3}";
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(packPath);
                String version = null;

                if (m.find()) {
                    version = m.group();
                }
                if (TextUtils.isEmpty(version)) {
                    callback.onResult(true, packPath, false);
                } else {
                    // 选取路径
                    selectInstalledPath(timestamp, version, packPath, callback);
                }
                return;
            }
        }
        // Downloaded-package check: the record for this timestamp must name a file, and the
        // downloader's load check on minGameVersion and the record's version, directory, file name
        // and createTime must pass.
        RoomInfo gamePackageInfo = roomStore.getRoom(String.valueOf(timestamp));
        if (gamePackageInfo != null) {
            SudLogger.d(TAG, "isPackageInstalled gamePackageInfo != null");
            if (gamePackageInfo.fileName != null && !gamePackageInfo.fileName.isEmpty()) {
                String absolutePath = new File(packageDir, gamePackageInfo.fileName).getAbsolutePath();

                LoadRequest request = new LoadRequest();
                request.type = PackageType.LoadMGPackageGamePackage;
                request.currentVersion = minGameVersion;
                request.version = gamePackageInfo.version;
                request.dir = packageDir;
                request.fileName = gamePackageInfo.fileName;
                request.createTime = gamePackageInfo.createTime;
                boolean isOk = ProgressEvents.getInstance().downloader.load(request);
                SudLogger.d(TAG, "isPackageInstalled isOk=" + isOk);
                if (isOk) {
                    // Refreshes memberCount exactly as persistDownload does for a new download.
                    gamePackageInfo.memberCount = System.currentTimeMillis();
                    roomStore.saveRoom(gamePackageInfo);

                    callback.onResult(true, absolutePath, true);
                    return;
                }
            }
        }
        // No usable package: the result is false with an empty path.
        callback.onResult(false, "", true);
    }

    @Override
    public void queryStatus(int requestId, String key, DownloadTag downloadTag) {
        // downloadTag must be a GamePackageLoader.LoadTag, or the cast throws ClassCastException.
        // begin and finish bracket the stage report, which is skipped once the loader is
        // cancelled.
        GamePackageLoader.LoadTag tag = (GamePackageLoader.LoadTag) downloadTag;
        tag.begin();
        final GamePackageLoader loader = tag.loader;
        if (!loader.cancelled) {
            loader.stageReporter.reportStage(
                    loader.context.getString(R.string.fsm_mgp_game_loading_stage_loadPackage_install_game_package_downloading));
        }
        tag.finish();
    }

    /**
     * Always answers with success; the only choice is which path. The downloaded copy wins only
     * when its record has a version and a file name, the file is valid, and its version is
     * strictly higher than the embedded one.
     */
    public final void selectInstalledPath(long timestamp, String version, String packPath, FetchCallback callback) {
        RoomInfo info = roomStore.getRoom(String.valueOf(timestamp));
        boolean isUseExternal = false;
        if (info != null && !TextUtils.isEmpty(info.version) && !TextUtils.isEmpty(info.fileName)) {
            File file = new File(packageDir, info.fileName);
            String path = file.getAbsolutePath();
            boolean isValidFile = FileUtils.isValidFile(path);
            isUseExternal = isValidFile;
        }
        if (isUseExternal) {
            RoomInfo newInfo = roomStore.getRoom(String.valueOf(timestamp));
            // 通过比较版本号来选择目录
            String oldVersion = newInfo.version;
            // 按照.号分割
            String[] oldVersionParts = oldVersion.split("\\.");
            String[] newVersionParts = version.split("\\.");

            // 比较版本号
            long result = 0;
            // 比较每一部分
            int minLength = Math.min(oldVersionParts.length, newVersionParts.length);
            for (int i = 0; i < minLength; i++) {
                long oldNum = Long.parseLong(oldVersionParts[i]);
                long newNum = Long.parseLong(newVersionParts[i]);
                result = oldNum - newNum;
                if (result != 0) {
                    break;
                }
            }
            if (result == 0) {
                // 按新的长度来进行判断，如果存在更高版本的数字，那么结果为1. 否则就是0
                for (int i = minLength; i < oldVersionParts.length; i++) {
                    long oldNum = Long.parseLong(oldVersionParts[i]);
                    if (oldNum > 0) {
                        result = 1;
                        break;
                    }
                }
                if (result == 0) {
                    // 按新的长度来进行判断，如果存在更高版本的数字，那么结果为-1. 否则就是0
                    for (int i = minLength; i < newVersionParts.length; i++) {
                        long newNum = Long.parseLong(newVersionParts[i]);
                        if (newNum > 0) {
                            result = -1;
                            break;
                        }
                    }
                }
            }
            // Only a strictly higher cached version picks the downloaded file; ties go to the
            // embedded path.
            if (result > 0) {
                callback.onResult(true, new File(packageDir, newInfo.fileName).getAbsolutePath(), false);
            } else {
                callback.onResult(true, packPath, false);
            }
        } else {
            callback.onResult(true, packPath, false);
        }
    }
}
