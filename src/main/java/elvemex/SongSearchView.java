/*
 * Shows a song-ordering panel that switches between a pager of per-group song lists and a flat
 * list of keyword search results, and keeps a free-order count label in step with the server.
 * setTabData builds one SongListFragment page per named group, then binds the pager and the tab
 * indicator. Typing and the Enter key drive search, whose paging position lives in searchCursor.
 * Lyric progress from the LyricManager singleton goes to whichever side is showing: the results
 * list when it is visible, otherwise the current tab page. Visibility and lifecycle calls on this
 * view are forwarded to the page under currentTabKey.
 */
package elvemex;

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

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.sollavo.business.common.view.widget.RecycleEmptyView;
import com.sollavo.business.widget.WrapContentLinearLayoutManager;
import com.sollavo.common.view.magicindicator.MagicIndicator;
import com.sollavo.common.view.magicindicator.ViewPagerHelper;
import com.sollavo.common.view.xrecycleview.WoWoXRecyclerView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SongSearchView extends BasePageView {
    private FragmentActivity activity;

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private TextView backToTabsText;

    private TextView emptyFeedbackText;
    private RecycleEmptyView emptyView;

    private EditText searchEditText;
    private WoWoXRecyclerView resultRecyclerView;
    private ImageView clearButton;
    private TextView countText;

    private CommonNavigator commonNavigator;
    private NavigatorAdapter navigatorAdapter;

    private List<String> tabTitles;
    /**
     * Holds pages keyed "PAGE_TAB_" plus the group's index in topGroups. Keys can have gaps
     * because groups without a name are skipped.
     */
    private HashMap<String, BasePageView> pageFragments;
    /**
     * Holds the same pages as pageFragments, but in pager order, so index 0 is the first tab. The
     * pager adapter is built on this list and tabTitles.
     */
    private ArrayList<BasePageView> pageList;
    private PageAdapter pagerAdapter;
    /**
     * Longest tab title seen, which initIndicator uses to pick a tab width. It is only raised, in
     * setTabData.
     */
    private int maxTabNameLength;

    /**
     * Key in pageFragments of the page now shown. It stays null until setTabData finds a first
     * page, so every containsKey check below is false until then.
     */
    private String currentTabKey;

    private String roomId;
    /**
     * Paging cursor for search: empty means the next reply replaces the list, and non-empty means
     * the reply is appended.
     */
    private String searchCursor = "";
    /**
     * Backing list shared with resultAdapter, so it is changed in place and never reassigned.
     */
    private final List<SongInfo> searchResults = new ArrayList<>();
    private SongListAdapter resultAdapter;

    private OrderDialog orderDialog;

    /**
     * Groups from the last setTabData call. setCount writes the current count back into each of
     * them.
     */
    private List<SeatUser> topGroups;

    public SongSearchView(FragmentActivity context) {
        super(context);
        initView(context);
    }

    /**
     * findViews must run before initWidgets, which configures the found views. The lyric listener
     * is registered last because it reads resultRecyclerView and pageFragments.
     */
    private void initView(FragmentActivity context) {
        this.activity = context;
        inflate(context, R.layout.mk, this);
        findViews();
        initWidgets();

        LyricManager.getInstance().setListener(new LyricInfoListener() {
            @Override
            public void onResult(LyricInfo lyricInfo) {
                if (lyricInfo == null) {
                    return;
                }

                // While search results are showing, the first row whose song id matches is
                // refreshed with its item as payload. A progress of 1 or more also marks that row
                // with status "1".
                if (resultRecyclerView.getVisibility() == VISIBLE
                    && searchResults != null && searchResults.size() > 0) {
                    for (int i = 0; i < searchResults.size(); i++) {
                        if (TextUtils.equals(searchResults.get(i).getSongId(), lyricInfo.getSongId())) {
                            if (lyricInfo.getProgress() >= 1f) {
                                searchResults.get(i).setStatus("1");
                            }
                            resultRecyclerView.notifyItemChanged(i, searchResults.get(i));
                            break;
                        }
                    }
                } else {
                    // Otherwise the update goes to the current tab page, which is a
                    // SongListFragment because setTabData creates only those.
                    if (pageFragments.containsKey(currentTabKey)) {
                        BasePageView pageItem = pageFragments.get(currentTabKey);
                        ((SongListFragment) pageItem).updateSongProgress(lyricInfo);
                    }
                }
            }
        });
    }

    private void findViews() {
        viewPager = findViewById(R.id.ar8);
        magicIndicator = findViewById(R.id.z3);
        backToTabsText = findViewById(R.id.aly);
        emptyFeedbackText = findViewById(R.id.ak1);
        emptyView = findViewById(R.id.aqx);
        searchEditText = findViewById(R.id.gn);
        resultRecyclerView = findViewById(R.id.a2p);
        clearButton = findViewById(R.id.p6);
        countText = findViewById(R.id.agd);
    }

    /**
     * Rebuilds every tab from the groups, using resultAdapter and the lists created in
     * initWidgets. A group with a null name gets neither a title nor a page, so tabTitles and
     * pageList stay index-aligned.
     */
    public void setTabData(String roomId, List<SeatUser> topGroups) {
        this.topGroups = topGroups;
        this.roomId = roomId;

        resultAdapter.setRoomId(this.roomId);

        tabTitles.clear();
        pageFragments.clear();
        pageList.clear();

        String remainFreeOrderCount = "";
        if (topGroups != null) {
            for (int i = 0; i < topGroups.size(); i++) {
                if (topGroups.get(i).getTopName() != null) {

                    // After the loop this holds the count of the last named group, shown until
                    // loadRemainCount replies. With no named groups it stays "".
                    remainFreeOrderCount = topGroups.get(i).getRemainFreeOrderCount();

                    tabTitles.add(topGroups.get(i).getTopName());
                    SongListFragment pageItem = new SongListFragment(activity, topGroups.get(i), this.roomId);
                    pageList.add(pageItem);
                    // The key uses the group's own index i, not the page index. For example,
                    // groups [named, null, named] give the keys PAGE_TAB_0 and PAGE_TAB_2.
                    pageFragments.put("PAGE_TAB_" + i, pageItem);

                    if (topGroups.get(i).getTopName().length() > maxTabNameLength) {
                        maxTabNameLength = topGroups.get(i).getTopName().length();
                    }
                }
            }
        }

        // A new adapter is built because the lists were refilled. initIndicator then sizes and
        // rebinds the tab strip for the new titles.
        pagerAdapter = new PageAdapter(pageList, tabTitles);
        viewPager.setAdapter(pagerAdapter);

        initIndicator();

        // The first page is made visible. Its key is found by identity, because group 0 may have
        // had a null name, so "PAGE_TAB_0" may not exist.
        if (tabTitles.size() > 0) {
            BasePageView firstPage = pageList.get(0);
            for (Map.Entry<String, BasePageView> entry : pageFragments.entrySet()) {
                if (entry.getValue() == firstPage) {
                    currentTabKey = entry.getKey();
                    firstPage.setUserVisible(true);
                    break;
                }
            }
        }

        // The local count is shown at once and is then replaced by the server's value if
        // loadRemainCount succeeds.
        setCount(remainFreeOrderCount);

        loadRemainCount();
    }

    /**
     * Colours only the count part: indexOf finds it after the label, so a count of "3" gets a
     * one-character span just past the label. An empty count is found at index 0, so start > 0
     * fails and no span is added.
     */
    public void setCount(String count) {
        String content = " 今日免费点歌次数: " + count;

        SpannableStringBuilder ssb = new SpannableStringBuilder(content);

        int start = content.indexOf(count);
        if (start > 0) {
            ssb.setSpan(new ForegroundColorSpan(ResourceUtils.getColor2(im.zego.lyricview.R.color.main_theme_color)), start, start + count.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        countText.setText(ssb);

        // Writes the count back into every group object; these are the same objects handed to each
        // SongListFragment in setTabData.
        if (topGroups != null) {
            for (int i = 0; i < topGroups.size(); i++) {
                topGroups.get(i).setRemainFreeOrderCount(count);
            }
        }
    }

    /**
     * Asks the server for the top song list and shows the first entry's remaining free count, or
     * "" when the list is empty. An error leaves the label unchanged.
     */
    public void loadRemainCount() {
        RoomApi.getTopSongList(new ResultCallback2<List<SeatUser>>() {
            @Override
            public void onSuccess(List<SeatUser> topUsers) {

                String remainFreeOrderCount = "";
                if (topUsers.size() > 0) {
                    remainFreeOrderCount = topUsers.get(0).getRemainFreeOrderCount();
                }

                setCount(remainFreeOrderCount);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * Resets only the page under currentTabKey, and does nothing before setTabData has set a key.
     */
    public void refreshCurrentPage() {
        if (pageFragments.containsKey(currentTabKey)) {
            BasePageView pageItem = pageFragments.get(currentTabKey);

            if (pageItem instanceof SongListFragment) {
                ((SongListFragment) pageItem).reset();
            }
        }
    }

    public void setOrderDialog(OrderDialog orderDialog) {
        this.orderDialog = orderDialog;
    }

    private void initWidgets() {
        tabTitles = new ArrayList<>();
        pageFragments = new HashMap<>();
        pageList = new ArrayList<>();

        // An empty adapter is bound first, so the pager and indicator are usable before setTabData
        // supplies groups.
        pagerAdapter = new PageAdapter(pageList, tabTitles);

        // Keeps up to three pages on each side of the current one alive off screen.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);

        initIndicator();

        emptyView.setEmptyText("暂未找到合适的结果～");
        emptyView.setEmptyTextColor(0x66D7E4FF);
        emptyView.setEmptyImageResource(R.drawable.sj);

        searchEditText.setBackground(DrawableUtils.createRoundDrawable(0x1AA4A5FF, DpUtils.dpToPx(18)));

        resultRecyclerView.setPullRefreshEnabled(false);
        resultRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        // Item change animations are turned off so that the frequent row refreshes from lyric
        // progress do not flicker.
        androidx.recyclerview.widget.SimpleItemAnimator itemAnimator = (androidx.recyclerview.widget.SimpleItemAnimator) resultRecyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        resultRecyclerView.setPullRefreshEnabled(false);
        resultRecyclerView.setLoadingMoreEnabled(true);
        resultRecyclerView.setLoadingListener(new WoWoXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                search();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // The adapter starts with an empty room id, and setTabData sets the real one.
        resultAdapter = new SongListAdapter(searchResults, "", resultRecyclerView);
        resultRecyclerView.setAdapter(resultAdapter);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field, whether by the user or by setText(""), clears the results
                // and calls hideEmptyFeedback, which makes the results list visible again.
                clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (s.length() <= 0) {
                    hideEmptyFeedback();
                    searchResults.clear();
                    resultAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key-up, so one Enter press runs one search. Returning false leaves
                // the key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() ==
                        KeyEvent.ACTION_UP) {
                    //隐藏键盘
                    ScreenUtils.hideKeyboard(activity);
                    if (StringHelper.isEmptyOrNull(searchEditText.getText().toString())) {
                        ToastUtils.show("请输入内容");
                        return false;
                    }

                    // The cursor is reset so the new query starts from the first page and replaces
                    // the old results.
                    searchCursor = "";
                    search();
                }
                return false;
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });

        backToTabsText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") fires the text watcher, which makes the results list visible. The
                // GONE calls below must come after it to hide the list again.
                searchEditText.setText("");
                viewPager.setVisibility(VISIBLE);
                magicIndicator.setVisibility(VISIBLE);
                resultRecyclerView.setVisibility(GONE);
                emptyFeedbackText.setVisibility(GONE);
                backToTabsText.setVisibility(GONE);

                ScreenUtils.hideKeyboard(activity);
            }
        });

        emptyFeedbackText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new FeedbackDialog(activity).show();
            }
        });
    }

    /**
     * Switches to the results view before the request. roomId is the room from setTabData,
     * and the field text is the query.
     */
    private void search() {
        // Hiding the pager and calling hideEmptyFeedback puts the results list in its place before
        // the request goes out.
        viewPager.setVisibility(GONE);
        magicIndicator.setVisibility(GONE);
        hideEmptyFeedback();

        ScreenUtils.hideKeyboard(activity);
        // The cursor is read when the request is sent. The callbacks read searchCursor again to
        // tell a first page from a later one.
        RoomApi.searchSongs(roomId, searchEditText.getText().toString(), searchCursor, new ResultCallback3<List<SongInfo>>() {
            @Override
            public void onResult(List<SongInfo> data, String cursor) {
                // An empty cursor means a first page: the list is cleared and the refresh is
                // completed. Otherwise rows are appended and load-more is completed.
                if (TextUtils.isEmpty(searchCursor)) {
                    resultRecyclerView.refreshComplete();
                    searchResults.clear();
                } else {
                    resultRecyclerView.loadMoreComplete();
                }
                searchResults.addAll(data);
                resultAdapter.notifyDataSetChanged();
                backToTabsText.setVisibility(VISIBLE);

                // The cursor advances unless the first page came back empty. In that case the
                // feedback prompt is shown and the cursor stays empty, so the next search starts
                // over.
                if (TextUtils.isEmpty(searchCursor) && searchResults.size() == 0) {
                    showEmptyFeedback();
                } else {
                    searchCursor = cursor;
                }
            }

            @Override
            public void onResult(int code, String msg) {
                // Both completions are signalled because the error may end either a refresh or a
                // load-more.
                resultRecyclerView.refreshComplete();
                resultRecyclerView.loadMoreComplete();

                // Only an empty first page shows the feedback prompt; results already on screen
                // stay there.
                if (TextUtils.isEmpty(searchCursor) && searchResults.size() == 0) {
                    showEmptyFeedback();
                }

                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showEmptyFeedback() {
        String text = "没有想要的伴奏？反馈给我们";
        String colorStr = "反馈给我们";
        int start = text.indexOf(colorStr);
        int end = text.length();

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        if (start > 0 && start < end) {
            ssb.setSpan(new ForegroundColorSpan(0xFFFED322), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        emptyFeedbackText.setText(ssb);
        emptyFeedbackText.setVisibility(VISIBLE);
        emptyView.setVisibility(VISIBLE);
        resultRecyclerView.setVisibility(GONE);
    }

    /**
     * Reverses the visibility changes of showEmptyFeedback and leaves the feedback text as it was
     * set.
     */
    private void hideEmptyFeedback() {
        emptyFeedbackText.setVisibility(GONE);
        resultRecyclerView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
    }

    /**
     * Picks the width of each tab from the longest title: 5 or more characters give 100dp, 4 give
     * 80dp, 3 give 70dp and 2 give 50dp, while 0 or 1 keep 100dp. The strip width is the page
     * count times that width, or the screen width if that is smaller. For example, three tabs with
     * 4-character titles take 240dp on any wider screen.
     */
    private void initIndicator() {
        ViewGroup.LayoutParams layoutParams = magicIndicator.getLayoutParams();

        int screenWidth = ScreenUtils.getScreenWidth(activity);

        int tabItemWidth = DpUtils.dpToPx(100);

        int tabNameLength = maxTabNameLength;
        if (tabNameLength >= 5) {
            tabItemWidth = DpUtils.dpToPx(100);
        } else if (tabNameLength >= 4){
            tabItemWidth = DpUtils.dpToPx(80);
        } else if (tabNameLength >= 3) {
            tabItemWidth = DpUtils.dpToPx(70);
        } else if (tabNameLength >= 2) {
            tabItemWidth = DpUtils.dpToPx(50);
        }

        if (screenWidth > pageList.size() * tabItemWidth) {
            layoutParams.width = pageList.size() * tabItemWidth;
        } else {
            layoutParams.width = screenWidth;
        }

        // A new navigator and adapter are built on every call, so the titles always come from the
        // current tabTitles.
        commonNavigator = new CommonNavigator(activity);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setmAdjustWap(false);
        commonNavigator.setItemRightInterval(0);
        commonNavigator.setmAdjustWapHeight(DpUtils.dpToPx(27));
        navigatorAdapter = new NavigatorAdapter() {
            @Override
            public int getCount() {
                // tabTitles is null only before initWidgets creates it, and then the strip shows
                // no tabs.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public SizeChangeListener getTitleView(Context context, final int index) {
                ColorTabView colorTransitionPagerTitleView = new ColorTabView(activity);
                TextView textView = colorTransitionPagerTitleView.getTextView();
                textView.setText(tabTitles.get(index));
                colorTransitionPagerTitleView.setMinimumWidth(DpUtils.dpToPx(65));

                colorTransitionPagerTitleView.setSelectedSize(DpUtils.spToPx(13.0f));
                colorTransitionPagerTitleView.setNormalSize(DpUtils.spToPx(13.0f));
                colorTransitionPagerTitleView.setNormalColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_767E9E));
                colorTransitionPagerTitleView.setSelectedColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_CEDEFF));

                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moving the pager makes it report the change through onPageSelected,
                        // which updates currentTabKey.
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LineIndicator indicator = new LineIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(ContextDimenUtils.dpToPx(context, 2));
                indicator.setLineWidth(ContextDimenUtils.dpToPx(context, 8));
                indicator.setRoundRadius(ContextDimenUtils.dpToPx(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(activity.getResources().getColor(im.zego.lyricview.R.color.color_FED322), activity.getResources().getColor(im.zego.lyricview.R.color.color_FED322));
                return indicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);

        magicIndicator.setNavigator(commonNavigator);
        // Links the indicator's scrolling to the pager. Only page selection is passed on to this
        // view.
        ViewPagerHelper.bind(magicIndicator, viewPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                SongSearchView.this.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Maps the pager position to its page, then finds that page's key by identity because keys
     * follow group indexes, not positions. The matched page becomes currentTabKey and is made
     * user-visible.
     */
    private void onPageSelected(int position) {
        BasePageView pageItem = this.pageList.get(position);

        if (pageFragments.containsKey(currentTabKey)) {
            BasePageView currentPageItem = pageFragments.get(currentTabKey);
            currentPageItem.setHidden(false);
        }

        for (Map.Entry<String, BasePageView> pageItemEntry : pageFragments.entrySet()) {
            String key = pageItemEntry.getKey();
            BasePageView pageItemValue = pageItemEntry.getValue();

            if (pageItem == pageItemValue) {
                currentTabKey = key;
                pageItemValue.setUserVisible(true);
                break;
            }
        }
    }

    @Override
    public void setUserVisible(boolean userVisible) {
        super.setUserVisible(userVisible);

        if (pageFragments.containsKey(currentTabKey)) {
            BasePageView pageItem = pageFragments.get(currentTabKey);
            pageItem.setUserVisible(userVisible);
        }
    }

    @Override
    public void setHidden(boolean hidden) {
        super.setHidden(hidden);

        if (pageFragments.containsKey(currentTabKey)) {
            BasePageView pageItem = pageFragments.get(currentTabKey);
            pageItem.setHidden(hidden);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        for (BasePageView pageItem: pageList) {
            pageItem.onDetach();
        }

        LyricManager.getInstance().setListener(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (pageFragments.containsKey(currentTabKey)) {
            BasePageView pageItem = pageFragments.get(currentTabKey);
            pageItem.onDestroyView();
        }
    }

}
