/*
 * Builds the main screen's bottom navigation bar of six tabs, each a container layout holding a
 * MainTab icon and a stroke label. A click on a container goes through onClick to one of the
 * select methods. That method records the container id in selectedTabId, calls updateSelection to
 * repaint every tab from that single id, and then notifies the registered TabSelectionListener.
 * Construction inflates the layout, assigns tab indexes, applies the optional skin and grayscale,
 * and selects home before any listener can be set, so that first selection is never reported.
 * PreferenceStore remembers visits so the game circle and task bubbles stop showing once those
 * tabs are opened.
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

import com.sollavo.GrayscaleUtils;
import com.sollavo.busniess.gamecircle.view.WoWoGameCircleBubbleView;
import com.xyz.wowokaihei.R;

import elvemex.AccountManager;
import elvemex.BlackGroupManager;
import elvemex.DensityUtils;
import elvemex.PreferenceStore;
import elvemex.ResourceUtils;
import elvemex.SkinManager;
import elvemex.TimeUtils;

/**
 * 主页底部tab导航栏
 */
public class ElveMexTabBottomView extends RelativeLayout implements View.OnClickListener {
    /**
     * Kept for the AccountManager lookups in updateSelection, selectGameCircle and
     * refreshGameCircleBubble.
     */
    private Context context;
    private TabSelectionListener tabSelectionListener;

    private LinearLayout rootLayout;
    private RelativeLayout homeLayout;
    private MainTab homeTab;
    private WoWoStrokeTextView homeLabel;
    private RelativeLayout feedLayout;
    private MainTab feedTab;
    private WoWoStrokeTextView feedLabel;
    private RelativeLayout gameCircleLayout;
    private MainTab gameCircleTab;
    private WoWoStrokeTextView gameCircleLabel;
    private WoWoGameCircleBubbleView gameCircleBubble;
    private RelativeLayout rankLayout;
    private MainTab rankTab;
    private WoWoStrokeTextView rankLabel;
    private RelativeLayout mineLayout;
    private MainTab mineTab;
    private WoWoStrokeTextView mineLabel;

    private RelativeLayout taskLayout;
    private LinearLayout tabBar;
    private MainTab taskTab;
    private WoWoStrokeTextView taskLabel;
    private TextView taskBubbleText;
    private TextView badgeView;

    /**
     * Id of the selected tab's container view; updateSelection compares it with each container id,
     * so it must hold one of the six ids handled in onClick.
     */
    private int selectedTabId;
    /**
     * Label colours for the selected and unselected tabs, read in initView and read again in
     * applySkin.
     */
    private int selectedColor;
    private int unselectedColor;
    private boolean grayscaleEnabled;
    /**
     * When true and home is selected, the home label reads 回到顶部 instead of its usual text.
     */
    private boolean backToTopMode;

    public ElveMexTabBottomView(Context context) {
        super(context);
        // Read before initView, which uses it to decide whether to gray the tab views.
        grayscaleEnabled = BlackGroupManager.isGrayscaleEnabled();
        initView(context);
    }

