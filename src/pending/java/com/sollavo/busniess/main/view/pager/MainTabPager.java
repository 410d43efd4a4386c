/*
 * Builds the home tab page, with a collapsing top area, a tab strip and a ViewPager. The ViewPager
 * always holds a CP room list pager and, when the audit mode is "0", also a game room list pager.
 * The app bar offset listener fades the top background, switches the title colors and reports
 * exposure or leave for three top room cards. Selecting a page swaps the backgrounds, the app bar
 * visibility and the title style, and visible, invisible and refresh calls go to the pager named
 * by currentPagerKey. onVisible fetches the live white list at most once per 300 seconds, and that
 * list decides whether the create-room button shows; a separate request decides whether the red
 * packet entry shows. The constructor looks up views before it builds the pagers and listeners,
 * because the later steps use those views.
 */
package com.sollavo.busniess.main.view.pager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.zalronix.SVGAImageView;
import com.zalronix.SvgaHelper;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.common.callback.ResultCallback2;
import com.sollavo.business.H5Urls;
import com.sollavo.business.AppContext;
import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.common.config.polling.ConfigStore;
import com.sollavo.business.common.config.prefs.SpUtils;
import com.sollavo.business.http.HttpCallback;
import com.sollavo.business.http.HttpUtils;
import com.sollavo.business.stat.EventTracker;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.util.DensityUtils;
import com.sollavo.business.util.ResourceUtils;
import com.sollavo.busniess.chatroom.activity.WoWoChatRoomAudioActivity;
import com.sollavo.busniess.main.bean.MainCPRoomBean;
import com.sollavo.busniess.main.dialog.RoomPickerDialog;
import com.sollavo.busniess.main.api.MainCPRoomApi;
import com.sollavo.busniess.main.view.activity.WoWoCreateCustomRoomActivity;
import com.sollavo.busniess.main.view.activity.WoWoSearchUserActivity;
import com.sollavo.busniess.main.view.pager.sub.MainCPRoomListPager;
import com.sollavo.busniess.main.view.pager.sub.MainGameRoomListPager;
import com.sollavo.busniess.main.view.widget.CPTopRoomView;
import com.sollavo.common.skin.SkinConfig;
import com.sollavo.common.adapter.BasePagerAdapter;
import com.sollavo.common.view.magicindicator.MagicIndicator;
import com.sollavo.common.view.magicindicator.MagicIndicatorHelper;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.PagerIndicator;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.PagerTitleView;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.titles.MainPagerTitleView;
import com.sollavo.SkinViewHelper;
import com.sollavo.lib.common.util.ActivityNavigator;
import com.sollavo.lib.common.util.ContextUtil;
import com.sollavo.lib.common.util.DrawableUtils;
import com.sollavo.lib.common.util.JsonUtils;
import com.sollavo.lib.common.util.ScreenUtils;
import com.sollavo.busniess.nativeh5.router.H5Launcher;
import com.sollavo.busniess.polling.config.PollingConfig;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页Tab的Pager
 */

public class MainTabPager extends BasePager {
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private CommonNavigator commonNavigator;
    private CommonNavigatorAdapter navigatorAdapter;
    private FragmentActivity activity;
    private List<String> tabTitles;
    private MainCPRoomListPager cpRoomPager;
    private MainGameRoomListPager gameRoomPager;
    private TextView createRoomButton;
    /**
     * Ordered by tab position: the CP pager is at index 0 and the game pager, when present, at
     * index 1. selectPager indexes this list with the ViewPager position.
     */
    private ArrayList<BasePager> pagers;
    /**
     * Maps the keys "_CP" and "_GAME" to the same pager objects as pagers, so the current pager
     * can be stored by key and found again by identity.
     */
    private HashMap<String, BasePager> pagerByKey;
    /**
     * Key of the pager that last received onVisible; starts as "_CP" and is changed by setupPagers
     * and selectPager.
     */
    private String currentPagerKey;
    private BasePagerAdapter pagerAdapter;
    /**
     * Time in milliseconds of the last white-list request. Because it starts at 0, the first
     * onVisible always sends a request.
     */
    protected long lastLiveCheckTime = 0;
    /**
     * Filled only by a successful loadLiveWhiteList and handed to the create-room screen; it stays
     * empty until then.
     */
    private ArrayList<String> liveWhiteList = new ArrayList<>();
    // 滚动偏移量的缓存值
    private float lastOffsetRatio = 1f;
    private FrameLayout topFrame;
    private View topView;
    /**
     * Last title style applied. setTitleStyle does nothing when asked for this same value, so
     * callers set it to the opposite value first to force a repaint.
     */
    private boolean titleWhite;
    // 顶部背景
    private Drawable defaultTopBg;
    private ImageView topBgImage;
    private ImageView searchUserButton;
    private SVGAImageView cpListIcon;
    private LinearLayout topContainer;
    private CPTopRoomView topRoom1;
    private CPTopRoomView topRoom2;
    private CPTopRoomView topRoom3;
    /**
     * Filled by getTitleView and keyed by tab position; setTitleStyle repaints only the views
     * stored here.
     */
    private Map<Integer, MainPagerTitleView> titleViews = new HashMap<>();
    private SVGAImageView redPacketView;
    /**
     * White shape with rounded top corners, set as the ViewPager background while the CP tab is
     * selected and cleared for the game tab.
     */
    private GradientDrawable topBgDrawable;
    private AppBarLayout appBarLayout;

