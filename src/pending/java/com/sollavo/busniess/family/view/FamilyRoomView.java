/*
 * Hosts two room-list pagers in a ViewPager with a tab indicator above it, and tracks which pager
 * is visible so show and hide calls can be forwarded to it. initViews inflates the layout, finds
 * the pager and indicator, then builds the pagers, adapter and navigator in that order, because
 * the navigator reads titles and screenWidth. Page selections go through selectPager, which hides
 * the pager under currentKey, shows the newly selected one and updates currentKey. Host code calls
 * setCurrentPagerVisible, setCurrentPagerHidden and destroyPagers to pass its own lifecycle on to
 * the current pager or to all of them.
 */
package com.sollavo.busniess.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.sollavo.business.util.DensityUtils;
import com.sollavo.business.util.ResourceUtils;
import com.sollavo.busniess.main.view.pager.BasePager;
import com.sollavo.busniess.main.view.pager.sub.MainCPRoomListPager;
import com.sollavo.busniess.main.view.pager.sub.MainGameRoomListPager;
import com.sollavo.common.adapter.BasePagerAdapter;
import com.sollavo.common.view.magicindicator.MagicIndicator;
import com.sollavo.common.view.magicindicator.MagicIndicatorHelper;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.base.CommonNavigatorAdapter;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.base.IndicatorProvider;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.base.PagerTitleView;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleViewForMessage;
import com.sollavo.lib.common.util.ContextUtil;
import com.sollavo.lib.common.util.ScreenUtils;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FamilyRoomView extends RelativeLayout {
    private FragmentActivity activity;
    private ViewPager viewPager;
    private MagicIndicator indicator;
    private int screenWidth;
    private CommonNavigator navigator;
    private CommonNavigatorAdapter navigatorAdapter;
    private BasePagerAdapter pagerAdapter;
    private List<String> titles;
    /**
     * pagerMap and pagers hold the same pager objects; pagers is ordered by ViewPager position,
     * and pagerMap lets currentKey name the visible one.
     */
    private HashMap<String, BasePager> pagerMap;
    private ArrayList<BasePager> pagers;
    private MainCPRoomListPager cpRoomPager;
    private MainGameRoomListPager gamePager;
    /**
     * Key in pagerMap of the pager last made visible through selectPager.
     */
    private String currentKey;

    public FamilyRoomView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public FamilyRoomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FamilyRoomView(@NonNull FragmentActivity activity) {
        super(activity);
        initViews(activity);
    }

    private void initViews(Context context) {
        // Every constructor ends here, so the context must be a FragmentActivity or this cast
        // throws ClassCastException; the pagers are built with this activity.
        this.activity = (FragmentActivity) context;
        inflate(context, R.layout.family_room_pager, this);
        bindViews();
        initPagers();
    }

    private void bindViews() {
        viewPager = findViewById(R.id.viewpage);
        indicator = findViewById(R.id.magic_indicator);
        screenWidth = ScreenUtils.getScreenWidth((Context) activity);
    }

    private void initPagers() {
        titles = new ArrayList<>();
        pagerMap = new HashMap<>();
        pagers = new ArrayList<>();
        titles.add("");
        cpRoomPager = new MainCPRoomListPager(activity, "3");
        pagers.add(cpRoomPager);
        pagerMap.put("", cpRoomPager);

        titles.add("");
        gamePager = new MainGameRoomListPager(activity, "4");
        pagers.add(gamePager);
        pagerMap.put("_GAME", gamePager);

        // titles and pagers are filled in matching order, so index 0 is cpRoomPager and index 1 is
        // gamePager in both the adapter and the tabs.
        pagerAdapter = new BasePagerAdapter(pagers, titles);
        // 设置缓存页的个数
        viewPager.setOffscreenPageLimit(2);
        // With only two pages, an offscreen limit of 2 keeps both pagers alive, so switching tabs
        // does not destroy and recreate either one.
        viewPager.setAdapter(pagerAdapter);
        // currentKey is set after this to the same key used for cpRoomPager, so the first page
        // counts as visible without selectPager having run.
        initIndicator();
        //默认选中第一个pager
        currentKey = "";
    }

    private void initIndicator() {
        navigator = new CommonNavigator(activity);
        navigator.setScrollPivotX(0.65f);
        navigator.setAdjustMode(false);
        navigator.setmAdjustWap(false);
        navigator.setItemRightInterval(0);
        navigator.setmAdjustWapHeight(DensityUtils.dp2px(27));
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // titles is built before initIndicator runs, so the null check only matters if the
                // count is asked for earlier.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleViewForMessage simplePagerTitleView = new SimplePagerTitleViewForMessage(activity);
                TextView textView = simplePagerTitleView.getTextView();
                textView.setText(titles.get(index));
                // Each tab is at least half the screen minus 16dp; for example, on a
                // 1080-pixel-wide screen where 16dp is 48 pixels this gives 540 - 48 = 492 pixels,
                // so the two tabs fill nearly the full width.
                simplePagerTitleView.setMinimumWidth(screenWidth / 2 - DensityUtils.dp2px(16));
                simplePagerTitleView.setSelectedSize(DensityUtils.sp2px(16.0f));
                simplePagerTitleView.setNormalSize(DensityUtils.sp2px(16.0f));

                simplePagerTitleView.setSelectedColor(ResourceUtils.getColor(com.svglibrary.R.color.color_222222));
                simplePagerTitleView.setNormalColor(ResourceUtils.getColor(com.svglibrary.R.color.color_999999));
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab only moves the ViewPager; any visibility change comes
                        // through the page-change path into selectPager, not from here.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IndicatorProvider getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(ContextUtil.dp2px(context, 4));
                indicator.setLineWidth(ContextUtil.dp2px(context, 16));
                indicator.setRoundRadius(ContextUtil.dp2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // The same color is passed twice, so the line keeps one color while it slides
                // between tabs.
                int color = activity.getResources().getColor(com.svglibrary.R.color.color_8A75F7);
                indicator.setColors(color, color);
                return indicator;
            }
        };
        navigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(navigator);
        MagicIndicatorHelper.bind(indicator, viewPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only selection is handled; scroll offsets and scroll state changes are ignored.
                selectPager(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void selectPager(int position) {
        // Worked case, moving from page 0 to 1: selectedPager is gamePager, the pager under
        // currentKey (cpRoomPager) gets onInvisible(false), then the loop finds the entry whose
        // value is gamePager, sets currentKey to "_GAME" and calls onVisible(true).
        BasePager selectedPager = pagers.get(position);
        //上一个pager onInvisible
        if (pagerMap.containsKey(currentKey)) {
            // The old pager is hidden before the new one is shown; if the selected position is
            // already current, the same pager is hidden and then shown again.
            pagerMap.get(currentKey).onInvisible(false);
        }
        //当前pager onVisible
        Iterator<Map.Entry<String, BasePager>> iterator = pagerMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, BasePager> next = iterator.next();
            String nextKey = next.getKey();
            BasePager value = next.getValue();
            // Values are compared by reference, so a key is found only for the exact pager
            // instance held in pagers; with no match, currentKey keeps its old value.
            if (selectedPager == value) {
                currentKey = nextKey;
                value.onVisible(true);
                break;
            }
        }
    }

    /**
     * Only the pager under currentKey is told, and the anim flag is passed through unchanged.
     */
    public void setCurrentPagerVisible(boolean anim) {
        if (pagerMap.containsKey(currentKey)) {
            pagerMap.get(currentKey).onVisible(anim);
        }
    }

    public void setCurrentPagerHidden(boolean remove) {
        if (pagerMap.containsKey(currentKey)) {
            pagerMap.get(currentKey).onInvisible(remove);
        }
    }

    /**
     * Calls onPause on every pager in position order, visible or not; it neither calls onInvisible
     * nor clears currentKey.
     */
    public void destroyPagers() {
        for (BasePager pager : pagers) {
            pager.onPause();
        }
    }
}
