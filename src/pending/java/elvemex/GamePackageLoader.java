/*
 * Downloads and installs one game package and turns the downloader's callbacks into loading
 * stages, progress and errors on a StageReporter. load() validates the GameInfo, skips straight to
 * the LoadPackage stage when it is already installed, and otherwise starts a download with
 * downloadListener. On finish, that listener queries the package status with installListener,
 * whose success callback sends the final LoadPackage stage. The two listeners share this loader's
 * state: gameInfo, gameId and the cancelled flag that cancel() sets to silence them.
 */
package elvemex;

import android.content.Context;

import tech.sud.mgp.core.GameInfo;
import tech.sud.mgp.core.PkgDownloadStatus;
import tech.sud.mgp.logger.SudLogger;

/**
 * 游戏包下载以及安装
 */
public class GamePackageLoader implements GameLoader {
    public static final String TAG = "SudMGP " + GamePackageLoader.class.getSimpleName();
    public final Context context;
    public final PackageDownloader packageService;
    public final StageReporter stageReporter;
    /**
     * Handle returned by download(); cancel() passes it to setLimit together with the engine, and
     * it stays 0 until a download starts.
     */
    public long downloadTaskId = 0;
    /**
     * Set by cancel() and cleared at the start of each load; every callback that reports anything
     * checks it first, so late callbacks from a cancelled download show no stage, progress or
     * error.
     */
    public boolean cancelled = false;
    public GameInfo gameInfo;

    public GamePackageLoader(Context context,
                      SudGameRuntime runtime,
                      StageReporter stageReporter) {
        this.context = context;
        this.packageService = runtime.getPackageDownloader();
        this.stageReporter = stageReporter;
    }

    // 加载一个游戏
    @Override
    public void load(GameInfo gameInfo, int gameId, String s) {
        // Cleared before validation so a loader that was cancelled earlier can be loaded again.
        cancelled = false;
        if (gameInfo == null) {
            stageReporter.showError(LoadingStage.LoadPackage,-1,"null == gameInfo");
            return;
        }
        this.gameInfo = gameInfo;
        this.gameId = gameInfo.mgId;
        // For an installed game, sending the LoadPackage stage is the same completion signal that
        // onInstallSuccess sends after a download.
        if (gameInfo.isInstalled) {
            stageReporter.showStage(LoadingStage.LoadPackage);
            return;
        }
        // Only engine 1 supplies a URL here; for example, engine 2 yields an empty string and
        // falls into the error branch below.
        String packageUrl = (1 == gameInfo.engine) ? gameInfo.eUrl : "";
        if (packageUrl == null || packageUrl.isEmpty()) {
            stageReporter.showError(LoadingStage.LoadPackage,-1,"null == gameInfo.eUrl || gameInfo.eUrl.isEmpty()");
            return;
        }
        // Field names don't match their contents: timestamp holds mgId, url holds the version and
        // requestId holds the hash, so keep these slots in step with whatever reads the envelope.
        Envelope envelope = new Envelope();
        envelope.code = gameInfo.engine;
        envelope.extra = PackageType.LoadMGPackageGamePackage;
        envelope.timestamp = gameInfo.mgId;
        envelope.packageUrl = packageUrl;
        envelope.url = gameInfo.version;
        envelope.requestId = gameInfo.hash;
        downloadTaskId = packageService.download(envelope, downloadListener);
    }

    // 取消游戏包下载
    @Override
    public void cancel() {
        // Set before calling setLimit so any callback that arrives during or after that call is
        // already suppressed.
        cancelled = true;
        if (gameInfo != null) {
            packageService.setLimit(gameInfo.engine, downloadTaskId);
        }
    }

    /**
     * Copied from gameInfo.mgId on each load that passes the null check and used as the analytics
     * game id; 0 before that.
     */
    public long gameId = 0;