    public MainTabPager(@NonNull FragmentActivity context) {
        super(context);
        setupViews(context);
    }

    /**
     * 初始化View
     */
    private void setupViews(FragmentActivity context) {
        // Must be set before initViews5, which passes activity to fitStatusBar.
        activity = context;
        inflate(context, R.layout.main_tab_pager, this);
        initViews5();
        // Runs after the view lookup because it uses viewPager and, through setTitleStyle, the
        // search and create buttons.
        setupPagers();
        createRoomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes liveWhiteList, which is empty if no white-list request has succeeded yet.
                WoWoCreateCustomRoomActivity.start(activity,liveWhiteList);
                EventTracker.reportClick("100000013");
            }
        });
        searchUserButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.start(activity, WoWoSearchUserActivity.class);
            }
        });
        cpListIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                H5Launcher.open(activity, H5Urls.CP_LIST);
                EventTracker.reportClick("100000359");
            }
        });
        redPacketView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.reportClick("100000471");
                // An empty room id from the picker only logs a message and opens no room; on
                // failure the message is logged only when it is not empty.
                RoomPickerDialog.show(new ResultCallback2<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            WoWoChatRoomAudioActivity.start(AppContext.get(), s, 28);
                        } else {
                            LogUtil.logMessage("暂无房间开播或操作过快，请稍后再试~");
                        }
                    }

                    @Override public void onFailure(int code, String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            LogUtil.logMessage(msg);
                        }
                    }
                });
            }
        });
        // 间距为0
        createRoomButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.create_room_icon, 0, 0);
        createRoomButton.setCompoundDrawablePadding(0);
        // The CP list icon shows, plays its animation and reports exposure only when the polling
        // flag is on; otherwise it keeps its layout visibility.
        if (PollingConfig.isCpListEnabled()) {
            EventTracker.reportExposure("100000359");
            cpListIcon.setVisibility(VISIBLE);
            SvgaHelper.play(cpListIcon, "cp_detail_list_icon.svga");
        }

        // The red packet check runs once, at construction, and only when this config flag is true;
        // it defaults to false.
        if (ConfigStore.getInstance().getBoolean("polling_min_red_switch", false)) {
            checkNewSisterRedPacket();
        }
        // Runs last, so a skin background replaces the gradient set in initViews5.
        updateTopBackground();
    }

    /**
     * With a skin, loads the skin's top image (center-cropped) and keeps whatever drawable the
     * image view holds afterwards as defaultTopBg. Without a skin, restores defaultTopBg, then
     * switches to the game background when the audit mode is "0" and the game tab comes first.
     */
    private void updateTopBackground() {
        if (SkinConfig.getInstance().isSkinEnabled()) {
            // 皮肤控制背景图片
            topBgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            SpUtils.getString("polling_app_skin_top_color", "");
            ImageLoader.loadImageWithFallback(activity, topBgImage,
                    SkinConfig.getInstance().getSkinPath() + "skin_main_top_bg.png",
                    true,
                    0,
                    null,
                    false);
            defaultTopBg = topBgImage.getDrawable();
        } else {
            topBgImage.setImageDrawable(defaultTopBg);
            if ("0".equals(AccountManager.getInstance(activity).getAuditMode())
                    && AccountManager.getInstance(activity).isGameFirst()) {
                topBgImage.setImageResource(R.drawable.game_circle_list_bg);
            }
        }
    }

    /**
     * Looks up every view the pager uses. It then fits the top view to the status bar and paints
     * the root white. Last, it builds the purple-to-lilac top gradient and the rounded white
     * ViewPager background, and registers the scroll listener.
     */
    private void initViews5() {
        appBarLayout = findViewById(R.id.appbar_layout);
        topFrame = findViewById(R.id.ff_top);
        topBgImage = findViewById(R.id.iv_cp_top_bg);
        topContainer = findViewById(R.id.ll_cp_top);
        topRoom1 = findViewById(R.id.top_room1);
        topRoom2 = findViewById(R.id.top_room2);
        topRoom3 = findViewById(R.id.top_room3);
        viewPager = findViewById(R.id.viewpage);
        magicIndicator = findViewById(R.id.magic_indicator);
        topView = findViewById(R.id.view_top);
        createRoomButton = findViewById(R.id.tv_create_custom_room);
        searchUserButton = findViewById(R.id.iv_user_search);
        cpListIcon = findViewById(R.id.im_cp_list);
        redPacketView = findViewById(R.id.iv_new_sister_red_packet);
        // 状态栏
        ScreenUtils.fitStatusBar(activity, topView);
        // 整个背景颜色
        findViewById(R.id.rl_cp_pager).setBackgroundColor(ResourceUtils.getColor(com.svglibrary.R.color.white));
        // 渐变色
        defaultTopBg = DrawableUtils.createGradient(
                DensityUtils.dp2px(0),
                new int[] {0xFF8966F7, 0xFFD6A5FF}, GradientDrawable.Orientation.TOP_BOTTOM);
        topBgImage.setImageDrawable(defaultTopBg);
        // The radius array puts 25dp in its first four entries and 0 in the last four, so only one
        // edge of the shape is rounded.
        int cornersTop = DensityUtils.dp2px(25);
        int whiteLConor = ResourceUtils.getColor(com.svglibrary.R.color.white);
        topBgDrawable = DrawableUtils.createRoundRect(whiteLConor,
                new float[] {
                        cornersTop, cornersTop,
                        cornersTop, cornersTop,
                        0, 0,
                        0, 0
                }, 0xFF);
        viewPager.setBackground(topBgDrawable);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The ratio is the part of the top room container still below the app bar's top
                // edge. With h = 300, a top of 0 gives 300/300 = 1, and a top of -285 gives 15/300
                // = 0.05. When the app bar moves further up than h, the ratio goes negative.
                int h = topContainer.getHeight();
                int reach = appBarLayout.getTop() + h;
                // A container that is not laid out yet has height 0, so the division is skipped;
                // lastOffsetRatio is then left unchanged.
                if (h > 0) {
                    float ratio = (float) reach / (float) h;
                    // 背景透明渐变
                    topBgImage.setAlpha(ratio);
                    // Truncated percentage: a ratio of 0.057 gives 5, and 0.31 gives 31.
                    int onceVisibleRationRemainder = (int) (ratio * 100);
                    // 顶部房间的曝光上报
                    if (lastOffsetRatio - ratio < 0) {
                        // 向下滑动
                        if (onceVisibleRationRemainder == 5) {
                            topRoom1.logExposure();
                            topRoom2.logExposure();
                            topRoom3.logExposure();
                        }
                    } else {
                        // 向上滑动
                        if (onceVisibleRationRemainder == 5) {
                            topRoom1.logLeave();
                            topRoom2.logLeave();
                            topRoom3.logLeave();
                        }
                    }
                    // 标题颜色变化（0-30不变白，30-100变白）
                    if (onceVisibleRationRemainder >= 0
                            && onceVisibleRationRemainder <= 30) {
                        setTitleStyle(false);
                    } else if (onceVisibleRationRemainder > 30
                            && onceVisibleRationRemainder <= 100) {
                        setTitleStyle(true);
                    }
                    // Kept for the next callback's direction check and for the 0.2 threshold in
                    // onPageSelected.
                    lastOffsetRatio = ratio;
                }
            }
        });

        SkinViewHelper.apply(topFrame);
        SkinViewHelper.apply(magicIndicator);
        SkinViewHelper.apply(createRoomButton);
        SkinViewHelper.apply(searchUserButton);
        SkinViewHelper.apply(cpListIcon);
        SkinViewHelper.apply(redPacketView);
    }

    /**
     * 设置Pager
     */
    private void setupPagers() {
        // The CP tab is always added; the game tab is added only when the audit mode is "0", so
        // there can be one or two tabs.
        tabTitles = new ArrayList<>();
        pagerByKey = new HashMap<>();
        pagers = new ArrayList<>();
        tabTitles.add("组CP");
        cpRoomPager = new MainCPRoomListPager(this, activity, "1");
        pagers.add(cpRoomPager);
        pagerByKey.put("_CP", cpRoomPager);
        if ("0".equals(
                AccountManager.getInstance(activity).getAuditMode())) {
            tabTitles.add("开黑");
            gameRoomPager = new MainGameRoomListPager(activity, "2");
            pagers.add(gameRoomPager);
            pagerByKey.put("_GAME", gameRoomPager);
        }
        pagerAdapter = new BasePagerAdapter(pagers, tabTitles);
        // A limit of 2 keeps up to two pages on each side of the current one attached, so with at
        // most two tabs neither page is torn down when swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // Must come after setAdapter, because the indicator is bound to viewPager and counts
        // tabTitles.
        setupIndicator();
        // When the audit mode is not "0" only the CP pager exists, and this key stays current
        // without any style call here.
        currentPagerKey = "_CP";
        if ("0".equals(AccountManager.getInstance(activity).getAuditMode())) {
            if (!AccountManager.getInstance(activity).isGameFirst()) {
                currentPagerKey = "_CP";
                viewPager.setCurrentItem(0);
                findViewById(R.id.rl_cp_pager).setBackgroundColor(ResourceUtils.getColor(com.svglibrary.R.color.white));
                // titleWhite is set opposite to the requested style so the guard in setTitleStyle
                // lets the repaint through. For example, false then setTitleStyle(true) applies
                // white.
                titleWhite = false;
                setTitleStyle(true);
            } else {
                // The game-first case opens on index 1 and applies the game tab's grey background
                // and dark titles directly here.
                currentPagerKey = "_GAME";
                viewPager.setCurrentItem(1);
                findViewById(R.id.rl_cp_pager).setBackgroundColor(ResourceUtils.getColor(com.svglibrary.R.color.color_F4F6F9));
                titleWhite = true;
                setTitleStyle(false);
            }
        }
    }

    private void setupIndicator() {
        commonNavigator = new CommonNavigator(activity);
        // 整体位置偏移
        commonNavigator.setScrollPivotX(0.65f);
        // 不平分大小
        commonNavigator.setAdjustMode(false);
        // 不包裹内容
        commonNavigator.setmAdjustWap(false);
        // item间间距
        commonNavigator.setItemRightInterval(0);
        commonNavigator.setmAdjustWapHeight(DensityUtils.dp2px(27));
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override public int getCount() {
                // Returns 0 when tabTitles is null, so the navigator builds no titles.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int position) {
                MainPagerTitleView mainPagerTitleView =
                        new MainPagerTitleView(activity);
                TextView titleTextView = mainPagerTitleView.getTextView();
                titleTextView.setText(tabTitles.get(position));
                // 设置title的最小宽度
                mainPagerTitleView.setMinimumWidth(DensityUtils.dp2px(70));
                mainPagerTitleView.setSelectedSize(DensityUtils.sp2px(25f));
                mainPagerTitleView.setNormalSize(DensityUtils.sp2px(18f));
                // Passes true only when both tabs exist.
                mainPagerTitleView.setIsMainCP(tabTitles.size() > 1);
                // Starting colors follow the page that starts selected: dark titles with the dark
                // line when the game tab comes first, otherwise white titles with the white line.
                if ("0".equals(AccountManager.getInstance(activity).getAuditMode())
                        && AccountManager.getInstance(activity).isGameFirst()) {
                    mainPagerTitleView.setNormalColor(ResourceUtils.getColor(com.svglibrary.R.color.main_item_title_unselect));
                    mainPagerTitleView.setSelectedColor(ResourceUtils.getColor(com.svglibrary.R.color.main_item_title_select));
                    mainPagerTitleView.getTextView().setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.main_item_title_unselect));
                    mainPagerTitleView.setSelLine(R.drawable.main_pager_indicator_bottom);
                } else { // 白色
                    mainPagerTitleView.setNormalColor(ResourceUtils.getColor(com.svglibrary.R.color.white));
                    mainPagerTitleView.setSelectedColor(ResourceUtils.getColor(com.svglibrary.R.color.white));
                    mainPagerTitleView.getTextView().setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.white));
                    mainPagerTitleView.setSelLine(R.drawable.main_pager_white_indicator_bottom);
                }
                // A tap on the title text switches the page; the click is reported only in audit
                // mode "0", with one event per position.
                titleTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(position);
                        if ("0".equals(AccountManager.getInstance(activity).getAuditMode())) {
                            if (position == 0) {
                                EventTracker.reportClick("100000003");
                            } else if (position == 1) {
                                EventTracker.reportClick("100000005");
                            }
                        }
                    }
                });
                // A later call for the same position replaces the entry, so setTitleStyle repaints
                // only the newest view for each tab.
                titleViews.put(position, mainPagerTitleView);
                return mainPagerTitleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                // The line is 0dp wide and both of its colors are transparent, so this indicator
                // draws nothing visible.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(ContextUtil.dip2px(context, 4));
                indicator.setLineWidth(ContextUtil.dip2px(context, 0));
                indicator.setRoundRadius(ContextUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(activity.getResources().getColor(com.svglibrary.R.color.transparent),
                        activity.getResources().getColor(com.svglibrary.R.color.transparent));
                return indicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        MagicIndicatorHelper.bind(magicIndicator, viewPager, new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrollStateChanged(int state) {
            }

            @Override public void onPageScrolled(int position, float positionOffset,
                                                 int positionOffsetPixels) {
            }

            // selectPager runs first so the previous pager gets onInvisible before the styles
            // change.
            @Override public void onPageSelected(int position) {
                selectPager(position);
                // 更新顶部背景和size
                if (position == 0) {
                    // 组CP样式
                    setAppBarVisible(true);
                    if (!SkinConfig.getInstance().isSkinEnabled()) {
                        topBgImage.setImageDrawable(defaultTopBg);
                    }
                    viewPager.setBackground(topBgDrawable);
                    // The title style follows how far the top area was last revealed: a ratio of
                    // 0.5 gives white titles, and 0.1 gives dark ones. titleWhite is preset to the
                    // opposite value so the change is not skipped.
                    if (lastOffsetRatio > 0.2) {
                        titleWhite = false;
                        setTitleStyle(true);
                    } else {
                        titleWhite = true;
                        setTitleStyle(false);
                    }
                    findViewById(R.id.rl_cp_pager).setBackgroundColor(ResourceUtils.getColor(com.svglibrary.R.color.white));
                } else if (1 == position) {
                    // 开黑样式
                    setAppBarVisible(false);
                    // The game tab collapses the app bar and drops the rounded background. Under a
                    // skin, the top image, buttons and title style are left as they are.
                    viewPager.setBackground(null);
                    if (!SkinConfig.getInstance().isSkinEnabled()) {
                        topBgImage.setImageResource(R.drawable.game_circle_list_bg);
                        searchUserButton.setImageResource(R.drawable.main_user_search);
                        createRoomButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_51BEFE));
                        titleWhite = true;
                        setTitleStyle(false);
                    }
                    findViewById(R.id.rl_cp_pager).setBackgroundColor(ResourceUtils.getColor(com.svglibrary.R.color.color_F4F6F9));
                }
            }
        });
    }

    /**
     * 设置顶部AppBar是否显示
     */
    private void setAppBarVisible(boolean visible) {
        // Shown: the app bar wraps its content, and ScrollingViewBehavior lays the pager out below
        // it and scrolls it with the bar. Hidden: height 0 and no behavior, so the pager fills
        // from the top. The cast needs viewPager's parent to be a CoordinatorLayout. Nothing
        // happens when appBarLayout is null.
        if (appBarLayout != null) {
            ViewGroup.LayoutParams appBarLayoutLayoutParams = appBarLayout.getLayoutParams();
            CoordinatorLayout.LayoutParams viewPagerLayoutLayoutParams = (CoordinatorLayout.LayoutParams) viewPager.getLayoutParams();
            if (visible) {
                appBarLayoutLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                viewPagerLayoutLayoutParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
            } else {
                appBarLayoutLayoutParams.height = 0;
                viewPagerLayoutLayoutParams.setBehavior(null);
                viewPager.setLayoutParams(viewPagerLayoutLayoutParams);
            }
            viewPager.setLayoutParams(viewPagerLayoutLayoutParams);
            // The changed params are set back on the views so the new height and behavior take
            // effect.
            appBarLayout.setLayoutParams(appBarLayoutLayoutParams);
            appBarLayout.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * 设置标题颜色
     *
     * @param isWhite 是否为白色
     */
    public void setTitleStyle(boolean isWhite) {
        // Does nothing when the requested style is already recorded. titleWhite is updated inside
        // the loop, so with no title views registered nothing is repainted and the recorded style
        // stays the same. Only each title's text color and selection line change, not its normal
        // or selected colors.
        if (titleViews != null && isWhite != titleWhite) {
            for (Map.Entry<Integer, MainPagerTitleView> entry : titleViews.entrySet()) {
                titleWhite = isWhite;
                if (isWhite) {
                    entry.getValue().getTextView().setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.white));
                    entry.getValue().setSelLine(R.drawable.main_pager_white_indicator_bottom);
                    searchUserButton.setImageResource(R.drawable.main_user_search_white);
                    createRoomButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.white));
                } else {
                    entry.getValue().getTextView().setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.main_item_title_unselect));
                    entry.getValue().setSelLine(R.drawable.main_pager_indicator_bottom);
                    searchUserButton.setImageResource(R.drawable.main_user_search);
                    createRoomButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_51BEFE));
                }
            }
        }
    }

    /**
     * Hides all three cards first, then shows one card for each of the first three rooms; extra
     * rooms are ignored, and null or empty input leaves all three hidden. Each shown card gets the
     * same width and is bound with its index. Example: a 1080px-wide screen at density 3 gives
     * (1080 - 138) / 3 - 3 = 311px.
     */
    public void showTopRooms(List<MainCPRoomBean> rooms, String from, String fromExt) {
        topRoom1.setVisibility(GONE);
        topRoom2.setVisibility(GONE);
        topRoom3.setVisibility(GONE);
        if (rooms != null && rooms.size() > 0) {
            int width = (ScreenUtils.getScreenWidth(AppContext.get()) - DensityUtils.dp2px(46)) / 3 - DensityUtils.dp2px(1);
            if (rooms.size() > 2) {
                topRoom3.setVisibility(VISIBLE);
                topRoom3.getLayoutParams().width = width;
                topRoom3.bind(rooms.get(2), from, fromExt, 2);
            }
            if (rooms.size() > 1) {
                topRoom2.setVisibility(VISIBLE);
                topRoom2.getLayoutParams().width = width;
                topRoom2.bind(rooms.get(1), from, fromExt, 1);
            }
            topRoom1.getLayoutParams().width = width;
            topRoom1.setVisibility(VISIBLE);
            topRoom1.bind(rooms.get(0), from, fromExt, 0);
        }
    }

    /**
     * 小额红包是否显示
     */
    public boolean isRedPacketVisible() {
        return redPacketView.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置是否显示小额红包入口
     */
    public void setRedPacketVisible(boolean visible) {
        // Showing only starts the animation; hiding also stores false under the mini red packet
        // key. The stored true value is written by checkNewSisterRedPacket, not here.
        if (visible) {
            redPacketView.setVisibility(View.VISIBLE);
            SvgaHelper.play(redPacketView, "mini_float_red_packet.svga");
        } else {
            redPacketView.setVisibility(View.GONE);
            SpUtils.put("key_is_show_mini_red_packet", false);
        }
    }


    /**
     * 选中Pager
     *
     * @param index 选中的Pager索引
     */
    private void selectPager(int index) {
        // The previous pager gets onInvisible(false) even when it is the one being selected; it
        // then gets onVisible(true) again. The key is found by comparing identities across
        // pagerByKey, and currentPagerKey changes only on a match.
        BasePager selectPager = pagers.get(index);
        if (pagerByKey.containsKey(currentPagerKey)) {
            BasePager lastSelectedPager = pagerByKey.get(currentPagerKey);
            lastSelectedPager.onInvisible(false);
        }
        for (Map.Entry<String, BasePager> entry : pagerByKey.entrySet()) {
            String pagerKey = entry.getKey();
            BasePager pager = entry.getValue();
            if (selectPager == pager) {
                currentPagerKey = pagerKey;
                pager.onVisible(true);
                break;
            }
        }
    }


    /**
     * Forwards the visible call to the current pager. It then fetches the white list only if at
     * least 300,000 ms (5 minutes) have passed: a call 200 seconds after the last fetch is
     * skipped. Exposure is reported only if the red packet entry is still visible after the
     * eligibility check.
     */
    @Override public void onVisible(boolean becameForeground) {
        super.onVisible(becameForeground);
        if (pagerByKey.containsKey(currentPagerKey)) {
            BasePager curSelectedPager = pagerByKey.get(currentPagerKey);
            curSelectedPager.onVisible(becameForeground);
        }
        if (System.currentTimeMillis() - lastLiveCheckTime >= 300 * 1000) {
            lastLiveCheckTime = System.currentTimeMillis();
            loadLiveWhiteList();
        }
        hideRedPacketIfIneligible();
        if (redPacketView.getVisibility() == View.VISIBLE) {
            EventTracker.reportExposure("100000471");
        }
    }

    @Override public void onInvisible(boolean didBecomeVisible) {
        super.onInvisible(didBecomeVisible);
        if (pagerByKey.containsKey(currentPagerKey)) {
            BasePager curSelectedPager = pagerByKey.get(currentPagerKey);
            curSelectedPager.onInvisible(didBecomeVisible);
        }
    }

    /**
     * Destroys every child pager, not only the current one.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        for (BasePager pager : pagers) {
            pager.onDestroy();
        }
    }

    /**
     * Only the current pager refreshes.
     */
    @Override public void onRefresh() {
        super.onRefresh();
        if (pagerByKey.containsKey(currentPagerKey)) {
            BasePager curSelectedPager = pagerByKey.get(currentPagerKey);
            curSelectedPager.onRefresh();
        }
    }

    /**
     * lastLiveCheckTime is updated before this request, so a failed request is retried only after
     * the next 5-minute window. Failure leaves the list and the buttons unchanged.
     */
    private void loadLiveWhiteList() {
        MainCPRoomApi
                .requestLiveWhiteList(new MainCPRoomApi.WhiteListListener() {
                    @Override
                    public void onSuccess(List<String> whiteListIds) {
                        // On success the list is replaced, not merged. A non-empty result shows
                        // the create and search buttons and reports exposure. An empty result
                        // hides only the create button. The list is saved as JSON either way, even
                        // when empty.
                        liveWhiteList.clear();
                        if (whiteListIds.size() > 0) {
                            liveWhiteList.addAll(whiteListIds);
                            createRoomButton.setVisibility(VISIBLE);
                            searchUserButton.setVisibility(VISIBLE);
                            EventTracker.reportExposure("100000013");
                        } else {
                            createRoomButton.setVisibility(GONE);
                        }
                        SpUtils.put("key_live_white_list", JsonUtils.toJson(liveWhiteList));
                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }

                });
    }


    /**
     * 检查新人小额红包
     */
    private void checkNewSisterRedPacket() {
        // Runs only for a logged-in user who is a new sister and not on the CP white list. It
        // sends an empty parameter map, and shows the entry only when the code is "200" and
        // data.show is 1. A non-JSON body, or a missing data object whose null causes an
        // exception, ends in the catch block and leaves the entry hidden.
        if (AccountManager.getInstance(AppContext.get()).getUserInfo() != null &&
                AccountManager.getInstance(AppContext.get()).getUserInfo().isNewSister() &&
                !AccountManager.getInstance(AppContext.get()).getUserInfo().isCpWhiteList()) {
            HashMap<String, String> params = new HashMap<String, String>();
            HttpUtils.request(H5Urls.NEW_SISTER_RED_PACKET, params, new HttpCallback() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject rootJson = new JSONObject(response);
                        String code = rootJson.optString("code");
                        rootJson.optString("msg");
                        if ("200".equals(code)) {
                            JSONObject dataJson = rootJson.optJSONObject("data");
                            int show = dataJson.optInt("show");
                            if (show == 1) {
                                SpUtils.put("key_is_show_mini_red_packet", true);
                                setRedPacketVisible(true);
                                // 曝光上报
                                EventTracker.reportExposure("100000471");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 不满足条件时隐藏红包入口
     */
    private void hideRedPacketIfIneligible() {
        // Uses the same user conditions as checkNewSisterRedPacket, but only hides the view;
        // unlike setRedPacketVisible(false), it does not update the stored flag.
        if (redPacketView.getVisibility() == View.VISIBLE) {
            if (AccountManager.getInstance(AppContext.get()).getUserInfo() == null ||
                    !AccountManager.getInstance(AppContext.get()).getUserInfo().isNewSister() ||
                    AccountManager.getInstance(AppContext.get()).getUserInfo().isCpWhiteList()) {
                redPacketView.setVisibility(View.GONE);
            }
        }
    }
}
