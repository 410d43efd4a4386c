package com.sollavo.busniess.main.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.tencent.imsdk.v2.V2TIMManager;
import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.app.base.BaseActivity;
import com.sollavo.business.app.event.AppEventBus;
import com.sollavo.business.app.message.AppEvent;
import com.sollavo.business.app.session.UserSession;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.common.storage.config.ConfigStore;
import com.sollavo.business.init.core.BusinessInitializer;
import com.sollavo.business.invite.InviteCodeHandler;
import com.sollavo.business.track.EventTracker;
import com.sollavo.business.update.manager.UpdateManager;
import com.sollavo.busniess.chatroom.floatwindow.FloatWindowManager;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;
import com.sollavo.busniess.floatmsg.FloatMsgManager;
import com.sollavo.busniess.gift.resource.ResourceUrlUtils;
import com.sollavo.busniess.im.conversation.ConversationManager;
import com.sollavo.busniess.im.conversation.cache.ConversationCacheManager;
import com.sollavo.busniess.im.group2.GroupManager;
import com.sollavo.busniess.im.message.ImMessageManager;
import com.sollavo.busniess.im.session.ImSessionManager;
import com.sollavo.busniess.login.view.activity.WoWoLoginActivity;
import com.sollavo.busniess.main.callback.MainCallback;
import com.sollavo.busniess.main.dialog.DialogHelper;
import com.sollavo.busniess.main.manager.MainDataLoader;
import com.sollavo.busniess.main.manager.MainModuleInit;
import com.sollavo.busniess.main.view.pager.BasePager;
import com.sollavo.busniess.main.view.pager.MainGameCirclePager;
import com.sollavo.busniess.main.view.pager.MainGameTabPager;
import com.sollavo.busniess.main.view.pager.MainH5TaskTabPager;
import com.sollavo.busniess.main.view.pager.MainMinePager;
import com.sollavo.busniess.main.view.pager.MainMsgPager;
import com.sollavo.busniess.main.view.pager.MainTabPager;
import com.sollavo.busniess.main.view.widget.MainTabBottomView;
import com.sollavo.busniess.mine.api.CpApi;
import com.sollavo.busniess.nativeh5.launcher.H5Launcher;
import com.sollavo.busniess.push.core.PushIntentHandler;
import com.sollavo.busniess.push.core.PushManager;
import com.sollavo.busniess.recommend.manager.RecommendBannerManager;
import com.sollavo.busniess.recommend.manager.RecommendCardManager;
import com.sollavo.busniess.recommend.manager.RecommendFeedManager;
import com.sollavo.busniess.room.core.manager.RoomEventBus;
import com.sollavo.busniess.room.core.manager.RoomEventTracker;
import com.sollavo.busniess.room.core.manager.RoomSessionManager;
import com.sollavo.busniess.youngster.YoungsterManager;
import com.sollavo.common.adapter.MainPagerAdapter;
import com.sollavo.common.bean.ShareWakeUpData;
import com.sollavo.common.checker.AppStateChecker;
import com.sollavo.common.skin.SkinConfig;
import com.sollavo.common.utils.ChatNavigator;
import com.sollavo.common.utils.StartupTasks;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * APP 入口页
 * 只负责：生命周期协调、Tab 切换、页面显隐通知
 */
public class ElveMexActivity extends BaseActivity implements ConversationManager.UnreadCountListener, Observer {

    /**
     * 当前页面 key（Tab key: "_Main"/"_GAME"/"_Task"/"_GAME_CIRCLE"/"_Msg"/"_User"）
     */
    public static String currentPageKey = "_Main";

    // ========== 核心成员 ==========
    private ViewPager viewPager;
    private MainTabBottomView tabBottomView;
    private MainPagerAdapter pagerAdapter;
    private final ArrayList<BasePager> pagers = new ArrayList<>();
    // Tab key -> Pager 映射表
    private final HashMap<String, BasePager> pagerMap = new HashMap<>();
    private final MainCallback mainCallback = new MainCallback() {};
    // Pagers
    private MainH5TaskTabPager taskTabPager;
    private MainGameCirclePager gameCirclePager;
    private MainMsgPager msgPager;
    private MainMinePager minePager;
    private MainTabPager tabPager;
    private MainGameTabPager gameTabPager;

