/*
 * Reacts to the result of checking for a preloaded engine core. If the core is installed, the
 * loader is told the core is ready; otherwise a download of the core starts with a trace event
 * attached. Errors are reported to the loader as a preload failure. The callback holds the loader,
 * game and package item it was created for.
 */
package elvemex;

import tech.sud.mgp.core.GameInfo;
import tech.sud.mgp.logger.SudLogger;

/**
 * 预加载引擎内核包加载回调。
 */
public class CorePreloadCallback implements PackageLoader.LoadCallback {

    public final GameCoreLoader loader;
    public final GameInfo gameInfo;
    public final ResponseData.ItemInfo itemInfo;

    public CorePreloadCallback(GameCoreLoader loader, GameInfo gameInfo, ResponseData.ItemInfo itemInfo) {
        this.loader = loader;
        this.gameInfo = gameInfo;
        this.itemInfo = itemInfo;
    }

    @Override
    public void onLoaded(boolean isSucceed, String downloadUrl, String extraInfo) {
        // Once the loader is released, it gets no further calls, so results that arrive after
        // release are dropped.
        if (GameCoreLoader.isReleased(loader)) {
            return;
        }

        SudLogger.d(GameCoreLoader.TAG, "isCoreInstalled isInstalled=" + isSucceed);
        if (isSucceed) {
            SudLogger.d(GameCoreLoader.TAG, "preload core is installed");
            loader.onCoreReady(gameInfo);
        } else {
            // core not installed yet: download it and report the download event
            String packageKey = PackageUtils.resolvePackageKey(itemInfo, downloadUrl);
            TraceEvent event = new TraceEvent("downloadGameRuntime");
            event.addParam("engine", 1);
            PackageType packageType = PackageType.PreloadPackageCore;
            event.addParam("package_type", 3);
            event.mgId = String.valueOf(gameInfo.mgId);
            // Package version and hash come from the package item; CoreDownloadCallback handles
            // completion and receives the same loader, game and trace event.
            loader.downloader.download(gameInfo.engine, packageType, downloadUrl, packageKey,
                    itemInfo.packageVersion, itemInfo.packageHash, null,
                    new CoreDownloadCallback(loader, gameInfo, event));
        }
    }

    @Override
    public void onError(Throwable error) {
        loader.onPreloadFailed(-1, error.toString());
    }
}
