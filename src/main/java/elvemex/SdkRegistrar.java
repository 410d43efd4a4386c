/*
 * Keeps the registration values in static fields shared by the whole process; register only
 * assigns them, so the values from the last call stand.
 */
package elvemex;

import android.content.Context;

/**
 * Registers the app with the IM service once at start: it keeps the service's numeric app id and
 * the config it was registered with. A second call replaces both.
 */
public class SdkRegistrar {

    private static int sdkAppId;
    private static RegisterConfigBuilder.Config config;

    public static void register(Context context, int appId, RegisterConfigBuilder.Config registerConfig) {
        sdkAppId = appId;
        config = registerConfig;
    }
}
