/*
 * Runs app startup from the Application. `init` always sets up the base libraries first, then
 * calls `initAll`. `initAll` does the rest only when `AppParams.isInitAllowed()` is true, and the
 * static `initialized` flag limits it to one run per process. Its steps are crash reporting,
 * ShareInstall, one-key login, SDK registration, push, lifecycle listening, the customer chat
 * client and the optional log manager. The data managers start at once if the user is logged in,
 * and otherwise 2 seconds later on the main handler. The shared `callback` listener refreshes
 * foreground work each time the app comes to the front.
 */
package elvemex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;

import com.bumptech.glide.request.target.ViewTarget;
import com.igexin.sdk.PushManager;
import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.listener.AppGetInstallListener;
import com.sh.sdk.shareinstall.listener.SDKInitListener;
import com.solrarix.client.ui.ClientChatActivity;
import com.garvavan.WoWoActGetuiLunachLive;
import com.sollavo.PatchReporter;
import com.sollavo.busniess.push.PushNotifier;
import com.sollavo.common.utils.CrashReportInit;
import com.xm.xmcommon.XMCommonManager;
import com.xyz.wowokaihei.R;

import java.lang.reflect.Method;

/**
 * 应用启动初始化
 */
public class AppBootstrap {

    /** 初始化标记，防止重复初始化 */
    private static boolean initialized = false;

    // ==================== 生命周期回调 ====================

    private static final ForegroundTracker.LifecycleListener callback = new ForegroundTracker.LifecycleListener() {
        // Foreground work runs in this order: the task manager first, then the refresher. The
        // long-connection heartbeat starts only for a logged-in user.
        @Override
        public void onForeground(Activity activity) {
            ForegroundTaskManager.getInstance().onAppForeground();
            ForegroundRefresher.refresh();
            if (AppParams.isLoggedIn()) {
                // 开启心跳检测
                LongConnectionManager.getInstance().start();
            }
        }

        // Replays the foreground handling for the app's current state. An app that is already in
        // front at registration time then gets the same work without waiting for the next
        // transition.
        @Override
        public void onUpdate() {
            if (ForegroundTracker.isAppForeground()) {
                onForeground(ActivityStack.getTopActivity());
            }
        }

        // Going to the background triggers nothing.
        @Override
        public void onBackground(Activity activity) {
        }
    };

    // ==================== 初始化入口 ====================

    /**
     * 初始化入口：先初始化基础库，再执行全量初始化
     *
     * @param app Application实例
     */
    public static void init(Application app) {
        // 初始化基础库
        initLibraries(app);
        // 全量初始化
        initAll(app);
    }

