/*
 * Builds a screen with a single game tab: init inflates the layout, finds its views, then
 * setupTabs fills titles, pages and pageMap with one GameRoomPage under the key "_GAME" and
 * attaches a ViewPager and a MagicIndicator tab strip to them. Pager selection flows through
 * ViewPagerHelper.bind into onPageSelected, which moves currentKey to the selected page.
 * Visibility, focus and pause callbacks go to the page stored under currentKey, while onDestroy
 * reaches every page. Each visibility change may reload a whitelist of ids, held in roomIds; this
 * decides whether the create-room button is shown and supplies the ids it passes to
 * WoWoActCreateCustomRoom.launch.
 */
package elvemex;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.garvavan.WoWoActCreateCustomRoom;
import com.sollavo.busniess.main.view.pager.BasePager;
import com.sollavo.common.view.magicindicator.MagicIndicator;
import com.sollavo.common.view.magicindicator.ViewPagerHelper;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameTabView extends TabView {

    /**
     * Tab labels in pager order; the indicator adapter takes its tab count and text from this
     * list, so it has to match pages index for index.
     */
    private List<String> titles;
    /**
     * Pages by pager position; onPageSelected looks pages up here by the selected position, and
     * onDestroy walks the whole list.
     */
    private ArrayList<BasePager> pages;
    /**
     * The same page objects under string keys; currentKey selects the active page from this map
     * for lifecycle forwarding.
     */
    private HashMap<String, BasePager> pageMap;
    private CommonNavigator navigator;
    private NavigatorAdapter indicatorAdapter;
    private PageAdapter pagerAdapter;
    private FragmentActivity activity;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    private FrameLayout container;
    private View headerView;
    private TextView createRoomButton;
    /**
     * Key in pageMap of the page treated as active; set to "_GAME" in setupTabs and moved only by
     * onPageSelected.
     */
    private String currentKey;
    private GameRoomPage gamePage;
    /**
     * Time in milliseconds of the last whitelist request; because it starts at 0, the first
     * visibility change triggers a request.
     */
    protected long lastRefreshTime = 0L;
    /**
     * Ids from the last successful whitelist load; the list is cleared and refilled in place, and
     * the same object is handed to the create-room launch.
     */
    private ArrayList<String> roomIds = new ArrayList<>();

    public GameTabView(FragmentActivity activity) {
        super(activity);
        init(activity);
    }

    /**
     * activity is assigned first because findViews and setupTabs both use it, and the layout must
     * be inflated into this view before any findViewById call can find children.
     */
    private void init(FragmentActivity activity) {
        this.activity = activity;
        inflate(activity, R.layout.kh, this);

        findViews();
        setupTabs();
        findViewById(R.id.a41).setBackgroundColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_F4F6F9));

        createRoomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //自建房
                WoWoActCreateCustomRoom.launch(activity, roomIds);
                // Logs a click with the same id that refreshWhiteList logs as shown when the
                // button becomes visible.
                ActivityLogger2.logClick("100000296");
            }
        });
    }

    private void findViews() {
        container = (FrameLayout) this.findViewById(R.id.hk);
        viewPager = (ViewPager) this.findViewById(R.id.arg);
        indicator = (MagicIndicator) this.findViewById(R.id.z3);
        headerView = (View) this.findViewById(R.id.ard);
        createRoomButton = (TextView) this.findViewById(R.id.aex);
        ScreenUtils.applyStatusBarPadding(activity, headerView);

        // Places the drawable above the button text (the top slot), with no padding between icon
        // and text.
        createRoomButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mh, 0, 0);
        createRoomButton.setCompoundDrawablePadding(0);
    }

    private void setupTabs() {
        titles = new ArrayList<>();
        pageMap = new HashMap<>();
        pages = new ArrayList<>();

        titles.add("开黑");

        // This is the only page, and it sits in both pages (position 0) and pageMap, so position
        // and key lookups return the same object, which onPageSelected depends on.
        gamePage = new GameRoomPage(activity, "2");
        pages.add(gamePage);


        pageMap.put("_GAME", gamePage);

        pagerAdapter = new PageAdapter(pages, titles);
        // Keeps up to two pages on each side of the current one in memory instead of the pager's
        // default of one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

        // Must run after titles is filled, because the indicator adapter reads it for its count
        // and labels.
        setupIndicator();

        // The first page is marked active without calling onPageSelected, so it gets no onVisible
        // here; it learns that it is visible through onVisibilityChanged.
        currentKey = "_GAME";
    }

    private void setupIndicator() {
        navigator = new CommonNavigator(activity);
        navigator.setScrollPivotX(0.65f);
        navigator.setAdjustMode(false);
        navigator.setmAdjustWap(false);
        navigator.setItemRightInterval(0);
        navigator.setmAdjustWapHeight(DpUtils.dpToPx(27));

        indicatorAdapter = new NavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while titles is null, so the navigator would show no tabs rather than
                // throw.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public SizeChangeListener getTitleView(Context context, final int index) {
                // Each tab gets a 70dp minimum width, 18sp normal and 25sp selected text size, and
                // separate normal and selected colors.
                ColorTabView titleView = new ColorTabView(activity);
                final TextView textView = titleView.getTextView();
                textView.setText(titles.get(index));
                titleView.setMinimumWidth(DpUtils.dpToPx(70));
                titleView.setSelectedSize(DpUtils.spToPx(25.0f));
                titleView.setNormalSize(DpUtils.spToPx(18.0f));
                titleView.setNormalColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.main_item_title_unselect));
                titleView.setSelectedColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.main_item_title_select));

                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // index is captured per tab, so each title moves the pager to its own
                        // position; when the page changes, the pager reports it through the
                        // listener bound below.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LineIndicator indicator = new LineIndicator(context);
                indicator.setMode(LineIndicator.MODE_EXACTLY);
                indicator.setLineHeight(ContextDimenUtils.dpToPx(context, 4));
                indicator.setLineWidth(ContextDimenUtils.dpToPx(context, 0));
                indicator.setRoundRadius(ContextDimenUtils.dpToPx(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(activity.getResources().getColor(im.zego.lyricview.R.color.transparent), activity.getResources().getColor(im.zego.lyricview.R.color.transparent));
                return indicator;
            }

        };

        navigator.setAdapter(indicatorAdapter);
        indicator.setNavigator(navigator);

        // Binds the indicator to the pager's scrolling and passes selection changes on to this
        // view's onPageSelected.
        ViewPagerHelper.bind(indicator, viewPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                GameTabView.this.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Sends onInvisible(false) to the old active page, then finds the pageMap key whose page is
     * the same object as pages[position] and makes it current with onVisible(true). If no entry
     * matches, currentKey keeps its old value.
     */
    private void onPageSelected(int position) {
        BasePager view = pages.get(position);
        if (pageMap.containsKey(currentKey)) {
            pageMap.get(currentKey).onInvisible(false);
        }
        for (Map.Entry<String, BasePager> entry : pageMap.entrySet()) {
            String key = entry.getKey();
            BasePager page = entry.getValue();

            if (view == page) {
                currentKey = key;
                page.onVisible(true);
                break;
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (pageMap.containsKey(currentKey)) {
            pageMap.get(currentKey).onVisible(visible);
        }
        // The interval is 5 * 60 * 1000 = 300000 ms. For example, after a refresh at time T, a
        // change at T + 200000 does nothing and one at T + 300000 refreshes again. The time is
        // stored before the request, so a failed load still waits the full interval.
        if (System.currentTimeMillis() - lastRefreshTime >= 5 * 60 * 1000) {
            lastRefreshTime = System.currentTimeMillis();
            refreshWhiteList();
        }
    }

    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        if (pageMap.containsKey(currentKey)) {
            pageMap.get(currentKey).onInvisible(focused);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys every page in the list, not only the current one.
        for (BasePager pageView : pages) {
            pageView.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (pageMap.containsKey(currentKey)) {
            // Only the active page is paused; other pages get no onPause.
            pageMap.get(currentKey).onPause();
        }
    }

    //获取白名单
    private void refreshWhiteList() {
        // On success, an empty list hides the button and a non-empty one shows it and logs a show
        // event. Because roomIds is refilled rather than replaced, later clicks pass the new ids.
        WhiteListLoader.load(new WhiteListLoader.Callback() {
            @Override
            public void onSuccess(List<String> userIds) {
                roomIds.clear();
                if (userIds.size() > 0) {
                    roomIds.addAll(userIds);
                    createRoomButton.setVisibility(VISIBLE);
                    ActivityLogger2.logShow("100000296");
                } else {
                    createRoomButton.setVisibility(GONE);
                }
                // Saves roomIds as JSON under key_live_white_list after every success, including
                // when the list is empty.
                PreferenceStore.putString("key_live_white_list", JsonUtils.toJson(roomIds));
            }

            @Override
            public void onError(String msg) {
            }
        });
    }
}
