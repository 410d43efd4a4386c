/*
 * Builds a home-page tab with a collapsible header, a row of up to three featured room cards, and
 * a pager holding a CP room page and, for accounts whose sex is "0", a game room page. Setup runs
 * in order: bindViews finds the views, then setupTabs builds the pages and setupNavigator the
 * title strip, then the click listeners are attached. The app bar's scroll offset drives header
 * fading, the light or dark colouring of titles and search controls, and the search icon's
 * fade-in. Page selection, visibility, hide and resume events go to the pager stored under
 * currentTabKey. A room white list and a red-packet eligibility check are fetched from the network
 * to show or hide the create-room text and the red-packet icon.
 */
package elvemex;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.zalronix.SVGAImageView;
import com.garvavan.WoWoActChatRoomAudio;
import com.garvavan.WoWoActCreateCustomRoom;
import com.garvavan.WoWoActSearchUser;
import com.sollavo.GrayscaleUtils;
import com.sollavo.busniess.main.dialog.RoomPromptPopup;
import com.sollavo.busniess.main.view.pager.BasePager;
import com.sollavo.busniess.main.view.widget.WoWoCPTopRoomView;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.common.view.magicindicator.MagicIndicator;
import com.sollavo.common.view.magicindicator.ViewPagerHelper;

import im.zego.lyricview.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Hosts the pager and header and relays lifecycle events to the active page; every view field is
 * set once in bindViews and used afterwards without null checks.
 */
public class MainTab extends BaseTab {

    private FragmentActivity activity;
    private FrameLayout rootFrame;
    private ImageView topSkinImage;
    private View statusBarSpacer;
    private LinearLayout headerLayout;
    private WoWoCPTopRoomView firstRoomView;
    private WoWoCPTopRoomView secondRoomView;
    private WoWoCPTopRoomView thirdRoomView;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private AppBarLayout appBarLayout;
    private TextView searchText;
    private TextView createRoomText;
    private ImageView searchIcon;
    private SVGAImageView cpDetailIcon;
    private SVGAImageView redPacketIcon;

    private Drawable topBackground;
    private GradientDrawable viewPagerBackground;

    /**
     * Titles, pages and the key map are filled together in setupTabs, so index i of tabTitles
     * labels index i of tabs; tabMap maps "_CP" and "_GAME" to those same page objects.
     */
    private List<String> tabTitles;
    private ArrayList<BasePager> tabs;
    private HashMap<String, BasePager> tabMap;
    /**
     * Key into tabMap for the page now shown; selectTab, the lifecycle callbacks and the scroll
     * listener all read it.
     */
    private String currentTabKey;
    private CpRoomPage cpRoomPage;
    private GameRoomPage gameRoomPage;

    private CommonNavigator commonNavigator;
    private PageAdapter pageAdapter;
    private NavigatorAdapter navigatorAdapter;

    /**
     * Time in milliseconds of the last white-list request; starting at 0 makes the first
     * onVisibilityChanged call fetch at once.
     */
    protected long lastFetchTime = 0L;
    /**
     * Filled by fetchWhiteList and passed to the create-room screen when the create-room text is
     * clicked.
     */
    private ArrayList<String> roomWhiteList = new ArrayList<>();
    /**
     * Last style applied by setDarkStyle; callers sometimes preset it to the opposite value so the
     * next setDarkStyle call is not skipped as a no-op.
     */
    private boolean darkStyle;
    /**
     * Header visibility ratio from the last app-bar offset event, from 0 when collapsed to 1 when
     * fully open; starts at 1 for an open header and is used on page 0 to pick the title style.
     */
    private float lastOffset = 1.0f;

    /**
     * Two 20dp rounded search backgrounds, one for each title style, built once and swapped by
     * setDarkStyle and setupTabs.
     */
    private Drawable searchBgLight = DrawableUtils.createRoundRect(ResourceUtils.getColor2(R.color.color_F4F7FB), DensityUtils.dpToPx(20));
    private Drawable searchBgWhite = DrawableUtils.createRoundRect(ResourceUtils.getColor2(R.color.white), DensityUtils.dpToPx(20));

