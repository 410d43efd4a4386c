/*
 * Bottom tab bar of the main screen with six tabs, each made of a layout, a MainTab icon and a
 * StrokeTextView label. A click goes through onClick to a select method, which sets selectedTabId,
 * repaints every tab through updateTabStates, and then notifies the TabClickCallback. initView
 * finds all views, selects the main tab, and assigns the tab indexes that refreshSkinIcons uses to
 * build skin file names. It then applies the skin when skinning is enabled. The unread badge, the
 * task bubble and the game-circle bubble are driven by public methods and by flags kept in
 * ConfigStore.
 */
package com.sollavo.busniess.main.view.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavo.SkinViewHelper;
import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.common.storage.prefs.ConfigStore;
import com.sollavo.business.utils.DensityUtils;
import com.sollavo.business.utils.ResourceUtils;
import com.sollavo.busniess.gamecircle.view.GameCircleBubbleView;
import com.sollavo.busniess.polling.config.PollingConfig;
import com.sollavo.common.skin.SkinConfig;
import com.sollavo.lib.common.utils.TimeUtils;
import com.xyz.wowokaihei.R;

/**
 * @descrption 主页tab
 */
public class MainTabBottomView extends RelativeLayout implements View.OnClickListener {
    /**
     * Root of the bar; applySkin puts the skin background on it.
     */
    private LinearLayout rootLayout;
    private TextView unreadNumText;
    private Context context;
    /**
     * May be null. Every select method checks it before calling.
     */
    private TabClickCallback tabClickCallback;
    private MainTab mainTab;
    private MainTab msgTab;
    private MainTab gameTab;

    /**
     * One method per tab. Each is called only after the tab states have already been repainted.
     */
    public interface TabClickCallback {
        void onMineTabClick();

        void onTaskTabClick();

        void onGameCircleTabClick();

        void onGameTabClick();

        void onMsgTabClick();

        void onMainTabClick();
    }

    public void setTabClickCallback(TabClickCallback tabClickCallback) {
        this.tabClickCallback = tabClickCallback;
    }

    private RelativeLayout mineTabLayout;
    private RelativeLayout mainTabLayout;

    private RelativeLayout gameCircleTabLayout;
    private MainTab mineTab;

    private MainTab gameCircleTab;
    private RelativeLayout msgTabLayout;

    /*
     *任务tab
     * */
    private RelativeLayout taskTabLayout;
    private LinearLayout taskTabContainer;
    private MainTab taskTab;
    private TextView taskBubble;


    private RelativeLayout gameTabLayout;

    /**
     * Resource id of the selected tab's layout. updateTabStates compares every tab with it, and
     * since it only ever holds one of the six layout ids, exactly one tab is drawn checked.
     */
    private int selectedTabId;
    private GameCircleBubbleView gameCircleBubble;
    private StrokeTextView mainTabText;
    private StrokeTextView msgTabText;
    private StrokeTextView gameCircleTabText;
    private StrokeTextView gameTabText;
    private StrokeTextView taskTabText;
    private StrokeTextView mineTabText;

    /**
     * Label colors read by updateTabStates. applySkin replaces both when skinning is enabled, so
     * every later selection paints with the skin colors.
     */
    private int selectedColor;
    private int unselectedColor;
    private boolean isBackToTop;
    /**
     * Read once when the view is created. It decides only whether initView registers views with
     * SkinViewHelper.
     */
    private boolean isPollingEnabled = PollingConfig.isEnabled();

    public MainTabBottomView(Context context) {
        super(context);
        initView(context);
    }

    public MainTabBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        inflate(context, R.layout.main_tab_bottom, this);
        this.context = context;
        rootLayout = findViewById(com.svglibrary.R.id.ll_root);

        mainTabLayout = findViewById(R.id.rl_main_tab);
        mainTab = findViewById(R.id.im_main_tab_icon);
        mainTabText = findViewById(R.id.tv_main_tab_txt);

        gameTabLayout = findViewById(R.id.rl_game_tab);
        gameTab = findViewById(R.id.im_game_tab_icon);
        gameTabText = findViewById(R.id.tv_game_tab_txt);

        gameCircleTabLayout = findViewById(R.id.rl_game_circle_tab);
        gameCircleTab = findViewById(R.id.im_game_circle_tab_icon);
        gameCircleTabText = findViewById(R.id.tv_game_circle_tab_txt);
        gameCircleBubble = findViewById(R.id.ll_circle_bubble);


        msgTabLayout = findViewById(R.id.rl_msg_tab);
        msgTab = findViewById(R.id.im_msg_tab_icon);
        msgTabText = findViewById(R.id.tv_msg_tab_txt);

        mineTabLayout = findViewById(R.id.rl_mine_tab);
        mineTab = findViewById(R.id.im_mine_tab_icon);
        mineTabText = findViewById(R.id.tv_mine_tab_txt);


