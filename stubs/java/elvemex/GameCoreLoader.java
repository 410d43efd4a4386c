// Stand-in for the SUD mini-game SDK's game core loader, which installs the engine core that games
// run on. No core is installed or served here: a download fails and the preload reports it.
package elvemex;

import java.io.IOException;

import tech.sud.mgp.core.GameInfo;
import tech.sud.mgp.logger.SudLogger;

public class GameCoreLoader {
    public static final String TAG = "SudMGP GameCoreLoader";
    public final Downloader downloader = new Downloader();
    public boolean released;

    public static boolean isReleased(GameCoreLoader loader) {
        return loader == null || loader.released;
    }

    public void onCoreReady(GameInfo gameInfo) {
        SudLogger.d(TAG, "core ready mgId=" + gameInfo.mgId);
    }

    public void onPreloadFailed(int code, String message) {
        SudLogger.d(TAG, "preload failed code=" + code + " msg=" + message);
    }

    public static class Downloader {
        public void download(int engine, PackageType type, String url, String packageKey, String version,
                String hash, Object extra, PackageLoader.ProgressListener listener) {
            listener.onFailure(-1, new IOException("no game package server: " + url));
        }
    }
}