    // 其他
    private long lastBackPressTime;
    private boolean paused;
    private boolean inviteCodeHandled;

    // ========== 生命周期 ==========
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        SkinConfig.getInstance().init();
        setContentView(R.layout.activity_main);
        setStatusBarDarkFont(true);
        initView();
        DealIntentResult dealIntentResult = handleIntent();
        if (dealIntentResult == DealIntentResult.JUMP_DETAIL) {
            // 有跳转时延后到主线程空闲再初始化
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    initWithBundle(savedInstanceState, true);
                    return false;
                }
            });
        } else {
            initWithBundle(savedInstanceState, false);
        }

    }

    private void initWithBundle(Bundle savedInstanceState, boolean restoredFromPush) {
        initPagerData();
        initEvent();
        initNotAsyncData();
        restoreTabState(savedInstanceState);
        ImSessionManager.init();
        if (!UserSession.isLoggedIn()) {
            goToLogin();
        } else if (restoredFromPush && pagerMap.containsKey(currentPageKey)) {
            pagerMap.get(currentPageKey).onVisible(false);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // 只保存 Tab key 字符串
        outState.putString("current_tab_page", currentPageKey);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String page = intent.getStringExtra("to_switch_page");
        switchToPage(page);
    }

    /**
     * 恢复 Tab 状态
     */
    private void restoreTabState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String key = savedInstanceState.getString("current_tab_page");
            switchToPage(key);
        }
    }

    private void switchToPage(String key) {
        if (pagerAdapter == null) {
            return;
        }
        if (TextUtils.equals(currentPageKey, key)) {
            return;
        }
        if (key != null) {
            switch (key) {
                case "_Main":
                    tabBottomView.selectMainTab();
                    break;
                case "_GAME":
                    tabBottomView.selectGameTab();
                    break;
                case "_Task":
                    if (taskTabPager != null) {
                        tabBottomView.selectTaskTab();
                    }
                    break;
                case "_GAME_CIRCLE":
                    tabBottomView.selectGameCircleTab();
                    break;
                case "_Msg":
                    tabBottomView.selectMsgTab();
                    break;
                case "_User":
                    tabBottomView.selectMineTab();
                    break;
                default:
                    break;
            }
        }
    }

    // ========== 初始化 ==========
    private enum DealIntentResult {
        NULL, JUMP_DETAIL
    }

    private DealIntentResult handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return DealIntentResult.NULL;
        }
        Bundle bundle_push_data = intent.getBundleExtra("push_data");
        // 唤醒跳转数据
        Bundle bundle_wake_up_data = intent.getBundleExtra("wake_up_data");
        // 开屏页跳转H5
        Bundle bundle_splash = intent.getBundleExtra("splash_data");

        DealIntentResult result = DealIntentResult.NULL;
        if (bundle_push_data != null) {
            //GeTui推送
            String content = bundle_push_data.getString("push_getui_data", "");
            if (!TextUtils.isEmpty(content)) {
                PushIntentHandler.handle(this, content, false);
                result = DealIntentResult.JUMP_DETAIL;
            } else {
                String data = bundle_push_data.getString("");
                String shareCode = null;
                String nickNameText = null;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    shareCode = jsonObject.optString("fromInviteCode");
                    nickNameText = jsonObject.optString("fromNickName");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(shareCode)) {
                    ChatNavigator.navigate(this, shareCode, "", nickNameText);
                }
            }
        } else if (bundle_wake_up_data != null) {
            ShareWakeUpData wakeUpData = (ShareWakeUpData) bundle_wake_up_data.getSerializable("wake_data");
            int intentTag = bundle_wake_up_data.getInt("intent_tag", 0);
            if (wakeUpData != null && AppStateChecker.handleWakeUp(this, intentTag, wakeUpData.getParamsMap())) {
                result = DealIntentResult.JUMP_DETAIL;
            }
        }
        if (bundle_splash != null) {
            //跳转H5
            H5Launcher.open(this, bundle_splash.getString("jump_url"));
            result = DealIntentResult.JUMP_DETAIL;
        }
        return result;
    }

    private void initView() {
        viewPager = findViewById(R.id.vp_content_pager);
        tabBottomView = findViewById(R.id.tab_bar);
    }

    private void initPagerData() {
        // 首页
        tabPager = new MainTabPager(this);
        pagers.add(tabPager);
        pagerMap.put("_Main", tabPager);

        // 游戏
        if ("1".equals(AccountManager.getInstance(this).getSourceType())) {
            gameTabPager = new MainGameTabPager(this);
            pagers.add(gameTabPager);
            pagerMap.put("_GAME", gameTabPager);
        } else {
            tabBottomView.hideGameTab();
        }

        // 消息
        msgPager = new MainMsgPager(this);
        pagers.add(msgPager);
        pagerMap.put("_Msg", msgPager);

        // 任务
        if (TextUtils.equals("0", AccountManager.getInstance(this).getSourceType())) {
            taskTabPager = new MainH5TaskTabPager(this);
            pagers.add(taskTabPager);
            pagerMap.put("_Task", taskTabPager);
            //判断是否显示气泡
            if (!ConfigStore.getBoolean("key_has_show_main_task_bubble", false)) {
                tabBottomView.showTaskBubble();
            }
        } else {
            tabBottomView.hideTaskTab();
        }

        // 游戏圈
        gameCirclePager = new MainGameCirclePager(this);
        pagers.add(gameCirclePager);
        pagerMap.put("_GAME_CIRCLE", gameCirclePager);
        if (!TextUtils.equals(ElveMexActivity.currentPageKey, "_GAME_CIRCLE")) {
            tabBottomView.showGameCircleBadge();
        }
        // 我的
        minePager = new MainMinePager(this);
        pagers.add(minePager);
        pagerMap.put("_User", minePager);

        pagerAdapter = new MainPagerAdapter(pagers);
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(pagerAdapter);
        currentPageKey = "_Main";
        if ("1".equals(AccountManager.getInstance(this).getSourceType())
                && AccountManager.getInstance(context).shouldOpenGameTab()) {
            currentPageKey = "_GAME";
            selectCurrentPage();
            tabBottomView.selectGameTab();
        }
    }

    private void initNotAsyncData() {
        // 升级逻辑
        UpdateManager.getInstance().attach(this);
        UpdateManager.getInstance().checkUpdate();

        YoungsterManager.init(this);
        MainModuleInit.getInstance().init(this);
        // 房间事件总线初始化
        RoomEventBus.getInstance().init();
        // 房间会话管理
        RoomSessionManager.getInstance().init();
        RoomEventTracker.getInstance().init();

        // 注册全局事件
        AppEventBus.getInstance().addObserver(this);
        // 邀请码处理
        processInviteCode();
        StartupTasks.run();
        //账户状态上报
        reportAccountState();
        BusinessInitializer.init();
        ResourceUrlUtils.preload();
        // conversation层初始化
        ConversationManager.getInstance().register(this);
        syncImConversations();
        RecommendFeedManager.getInstance().preload();
        FloatMsgManager.getInstance().init(this);
        RecommendBannerManager.getInstance().preload();
        CpApi.getInstance().load();
        MainDataLoader.getInstance().load();
    }


    /**
     * 初始化各页面事件
     */
    private void initEvent() {
        MainTabBottomView.TabClickCallback tabClickCallback = new MainTabBottomView.TabClickCallback() {

            @Override
            public void onMainTabClick() {
                if (!TextUtils.equals(currentPageKey, "_Main")) {
                    switchPageKey("_Main");
                } else {
                    tabPager.onTabReselected();
                }
                EventTracker.trackClick("");
                if (TextUtils.equals("0", AccountManager.getInstance(context).getSourceType())) {
                    setStatusBarDarkFont(true);
                }
            }

            @Override
            public void onGameTabClick() {
                if (!TextUtils.equals(currentPageKey, "_GAME")) {
                    switchPageKey("_GAME");
                } else {
                    gameTabPager.onTabReselected();
                }
                EventTracker.trackClick("");
                if (TextUtils.equals("0", AccountManager.getInstance(context).getSourceType())) {
                    setStatusBarDarkFont(true);
                }
            }

            @Override
            public void onTaskTabClick() {
                if (!TextUtils.equals(currentPageKey, "_Task")) {
                    switchPageKey("_Task");
                }
                EventTracker.trackClick("");
                if (TextUtils.equals("0", AccountManager.getInstance(context).getSourceType())) {
                    setStatusBarDarkFont(true);
                }
            }

            @Override
            public void onGameCircleTabClick() {
                if (!TextUtils.equals(currentPageKey, "_GAME_CIRCLE")) {
                    switchPageKey("_GAME_CIRCLE");
                }
                EventTracker.trackClick("");
                if ("1".equals(AccountManager.getInstance(context).getSourceType())) {
                    EventTracker.track("");
                } else if ("0".equals(AccountManager.getInstance(context).getSourceType())) {
                    EventTracker.track("");
                    EventTracker.track("");
                }
                if (TextUtils.equals("0", AccountManager.getInstance(context).getSourceType())) {
                    setStatusBarDarkFont(false);
                }
            }

            @Override
            public void onMsgTabClick() {
                if (!TextUtils.equals(currentPageKey, "_Msg")) {
                    switchPageKey("_Msg");
                    msgPager.onSelected();
                }
                EventTracker.trackClick("");
                if (TextUtils.equals("0", AccountManager.getInstance(context).getSourceType())) {
                    setStatusBarDarkFont(true);
                }
            }

            @Override
            public void onMineTabClick() {
                if (!TextUtils.equals(currentPageKey, "_User")) {
                    switchPageKey("_User");
                }
                EventTracker.trackClick("");
                if (TextUtils.equals("0", AccountManager.getInstance(context).getSourceType())) {
                    setStatusBarDarkFont(true);
                }
            }

            private void switchPageKey(String newKey) {
                String oldPageKey = currentPageKey;
                currentPageKey = newKey;
                selectCurrentPage();
                notifyPageChange(oldPageKey);
            }

            /**
             * 通知旧页面 onInvisible、新页面 onVisible
             */
            private void notifyPageChange(String oldPagerKey) {
                if (pagerMap.containsKey(oldPagerKey)) {
                    pagerMap.get(oldPagerKey).onInvisible(false);
                }
                if (pagerMap.containsKey(currentPageKey)) {
                    pagerMap.get(currentPageKey).onVisible(true);
                }
            }
        };
        tabBottomView.setTabClickCallback(tabClickCallback);
    }

    // ========== Pager 管理 ==========
    private void selectCurrentPage() {
        int position = -1;
        if (pagerMap.containsKey(currentPageKey)) {
            BasePager pager = pagerMap.get(currentPageKey);
            position = pagers.indexOf(pager);
        }
        if (position != -1) {
            viewPager.setCurrentItem(position, false);
        }
    }

    private void handleBackPress() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
            LogUtil.logMessageById(R.string.exit_app);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            exitApp();
        }
    }

    private void exitApp() {
        if (!moveTaskToBack(true)) {
            //退出程序
            System.exit(0);
        }
    }

    // ========== 公开 API ==========
    public boolean handleTabBack() {
        if (tabPager != null) {
            return tabPager.initViews();
        }
        return false;
    }

    /**
     * 刷新主页 Tab 红包显示
     */
    public void refreshMainTab(boolean showRline) {
        if (tabPager != null) {
            tabPager.setRedPacketVisible(showRline);
        }
    }

    // ========== Activity 生命周期 ==========
    @Override
    protected void onResume() {
        super.onResume();
        if (pagerMap.containsKey(currentPageKey)) {
            pagerMap.get(currentPageKey).onVisible(false);
        }
        tabBottomView.postDelayed(new Runnable() {
            @Override
            public void run() {
                paused = false;
            }
        }, 200L);
        ImMessageManager.getInstance().refresh();
        if (!TextUtils.equals(ElveMexActivity.currentPageKey, "_GAME_CIRCLE")) {
            tabBottomView.showGameCircleBadge();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pagerMap.containsKey(currentPageKey)) {
            pagerMap.get(currentPageKey).onInvisible(true);
        }
        paused = true;
        tabBottomView.onHostPause();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !paused) {
            handleBackPress();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (BasePager pager : pagers) {
            pager.onPause();
        }

        AppEventBus.getInstance().deleteObserver(this);
        UpdateManager.getInstance().detach();
        // 房间事件总线销毁
        RoomEventBus.getInstance().destroy();
        // 房间会话管理销毁
        RoomSessionManager.getInstance().destroy();
        // conversation层销毁
        ConversationManager.getInstance().release();
        if (LiveRoomManager.getInstance().isActive()) {
            LiveRoomManager.getInstance().release();
        }
        GroupManager.release();
        RecommendFeedManager.getInstance().clear();
        RecommendBannerManager.getInstance().clear();

        ConversationCacheManager.getInstance().clear();
        FloatWindowManager.getInstance().dismiss();
        RecommendCardManager.getInstance().clear();
        DialogHelper.dismissAll();
        ImSessionManager.release();
        SkinConfig.getInstance().release();
    }

    // ========== 事件观察者 ==========
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            switch (event.getType()) {
                case 4:
                    if (event.getData() instanceof Boolean && (Boolean) event.getData()) {
                        MainDataLoader.getInstance().load();
                    }
                    break;
                case 5:
                    goToLogin();
                    break;
                case 13:
                    tabBottomView.selectMsgTab();
                    break;
                case 21:
                    processInviteCode();
                    break;
                case 23:
                    exitApp();
                    break;
                case 28:
                    syncImConversations();
                    break;
                case 42:
                    tabBottomView.selectMainTab();
                    break;
                case 55: {
                    tabBottomView.selectGameCircleTab();
                    gameCirclePager.showPublishDialog();
                    break;
                }
                case 57:
                    DialogHelper.dismissAll();
                    break;
                case 121:
                    refreshMainTab(false);
                    break;
                default:
                    break;
            }
        }
    }

    private void goToLogin() {
        // 跳转登录
        WoWoLoginActivity.startFromOutLogin(context);
        PushManager.reset(context);
    }

    /**
     * 处理邀请码
     */
    private void processInviteCode() {
        if (!inviteCodeHandled) {
            String code = ConfigStore.getString("", "");
            if (!TextUtils.isEmpty(code)) {
                InviteCodeHandler.handle(code);
                inviteCodeHandled = true;
            }
        }
    }

    /**
     * IM 未读数变化回调
     */
    @Override
    public void onUnreadCountChanged(long newUnreadCount) {
        tabBottomView.setUnreadCount(newUnreadCount);
    }

    /**
     * 同步 IM 会话列表
     */
    private void syncImConversations() {
        if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
            ConversationManager.getInstance().loadConversations();
        }
    }

    private void reportAccountState() {
        EventTracker.track("");
        if ("1".equals(AccountManager.getInstance(this).getSourceType())) {
            EventTracker.track("");
        }
        if (AccountManager.getInstance(this).hasBinding() && !AccountManager.getInstance(this).isGuest()) {
            EventTracker.track("");
        }
        EventTracker.track("");
        EventTracker.track("");
        EventTracker.track("");
    }

    @Override
    protected boolean enableDefaultStatusBar() {
        return false;
    }

    @Override
    protected boolean enableDefaultTitleBar() {
        return false;
    }
}
