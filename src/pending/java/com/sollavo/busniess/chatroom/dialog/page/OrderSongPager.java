/*
 * Builds a song-ordering page with two modes: a tab strip over a ViewPager of per-tab
 * OrderSongListPager pages, and a keyword search list that replaces the tabs while it is shown.
 * loadTabs creates one list pager for each tab with a name and rebinds the indicator. It then
 * shows the free-order count at once and refreshes that count from the server. Pressing Enter in
 * the input runs searchSongs, which pages through results with pageCursor, and the search button
 * brings the tabs back. Song progress events installed in init are routed to the search list or to
 * the pager named by currentTabKey, which also receives the visibility and lifecycle calls.
 */
package com.sollavo.busniess.chatroom.dialog.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.sollavo.business.common.callback.ResultCallback;
import com.sollavo.business.common.callback.ResultCallback2;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.common.view.widget.RecycleEmptyView;
import com.sollavo.business.util.DensityUtils;
import com.sollavo.business.util.ResourceUtils;
import com.sollavo.business.widget.WrapContentLinearLayoutManager;
import com.sollavo.busniess.chatroom.adapter.SongAdapter;
import com.sollavo.busniess.chatroom.bean.KtvOrderTabListBean;
import com.sollavo.busniess.chatroom.bean.KtvSongInfo;
import com.sollavo.busniess.chatroom.bean.SongLyricInfo;
import com.sollavo.busniess.chatroom.dialog.FeedbackDialog;
import com.sollavo.busniess.chatroom.dialog.OrderDialog;
import com.sollavo.busniess.chatroom.callback.SongEventListener;
import com.sollavo.busniess.chatroom.manager.ChatRoomApi;
import com.sollavo.busniess.chatroom.manager.DebugLogger;
import com.sollavo.busniess.main.view.pager.BasePager;
import com.sollavo.common.adapter.BasePagerAdapter;
import com.sollavo.common.keyboard.util.KeyboardUtil;
import com.sollavo.common.view.magicindicator.MagicIndicator;
import com.sollavo.common.view.magicindicator.MagicIndicatorHelper;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleViewForMessage;
import com.sollavo.common.view.xrecycleview.XRecyclerView;
import com.sollavo.lib.common.util.ContextUtil;
import com.sollavo.lib.common.util.DrawableUtils;
import com.sollavo.lib.common.util.ScreenUtils;
import com.sollavo.lib.common.util.StringUtils;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderSongPager extends BasePager {

    /**
     * Longest tab title seen so far, in characters; it is only ever raised, never reset, and
     * initIndicator turns it into a per-tab width.
     */
    private int maxTabTitleLength;
    private FragmentActivity activity;

    private ImageView clearButton;
    private TextView searchButton;
    private EditText searchInput;
    private TextView freeCountText;
    private TextView noResultText;
    private RecycleEmptyView emptyView;
    private XRecyclerView songRecyclerView;
    private SongAdapter songAdapter;
    private final List<KtvSongInfo> songs = new ArrayList<>();
    /**
     * Empty means the next search fetches the first page; after a non-empty result it holds the
     * cursor returned by the server, and Enter resets it.
     */
    private String pageCursor = "";
    private String roomId;

    /**
     * 标题
     */
    private List<String> tabTitles;
    private BasePagerAdapter tabPagerAdapter;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    /**
     * Keys are "PAGE_TAB_" plus the index in tabList, not in tabPagers, so tabs skipped for a null
     * name leave gaps in the keys; tabPagers alone matches ViewPager positions.
     */
    private HashMap<String, BasePager> pagersByKey;
    private ArrayList<BasePager> tabPagers;
    private CommonNavigator commonNavigator;
    private CommonNavigatorAdapter navigatorAdapter;
    /**
     * Key of the tab pager currently shown; it stays null until loadTabs finds a tab, and the
     * containsKey guards then skip every forwarded call.
     */
    private String currentTabKey;
    private List<KtvOrderTabListBean> tabList;
    private OrderDialog orderDialog;

    public OrderSongPager(@NonNull FragmentActivity activity) {
        super(activity);
        init(activity);
    }

    /**
     * 初始化
     *
     * @param activity
     */
    private void init(FragmentActivity activity) {
        this.activity = activity;
        inflate(activity, R.layout.order_song_pager, this);
        findViews();
        setupViews();


        // Song progress updates go to the search list when it is visible and non-empty, otherwise
        // to the current tab pager.
        DebugLogger.getInstance().setSongEventListener(new SongEventListener() {
            @Override
            public void onSongUpdated(SongLyricInfo song) {
                if (song == null) {
                    return;
                }
                if (songRecyclerView.getVisibility() == View.VISIBLE && songs != null && songs.size() > 0) {
                    for (int i = 0; i < songs.size(); i++) {
                        // Matches by song id, marks the row status "1" once progress reaches 1.0
                        // (0.99 leaves it unchanged), and refreshes just that row with the song as
                        // payload.
                        if (TextUtils.equals(songs.get(i).getSongId(), song.getSongId())) {
                            if (song.getProgress() >= 1.0F)
                                songs.get(i).setStatus("1");
                            songRecyclerView.notifyItemChanged(i, songs.get(i));
                            break;
                        }
                    }
                } else if (pagersByKey.containsKey(currentTabKey)){
                    ((OrderSongListPager) pagersByKey.get(currentTabKey)).updateSongStatus(song);
                }
            }
        });

    }

    private void findViews() {
        viewPager = findViewById(R.id.view_page);
        magicIndicator = findViewById(R.id.magic_indicator);
        searchButton = findViewById(R.id.tv_search);
        noResultText = findViewById(R.id.tv_null_result);
        emptyView = findViewById(R.id.ll_empty);
        searchInput = findViewById(R.id.et_input);
        songRecyclerView = findViewById(R.id.recyclerView);
        clearButton = findViewById(R.id.iv_clear);
        freeCountText = findViewById(R.id.tv_free_count);
    }

    /**
     * Rebuilds the tabs from scratch; setupViews must already have created the lists cleared here,
     * which the constructor guarantees.
     */
    public void loadTabs(String roomId, List<KtvOrderTabListBean> tabList) {
        this.tabList = tabList;
        this.roomId = roomId;
        songAdapter.setRoomId(this.roomId);
        tabTitles.clear();
        pagersByKey.clear();
        tabPagers.clear();

        // Ends up holding the count of the last tab with a name: with counts "3" then "2", "2" is
        // shown.
        String remainFreeOrderCount = "";
        if (tabList != null) {
            for (int i = 0; i < tabList.size(); i++) {
                if (tabList.get(i).getTopName() != null) {
                    remainFreeOrderCount = tabList.get(i).getRemainFreeOrderCount();
                    tabTitles.add(tabList.get(i).getTopName());
                    OrderSongListPager pager = new OrderSongListPager(activity, tabList.get(i), roomId);
                    tabPagers.add(pager);
                    pagersByKey.put("PAGE_TAB_" + i, pager);

                    if (tabList.get(i).getTopName().length() > maxTabTitleLength) {
                        maxTabTitleLength = tabList.get(i).getTopName().length();
                    }
                }
            }
        }

        // A new adapter is needed because the page count changes; the indicator is rebuilt next so
        // its width uses the new title length and tab count.
        tabPagerAdapter = new BasePagerAdapter(tabPagers, tabTitles);
        viewPager.setAdapter(tabPagerAdapter);

        initIndicator();

        // The first tab is made visible by hand; onPageSelected is not relied on for the initial
        // page. Its key is found by object identity, because index 0 may have had a null name, so
        // PAGE_TAB_0 may not exist.
        if (tabTitles.size() > 0) {
            // The first tab is made visible by hand; onPageSelected is not relied on for the
            // initial page. Its key is found by object identity, because index 0 may have had a
            // null name, so PAGE_TAB_0 may not exist.
            BasePager firstPager = tabPagers.get(0);
            for (Map.Entry<String, BasePager> entry : pagersByKey.entrySet()) {
                if (entry.getValue() == firstPager) {
                    currentTabKey = entry.getKey();
                    firstPager.onVisible(true);
                    break;
                }
            }
        }

        // Shows the local count right away; initViews then replaces it with the server value when
        // that request succeeds.
        setCount(remainFreeOrderCount);

        initViews();
    }

    /**
     * Builds the label " 今日免费点歌次数: " plus the count and colors only the count; the span is set
     * only when indexOf finds the count after index 0, so an empty count gets no color.
     */
    public void setCount(String remainFreeOrderCount) {
        String prefix = " " + "今日免费点歌次数: ";
        String tradePriceText = prefix + remainFreeOrderCount;
        SpannableStringBuilder freeCount = new SpannableStringBuilder(tradePriceText);
        int numStart = tradePriceText.indexOf(remainFreeOrderCount);
        if (numStart > 0) {
            freeCount.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(com.svglibrary.R.color.main_theme_color)),
                    numStart, numStart + remainFreeOrderCount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        freeCountText.setText(freeCount);
        // Writes the count into each tab bean, the same objects handed to the tab pagers in
        // loadTabs.
        if (tabList != null) {
            for (int i = 0; i < tabList.size(); i++) {
                tabList.get(i).setRemainFreeOrderCount(remainFreeOrderCount);
            }
        }
    }

    /**
     * Asks the server for the tab list only to read the first bean's free count; an empty list
     * shows an empty count, and on failure the previous text stays.
     */
    public void initViews() {
        ChatRoomApi.getOrderTabList(new ResultCallback2<List<KtvOrderTabListBean>>() {
            @Override
            public void onSuccess(List<KtvOrderTabListBean> tabList) {
                // The callback's tabList shadows the field; the field and the built pagers are not
                // replaced here.
                String remainFreeOrderCount = "";
                if (tabList.size() > 0) {
                    remainFreeOrderCount = tabList.get(0).getRemainFreeOrderCount();
                }

                setCount(remainFreeOrderCount);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Reloads the list of the current tab pager; it does nothing while no tab has been selected.
     */
    public void refreshCurrentList() {
        if (pagersByKey.containsKey(currentTabKey)) {
            BasePager pager = pagersByKey.get(currentTabKey);
            if (pager instanceof OrderSongListPager) {
                ((OrderSongListPager) pager).initViews();
            }
        }
    }

    public void setOrderDialog(OrderDialog orderDialog) {
        this.orderDialog = orderDialog;
    }

    /**
     * Creates the empty collections and an adapter so the indicator can be bound before any tabs
     * exist; with zero tabs initIndicator sets its width to 0.
     */
    private void setupViews() {
        tabTitles = new ArrayList<>();
        pagersByKey = new HashMap<>();
        tabPagers = new ArrayList<>();
        tabPagerAdapter = new BasePagerAdapter(tabPagers, tabTitles);
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(tabPagerAdapter);
        initIndicator();

        emptyView.setEmptyText("暂未找到合适的结果～");
        emptyView.setEmptyTextColor(0x66D7E4FF);
        emptyView.setEmptyImageResource(R.drawable.ic_gift_black_pack_null);

        searchInput.setBackground(DrawableUtils.createRoundDrawable(0x1AA4A5FF, DensityUtils.dp2px(18)));

        songRecyclerView.setPullRefreshEnabled(false);
        songRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        // Turning off change animations stops a cross-fade each time a row is refreshed by a
        // progress event.
        SimpleItemAnimator animator = (SimpleItemAnimator) songRecyclerView.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        songRecyclerView.setPullRefreshEnabled(false);
        songRecyclerView.setLoadingMoreEnabled(true);
        // Load-more reruns the search with the stored cursor, so the next page is appended;
        // pull-to-refresh is off.
        songRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                searchSongs();
            }
            @Override
            public void onRefresh() {
            }
        });
        // The adapter is built over the songs list itself, so clearing or adding to songs followed
        // by a notify is what updates the screen.
        songAdapter = new SongAdapter(songs, "", songRecyclerView);
        songRecyclerView.setAdapter(songAdapter);

        searchInput.addTextChangedListener(new TextWatcher() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text empties the results and hides the no-result views, but the
                // tabs stay hidden until the search button is pressed.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.length() <= 0) {
                    hideNoResult();
                    songs.clear();
                    songAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchInput.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key-up of Enter; it returns false either way so the input still
                // handles the key. Empty input just logs a hint, and a real query restarts from
                // the first page.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    ScreenUtils.hideSoftInput(activity);
                    if (StringUtils.isEmpty(searchInput.getText().toString())) {
                        LogUtil.logMessage("请输入内容");
                        return false;
                    }
                    pageCursor = "";
                    searchSongs();
                }
                return false;
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        // The search button works as a close button for search mode. setText("") runs the text
        // watcher, which calls hideNoResult and shows the list. The visibility lines therefore
        // have to come after it, or the list would show again over the tabs.
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏键盘清除搜索内容
                KeyboardUtil.hideKeyboard(searchInput);
                searchInput.setText("");
                // 关闭搜索结果显示搜索tab
                viewPager.setVisibility(View.VISIBLE);
                magicIndicator.setVisibility(View.VISIBLE);
                songRecyclerView.setVisibility(View.GONE);
                noResultText.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
            }
        });

        noResultText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new FeedbackDialog(activity).show();
            }
        });
    }

    /**
     * Hides the tabs and shows the list before the request. Both a new search (cursor "") and
     * load-more come here, so the cursor alone decides whether the result replaces or extends the
     * list.
     */
    private void searchSongs() {
        viewPager.setVisibility(View.GONE);
        magicIndicator.setVisibility(View.GONE);
        hideNoResult();
        KeyboardUtil.hideKeyboard(searchInput);
        // The request uses the room id from loadTabs, the current input text and the stored
        // cursor.
        ChatRoomApi.searchKtvSongs(roomId,searchInput.getText().toString(), pageCursor, new ResultCallback<List<KtvSongInfo>>() {
            @Override
            public void onSuccess(List<KtvSongInfo> dataList, String pageCursor) {
                songRecyclerView.refreshComplete();
                songRecyclerView.loadMoreComplete();
                // The callback's pageCursor shadows the field, so the field is reached through
                // OrderSongPager.this; an empty field means this was the first page, so old
                // results are dropped.
                if (TextUtils.isEmpty(OrderSongPager.this.pageCursor)) {
                    songs.clear();
                }
                songs.addAll(dataList);
                songAdapter.notifyDataSetChanged();
                searchButton.setVisibility(View.VISIBLE);
                // A first page with no songs shows the feedback prompt and leaves the cursor
                // empty. Otherwise the returned cursor is stored: a first call returning 10 songs
                // and cursor "abc" makes the next load-more send "abc" and append.
                if (TextUtils.isEmpty(OrderSongPager.this.pageCursor) && songs.size() == 0) {
                    showNoResult();
                } else {
                    OrderSongPager.this.pageCursor = pageCursor;
                }
            }

            @Override
            public void onFailure(int code, String body) {
                // Both completion calls are made so the list stops whichever loading indicator is
                // showing.
                songRecyclerView.refreshComplete();
                songRecyclerView.loadMoreComplete();
                // Here pageCursor is the field; a failed first page with nothing listed shows the
                // no-result views, while a failed later page keeps the songs already shown.
                if (TextUtils.isEmpty(pageCursor) && songs.size() == 0) {
                    showNoResult();
                }
                if (!TextUtils.isEmpty(body)) {
                    LogUtil.logMessage(body);
                }
            }
        });
    }

    /**
     * Shows the empty view and a feedback prompt with its last part, "反馈给我们", colored; tapping it
     * opens FeedbackDialog through the listener set in setupViews.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showNoResult() {
        String text = "没有想要的伴奏？反馈给我们";
        String link = "反馈给我们";
        int linkStart = text.indexOf(link);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (linkStart > 0) {
            builder.setSpan(new ForegroundColorSpan(0xFFFED322), linkStart, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        noResultText.setText(builder);
        noResultText.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        songRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Reverses showNoResult and makes the list visible, which searchSongs relies on before each
     * request.
     */
    private void hideNoResult() {
        noResultText.setVisibility(View.GONE);
        songRecyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * 初始化顶部指示器，按照最长的title设置宽度
     */
    private void initIndicator() {
        ViewGroup.LayoutParams layoutParams = magicIndicator.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth((Context) activity);
        int tabWidth = DensityUtils.dp2px(100);
        if (maxTabTitleLength >= 5) {
            tabWidth = DensityUtils.dp2px(100);
        } else if (maxTabTitleLength >= 4) {
            tabWidth = DensityUtils.dp2px(80);
        } else if (maxTabTitleLength >= 3) {
            tabWidth = DensityUtils.dp2px(70);
        } else if (maxTabTitleLength >= 2) {
            tabWidth = DensityUtils.dp2px(50);
        }
        // Width is tab count times tab width, capped at the screen width: 3 tabs of 4 characters
        // give 240dp on a wider screen.
        layoutParams.width = screenWidth > tabPagers.size() * tabWidth ? tabPagers.size() * tabWidth : screenWidth;
        commonNavigator = new CommonNavigator(activity);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setmAdjustWap(false);
        commonNavigator.setItemRightInterval(0);
        commonNavigator.setmAdjustWapHeight(DensityUtils.dp2px(27));

        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads tabTitles live, so the count matches whatever loadTabs last filled in.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleViewForMessage colorTransitionPagerTitleView = new SimplePagerTitleViewForMessage(activity);
                TextView textView = colorTransitionPagerTitleView.getTextView();
                textView.setText(tabTitles.get(index));
                colorTransitionPagerTitleView.setMinimumWidth(DensityUtils.dp2px(65));
                colorTransitionPagerTitleView.setSelectedSize(DensityUtils.sp2px(13.0F));
                colorTransitionPagerTitleView.setNormalSize(DensityUtils.sp2px(13.0F));
                colorTransitionPagerTitleView.setNormalColor(ResourceUtils.getColor(com.svglibrary.R.color.color_767E9E));
                colorTransitionPagerTitleView.setSelectedColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
                // Tapping a title moves the ViewPager, which reports the page through the bound
                // listener and so reaches onTabSelected.
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(ContextUtil.dp2px(context, 2));
                indicator.setLineWidth(ContextUtil.dp2px(context, 8));
                indicator.setRoundRadius(ContextUtil.dp2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(activity.getResources().getColor(com.svglibrary.R.color.color_FED322), activity.getResources().getColor(com.svglibrary.R.color.color_FED322));
                return indicator;
            }
        };

        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);

        // Page selection is the only path by which tabs switch after the first, which loadTabs
        // shows by hand.
        MagicIndicatorHelper.bind(magicIndicator, viewPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int pos) {
                onTabSelected(pos);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 切换到选中的tab
     *
     * @param position
     */
    private void onTabSelected(int position) {
        BasePager selected = tabPagers.get(position);
        if (pagersByKey.containsKey(currentTabKey)) {
            pagersByKey.get(currentTabKey).onInvisible(false);
        }
        for (Map.Entry<String, BasePager> entry : pagersByKey.entrySet()) {
            String tabKey = entry.getKey();
            BasePager pager = entry.getValue();
            if (selected == pager) {
                currentTabKey = tabKey;
                pager.onVisible(true);
                break;
            }
        }
    }

    /**
     * Forwards the reload flag only to the current tab pager; the others stay as they are.
     */
    @Override
    public void onVisible(boolean reload) {
        super.onVisible(reload);
        if (pagersByKey.containsKey(currentTabKey)) {
            pagersByKey.get(currentTabKey).onVisible(reload);
        }
    }

    @Override
    public void onInvisible(boolean reload) {
        super.onInvisible(reload);
        if (pagersByKey.containsKey(currentTabKey)) {
            pagersByKey.get(currentTabKey).onInvisible(reload);
        }
    }

    /**
     * Pauses every tab pager, not just the current one, and removes the song event listener.
     * Nothing in this class installs it again, so progress updates stop after a pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        for (BasePager pager : tabPagers) {
            pager.onPause();
        }
        DebugLogger.getInstance().setSongEventListener((SongEventListener) null);
    }

    /**
     * Only the current tab pager is destroyed here; the other pagers get no onDestroy call from
     * this class.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pagersByKey.containsKey(currentTabKey)) {
            pagersByKey.get(currentTabKey).onDestroy();
        }
    }

}
