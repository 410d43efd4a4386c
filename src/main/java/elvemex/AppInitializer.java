/*
 * Sets up global app state at startup. initSdk runs first and stores the application, its context
 * and a fixed process name, with logging and debug mode off. Then URL settings and app IDs are
 * loaded, and the facade's debug mode is turned off.
 */
package elvemex;

import android.app.Application;
import android.content.Context;

public class AppInitializer {
    private static void initSdk(Application application, Context context) {
        AppContext.setLogEnabled(false);
        AppContext.setDebugMode(false);
        AppContext.setApplication(application);
        AppContext.setContext(context);
        AppContext.setProcessName("com.xyz.wowokaihei");
    }

    public static void initialize(Application application) {
        Context appContext = application.getApplicationContext();


        // 初始化SDK
        initSdk(application, appContext);


        UrlConfig.loadUrls(appContext,false);

        // 加载应用ID
        AppConfig2.loadAppIds(appContext);

        HouseFacade.setDebugMode(false);
    }
}