        taskTabLayout = findViewById(R.id.rl_main_task);
        taskTabContainer = findViewById(R.id.ll_task_tab);
        taskTab = findViewById(R.id.task_tab_icon);
        taskTabText = findViewById(R.id.tv_task_tab_txt);
        taskBubble = findViewById(R.id.tv_task_bubble);

        unreadNumText = findViewById(R.id.msg_total_unread_num);

        taskTabLayout.setOnClickListener(this);
        gameTabLayout.setOnClickListener(this);
        gameCircleTabLayout.setOnClickListener(this);
        msgTabLayout.setOnClickListener(this);
        mineTabLayout.setOnClickListener(this);
        mainTabLayout.setOnClickListener(this);

        selectedTabId = R.id.rl_msg_tab;
        selectedColor = ResourceUtils.getColor(com.svglibrary.R.color.color_111111);
        unselectedColor = ResourceUtils.getColor(com.svglibrary.R.color.color_95999A);
        // Runs inside the constructor, before setTabClickCallback can have been called, so only
        // the tab states are painted here and the callback check finds null.
        selectMainTab();

        unreadNumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

        // Index 1 goes to the task tab when gender is "0" and to the game tab otherwise; the other
        // of the two gets no index here. For example, the game tab at index 1 later loads
        // skin_tab2 images.
        mainTab.setTabIndex(0);
        if (TextUtils.equals("0", AccountManager.getInstance(context).getGender())) {
            taskTab.setTabIndex(1);
        } else {
            gameTab.setTabIndex(1);
        }
        gameCircleTab.setTabIndex(2);
        msgTab.setTabIndex(3);
        mineTab.setTabIndex(4);

        // Must run after the indexes are set, because refreshSkinIcons builds the file names from
        // them.
        applySkin();