    /**
     * 初始化基础库
     *
     * @param app Application实例
     */
    private static void initLibraries(Application app) {
        Context context = app.getApplicationContext();
        AppInitializer.initialize(app);
        StartupTask.start();
        try {
            // Makes Glide store its request on views under this app resource id. Glide rejects a
            // second or late call to `setTagId` with an exception, which is caught and logged here
            // so startup continues.
            ViewTarget.setTagId(R.id.j5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // `preInit` runs here on every startup, while the matching `SdkInitHelper.init()` runs
        // later in `initAll` and only once init is allowed.
        SdkInitHelper.preInit(app);
        // Svg播放器
        com.zalronix.parser.SharedParser.getInstance().init(context);
        onBootComplete();
        // 初始化生命周期监听
        ForegroundTracker.register(app);
    }

    /**
     * 全量初始化，仅执行一次
     *
     * @param app Application实例
     */
    public static void initAll(Application app) {
        // When init is not yet allowed, the method returns without setting the flag, so a later
        // call to `initAll` can still do the full work.
        if (AppParams.isInitAllowed()) {
            if (initialized) {
                return;
            }
            // The flag is set before any step runs, so a repeat call returns even if a step below
            // throws.
            initialized = true;
            // `handleFirstOpen` has to run before `initShareInstall`, because it sets the
            // `AppInfo` debug flag that `initShareInstall` reads.
            Context context = app.getApplicationContext();
            // 处理首次打开逻辑
            handleFirstOpen();
            CrashReportInit.initCrashReport(context);
            SdkInitHelper.init();
            // 处理shareInstall初始化逻辑
            initShareInstall(context);
            initWelcomeFlow();
            initRegister(context);
            // 注册推送
            initPush(context);
            // 监听应用的生命周期
            initLifecycle(app);
            // 初始化v5客服
            initV5Chat(app);
            // Adds message logging only when the black-group switch is on and a user is logged in.
            showAd(app);
            // 已登录时立即初始化，否则延迟2秒
            if (AppParams.isLoggedIn()) {
                initDataManagers(app);
            } else {
                // With no logged-in user, statistics and gift data load 2000 ms later on the main
                // thread, using the captured Application as the context.
                ThreadUtils2.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initDataManagers(app);
                    }
                }, 2000);
            }
        }
    }

    /**
     * 初始化数据管理器
     *
     * @param context 上下文
     */
    private static void initDataManagers(Context context) {
        // 初始化统计模块
        initStatistics(context);
        // 礼物数据初始化
        GiftDataManager.init();
    }

    /**
     * 展示广告
     *
     * @param context 上下文
     */
    private static void showAd(Context context) {
        if (BlackGroupManager.isEnabled() && AppParams.isLoggedIn()) {
            AppLogManager.init(context, new PatchReporter())
                    .enableMessageLogging();
        }
    }

    /**
     * 初始化注册
     *
     * @param context 上下文
     */
    private static void initRegister(Context context) {
        SdkRegistrar.register(context, 1400792463, new RegisterConfigBuilder().build());
    }

    /**
     * 记录是否首次打开App
     */
    private static void handleFirstOpen() {
        // A missing key reads as true, so the first launch reads true and writes false, and every
        // later launch reads false.
        boolean isFirstOpen = PreferenceStore.getBoolean("is_app_first_open", true);
        if (isFirstOpen) {
            // 记录首次打开后置为false
            PreferenceStore.putBoolean("is_app_first_open", false);
        }
        // After this call the `AppInfo` debug flag is true exactly when this launch is the first
        // open.
        AppInfo.setDebug(isFirstOpen);
    }

    /**
     * 处理ShareInstall初始化逻辑
     *
     * @param context 上下文
     */
    private static void initShareInstall(Context context) {
        // The SDK is initialized with empty success and error callbacks, so its result is not
        // checked.
        ShareInstall.getInstance().init(context, new SDKInitListener() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String s) {

            }
        });

        // Install parameters are fetched only on the first open. The returned data is stored under
        // `key_shareinstall_values` and passed to `XMCommonManager`.
        if (AppInfo.isDebug()) {
            try {
                ShareInstall.getInstance().getInstallParams(new AppGetInstallListener() {
                    @Override
                    public void onGetInstallFinish(String data) {
                        PreferenceStore.putString("key_shareinstall_values", data);
                        XMCommonManager.getInstance().handleShareInstallData(context, data);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 启动欢迎流程
     */
    private static void initWelcomeFlow() {
        OneKeyLoginManager.getInstance().init();
    }

    // ==================== 初始化Push ====================

    /**
     * 初始化Push
     *
     * @param context 上下文
     */
    private static void initPush(Context context) {
        // Notification channels are created before push registration.
        PushNotifier.getInstance().initChannels(context);
        // 通过反射调用 PushManager.registerPushActivity
        try {
            // Looks up the declared `registerPushActivity(Context, Class)` on `PushManager` and
            // makes it accessible. Any `Throwable`, including a missing method, is caught so that
            // `initialize` below still runs.
            Method method = PushManager.class.getDeclaredMethod("registerPushActivity", Context.class, Class.class);
            method.setAccessible(true);
            method.invoke(PushManager.getInstance(), context, WoWoActGetuiLunachLive.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // 初始化 PushManager
        try {
            PushManager.getInstance().initialize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ==================== 初始化数据管理 ====================

    /**
     * 初始化统计模块
     *
     * @param context 上下文
     */
    private static void initStatistics(Context context) {
        ResourceManager.getInstance().updateAll(context);
    }

    // ==================== 生命周期监听 ====================

    /**
     * 监听应用的生命周期
     *
     * @param context 上下文
     */
    private static void initLifecycle(Application context) {
        // 注册全局监听
        NetworkInfoMonitor.getInstance(context.getApplicationContext()).register();
        // 注册应用的生命周期
        callback.onUpdate();
        // The `onUpdate` call just above covers an app already in the foreground. This
        // registration covers later transitions.
        ForegroundTracker.addListener(callback);
    }

    // ==================== 初始化v5客服 ====================

    /**
     * 初始化v5客服
     *
     * @param context 上下文
     */
    private static void initV5Chat(Context context) {
        // 设置FileProvider及主题色
        com.solrarix.client.lib.ClientConfig.fileProviderAuthority = context.getPackageName() + ".fileprovider";
        // The chat client's file provider authority is the package name plus `.fileprovider`, and
        // its theme color is set here as well.
        com.solrarix.client.lib.ClientConfig.themeColor = Color.parseColor("#2BB5FF");
        // Site id and app id come from string resources. Both init callbacks are empty, so a
        // failed init is not reported.
        com.solrarix.client.lib.ChatClient.init(
                context,
                context.getString(R.string.v5_siteId),
                context.getString(R.string.v5_appID),
                new ServiceInitCallback() {
                    @Override
                    public void onSuccess(String message) {

                    }

                    @Override
                    public void onFailure(String errMsg) {

                    }
                }
        );
        // The listener ends the chat session when the chat activity is destroyed. Every other chat
        // event is ignored.
        com.solrarix.client.lib.ChatClient.getInstance().setChatListener(new ChatListener() {
            @Override
            public void onChatDestroy(ClientChatActivity chatActivity) {
                com.solrarix.client.lib.ChatClient.getInstance().endSession();
            }

            @Override
            public void onChatStart(ClientChatActivity chatActivity) {
            }

            @Override
            public void onChatMessage(ClientChatActivity chatActivity, com.solrarix.client.lib.ChatClient.ChatMessage message) {
            }

            @Override
            public void onChatEvent(ClientChatActivity chatActivity, BaseMessage event) {
            }

            @Override
            public void onChatPause(ClientChatActivity chatActivity) {
            }

            @Override
            public void onChatResume(ClientChatActivity chatActivity) {
            }

            @Override
            public void onChatStop(ClientChatActivity chatActivity) {
            }
        });
    }

    private static void onBootComplete() {
    }

}
