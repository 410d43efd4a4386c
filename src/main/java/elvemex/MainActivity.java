/*
 * Hosts the app's main screen: a ViewPager of tab pages driven by a bottom tab bar, plus start-up
 * routing, service setup and teardown. onCreate first resolves push, wake-up or splash data from
 * the launch intent. It then builds the tabs, either at once or, when a jump was dispatched, on
 * the main looper's first idle moment. The static currentTab key and tabMap tie together the
 * bottom bar, the pager index and each page's onShow/onHide calls. EventBus events arrive in
 * update and unread totals in onUnreadChanged, both registered in initSdks.
 */
package elvemex;

import com.sollavo.busniess.main.view.pager.MainGameCirclePager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.viewpager.widget.ViewPager;

import com.tencent.imsdk.v2.V2TIMManager;
import com.garvavan.WoWoActLogin;
import com.sollavo.busniess.chatroom.floatwindow.FloatWindowManager;
import com.sollavo.busniess.main.dialog.BindMobilePopup;
import com.sollavo.busniess.main.view.widget.ElveMexTabBottomView;
import com.sollavo.busniess.youngster.YoungsterModeLauncher;
import com.sollavo.common.utils.ChatLauncher;
import com.sollavo.common.utils.CrashReportInit;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * 主Tab页面Activity，管理多个底部Tab
 * - 主页/游戏/消息/任务/游戏圈/我的 Tab
 * - 处理返回键双击退出
 * - 管理各Tab的创建、显示和切换
 */