        if (isPollingEnabled) {
            SkinViewHelper.register(gameTabLayout);
            SkinViewHelper.register(mainTabLayout);
            SkinViewHelper.register(gameCircleTabLayout);
            SkinViewHelper.register(msgTabLayout);
            SkinViewHelper.register(mineTabLayout);
            SkinViewHelper.register(taskBubble);
            SkinViewHelper.register(taskTabContainer);

            SkinViewHelper.register(taskTab);
            SkinViewHelper.register(taskTabText);
        }

    }

    /**
     * Does nothing unless the skin is enabled. Otherwise it resizes the tabs, sets the background,
     * swaps the icons, and changes the label colors and badge margin.
     */
    private void applySkin() {
        if (SkinConfig.getInstance().isSkinEnabled()) {
            //调整各个tab样式
            adjustTabLayout(mainTabLayout, mainTab, mainTabText);
            adjustTabLayout(gameTabLayout, gameTab, gameTabText);
            adjustTabLayout(taskTabLayout, taskTab, taskTabText);
            adjustTabLayout(gameCircleTabLayout, gameCircleTab, gameCircleTabText);
            adjustTabLayout(msgTabLayout, msgTab, msgTabText);
            adjustTabLayout(mineTabLayout, mineTab, mineTabText);
            //设置背景
            String bgPath = SkinConfig.getInstance().getSkinPath() + "skin_bottom_tab_bg.png";
            BitmapDrawable bgDrawable = SkinConfig.getInstance().getSkinDrawable(bgPath);
            // If the skin background cannot be loaded, the layout keeps its own background.
            if (bgDrawable != null) {
                rootLayout.setBackground(bgDrawable);
            }

            //设置icon
            refreshSkinIcons();

            //设置文字颜色
            selectedColor = ResourceUtils.getColor(com.svglibrary.R.color.color_222222);
            unselectedColor = ResourceUtils.getColor(com.svglibrary.R.color.color_999999);
            // The cast requires the badge to be a direct child of a RelativeLayout. The negative
            // top margin moves it up by 9 dp.
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) unreadNumText.getLayoutParams();
            layoutParams.topMargin = -DensityUtils.dp2px(9);
            // Labels are recolored by hand because initView already painted them with the old
            // colors in selectMainTab. Main is shown selected to match that first selection.
            mainTabText.setTextColor(selectedColor);
            gameTabText.setTextColor(unselectedColor);
            taskTabText.setTextColor(unselectedColor);
            gameCircleTabText.setTextColor(unselectedColor);
            msgTabText.setTextColor(unselectedColor);
            mineTabText.setTextColor(unselectedColor);
        }
    }

    /**
     * 刷新皮肤图片
     */
    public void refreshSkinIcons() {
        // File names use tabIndex + 1. For example, the main tab at index 0 uses
        // skin_tab1_selected.png and skin_tab1_normal.png under the skin directory, and the two
        // drawable resources are passed alongside.
        String skinDir = SkinConfig.getInstance().getSkinPath();
        //设置icon
        mainTab.setIcons(skinDir + "/skin_tab" + (mainTab.getTabIndex() + 1) + "_selected.png", skinDir + "/skin_tab" + (mainTab.getTabIndex() + 1) + "_normal.png", R.drawable.main_tab_yujian_selected, R.drawable.main_tab_yujian_normal);
        gameTab.setIcons(skinDir + "/skin_tab" + (gameTab.getTabIndex() + 1) + "_selected.png", skinDir + "/skin_tab" + (gameTab.getTabIndex() + 1) + "_normal.png", R.drawable.main_tab_game_selected, R.drawable.main_tab_game_normal);
        taskTab.setIcons(skinDir + "/skin_tab" + (taskTab.getTabIndex() + 1) + "_selected.png", skinDir + "/skin_tab" + (taskTab.getTabIndex() + 1) + "_normal.png", R.drawable.main_tab_task_selected, R.drawable.main_tab_task_normal);
        gameCircleTab.setIcons(skinDir + "/skin_tab" + (gameCircleTab.getTabIndex() + 1) + "_selected.png", skinDir + "/skin_tab" + (gameCircleTab.getTabIndex() + 1) + "_normal.png", R.drawable.main_tab_game_circle_selected, R.drawable.main_tab_game_circle_normal);
        msgTab.setIcons(skinDir + "/skin_tab" + (msgTab.getTabIndex() + 1) + "_selected.png", skinDir + "/skin_tab" + (msgTab.getTabIndex() + 1) + "_normal.png", R.drawable.main_tab_message_selected, R.drawable.main_tab_message_normal);
        mineTab.setIcons(skinDir + "/skin_tab" + (mineTab.getTabIndex() + 1) + "_selected.png", skinDir + "/skin_tab" + (mineTab.getTabIndex() + 1) + "_normal.png", R.drawable.main_tab_my_selected, R.drawable.main_tab_my_normal);
    }

    /**
     * 调整单个tab布局的样式
     */
    private void adjustTabLayout(RelativeLayout layout, MainTab tabImg, TextView tabText) {
        // Only tabs whose icon and label are both visible are changed: a 43 by 39 dp icon raised
        // 22 dp and a 60 dp tall layout. Both params are cast to LinearLayout.LayoutParams, so the
        // icon and the tab layout must sit in LinearLayouts.
        if (tabImg.getVisibility() == View.VISIBLE && tabText.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) tabImg.getLayoutParams();
            imgParams.width = DensityUtils.dp2px(43);
            imgParams.height = DensityUtils.dp2px(39);
            ((LinearLayout.LayoutParams) layout.getLayoutParams()).height = DensityUtils.dp2px(60);
            imgParams.topMargin = DensityUtils.dp2px(-22);
        }
    }


    @Override
    public void onClick(View v) {
        // Ids not listed reach default and change nothing.
        switch (v.getId()) {
            case R.id.rl_main_tab:
                selectMainTab();
                break;
            case R.id.rl_game_tab:
                selectGameTab();
                break;
            case R.id.rl_main_task:
                selectTaskTab();
                break;
            case R.id.rl_game_circle_tab:
                selectGameCircleTab();
                break;
            case R.id.rl_msg_tab:
                selectMsgTab();
                break;

            case R.id.rl_mine_tab:
                selectMineTab();
                break;
            default:
                break;
        }
    }

    public void showTaskBubble() {
        taskBubble.setVisibility(VISIBLE);
    }

    /***
     * 隐藏任务中心的TAB
     */
    public void hideTaskTab() {
        taskTabLayout.setVisibility(GONE);
    }

    /***
     * 隐藏游戏的TAB
     */

    public void hideGameTab() {
        gameTabLayout.setVisibility(GONE);
    }


    /**
     * 点击我的tab
     */
    public void selectMineTab() {
        selectedTabId = R.id.rl_mine_tab;
        updateTabStates();

        if (tabClickCallback != null) {
            tabClickCallback.onMineTabClick();
        }
    }


    public void selectMainTab() {
        selectedTabId = R.id.rl_main_tab;
        updateTabStates();

        if (tabClickCallback != null) {
            tabClickCallback.onMainTabClick();
        }

    }

    public void selectGameTab() {
        selectedTabId = R.id.rl_game_tab;
        updateTabStates();

        if (tabClickCallback != null) {
            tabClickCallback.onGameTabClick();
        }

    }

    /**
     * 选中任务tab
     */
    public void selectTaskTab() {
        selectedTabId = R.id.rl_main_task;
        updateTabStates();

        if (tabClickCallback != null) {
            tabClickCallback.onTaskTabClick();
        }
        // The bubble is hidden only on the first task tab selection, when the stored flag is still
        // false. The flag is then set to true, so later selections skip this block.
        boolean isShowBubble = ConfigStore.getBoolean("key_has_show_main_task_bubble", false);
        if (!isShowBubble) {
            ConfigStore.putBoolean("key_has_show_main_task_bubble", true);
            taskBubble.setVisibility(View.GONE);
        }

    }

    /**
     * 选中游戏圈tab
     */
    public void selectGameCircleTab() {
        selectedTabId = R.id.rl_game_circle_tab;
        updateTabStates();

        if (tabClickCallback != null) {
            tabClickCallback.onGameCircleTabClick();
        }
        // Stores the selection time under a key that includes the user id. refreshGameCircleBubble
        // checks that time against today to decide whether the bubble shows.
        ConfigStore.putLong("key_game_circle_bubble" + AccountManager.getInstance(context).getUid(), System.currentTimeMillis());
        hideGameCircleBubble();
    }

    /**
     * 点击消息页tab
     */
    public void selectMsgTab() {
        selectedTabId = R.id.rl_msg_tab;
        updateTabStates();

        if (tabClickCallback != null) {
            tabClickCallback.onMsgTabClick();
        }
    }


    /**
     * 更新tab状态
     */
    private void updateTabStates() {

        //更新首页
        if (selectedTabId == R.id.rl_main_tab) {
            mainTab.setChecked(true);
            mainTabText.setTextColor(selectedColor);
            if (isBackToTop) {
                mainTabText.setText("回到顶部");
            } else {
                if ("1".equals(AccountManager.getInstance(context).getGender())) {
                    mainTabText.setText("组CP");
                } else {
                    mainTabText.setText("首页");
                }
            }
        } else {
            mainTab.setChecked(false);
            mainTabText.setTextColor(unselectedColor);
            if ("1".equals(AccountManager.getInstance(context).getGender())) {
                mainTabText.setText("组CP");
            } else {
                mainTabText.setText("首页");
            }
        }
        //更新游戏
        if (selectedTabId == R.id.rl_game_tab) {
            gameTab.setChecked(true);
            gameTabText.setTextColor(selectedColor);
        } else {
            gameTab.setChecked(false);
            gameTabText.setTextColor(unselectedColor);
        }

        if (selectedTabId == R.id.rl_main_task) {
            taskTab.setChecked(true);
            taskTabText.setTextColor(selectedColor);
        } else {
            taskTab.setChecked(false);
            taskTabText.setTextColor(unselectedColor);
        }

        //更新游戏圈
        if (selectedTabId == R.id.rl_game_circle_tab) {
            gameCircleTab.setChecked(true);
            gameCircleTabText.setTextColor(selectedColor);

        } else {
            gameCircleTab.setChecked(false);
            gameCircleTabText.setTextColor(unselectedColor);
        }


        //更新消息
        if (selectedTabId == R.id.rl_msg_tab) {
            msgTab.setChecked(true);
            msgTabText.setTextColor(selectedColor);
        } else {
            msgTab.setChecked(false);
            msgTabText.setTextColor(unselectedColor);
        }

        //更新我的
        if (selectedTabId == R.id.rl_mine_tab) {
            mineTab.setChecked(true);
            mineTabText.setTextColor(selectedColor);
        } else {
            mineTab.setChecked(false);
            mineTabText.setTextColor(unselectedColor);
        }
    }

    public void refreshGameCircleBubble() {
        // Last time this user selected the game-circle tab, or 0 if nothing is stored.
        long gameCircleBubble = ConfigStore.getLong("key_game_circle_bubble" + AccountManager.getInstance(context).getUid(), 0L);
        if (PollingConfig.isPollingActive()) {
            // Shown only while polling is active, gender is "1" and the stored time is not today.
            // Every other case hides the bubble.
            if (TextUtils.equals("1", AccountManager.getInstance(context).getGender()) && !TimeUtils.isToday(gameCircleBubble)) {
                this.gameCircleBubble.setVisibility(View.VISIBLE);
                this.gameCircleBubble.show();
            } else {
                hideGameCircleBubble();
            }
        } else {
            hideGameCircleBubble();
        }
    }

    public void hideGameCircleBubble() {
        // Both the visibility and the bubble's own hide call are applied, mirroring the show path
        // above.
        this.gameCircleBubble.setVisibility(View.GONE);
        this.gameCircleBubble.hide();
    }


    public void setUnreadCount(long count) {
        // Example: 0 or a negative count hides the badge, although its text is still set; 5 shows
        // "5"; 150 shows "99+".
        if (count > 0) {
            unreadNumText.setVisibility(VISIBLE);
        } else {
            unreadNumText.setVisibility(GONE);
        }
        String countStr = "" + count;
        if (count > 99) {
            countStr = "99+";
        }
        unreadNumText.setText(countStr);

    }


}