    // 下载包监听器
    public final PackageDownloader.ProgressListener downloadListener
            = new PackageDownloader.ProgressListener() {
        // 开始下载
        @Override
        public void onStart() {
            SudLogger.d(TAG, "PackageDownloadListener.onDownloadStart");
            if (!cancelled) {
                stageReporter.showStage(context.getString(R.string.fsm_mgp_game_loading_stage_loadPackage_game_package_download_start));
                // The event is created only here, so onFinish and onError report analytics only
                // for downloads whose start arrived while not cancelled.
                currentEvent = new AnalyticsEvent("downloadGamePkg");

            }
        }

        // 下载过程
        @Override
        public void onProgress(long packageSize) {

        }

        // Kept on the one listener instance that serves every load, so a new onStart replaces the
        // previous load's event.
        public AnalyticsEvent currentEvent;

        // 下载过程
        @Override
        public void onProgressBytes(long currentPackageSize, long totalPackageSize) {
            SudLogger.v(TAG, "PackageDownloadListener.onDownloadProgress " + currentPackageSize + "/" + totalPackageSize);
            if (!cancelled) {
                stageReporter.showProgress(LoadingStage.LoadPackage, currentPackageSize, totalPackageSize);
            }
        }

        // 下载全部完成
        @Override
        public void onFinish(String filePath) {
            SudLogger.v(TAG, "PackageDownloadListener.onSuccess");
            if (!cancelled) {
                stageReporter.showStage(context.getString(R.string.fsm_mgp_game_loading_stage_loadPackage_game_package_download_finish));
                // The path is stored before the status query so the install step and later code
                // find the package on gameInfo.
                gameInfo.gamePath = filePath;
                packageService.queryStatus(gameInfo.engine, filePath, installListener);

                if (currentEvent != null) {
                    if (gameInfo != null) {
                        currentEvent.put("engine", gameInfo.engine);
                    }
                    // Package type 2 is sent on both success and failure; code 0 marks success.
                    currentEvent.put("package_type", 2);
                    currentEvent.setCode(0);
                    currentEvent.setMessage("success");
                    currentEvent.setGameId(String.valueOf(gameId));
                    AnalyticsReporter.report(currentEvent);
                }
            }
        }

        // 下载失败
        @Override
        public void onError(int code,Throwable e) {
            SudLogger.e(TAG, "PackageDownloadListener.onFailure:", e);
            if (!cancelled) {
                stageReporter.showStage(context.getString(R.string.fsm_mgp_game_loading_stage_loadPackage_game_package_download_fail));
                // The exception's text serves as both the shown error message and the analytics
                // message.
                String msg = e.toString();
                stageReporter.showError(LoadingStage.LoadPackage, code, msg);
                if (currentEvent != null) {
                    if (gameInfo != null) {
                        currentEvent.put("engine", gameInfo.engine);
                    }
                    currentEvent.put("package_type", 2);
                    currentEvent.setCode(code);
                    if (msg != null) {
                        currentEvent.setMessage(msg);
                    }
                    currentEvent.setGameId(String.valueOf(gameId));
                    AnalyticsReporter.report(currentEvent);
                }
            }
        }

        @Override
        public void onStatus(long i, long i1, PkgDownloadStatus pkgDownloadStatus) {

        }


        // 游戏包安装监听器
    };
    /**
     * Given to queryStatus from onFinish; on success it shows the install-finish text and then the
     * same LoadPackage stage that load() sends directly for installed games.
     */
    public final PackageDownloader.DownloadTag installListener
            = new PackageDownloader.DownloadTag() {
        @Override
        public void onInstallStart() {
            SudLogger.d(TAG, "PackageInstallListener.onInstallStart");
            if (!cancelled) {
                stageReporter.showStage(context.getString(R.string.fsm_mgp_game_loading_stage_loadPackage_install_game_package_start));
            }
        }

        @Override
        public void onInstallSuccess() {
            SudLogger.d(TAG, "PackageInstallListener.onSuccess");
            if (!cancelled) {
                stageReporter.showStage(context.getString(R.string.fsm_mgp_game_loading_stage_loadPackage_install_game_package_download_finish));
                stageReporter.showStage(LoadingStage.LoadPackage);
            }
        }
    };
}
