// Stand-in for the SUD mini-game SDK's core download callback: a failed core download fails the
// loader's preload.
package elvemex;

import tech.sud.mgp.core.GameInfo;

public class CoreDownloadCallback extends NoOpProgressListener {
    public final GameCoreLoader loader;
    public final GameInfo gameInfo;
    public final TraceEvent event;

    public CoreDownloadCallback(GameCoreLoader loader, GameInfo gameInfo, TraceEvent event) {
        this.loader = loader;
        this.gameInfo = gameInfo;
        this.event = event;
    }

    @Override
    public void onFailure(int errCode, Throwable cause) {
        loader.onPreloadFailed(errCode, cause.toString());
    }
}