    public ElveMexTabBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grayscaleEnabled = BlackGroupManager.isGrayscaleEnabled();
        initView(context);
    }

    public void setTabClickCallback(TabSelectionListener listener) {
        this.tabSelectionListener = listener;
    }

    private void initView(Context context) {
        // Inflates the bar's layout directly into this RelativeLayout; every findViewById below
        // depends on it, and a null result would make the click-listener calls further down throw.
        inflate(context, R.layout.kn, this);
        this.context = context;
        // Looked up with an id from a different R class; this is the view that takes the skin
        // background in applySkin.
        rootLayout = (LinearLayout) findViewById(im.zego.lyricview.R.id.ll_root);
        homeLayout = (RelativeLayout) findViewById(R.id.a52);
        homeTab = (MainTab) findViewById(R.id.mh);
        homeLabel = (WoWoStrokeTextView) findViewById(R.id.aiz);
        feedLayout = (RelativeLayout) findViewById(R.id.a4i);
        feedTab = (MainTab) findViewById(R.id.mf);
        feedLabel = (WoWoStrokeTextView) findViewById(R.id.agx);
        gameCircleLayout = (RelativeLayout) findViewById(R.id.a4g);
        gameCircleTab = (MainTab) findViewById(R.id.mc);
        gameCircleLabel = (WoWoStrokeTextView) findViewById(R.id.agi);
        gameCircleBubble = (WoWoGameCircleBubbleView) findViewById(R.id.w2);
        rankLayout = (RelativeLayout) findViewById(R.id.a59);
        rankTab = (MainTab) findViewById(R.id.mk);
        rankLabel = (WoWoStrokeTextView) findViewById(R.id.ajd);
        mineLayout = (RelativeLayout) findViewById(R.id.a57);
        mineTab = (MainTab) findViewById(R.id.mi);
        mineLabel = (WoWoStrokeTextView) findViewById(R.id.aja);
        taskLayout = (RelativeLayout) findViewById(R.id.a53);
        tabBar = (LinearLayout) findViewById(R.id.yc);
        taskTab = (com.sollavo.busniess.main.view.widget.MainTab) findViewById(R.id.aao);
        taskLabel = (WoWoStrokeTextView) findViewById(R.id.ane);
        taskBubbleText = (TextView) findViewById(R.id.and);
        badgeView = (TextView) findViewById(R.id.zz);
        // Only the six tab containers take clicks, and onClick dispatches on their ids, so a new
        // tab needs both a listener here and a case there.
        taskLayout.setOnClickListener(this);
        feedLayout.setOnClickListener(this);
        gameCircleLayout.setOnClickListener(this);
        rankLayout.setOnClickListener(this);
        mineLayout.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        // Starts at the rank id, but selectHome just below overwrites it, so home is the tab shown
        // selected after construction; the listener is still null here, so no callback fires.
        selectedTabId = R.id.a59;
        selectedColor = ResourceUtils.getColor2(im.zego.lyricview.R.color.color_222222);
        unselectedColor = ResourceUtils.getColor2(im.zego.lyricview.R.color.color_999999);
        selectHome();
        // Set in sp, so the badge text follows the system font scale.
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // Indexes 0 to 4 pick the skin file numbers in updateTabIcons (index + 1). Index 1 goes to
        // the task tab when the account's sex value is "0" and to the feed tab otherwise; the
        // other of the two gets no index here.
        homeTab.setTabIndex(0);
        String sex = AccountManager.getInstance(this.context).getSex();
        if (TextUtils.equals("0", sex)) {
            taskTab.setTabIndex(1);
        } else {
            feedTab.setTabIndex(1);
        }
        gameCircleTab.setTabIndex(2);
        rankTab.setTabIndex(3);
        mineTab.setTabIndex(4);
        // Must run after the indexes are assigned, because updateTabIcons builds its file names
        // from them.
        applySkin();
        // Grays each listed view when the flag read in the constructor is on.
        if(this.grayscaleEnabled){
            GrayscaleUtils.enableGrayscale(this.feedLayout);
            GrayscaleUtils.enableGrayscale(this.homeLayout);
            GrayscaleUtils.enableGrayscale(this.gameCircleLayout);
            GrayscaleUtils.enableGrayscale(this.rankLayout);
            GrayscaleUtils.enableGrayscale(this.mineLayout);
            GrayscaleUtils.enableGrayscale(this.taskBubbleText);
            GrayscaleUtils.enableGrayscale(this.tabBar);
            GrayscaleUtils.enableGrayscale(this.taskTab);
            GrayscaleUtils.enableGrayscale(this.taskLabel);
        }
    }

    /**
     * Does nothing unless a skin is enabled. It then enlarges each visible tab and swaps in the
     * skin background and icons. It moves the badge 9dp up and resets the label colours, painting
     * home as selected to match the selection made earlier in initView.
     */
    private void applySkin(){
        if(SkinManager.getInstance().isSkinEnabled()){
            adjustTabLayout(homeLayout, homeTab, homeLabel);
            adjustTabLayout(feedLayout, feedTab, feedLabel);
            adjustTabLayout(taskLayout, taskTab, taskLabel);
            adjustTabLayout(gameCircleLayout, gameCircleTab, gameCircleLabel);
            adjustTabLayout(rankLayout, rankTab, rankLabel);
            adjustTabLayout(mineLayout, mineTab, mineLabel);

            // The file name is appended straight to getSkinPath(); when no drawable comes back,
            // the root keeps its inflated background.
            BitmapDrawable bottomBgDrawable = SkinManager.getInstance().loadSkinDrawable(SkinManager.getInstance().getSkinPath() + "skin_bottom_tab_bg.png");
            if(bottomBgDrawable != null){
                rootLayout.setBackground(bottomBgDrawable);
            }
            updateTabIcons();
            selectedColor = ResourceUtils.getColor2(im.zego.lyricview.R.color.color_222222);
            unselectedColor = ResourceUtils.getColor2(im.zego.lyricview.R.color.color_999999);
            // A negative top margin shifts the badge 9dp upward; the cast requires the badge to
            // sit in a RelativeLayout.
            RelativeLayout.LayoutParams badgeLayoutParams = (LayoutParams) badgeView.getLayoutParams();
            badgeLayoutParams.topMargin = -DensityUtils.dpToPx(9);
            homeLabel.setTextColor(selectedColor);
            feedLabel.setTextColor(unselectedColor);
            taskLabel.setTextColor(unselectedColor);
            gameCircleLabel.setTextColor(unselectedColor);
            rankLabel.setTextColor(unselectedColor);
            mineLabel.setTextColor(unselectedColor);
        }
    }

    /**
     * Gives each MainTab a selected and a normal skin image path built from its index, plus two
     * drawable resource ids. For example, index 2 gives skin_tab3_selected.png and
     * skin_tab3_normal.png under the skin path. It is public, so it can be called again after
     * construction.
     */
    public void updateTabIcons(){
        String skinPath = SkinManager.getInstance().getSkinPath();
        homeTab.setImages(skinPath+"/skin_tab"+(homeTab.getTabIndex()+1)+"_selected.png",skinPath+"/skin_tab"+(homeTab.getTabIndex()+1)+"_normal.png",R.drawable.a3f,R.drawable.a3e);
        feedTab.setImages(skinPath+"/skin_tab"+(feedTab.getTabIndex()+1)+"_selected.png",skinPath+"/skin_tab"+(feedTab.getTabIndex()+1)+"_normal.png",R.drawable.a37,R.drawable.a36);
        taskTab.setImages(skinPath+"/skin_tab"+(taskTab.getTabIndex()+1)+"_selected.png",skinPath+"/skin_tab"+(taskTab.getTabIndex()+1)+"_normal.png",R.drawable.a3d,R.drawable.a3c);
        gameCircleTab.setImages(skinPath+"/skin_tab"+(gameCircleTab.getTabIndex()+1)+"_selected.png",skinPath+"/skin_tab"+(gameCircleTab.getTabIndex()+1)+"_normal.png",R.drawable.a35,R.drawable.a34);
        rankTab.setImages(skinPath+"/skin_tab"+(rankTab.getTabIndex()+1)+"_selected.png",skinPath+"/skin_tab"+(rankTab.getTabIndex()+1)+"_normal.png",R.drawable.a39,R.drawable.a38);
        mineTab.setImages(skinPath+"/skin_tab"+(mineTab.getTabIndex()+1)+"_selected.png",skinPath+"/skin_tab"+(mineTab.getTabIndex()+1)+"_normal.png",R.drawable.a3b,R.drawable.a3a);
    }

    /**
     * Acts only on tabs whose icon and label are both visible. It sets the icon to 43x39dp with a
     * -22dp top margin and the container to 60dp high. Both params are cast to LinearLayout ones,
     * so icon and container must have LinearLayout parents.
     */
    private void adjustTabLayout(RelativeLayout layout, MainTab tab, TextView label){
        if(tab.getVisibility()==View.VISIBLE && label.getVisibility()==View.VISIBLE){
            LinearLayout.LayoutParams tabLayoutParams = (LinearLayout.LayoutParams) tab.getLayoutParams();
            tabLayoutParams.width = DensityUtils.dpToPx(43);
            tabLayoutParams.height = DensityUtils.dpToPx(39);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.height = DensityUtils.dpToPx(60);
            tabLayoutParams.topMargin = DensityUtils.dpToPx(-22);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.a4g:
                selectGameCircle();
                break;
            case R.id.a4i:
                selectFeed();
                break;
            case R.id.a52:
                selectHome();
                break;
            case R.id.a53:
                selectTask();
                break;
            case R.id.a57:
                selectMine();
                break;
            case R.id.a59:
                selectRank();
                break;
        }
    }

    /**
     * Only shows the bubble; hiding is done by selectTask the first time the task tab is opened.
     */
    public void showTaskBubble() {
        this.taskBubbleText.setVisibility(VISIBLE);
    }

    public void hideTaskLayout() {
        this.taskLayout.setVisibility(GONE);
    }

    public void hideFeedLayout() {
        this.feedLayout.setVisibility(GONE);
    }

    /**
     * Every select method keeps the same order: set the id, repaint, then notify, so the listener
     * sees the bar already updated; a null listener just skips the callback.
     */
    public void selectMine() {
        selectedTabId = R.id.a57;
        updateSelection();
        if (tabSelectionListener != null) {
            tabSelectionListener.onMineSelected();
        }
    }

    public void selectHome() {
        selectedTabId = R.id.a52;
        updateSelection();
        if (tabSelectionListener != null) {
            tabSelectionListener.onHomeSelected();
        }
    }

    public void selectFeed() {
        selectedTabId = R.id.a4i;
        updateSelection();
        if (tabSelectionListener != null) {
            tabSelectionListener.onFeedSelected();
        }
    }

    public void selectTask() {
        selectedTabId = R.id.a53;
        updateSelection();
        if (tabSelectionListener != null) {
            tabSelectionListener.onTaskSelected();
        }
        // The flag is false only until the first task visit, so the bubble is hidden and the flag
        // stored once; later visits skip this block.
        if (!PreferenceStore.get("key_has_show_main_task_bubble", Boolean.valueOf(false))) {
            PreferenceStore.put("key_has_show_main_task_bubble", true);
            taskBubbleText.setVisibility(View.GONE);
        }
    }

    public void selectGameCircle() {
        selectedTabId = R.id.a4g;
        updateSelection();
        if (tabSelectionListener != null) {
            tabSelectionListener.onGameCircleSelected();
        }
        // The key is suffixed with the account's invite code, so each account keeps its own visit
        // time; refreshGameCircleBubble reads the same key.
        PreferenceStore.put("key_game_circle_bubble" + AccountManager.getInstance(context).getInviteCode(),
                System.currentTimeMillis());
        // Hides the bubble right away instead of waiting for the next refreshGameCircleBubble.
        hideGameCircleBubble();
    }

    public void selectRank() {
        selectedTabId = R.id.a59;
        updateSelection();
        if (tabSelectionListener != null) {
            tabSelectionListener.onRankSelected();
        }
    }

    /**
     * Repaints all six tabs from selectedTabId alone: the matching tab is checked and gets
     * selectedColor, and every other tab is unchecked and gets unselectedColor. When the id is one
     * of the six, exactly one tab appears selected.
     */
    private void updateSelection() {
        // Home also resets its label text on every call. It reads 回到顶部 only while home is selected
        // and backToTopMode is on. Otherwise it reads 组CP when the sex value is "1" and 首页 for any
        // other value, null included.
        if (selectedTabId == R.id.a52) {
            homeTab.setChecked(true);
            homeLabel.setTextColor(selectedColor);
            if (backToTopMode) {
                homeLabel.setText("回到顶部");
            } else {
                if("1".equals(AccountManager.getInstance(context).getSex())){
                    homeLabel.setText("组CP");
                }else{
                    homeLabel.setText("首页");
                }
            }
        } else {
            homeTab.setChecked(false);
            homeLabel.setTextColor(unselectedColor);
            if("1".equals(AccountManager.getInstance(context).getSex())){
                homeLabel.setText("组CP");
            }else{
                homeLabel.setText("首页");
            }
        }

        if (selectedTabId == R.id.a4i) {
            feedTab.setChecked(true);
            feedLabel.setTextColor(selectedColor);
        } else {
            feedTab.setChecked(false);
            feedLabel.setTextColor(unselectedColor);
        }

        if (selectedTabId == R.id.a53) {
            taskTab.setChecked(true);
            taskLabel.setTextColor(selectedColor);
        } else {
            taskTab.setChecked(false);
            taskLabel.setTextColor(unselectedColor);
        }

        if (selectedTabId == R.id.a4g) {
            gameCircleTab.setChecked(true);
            gameCircleLabel.setTextColor(selectedColor);
        } else {
            gameCircleTab.setChecked(false);
            gameCircleLabel.setTextColor(unselectedColor);
        }

        if (selectedTabId == R.id.a59) {
            rankTab.setChecked(true);
            rankLabel.setTextColor(selectedColor);
        } else {
            rankTab.setChecked(false);
            rankLabel.setTextColor(unselectedColor);
        }

        if (selectedTabId == R.id.a57) {
            mineTab.setChecked(true);
            mineLabel.setTextColor(selectedColor);
        } else {
            mineTab.setChecked(false);
            mineLabel.setTextColor(unselectedColor);
        }
    }

    /**
     * Shows and starts the bubble only when BlackGroupManager allows it, the sex value is "1" and
     * the stored visit time is not today. A never-visited account reads the default 0L, which is
     * not today, so the bubble shows. Every other case hides and stops it.
     */
    public void refreshGameCircleBubble(){
        long bubbleLastTime = PreferenceStore.get("key_game_circle_bubble" + AccountManager.getInstance(context)
                .getInviteCode(), 0L);
        if (BlackGroupManager.isGameCircleBubbleEnabled() && TextUtils.equals("1", AccountManager.getInstance(context).getSex())
                && TimeUtils.isToday(bubbleLastTime) != true) {
            gameCircleBubble.setVisibility(VISIBLE);
            gameCircleBubble.start();
        }else{
            hideGameCircleBubble();
        }
    }

    /**
     * Stops as well as hides, undoing the start() call in refreshGameCircleBubble.
     */
    public void hideGameCircleBubble(){
        gameCircleBubble.setVisibility(GONE);
        gameCircleBubble.stop();
    }

    /**
     * The badge is hidden for zero or negative counts, but its text is still set. Counts above 99
     * display as 99+: 100 shows 99+, while 99 shows 99.
     */
    public void setBadgeCount(long count) {
        if(count > 0){
            this.badgeView.setVisibility(View.VISIBLE);
        }else{
            this.badgeView.setVisibility(View.GONE);
        }
        String badgeStr = count +"";
        if(count>99){
            badgeStr = "99+";
        }
        this.badgeView.setText(badgeStr);
    }


    /**
     * One callback per tab, fired after the bar has repainted; the bar itself switches no content.
     */
    public interface TabSelectionListener {
        void onHomeSelected();

        void onGameCircleSelected();

        void onFeedSelected();

        void onMineSelected();

        void onTaskSelected();

        void onRankSelected();
    }
}