    /**
     * Title views by page index, filled as the navigator asks for each title view; setDarkStyle
     * recolours every entry.
     */
    private Map<Integer, ColorTabView> titleViews = new HashMap<>();

    public MainTab(FragmentActivity activity) {
        super(activity);
        init(activity);
    }

    /**
     * Inflation must come first, since bindViews looks up children of the inflated layout and
     * setupTabs uses the pager and search text it binds.
     */
    private void init(FragmentActivity activity) {
        this.activity = activity;
        inflate(activity, com.xyz.sollavo.R.layout.kq, this);

        bindViews();
        setupTabs();

        // The search text and the search icon open the same search screen and log the same click
        // id, so the search action still works once the text fades out and the icon fades in.
        searchText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.launch(activity, WoWoActSearchUser.class);
                ActivityLogger2.logClick("100000615");
            }
        });
        createRoomText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WoWoActCreateCustomRoom.launch(activity, roomWhiteList);
                ActivityLogger2.logClick("100000013");
            }
        });
        searchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.launch(activity, WoWoActSearchUser.class);
                ActivityLogger2.logClick("100000615");
            }
        });
        cpDetailIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementNavigator.open(activity, UrlConfig.cpListUrl);
                ActivityLogger2.logClick("100000359");
            }
        });
        redPacketIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLogger2.logClick("100000471");
                // The room id is fetched before anything opens; an empty id shows a retry toast,
                // and a failure shows the server message only when there is one.
                RoomPromptPopup.fetchRoomId(new ResultCallback2<String>() {
                    @Override
                    public void onSuccess(String roomId) {
                        if (!TextUtils.isEmpty(roomId)) {
                            WoWoActChatRoomAudio.openRoom(AppContext.get(), roomId, 28);
                        } else {
                            ToastUtils.show("暂无房间开播或操作过快，请稍后再试~");
                        }
                    }

                    @Override
                    public void onFailure(int code, String errMsg) {
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtils.show(errMsg);
                        }
                    }
                });
            }
        });

        // Places the create-room drawable above its text with no gap between them.
        createRoomText.setCompoundDrawablesWithIntrinsicBounds(0, com.xyz.sollavo.R.drawable.mh, 0, 0);
        createRoomText.setCompoundDrawablePadding(0);

        // The CP list icon stays in its layout state unless this check passes; when it passes the
        // icon is shown and its animation loaded.
        if (BlackGroupManager.isEnabled()) {
            ActivityLogger2.logShow("100000359");
            cpDetailIcon.setVisibility(VISIBLE);
            com.zalronix.SVGAImageLoader.loadIntoView(cpDetailIcon, "wowo_cp_detail_list_icon.svga");
        }

        // The red-packet request runs only when this remote config flag is on; otherwise the icon
        // keeps its layout state until setRedPacketVisible is called.
        if (ConfigManager.getInstance().getBoolean("polling_min_red_switch", false)) {
            checkRedPacket();
        }

        // Runs after setupTabs, so a skin image or the sex-"0"-with-CP image replaces whatever top
        // background tab setup left in place.
        updateTopSkin();
    }

    /**
     * Chooses the top header image: the skin image when a skin is enabled, otherwise the purple
     * gradient, which is replaced by the ne resource for accounts with sex "0" that have a CP.
     */
    private void updateTopSkin() {
        if (SkinManager.getInstance().isSkinEnabled()) {
            topSkinImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The stored top colour is cleared to an empty string while a skin supplies the header
            // image.
            PreferenceStore.putString("polling_app_skin_top_color", "");
            ImageLoader.loadImageWithOptions(activity, topSkinImage, SkinManager.getInstance().getSkinPath() + "skin_main_top_bg.png", true, 0, null, false);
            // Keeps whatever drawable the image view holds right after the load call, so later
            // page switches restore that drawable.
            topBackground = topSkinImage.getDrawable();
        } else {
            topSkinImage.setImageDrawable(this.topBackground);
            if ("0".equals(AccountManager.getInstance(activity).getSex())) {
                if (AccountManager.getInstance(activity).isHasCp()) {
                    topSkinImage.setImageResource(com.xyz.sollavo.R.drawable.ne);
                }
            }
        }
    }

    /**
     * Finds every child view, sets the initial backgrounds and registers the scroll listener; it
     * runs before setupTabs because the tab setup needs the pager and search text bound here.
     */
    private void bindViews() {
        appBarLayout = (AppBarLayout) findViewById(com.xyz.sollavo.R.id.bc);
        searchText = (TextView) findViewById(com.xyz.sollavo.R.id.aoj);
        rootFrame = (FrameLayout) findViewById(com.xyz.sollavo.R.id.hk);
        topSkinImage = (ImageView) findViewById(com.xyz.sollavo.R.id.pq);
        headerLayout = (LinearLayout) findViewById(com.xyz.sollavo.R.id.w8);
        firstRoomView = (WoWoCPTopRoomView) findViewById(com.xyz.sollavo.R.id.aca);
        secondRoomView = (WoWoCPTopRoomView) findViewById(com.xyz.sollavo.R.id.acb);
        thirdRoomView = (WoWoCPTopRoomView) findViewById(com.xyz.sollavo.R.id.acc);
        viewPager = (ViewPager) findViewById(com.xyz.sollavo.R.id.arg);
        magicIndicator = (MagicIndicator) findViewById(com.xyz.sollavo.R.id.z3);
        statusBarSpacer = findViewById(com.xyz.sollavo.R.id.ard);
        createRoomText = (TextView) findViewById(com.xyz.sollavo.R.id.aex);
        searchIcon = (ImageView) findViewById(com.xyz.sollavo.R.id.ue);
        cpDetailIcon = (SVGAImageView) findViewById(com.xyz.sollavo.R.id.m8);
        redPacketIcon = (SVGAImageView) findViewById(com.xyz.sollavo.R.id.rv);
        searchIcon.setVisibility(VISIBLE);
        ActivityLogger2.logShow("100000615");

        // Sizes the spacer to the status bar so the header content starts below it.
        ScreenUtils.fitStatusBar(activity, statusBarSpacer);

        findViewById(com.xyz.sollavo.R.id.a41).setBackgroundColor(ResourceUtils.getColor2(R.color.white));

        // Default header background, a vertical gradient between two fixed purple colours with no
        // corner radius.
        topBackground = DrawableUtils.createGradientDrawable(DensityUtils.dpToPx(0), new int[]{0xFF8966F7, 0xFFD6A5FF}, GradientDrawable.Orientation.TOP_BOTTOM);
        topSkinImage.setImageDrawable(topBackground);

        int dp25 = DensityUtils.dpToPx(25);
        // The eight radii give the pager a white background with 25dp rounded top corners and
        // square bottom corners.
        viewPagerBackground = DrawableUtils.createCornerRadiiDrawable(ResourceUtils.getColor2(R.color.white),
                new float[]{dp25, dp25, dp25, dp25, 0, 0, 0, 0}, 255);
        viewPager.setBackground(viewPagerBackground);

        // The search icon starts transparent and gone; updateSearchAlpha shows it only once the
        // header has scrolled far enough.
        searchIcon.setAlpha(0.f);
        searchIcon.setVisibility(GONE);


        //监听appBarLayout的滑动事件
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // Collapsible height is the header plus 58dp; appBarLayout.getTop() is 0 when
                // fully open and grows negative as it collapses.
                int maxHeight = headerLayout.getHeight() + DensityUtils.dpToPx(58);

                int visibleHeight = maxHeight + appBarLayout.getTop();

                // Skips the ratio while the header has not been measured and has zero height,
                // which would also divide by zero.
                if (maxHeight > 0) {
                    // Example: header 200px plus 58dp at density 3 (174px) gives maxHeight 374;
                    // with the top at -187, visibleHeight is 187 and alpha is 0.5.
                    float alpha = (float) visibleHeight / maxHeight;
                    // Fading and style switching apply only on the CP page; on the game page the
                    // header is hidden and only lastOffset and the search alpha update.
                    if ("_CP".equals(currentTabKey)) {
                        topSkinImage.setAlpha(alpha);
                        //从0.0f--1.0f渐变色; 滑动距离越大, headerView内容逐渐消失
                        int percent = (int) (alpha * 100);

                        // A negative difference means alpha grew, that is the header is opening;
                        // only when the truncated percent is exactly 5 are the three room cards
                        // reported, as exposure while opening and as a click otherwise.
                        if (lastOffset - alpha < 0.f) {
                            if (percent == 5) {
                                firstRoomView.reportExposure();
                                secondRoomView.reportExposure();
                                thirdRoomView.reportExposure();
                            }
                        } else {
                            if (percent == 5) {
                                firstRoomView.reportClick();
                                secondRoomView.reportClick();
                                thirdRoomView.reportClick();
                            }
                        }

                        // Percent 0 to 30 means the header is mostly collapsed and the light style
                        // is used; above 30 uses the dark style with white titles. With alpha 0.5,
                        // percent 50 selects the dark style.
                        if (percent >= 00 && percent <= 30) {
                            setDarkStyle(false);
                        } else if (percent > 30 && percent <= 100) {
                            setDarkStyle(true);
                        }
                    }
                    // lastOffset is stored even off the CP page so that returning to page 0 in
                    // onPageSelected can pick the style from the current scroll position.
                    lastOffset = alpha;
                    // Passing -1 makes updateSearchAlpha derive the alpha from the app bar's
                    // current top.
                    updateSearchAlpha(-1.f);
                }
            }
        });

        // Applies the grayscale filter to the root and the top controls when the app-wide
        // grayscale mode is on.
        GrayscaleUtils.enableGrayscaleIfEnabled(rootFrame);
        GrayscaleUtils.enableGrayscaleIfEnabled(magicIndicator);
        GrayscaleUtils.enableGrayscaleIfEnabled(createRoomText);
        GrayscaleUtils.enableGrayscaleIfEnabled(searchIcon);
        GrayscaleUtils.enableGrayscaleIfEnabled(cpDetailIcon);
        GrayscaleUtils.enableGrayscaleIfEnabled(redPacketIcon);
    }

    /**
     * Builds the pages, adapter and navigator, then picks the first page and style from the
     * account's sex and CP status.
     */
    private void setupTabs() {
        tabTitles = new ArrayList<>();
        tabMap = new HashMap<>();
        tabs = new ArrayList<>();

        // The CP page is always index 0; the game page is added at index 1 only for accounts whose
        // sex is "0", so other accounts get a single page.
        tabTitles.add("组CP");
        cpRoomPage = new CpRoomPage(this, activity, "1");
        tabs.add(cpRoomPage);
        tabMap.put("_CP", cpRoomPage);

        if ("0".equals(AccountManager.getInstance(activity).getSex())) {
            tabTitles.add("开黑");
            gameRoomPage = new GameRoomPage(activity, "2");
            tabs.add(gameRoomPage);
            tabMap.put("_GAME", gameRoomPage);
        }

        pageAdapter = new PageAdapter(tabs, tabTitles);
        // With at most two pages, a limit of 2 keeps both pages alive while either is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pageAdapter);

        setupNavigator();

        // Defaults for accounts whose sex is not "0": CP page and the light search background.
        currentTabKey = "_CP";
        searchText.setBackground(searchBgLight);

        // Accounts with sex "0" and no CP stay on the CP page with 5dp top padding; those with a
        // CP start on the game page with the grey background and the white search background.
        if ("0".equals(AccountManager.getInstance(activity).getSex())) {
            if (!AccountManager.getInstance(activity).isHasCp()) {
                viewPager.setPadding(0, DensityUtils.dpToPx(5), 0, 0);
                currentTabKey = "_CP";
                viewPager.setCurrentItem(0);
                findViewById(com.xyz.sollavo.R.id.a41).setBackgroundColor(ResourceUtils.getColor2(R.color.white));
                // darkStyle is preset to the opposite of the target because setDarkStyle returns
                // at once when the requested style equals the stored one.
                darkStyle = false;
                setDarkStyle(true);
            } else {
                currentTabKey = "_GAME";
                viewPager.setCurrentItem(1);
                findViewById(com.xyz.sollavo.R.id.a41).setBackgroundColor(ResourceUtils.getColor2(R.color.color_F4F6F9));
                darkStyle = true;
                setDarkStyle(false);
                searchText.setBackground(searchBgWhite);
            }
        }
    }

    /**
     * Builds the title strip over the pager and binds it with ViewPagerHelper so that selecting a
     * page runs onPageSelected.
     */
    private void setupNavigator() {
        commonNavigator = new CommonNavigator(activity);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setmAdjustWap(false);
        commonNavigator.setItemRightInterval(0);
        commonNavigator.setmAdjustWapHeight(DensityUtils.dpToPx(27));
        navigatorAdapter = new NavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while tabTitles is still null, so the navigator can be asked for its
                // count before the titles exist.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public SizeChangeListener getTitleView(Context context, int index) {
                ColorTabView titleView = new ColorTabView(activity);
                final TextView textView = titleView.getTextView();
                textView.setText(tabTitles.get(index));
                titleView.setMinimumWidth(DensityUtils.dpToPx(70));
                titleView.setSelectedSize(DensityUtils.spToPx(25));
                titleView.setNormalSize(DensityUtils.spToPx(18));
                // Set to true only when both pages exist.
                titleView.setIsMainCP(tabTitles.size() > 1);
                // Starting colours follow the same sex and CP test as setupTabs: accounts with sex
                // "0" and a CP get the unselected and selected title colours with the a2u line,
                // all others get white titles with the a2x line, matching the style each starts
                // in.
                if ("0".equals(AccountManager.getInstance(activity).getSex())) {
                    if (AccountManager.getInstance(activity).isHasCp()) {
                        titleView.setNormalColor(ResourceUtils.getColor2(R.color.main_item_title_unselect));
                        titleView.setSelectedColor(ResourceUtils.getColor2(R.color.main_item_title_select));
                        titleView.getTextView().setTextColor(ResourceUtils.getColor2(R.color.main_item_title_unselect));
                        titleView.setSelLine(com.xyz.sollavo.R.drawable.a2u);
                    } else {
                        titleView.setNormalColor(ResourceUtils.getColor2(R.color.white));
                        titleView.setSelectedColor(ResourceUtils.getColor2(R.color.white));
                        titleView.getTextView().setTextColor(ResourceUtils.getColor2(R.color.white));
                        titleView.setSelLine(com.xyz.sollavo.R.drawable.a2x);
                    }
                } else {
                    titleView.setNormalColor(ResourceUtils.getColor2(R.color.white));
                    titleView.setSelectedColor(ResourceUtils.getColor2(R.color.white));
                    titleView.getTextView().setTextColor(ResourceUtils.getColor2(R.color.white));
                    titleView.setSelLine(com.xyz.sollavo.R.drawable.a2x);
                }

                // Clicking a title moves the pager to that index, which runs onPageSelected; click
                // ids are logged only for accounts with sex "0", one id per index.
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                        if ("0".equals(AccountManager.getInstance(activity).getSex())) {
                            if (index == 0) {
                                ActivityLogger2.logClick("100000003");
                            } else if (index == 1) {
                                ActivityLogger2.logClick("100000005");
                            }
                        }
                    }
                });
                // Recording the view by index lets setDarkStyle recolour it later; asking again
                // for the same index replaces the earlier entry.
                titleViews.put(index, titleView);
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The line indicator is given two transparent colours, so it draws nothing
                // visible.
                LineIndicator indicator = new LineIndicator(context);
                indicator.setMode(LineIndicator.MODE_EXACTLY);
                indicator.setLineHeight(ContextDimenUtils.dpToPx(context, 4));
                indicator.setLineWidth(ContextDimenUtils.dpToPx(context, 0));
                indicator.setRoundRadius(ContextDimenUtils.dpToPx(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(activity.getResources().getColor(R.color.transparent), activity.getResources().getColor(R.color.transparent));
                return indicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);

        magicIndicator.setNavigator(commonNavigator);

        ViewPagerHelper.bind(magicIndicator, viewPager, new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int position) {
                // Hands visibility from the previous page to the new one before the header and
                // styles are changed.
                selectTab(position);

                // Page 0 shows the header and the rounded pager background; its style follows
                // lastOffset: above 0.2 the dark style, else the light one. Example: lastOffset
                // 0.5 selects the dark style.
                if (position == 0) {
                    setHeaderVisible(true);
                    if (!SkinManager.getInstance().isSkinEnabled()) {
                        topSkinImage.setImageDrawable(topBackground);
                    }
                    viewPager.setBackground(viewPagerBackground);
                    if (lastOffset > 0.2) {
                        darkStyle = false;
                        setDarkStyle(true);
                    } else {
                        darkStyle = true;
                        setDarkStyle(false);
                    }
                    findViewById(com.xyz.sollavo.R.id.a41).setBackgroundColor(ResourceUtils.getColor2(R.color.white));
                } else if (1 == position) {
                    // Page 1 hides the header and removes the pager background; without a skin it
                    // also shows the ne header image and forces the light style.
                    setHeaderVisible(false);
                    viewPager.setBackground(null);
                    if (!SkinManager.getInstance().isSkinEnabled()) {
                        topSkinImage.setImageResource(com.xyz.sollavo.R.drawable.ne);
                        searchIcon.setImageResource(com.xyz.sollavo.R.drawable.a3i);
                        createRoomText.setTextColor(ResourceUtils.getColor2(R.color.color_51BEFE));
                        darkStyle = true;
                        setDarkStyle(false);
                    }
                    findViewById(com.xyz.sollavo.R.id.a41).setBackgroundColor(ResourceUtils.getColor2(R.color.color_F4F6F9));
                }
            }
        });
    }

    /**
     * Shows or fully removes the header; GONE also takes it out of layout, so the app bar height
     * changes.
     */
    private void setHeaderVisible(boolean visible) {
        if (visible) {
            headerLayout.setVisibility(VISIBLE);
        } else {
            headerLayout.setVisibility(GONE);
        }
    }

    /**
     * Fades the search icon in and the search text out as the app bar moves over its first 38dp;
     * an alpha of -1 means derive it from the app bar's top.
     */
    private void updateSearchAlpha(float alpha) {
        float headHeight = DensityUtils.dpToPx(38);
        float top = appBarLayout.getTop();
        // Example: 38dp at density 3 is 114px; with the top at -57, alpha is 0.5 and the icon is
        // shown at half opacity.
        if (alpha == -1) {
            alpha = Math.abs(top / headHeight);
        }
        if (alpha > 1.f) {
            alpha = 1.f;
        }
        searchIcon.setAlpha(alpha);
        // Above 0.2 the icon is made visible; at or below 0.2 it is set to GONE, so it cannot be
        // tapped while nearly transparent.
        if (alpha > 0.2f) {
            if (searchIcon.getVisibility() != VISIBLE) {
                searchIcon.setVisibility(VISIBLE);
            }
        } else {
            if (searchIcon.getVisibility() == VISIBLE) {
                searchIcon.setVisibility(GONE);
            }
        }

        // Counterpart of the icon alpha: top 0 gives 1, top -57 with a 114px height gives 0.5, top
        // -114 gives 0.
        float searchAlpha = Math.abs((top + headHeight) / headHeight);
        if (searchAlpha > 1.f) {
            searchAlpha = 1.f;
        }
        searchText.setAlpha(searchAlpha);
    }

    /**
     * Recolours every recorded title, the search icon and text, and the create-room text; dark
     * means white titles and the light search background, light means the unselected title colour
     * and the white search background.
     */
    public void setDarkStyle(boolean dark) {
        // Does nothing when the style already matches; with no recorded titles the loop body never
        // runs, so darkStyle stays unchanged and the search controls keep their colours.
        if (titleViews != null && dark != darkStyle) {
            for (Map.Entry<Integer, ColorTabView> itemView : titleViews.entrySet()) {
                // The style is stored, and the search controls are restyled, once per title entry;
                // the result is the same as doing it once.
                darkStyle = dark;
                if (dark) {
                    itemView.getValue().getTextView().setTextColor(ResourceUtils.getColor2(R.color.white));
                    itemView.getValue().setSelLine(com.xyz.sollavo.R.drawable.a2x);
                    searchIcon.setImageResource(com.xyz.sollavo.R.drawable.a3j);
                    createRoomText.setTextColor(ResourceUtils.getColor2(R.color.white));
                    searchText.setBackground(searchBgLight);
                    searchText.setTextColor(ResourceUtils.getColor2(R.color.color_DED2FF));
                    searchText.setCompoundDrawablesWithIntrinsicBounds(com.xyz.sollavo.R.drawable.a30, 0, 0, 0);
                } else {
                    itemView.getValue().getTextView().setTextColor(ResourceUtils.getColor2(R.color.main_item_title_unselect));
                    itemView.getValue().setSelLine(com.xyz.sollavo.R.drawable.a2u);
                    searchIcon.setImageResource(com.xyz.sollavo.R.drawable.a3i);
                    createRoomText.setTextColor(ResourceUtils.getColor2(R.color.color_51BEFE));
                    searchText.setBackground(searchBgWhite);
                    searchText.setTextColor(ResourceUtils.getColor2(R.color.color_D4D9DE));
                    searchText.setCompoundDrawablesWithIntrinsicBounds(com.xyz.sollavo.R.drawable.a31, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Shows up to three featured room cards at equal width; entries after the third are ignored.
     */
    public void bindRooms(List<CpRoomInfo> rooms, String isOnWheat, String entrance) {
        firstRoomView.setVisibility(GONE);
        secondRoomView.setVisibility(GONE);
        thirdRoomView.setVisibility(GONE);
        // All cards are hidden first, so a null or empty list leaves none showing and a shorter
        // list hides the unused ones.
        if (rooms == null || rooms.size() <= 0) {
            return;
        }
        // Three cards share the screen width minus 46dp, less 1dp each. Example: 1080px at density
        // 3 gives (1080 - 138) / 3 - 3 = 311px.
        int defWidth = (ScreenUtils.getScreenWidth(AppContext.get()) - DensityUtils.dpToPx(46)) / 3 - DensityUtils.dpToPx(1);

        // Cards are bound from third to first, each only when the list is long enough; the first
        // card is bound whenever the list is not empty.
        if (rooms.size() > 2) {
            thirdRoomView.setVisibility(VISIBLE);
            thirdRoomView.getLayoutParams().width = defWidth;
            thirdRoomView.bindRoom(rooms.get(2), isOnWheat, entrance, 2);
        }


        if (rooms.size() > 1) {
            secondRoomView.setVisibility(VISIBLE);
            secondRoomView.getLayoutParams().width = defWidth;
            secondRoomView.bindRoom(rooms.get(1), isOnWheat, entrance, 1);
        }

        firstRoomView.getLayoutParams().width = defWidth;
        firstRoomView.setVisibility(VISIBLE);
        firstRoomView.bindRoom(rooms.get(0), isOnWheat, entrance, 0);

    }

    public boolean isRedPacketShowing() {
        return redPacketIcon.getVisibility() == VISIBLE;
    }

    /**
     * Showing loads the icon's animation; hiding also stores false under the red-packet key, while
     * checkRedPacket stores true before showing.
     */
    public void setRedPacketVisible(boolean show) {
        if (show) {
            redPacketIcon.setVisibility(VISIBLE);
            com.zalronix.SVGAImageLoader.loadIntoView(redPacketIcon, "wowo_mini_float_red_packet.svga");
        } else {
            redPacketIcon.setVisibility(GONE);
            PreferenceStore.put("key_is_show_mini_red_packet", false);
        }
    }

    /**
     * Notifies the page under currentTabKey that it is hidden, then finds the key of the page at
     * index i by identity, makes it current and marks it visible.
     */
    private void selectTab(int i) {
        BasePager currentTab;
        currentTab = tabs.get(i);

        if (tabMap.containsKey(currentTabKey)) {
            tabMap.get(currentTabKey).onInvisible(false);
        }

        // If the page at index i were not in tabMap, currentTabKey would keep its old value and no
        // page would be marked visible.
        for (Map.Entry<String, BasePager> entry : tabMap.entrySet()) {
            String key = entry.getKey();
            BasePager pager = entry.getValue();
            if (currentTab == pager) {
                currentTabKey = key;
                currentTab.onVisible(true);
                break;
            }
        }
    }

    /**
     * Passes visibility to the current page, refreshes the white list at most once every five
     * minutes, and checks the red-packet icon.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        if (tabMap.containsKey(currentTabKey)) {
            tabMap.get(currentTabKey).onVisible(visible);
        }

        // 5 * 60 * 1000 is 300000 ms; the time is stored before the request, so a failed request
        // is not retried until five minutes have passed.
        if (System.currentTimeMillis() - lastFetchTime >= 5 * 60 * 1000L) {
            lastFetchTime = System.currentTimeMillis();
            fetchWhiteList();
        }

        // Runs before the show log so that an icon hidden here is not logged as shown.
        hideRedPacketIfNotEligible();

        if (redPacketIcon.getVisibility() == VISIBLE) {
            ActivityLogger2.logShow("100000471");
        }
    }

    /**
     * The hidden flag is passed straight to the current page's onInvisible.
     */
    @Override
    public void onHiddenStateChanged(boolean hidden) {
        super.onHiddenStateChanged(hidden);
        if (tabMap.containsKey(currentTabKey)) {
            tabMap.get(currentTabKey).onInvisible(hidden);
        }
    }

    /**
     * Destroys every page in tabs, not only the current one.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        for (BasePager tab : tabs) {
            tab.onDestroy();
        }
    }

    /**
     * Only the current page is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (tabMap.containsKey(currentTabKey)) {
            tabMap.get(currentTabKey).onResume();
        }
    }

    /**
     * Replaces the room white list from the server; a non-empty list shows the create-room text,
     * and an empty one hides it.
     */
    private void fetchWhiteList() {
        WhiteListLoader.load(new WhiteListLoader.Callback() {
            @Override
            public void onSuccess(List<String> result) {
                // The old list is cleared before adding, so duplicates from earlier fetches do not
                // build up.
                roomWhiteList.clear();

                if (result.size() > 0) {
                    roomWhiteList.addAll(result);
                    createRoomText.setVisibility(VISIBLE);
                    ActivityLogger2.logShow("100000013");
                } else {
                    createRoomText.setVisibility(GONE);
                }
                // The list is stored as JSON even when empty, so an empty stored value replaces an
                // older list.
                PreferenceStore.put("key_live_white_list", JsonUtils.toJson(roomWhiteList));
            }

            // Errors are ignored, leaving the previous list and create-room visibility in place.
            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * Asks the server whether to show the red-packet icon, but only for users whose info exists,
     * whose isNewSister is true and whose isCpWhiteList is false.
     */
    private void checkRedPacket() {
        if (AccountManager.getInstance(AppContext.get()).getUserInfo() != null && AccountManager.getInstance(AppContext.get()).getUserInfo().isNewSister()
                && !AccountManager.getInstance(AppContext.get()).getUserInfo().isCpWhiteList()) {
            HashMap<String, String> params = new HashMap<>();
            HttpHelper.get(ApiUrls.makeMoneyInfoUrl, params, new StringCallback() {
                @Override
                public void onResult(String msg) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        String code = jsonObject.optString("code");
                        jsonObject.optString("msg");

                        // Only code "200" with data.show equal to 1 stores the flag and shows the
                        // icon; any other answer changes nothing.
                        if ("200".equals(code)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            int show = data.optInt("show");
                            if (show == 1) {
                                PreferenceStore.put("key_is_show_mini_red_packet", true);
                                setRedPacketVisible(true);
                                ActivityLogger2.logShow("100000471");
                            }
                        }
                    } catch (Exception e) {
                        // A malformed body, or a missing data object making optInt throw, is
                        // caught here and leaves the icon unchanged.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Hides a visible icon when the user fails the same test checkRedPacket uses: no user info,
     * isNewSister false, or isCpWhiteList true.
     */
    private void hideRedPacketIfNotEligible() {
        if (redPacketIcon.getVisibility() == VISIBLE &&
                (AccountManager.getInstance(AppContext.get()).getUserInfo() == null ||
                        !AccountManager.getInstance(AppContext.get()).getUserInfo().isNewSister() ||
                        AccountManager.getInstance(AppContext.get()).getUserInfo().isCpWhiteList())) {
            redPacketIcon.setVisibility(GONE);
        }
    }
}
