/*
 * Configures and starts a third-party common SDK in two steps. preInit collects app identifiers
 * from string resources and AppInfo, a ShuMeiParamConfig block, custom params and the shared
 * cached executor into one XMCommonConfig. It then registers that config with XMCommonManager
 * together with the Application. init starts that manager and then the log manager.
 */
package elvemex;

import android.app.Application;
import android.content.Context;

import com.xm.thirdsdk.ashum.ShuMeiParamConfig;
import com.xm.xmcommon.XMCommonConfig;
import com.xm.xmcommon.XMCommonManager;
import com.xm.xmcommon.interfaces.IAttributionInfoListener;
import com.xm.xmlog.XMLogManager;
import com.xyz.wowokaihei.R;

/**
 * 三方sdk初始化统一管理
 */

public class SdkInitHelper {

    /**
     * Builds the common SDK config from string resources and passes it to preInit. init runs the
     * matching init calls.
     */
    public static void preInit(Application application) {

        Context context = application.getApplicationContext();
        // appId becomes the config's app type id.
        String appId = context.getResources().getString(R.string.cz);
        ShuMeiParamConfig shuMeiParamConfig = new ShuMeiParamConfig();
        // The four ShuMeiParamConfig values come from the lyricview module's R class, while appId
        // comes from this app's R.
        shuMeiParamConfig.setOrganization(context.getString(im.zego.lyricview.R.string.shumei_organization));
        shuMeiParamConfig.setAppid(context.getString(im.zego.lyricview.R.string.shumei_appid));
        shuMeiParamConfig.setPublishKey(context.getString(im.zego.lyricview.R.string.shumei_publishKey));
        shuMeiParamConfig.setAinfoKey(context.getString(im.zego.lyricview.R.string.shumei_ainfoKey));
        UserCustomParams customParams = new UserCustomParams();
        XMCommonConfig commonConfig = new XMCommonConfig.Builder()
                .setAppTypeId(appId)
                .setAppQid(AppInfo.getQid(context))
                .setSmallVer(AppInfo.getSmallVersion(context))
                .setTest(false)
                .setCustomParams(customParams)
                .setShuMeiParamConfig(shuMeiParamConfig)
                .setExecutorService(ThreadPools.getCachedExecutor())
                .setAttributionInfoListener(new IAttributionInfoListener() {
                    // channel and data are ignored; any attribution answer only releases
                    // StartupTask.
                    @Override
                    public void callback(String channel, String data) {
                        StartupTask.release();
                    }
                })
                .build();
        XMCommonManager.getInstance().preInit(application, commonConfig);
    }

    public static void init() {
        // Starts the common manager first, then the log manager.
        XMCommonManager.getInstance().init();
        XMLogManager.getInstance().init();
    }

}
