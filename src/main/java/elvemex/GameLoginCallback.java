/*
 * Turns the end of a progress callback into a login result for a GameSdkClient and reports it
 * through AnalyticsReporter. Success calls onLoginSuccess and records code 0 with "success". Error
 * calls onLoginFailed and records the error code and the exception text in the shared event.
 */
package elvemex;

import tech.sud.mgp.core.GameInfo;

public class GameLoginCallback extends NoOpProgressListener {

    public final GameSdkClient gameClient;
    public final GameInfo gameInfo;
    public final AnalyticsEvent event;

    public GameLoginCallback(GameSdkClient gameClient, GameInfo gameInfo, AnalyticsEvent event) {
        this.gameClient = gameClient;
        this.gameInfo = gameInfo;
        this.event = event;
    }

    @Override
    public void onSuccess(String url, long current, long bytesWriteOrTotal) {
        // Once the client is released, a success neither reaches the client nor gets reported.
        if (GameSdkClient.isReleased(gameClient)){
            return;
        }
        gameClient.onLoginSuccess(gameInfo);
        event.code = 0;
        event.message = "success";
        AnalyticsReporter.report(event);
    }

    @Override
    public void onError(int errorCode, Throwable e) {
        gameClient.onLoginFailed(errorCode, e.toString());
        event.code = errorCode;
        String message = e.toString();
        if (message != null) {
            event.message = message;
        }
        AnalyticsReporter.report(event);
    }
}