public class MainActivity extends BaseActivity implements Observer,
        ConversationManager.UnreadListener {

    /**
     * 当前选中的Tab
     */
    public static String currentTab = "_Main";


    /**
     * Pages in pager order: a page's index in this list is its ViewPager position, so the
     * insertion order in createTabs defines the layout.
     */
    private final ArrayList<TabPage> tabs = new ArrayList<>();
    /**
     * Maps tab keys such as "_Main" or "_Task" to the same page objects. A key is absent when its
     * tab was not created for this account, and every lookup here checks containsKey before
     * calling get.
     */
    private final HashMap<String, TabPage> tabMap = new HashMap<>();
    /**
     * Stays null until createTabs runs; switchTab treats null as tabs not yet built and does
     * nothing.
     */
    private TabPagerAdapter tabAdapter;

    private final BaseListener baseListener = new BaseListener() {

    };

    /**
     * Created only when the account's sex value is "1"; null otherwise.
     */
    private GameTabView gameTab;

    private MessageFriendsView msgTab;

    private MainTab mainTab;

    private MineHeaderView userTab;

    /**
     * Created only when the sex value is "0", so switchTab checks it before selecting the task
     * item.
     */
    private H5WebViewPage taskTab;

    private MainGameCirclePager gameCircleTab;

    /**
     * Set once a push cid has been reported, so reportPushCid sends it at most once per instance.
     * It stays false while no cid is stored, which allows a later retry.
     */
    private boolean pushCidReported;

    /**
     * Time of the last back press that showed the exit hint. It is 0 until the first press, so the
     * first press always shows the hint.
     */
    private long lastBackPressTime;

    private ViewPager viewPager;
    private ElveMexTabBottomView tabBottomView;

    /**
     * 启动类型枚举
     * - NULL: 普通启动
     * - JUMP_DETAIL: 启动时需跳转详情页
     */
    private enum LaunchType {
        NULL,
        JUMP_DETAIL
    }

    /**
     * Activity处于后台时为true，此时不处理返回键
     */
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState keeps the base class from restoring saved
        // state; the bundle is still handed to restoreTab to reselect the saved tab.
        super.onCreate((Bundle) null);
        PopupManager.getInstance().init();
        setContentView(R.layout.an);
        setStatusBarDark(true);
        findViews(); //查找视图
        // resolveLaunchType may already start navigation (push dispatch, chat invite or splash
        // link) before any tab exists.
        LaunchType launchType = resolveLaunchType(); //解析启动类型
        // Passing true on the deferred path makes initTabs call onShow on the current page itself,
        // because onResume has already run while tabMap was still empty.
        if (launchType == LaunchType.JUMP_DETAIL) {
            // 需要跳转时，主界面初始化延迟到主线程空闲时执行
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    //当主线程looper的消息队列空闲时回调这个方法
                    initTabs(savedInstanceState, true); // 初始化Tab
                    // Returning false removes this handler after its single run, so the tabs are
                    // built only once.
                    return false;
                }
            });
        } else {
            // On a normal start the tabs exist before onResume, which follows onCreate and shows
            // the current page.
            initTabs(savedInstanceState, false); // 初始化Tab
        }
    }

    /**
     * createTabs must run before restoreTab, because switchTab returns early while tabAdapter is
     * null. It must also run before setupTabCallbacks, whose handlers use the tab fields and
     * tabMap. A logged-out user is sent to login only after everything is set up.
     */
    private void initTabs(Bundle savedInstanceState, boolean showTabCurrent) {
        createTabs(); // 创建Tab
        setupTabCallbacks(); // 设置Tab回调
        initSdks(); // 初始化SDK
        restoreTab(savedInstanceState); // 尝试恢复Tab
        StartupTask.start();
        if (!AppParams.isLoggedIn()) {
            goToLogin();
        } else if (showTabCurrent && tabMap.containsKey(currentTab)) {
            tabMap.get(currentTab).onShow(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // restoreTab reads this key back when the activity is recreated.
        outState.putString("current_tab_page", currentTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra gives null, which switchTab ignores.
        String tab = intent.getStringExtra("to_switch_page");
        switchTab(tab);
    }

    private void restoreTab(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String tab = savedInstanceState.getString("current_tab_page");
            switchTab(tab);
        }
    }

    /**
     * Only moves the bottom bar's selection. Nothing happens when the tabs are not built or the
     * key equals currentTab, and null or unknown keys are ignored. The bar's item names differ
     * from the keys: "_GAME" selects the feed item and "_Msg" the rank item.
     */
    private void switchTab(String tab) {
        if (tabAdapter == null) return;
        if (TextUtils.equals(currentTab, tab)) return;
        if (tab != null) {
            switch (tab) {
                case "_Main":
                    tabBottomView.selectHome();
                    break;
                case "_GAME":
                    tabBottomView.selectFeed();
                    break;
                case "_Msg":
                    tabBottomView.selectRank();
                    break;
                case "_GAME_CIRCLE":
                    tabBottomView.selectGameCircle();
                    break;
                case "_Task":
                    if (taskTab != null) {
                        tabBottomView.selectTask();
                    }
                    break;
                case "_User":
                    tabBottomView.selectMine();
                    break;
            }
        }
    }

    /**
     * Returns JUMP_DETAIL when navigation was started from the launch intent. Push data is checked
     * before wake-up data, so at most one of them is handled; splash data is handled independently
     * and always yields JUMP_DETAIL. Example: a wake-up bundle whose invite fails plus a splash
     * bundle still returns JUMP_DETAIL.
     */
    private LaunchType resolveLaunchType() {
        LaunchType result = LaunchType.NULL;
        Intent intent = getIntent();
        if (intent == null) return result;
        // 推送数据
        Bundle pushData = intent.getBundleExtra("push_data");
        // 唤醒数据
        Bundle wakeUpData = intent.getBundleExtra("wake_up_data");
        // 启动屏跳转数据
        Bundle splashData = intent.getBundleExtra("splash_data");
        if (pushData != null) {
            String msg = pushData.getString("push_getui_data", "");
            if (!TextUtils.isEmpty(msg)) {
                PushDispatcher.dispatch(this, msg, false);
                result = LaunchType.JUMP_DETAIL;
            } else {
                // Without a push message, the ext JSON may name an inviter. Opening that chat does
                // not change the result, so the tabs are still built at once.
                String data = pushData.getString("ext");
                String fromInviteCode = null;
                String fromNickName = null;
                // A parse failure is caught and leaves both values null, so no chat opens.
                try {
                    JSONObject ext = new JSONObject(data);
                    fromInviteCode = ext.optString("fromInviteCode");
                    fromNickName = ext.optString("fromNickName");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // optString returns "" for a missing key, which also skips the chat.
                if (!TextUtils.isEmpty(fromInviteCode)) {
                    ChatLauncher.openSingleChat(this, fromInviteCode, "", fromNickName);
                }
            }
        } else if (wakeUpData != null) {
            WakeData wakeData = (WakeData) wakeUpData
                    .getSerializable("wake_data");
            int intentTag = wakeUpData.getInt("intent_tag", 0);
            // A missing wake_data object skips routing; the result becomes JUMP_DETAIL only when
            // openChatInvite reports success.
            if (wakeData != null) {
                boolean success = PushRouter.openChatInvite(this, intentTag,
                        wakeData.getParamsMap());
                result = success ? LaunchType.JUMP_DETAIL : result;
            }
        }
        if (splashData != null) {
            AgreementNavigator.navigate(this, splashData.getString("jump_url"));
            result = LaunchType.JUMP_DETAIL;
        }
        return result;
    }

    /**
     * Must run before createTabs, which uses both views.
     */
    private void findViews() {
        viewPager = findViewById(R.id.arn);
        tabBottomView = findViewById(R.id.aa_);
    }

    /**
     * Builds the pages in pager order and hides bottom-bar items for pages not created, based on
     * the sex value. Example: "1" gives Main 0, GAME 1, Msg 2, GAME_CIRCLE 3, User 4; "0" gives
     * Main 0, Msg 1, Task 2, GAME_CIRCLE 3, User 4. Any other value gives four pages, without GAME
     * and Task.
     */
    private void createTabs() {
        mainTab = new MainTab(this);
        tabs.add(mainTab);
        tabMap.put("_Main", mainTab);
        // 游戏
        if ("1".equals(AccountManager.getInstance(this).getSex())) {
            gameTab = new GameTabView(this);
            tabs.add(gameTab);
            tabMap.put("_GAME", gameTab);
        } else {
            tabBottomView.hideFeedLayout();
        }

        msgTab = new MessageFriendsView(this);
        tabs.add(msgTab);
        tabMap.put("_Msg", msgTab);
        // 任务
        if (TextUtils.equals("0", AccountManager.getInstance(this).getSex())) {
            taskTab = new H5WebViewPage(this);
            tabs.add(taskTab);
            tabMap.put("_Task", taskTab);
            // The task bubble shows while this preference is false; it is read here but never
            // written in this class.
            boolean hasShowBubble = PreferenceStore.getBoolean("key_has_show_main_task_bubble", false);
            if (!hasShowBubble) {
                tabBottomView.showTaskBubble();
            }
        } else {
            tabBottomView.hideTaskLayout();
        }
        // 游戏圈
		gameCircleTab = new MainGameCirclePager(this);
        tabs.add(gameCircleTab);
        tabMap.put("_GAME_CIRCLE", gameCircleTab);
        // Uses currentTab before the reset below; because the field is static, it can still hold a
        // key from an earlier instance.
        if (!TextUtils.equals(currentTab, "_GAME_CIRCLE"))
            tabBottomView.refreshGameCircleBubble();

        userTab = new MineHeaderView(this);
        tabs.add(userTab);
        tabMap.put("_User", userTab);


        tabAdapter = new TabPagerAdapter(tabs);
        // A limit of 5 keeps every page alive, since there are at most five, instead of recreating
        // pages that scroll off screen.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(tabAdapter);

        // Each new instance starts on the home tab unless the rule below picks GAME; gameTab then
        // exists, because the same sex check created it.
        currentTab = "_Main";
        if ("1".equals(AccountManager.getInstance(this).getSex()) && AccountManager.getInstance(activity).isHasCp()) {
            currentTab = "_GAME";
            syncViewPagerPosition();
            tabBottomView.selectFeed();
        }
    }

    /**
     * Starts the monitors, managers and listeners that onDestroy later stops or clears. It
     * registers this activity with EventBus, handled in update, and with ConversationManager,
     * handled in onUnreadChanged.
     */
    private void initSdks() {
        NetworkInfoMonitor.getInstance(this).register();

        YoungsterModeLauncher.openYoungsterSetIfEnabled(this);
        // 登录状态观察者
        LoginWatcher.getInstance().attach(this);
        // 长链监控者
        LongConnectionManager.getInstance().start();
        ImSyncManager.getInstance().start();

        CpRelationHandler.getInstance().register();

        EventBus.getInstance().addObserver(this);

        reportPushCid();

        CrashReportInit.setCrashUserId();

        reportStartupEvents();

        if (!BlackGroupManager.isBlackGroup()) {
            SdkInitHelper.init();
        }

        EffectsResourceCache.refreshCdnIfStale();
        PollingRequester.getInstance().request();

        ConversationManager.getInstance().addUnreadListener(this);

        syncImLogin();

        ActivityTracker.getInstance().init();
        FloatMessageManager.getInstance().init(this);
        DispatchManager.getInstance().restart();
        TagApi.getInstance().sync();
        UpdateChecker.getInstance().check();
    }


    /**
     * Each handler switches when the tapped tab differs from currentTab and otherwise refreshes
     * the home, game or game-circle page; a repeat tap on task, messages or mine only logs. For
     * sex "0" the status bar is dark on every tab except the game circle, where it is set light.
     */
    private void setupTabCallbacks() {
        tabBottomView.setTabClickCallback(new ElveMexTabBottomView.TabSelectionListener() {
            @Override
            public void onHomeSelected() {
                // 首页
                if (!TextUtils.equals(currentTab, "_Main")) {
                    switchTo("_Main");
                } else {
                    mainTab.refresh();
                }
                ActivityLogger2.logClick("100000003");
                if (TextUtils.equals("0", AccountManager.getInstance(activity).getSex())) {
                    setStatusBarDark(true);
                }
            }

            @Override
            public void onFeedSelected() {
                // 游戏
                if (!TextUtils.equals(currentTab, "_GAME")) {
                    switchTo("_GAME");
                } else {
                    gameTab.refresh();
                }
                ActivityLogger2.logClick("100000005");
                if (TextUtils.equals("0", AccountManager.getInstance(activity).getSex())) {
                    setStatusBarDark(true);
                }
            }

            @Override
            public void onTaskSelected() {
                // 任务
                if (!TextUtils.equals(currentTab, "_Task")) {
                    switchTo("_Task");
                }
                ActivityLogger2.logClick("100000007");
                if (TextUtils.equals("0", AccountManager.getInstance(activity).getSex())) {
                    setStatusBarDark(true);
                }
            }

            @Override
            public void onGameCircleSelected() {
                // 游戏圈
                if (!TextUtils.equals(currentTab, "_GAME_CIRCLE")) {
                    switchTo("_GAME_CIRCLE");
                } else {
                    gameCircleTab.refresh();
                }
                ActivityLogger2.logClick("100000346");
                if ("1".equals(AccountManager.getInstance(activity).getSex())) {
                    ActivityLogger2.logShow("100000333");
                } else if ("0".equals(AccountManager.getInstance(activity).getSex())) {
                    ActivityLogger2.logShow("100000392");
                    ActivityLogger2.logShow("100000393");
                }
                if (TextUtils.equals("0", AccountManager.getInstance(activity).getSex())) {
                    setStatusBarDark(false);
                }
            }

            @Override
            public void onRankSelected() {
                // 消息
                if (!TextUtils.equals(currentTab, "_Msg")) {
                    switchTo("_Msg");
                    // The message list is refreshed only when switching to the tab, not on a
                    // repeat tap.
                    msgTab.refreshList();
                }
                ActivityLogger2.logClick("100000009");
                if (TextUtils.equals("0", AccountManager.getInstance(activity).getSex())) {
                    setStatusBarDark(true);
                }
            }

            @Override
            public void onMineSelected() {
                // 我的
                if (!TextUtils.equals(currentTab, "_User")) {
                    switchTo("_User");
                }
                ActivityLogger2.logClick("100000011");
                if (TextUtils.equals("0", AccountManager.getInstance(activity).getSex())) {
                    setStatusBarDark(true);
                }
            }

            // currentTab must be set before syncViewPagerPosition, which reads it to find the
            // index; the old key is kept so that the previous page can be hidden.
            private void switchTo(String tab) {
                String oldTab = currentTab;
                currentTab = tab;
                syncViewPagerPosition();
                updateTabVisibility(oldTab);
            }

            // The old page is hidden before the new one is shown, and keys without a page are
            // skipped.
            private void updateTabVisibility(String oldTab) {
                if (tabMap.containsKey(oldTab)) {
                    tabMap.get(oldTab).onHide(false);
                }
                if (tabMap.containsKey(currentTab)) {
                    tabMap.get(currentTab).onShow(true);
                }
            }
        });
    }
    /**
     * Finds the page for currentTab and jumps the pager to its list index without animation; an
     * unknown key leaves the pager where it is. Example: with Main, Msg, Task, GAME_CIRCLE and
     * User, "_Task" moves the pager to index 2.
     */
    private void syncViewPagerPosition() {
        int tabIndex = -1;
        if (tabMap.containsKey(currentTab)) {
            TabPage tabPage = tabMap.get(currentTab);
            tabIndex = tabs.indexOf(tabPage);
        }

        if (tabIndex != -1) {
            viewPager.setCurrentItem(tabIndex, false);
        }
    }

    /**
     * 处理返回键按下，实现双击退出
     */
    private void handleBackPress() {
        // Example: a press at 10,000 ms shows the hint and stores 10,000. A press at 11,500 ms
        // falls within 2,000 ms and exits, while one at 12,500 ms shows the hint again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
            ToastUtils.show(R.string.es);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            exitApp();
        }
    }

    private void exitApp() {
        // Sends the whole task to the background rather than finishing it; the process is ended
        // only when that fails.
        boolean movedToBack = moveTaskToBack(true);
        if (!movedToBack) {
            System.exit(0);
        }
    }

    /**
     * 检查主Tab是否被选中
     */
    public boolean isMainTabChecked() {
        // mainTab is null until createTabs runs, for example during a deferred start, so this
        // returns false and the setter does nothing.
        if (mainTab != null) {
            return mainTab.isChecked();
        }
        return false;
    }

    /**
     * 设置主Tab的选中状态
     */
    public void setMainTabChecked(boolean checked) {
        if (mainTab != null) {
            mainTab.setChecked(checked);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a deferred start tabMap is still empty at this point, so no page is shown here.
        if (tabMap.containsKey(currentTab)) {
            tabMap.get(currentTab).onShow(false);
        }
        // paused is cleared only 200 ms after resuming, so back key-ups in that window go to super
        // instead of counting toward the double-press exit.
        tabBottomView.postDelayed(new Runnable() {
            @Override
            public void run() {
                paused = false;
            }
        }, 200);
        ResumeTasks.getInstance().refresh();
        // The bubble is refreshed unless the game circle is showing; onPause hides it.
        if (!TextUtils.equals(currentTab, "_GAME_CIRCLE"))
            tabBottomView.refreshGameCircleBubble();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tabMap.containsKey(currentTab)) {
            // The current page is hidden with true here, while tab switches pass false.
            tabMap.get(currentTab).onHide(true);
        }
        paused = true;
        tabBottomView.hideGameCircleBubble();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up while not paused, and super is skipped, so the base activity's
        // own back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && !paused) {
            handleBackPress();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Every page gets onDestroy, then the services started in initSdks are stopped or cleared;
        // a live room is left only when a current room id is set.
        for (TabPage page : tabs) {
            page.onDestroy();
        }
        EventBus.getInstance().deleteObserver(this);

        NetworkInfoMonitor.getInstance(this).unregister();
        LongConnectionManager.getInstance().onPageExit();
        ImSyncManager.getInstance().stop();
        ConversationManager.getInstance().clear();
        if (!TextUtils.isEmpty(LiveRoomManager.getInstance().getCurrentRoomId())) {
            LiveRoomManager.getInstance().leaveRoom();
        }
        CacheCleaner.cleanup();
        ActivityTracker.getInstance().clear();
        DispatchManager.getInstance().stop();
        RoomStatusCache.getInstance().clear();
        FloatWindowManager.getInstance().dismiss();
        FloatMessageManager.getInstance().stop();
        BindMobilePopup.dismissCurrent();
        StartupTask.pause();

        PopupManager.getInstance().release();
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only ValueHolder events are handled: the status picks an action and unlisted statuses
        // are ignored. Statuses 21 and 28 retry the push cid report and the unread refresh, either
        // of which may have been skipped at start-up.
        if (o instanceof ValueHolder) {
            ValueHolder holder = (ValueHolder) o;
            switch (holder.getStatus()) {
                case 5:
                    goToLogin();
                    break;

                case 4:
                    // The update check runs only for a Boolean true payload; a null or non-Boolean
                    // payload is ignored.
                    if (holder.getPayload() instanceof Boolean && (Boolean) holder.getPayload()) {
                        UpdateChecker.getInstance().check();
                    }
                    break;

                case 42:
                    tabBottomView.selectHome();
                    break;

                case 55:
                    tabBottomView.selectGameCircle();
                    // The bottom bar selects the tab first, then the game circle opens its
                    // invitation.
                    gameCircleTab.showPublishDialog();
                    break;

                case 21:
                    reportPushCid();
                    break;

                case 23:
                    exitApp();
                    break;

                case 28:
                    syncImLogin();
                    break;

                case 57:
                    BindMobilePopup.dismissCurrent();
                    break;
                case 13:
                    tabBottomView.selectRank();
                    break;

                case 121:
                    setMainTabChecked(false);
                    break;
            }
        }
    }

    private void goToLogin() {
        // Opens login, then finishes every tracked activity except the login one.
        WoWoActLogin.startLogin(activity);
        ActivityTracker.finishAllExcept(WoWoActLogin.class.getName());
    }

    /**
     * 上报临时推送id
     */
    private void reportPushCid() {
        if (!pushCidReported) {
            // An empty stored cid leaves the flag false, so a later status 21 event can report it.
            String cid = PreferenceStore.getString("push_cid", "");
            if (!TextUtils.isEmpty(cid)) {
                PushReporter.reportOpen(cid);
                pushCidReported = true;
            }
        }
    }

    @Override
    public void onUnreadChanged(long totalUnread) {
        tabBottomView.setBadgeCount(totalUnread);
    }

    // IM已登录时刷新未读总数
    private void syncImLogin() {
        // Refreshes only when the IM SDK reports the logged-in state; otherwise nothing happens
        // until a status 28 event calls this again.
        if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
            ConversationManager.getInstance().refreshTotalUnread();
        }
    }

    /**
     * Logs one show event per tab. The game-tab event uses the same sex check as createTabs, while
     * the task-tab event uses its own account flags.
     */
    private void reportStartupEvents() {
        ActivityLogger2.logShow("100000003");

        if ("1".equals(AccountManager.getInstance(this).getSex())) {
            ActivityLogger2.logShow("100000005");
        }

        if (AccountManager.getInstance(this).isNewSister() && !AccountManager.getInstance(this).isHaveInvited()) {
            ActivityLogger2.logShow("100000007");
        }

        ActivityLogger2.logShow("100000009");

        ActivityLogger2.logShow("100000011");

        ActivityLogger2.logShow("100000346");
    }

    /**
     * These two overrides turn off swipe-back and the transparent status bar for this screen.
     */
    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected boolean shouldUseTransparentStatusBar() {
        return false;
    }
}
