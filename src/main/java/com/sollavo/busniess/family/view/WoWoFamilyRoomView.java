/*
 * Builds a two-tab room browser. The view inflates its layout, creates two room pages and feeds
 * them to a ViewPager through PageAdapter, then binds a MagicIndicator tab strip to the pager. Tab
 * taps move the pager, and each page change flows through the bound listener into onPageSelected.
 * That method tells the previously selected page it went invisible and tells the new one it became
 * visible. The current page is tracked by its string key in pagesByKey, and the public setters
 * forward host visibility changes to that page only. Construction needs a FragmentActivity
 * context, because init casts the context to one.
 */
package com.sollavo.busniess.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.sollavo.common.view.magicindicator.MagicIndicator;
import com.sollavo.busniess.main.view.pager.BasePager;
import com.sollavo.common.view.magicindicator.ViewPagerHelper;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elvemex.ColorTabView;
import elvemex.CpRoomPage;
import elvemex.ResourceUtils;
import elvemex.DensityUtil;
import elvemex.DpUtils;
import elvemex.GameRoomPage;
import elvemex.IndicatorTitle;
import elvemex.IndicatorView;
import elvemex.LineIndicator;
import elvemex.NavigatorAdapter;
import elvemex.PageAdapter;
import elvemex.ScreenUtils;
import elvemex.TabNavigator;

public class WoWoFamilyRoomView extends RelativeLayout {
    private TabNavigator commonNavigator;
    private List<String> titles;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private PageAdapter pagerAdapter;
    /**
     * Maps a key to each page. onPageSelected finds the new page's key by object identity, so each
     * page object must appear in the map exactly once.
     */
    private HashMap<String, BasePager> pagesByKey;
    private GameRoomPage gameRoomPage;
    private CpRoomPage cpRoomPage;
    private NavigatorAdapter navigatorAdapter;
    private FragmentActivity activity;

    private int screenWidth;
    /**
     * Pages in tab order: index i here matches titles index i and ViewPager position i.
     */
    private ArrayList<BasePager> pages;
    /**
     * Key of the page last told it is visible; it starts as the first page's key.
     */
    private String selectedKey;

    public WoWoFamilyRoomView(Context context) {
        super(context);
        init(context);
    }

    public WoWoFamilyRoomView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void init(Context context) {
        // Throws ClassCastException for any context that is not a FragmentActivity, since the
        // pages and the screen-width lookup use activity.
        activity = (FragmentActivity) context;
        inflate(context, R.layout.fg, this);
        findViews();
        // findViews must run first, because setupPages uses viewPager and magicIndicator, and the
        // tab width uses screenWidth.
        setupPages();
    }


    public WoWoFamilyRoomView(FragmentActivity activity) {
        super(activity);
        init(activity);
    }

    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.arg);
        magicIndicator = (MagicIndicator) findViewById(R.id.z3);
        screenWidth = ScreenUtils.getScreenWidth(activity);

    }
    /**
     * Example: swiping to position 1 picks gameRoomPage and sends onInvisible(false) to the page
     * under "_CP". It then matches "_GAME" in the map, stores that key in selectedKey and sends
     * onVisible(true). If the page at position is not in the map, selectedKey keeps its old value.
     */
    private void onPageSelected(int position) {
        BasePager roomPage = pages.get(position);
        if (pagesByKey.containsKey(selectedKey)) {
            BasePager lastSelectedPage = pagesByKey.get(selectedKey);
            lastSelectedPage.onInvisible(false);
        }
        for (Map.Entry<String, BasePager> entry : pagesByKey.entrySet()) {
            String key = entry.getKey();
            BasePager page = entry.getValue();
            if (roomPage == page) {
                selectedKey = key;
                page.onVisible(true);
                break;
            }
        }
    }

    private void setupPages() {
        titles = new ArrayList<>();
        pagesByKey = new HashMap<>();
        pages = new ArrayList<>();
        titles.add("家族组CP房");
        cpRoomPage = new CpRoomPage(activity, "3");
        pages.add(cpRoomPage);
        pagesByKey.put("_" + "CP", cpRoomPage);
        titles.add("家族开黑房");
        gameRoomPage = new GameRoomPage(activity, "4");
        pages.add(gameRoomPage);
        pagesByKey.put("_" +"GAME", gameRoomPage);
        pagerAdapter = new PageAdapter(pages, titles);
        // With two pages, a limit of 2 keeps both pages attached, so switching tabs does not
        // rebuild either one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        setupIndicator();
        // Set after setupIndicator. The ViewPager starts on item 0, which is the page stored under
        // "_CP".
        selectedKey = "_" + "CP";
    }

    /**
     * 设置切换导航条
     */
    private void setupIndicator() {
        commonNavigator = new TabNavigator(activity);
        commonNavigator.setScrollPivotX(0.65f);

        commonNavigator.setAdjustMode(false);

        commonNavigator.setmAdjustWap(false);

        commonNavigator.setItemRightInterval(0);

        commonNavigator.setmAdjustWapHeight(DpUtils.dpToPx(27));

        navigatorAdapter = new NavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 instead of throwing when titles is null.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IndicatorTitle getTitleView(Context context, final int index) {
                ColorTabView colorTransitionPagerTitleView = new ColorTabView(activity);
                TextView textView = colorTransitionPagerTitleView.getTextView();
                textView.setText(titles.get(index));
                // Each tab is at least half the screen minus 16dp. For example, a 1080px-wide
                // screen at density 3 gives 540 - 48 = 492px, so the two tabs together span nearly
                // the full width.
                colorTransitionPagerTitleView.setMinimumWidth(screenWidth / 2 - DpUtils.dpToPx(16));
                // Both states get 16sp, so the selected tab is told apart by color (222222 when
                // selected, 999999 otherwise) rather than by size.
                colorTransitionPagerTitleView.setSelectedSize(DpUtils.spToPx(16.0f));
                colorTransitionPagerTitleView.setNormalSize(DpUtils.spToPx(16.0f));
                colorTransitionPagerTitleView.setSelectedColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_222222));
                colorTransitionPagerTitleView.setNormalColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_999999));
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Moving the pager reaches onPageSelected through the listener bound
                        // below, so tab taps and swipes share one selection path.
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IndicatorView getIndicator(Context context) {
                LineIndicator linePagerIndicator = new LineIndicator(context);
                linePagerIndicator.setMode(2);
                linePagerIndicator.setLineHeight(DensityUtil.dpToPx(context, 4));
                linePagerIndicator.setLineWidth(DensityUtil.dpToPx(context, 16));
                linePagerIndicator.setRoundRadius(DensityUtil.dpToPx(context, 3));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));

                // The same color is passed twice, so the line keeps one color on every tab.
                linePagerIndicator.setColors(activity.getResources().getColor(im.zego.lyricview.R.color.color_8A75F7), activity.getResources().getColor(im.zego.lyricview.R.color.color_8A75F7));
                return linePagerIndicator;
            }


        };
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The qualified call reaches the outer class's private onPageSelected rather than
                // recursing into this listener method.
                WoWoFamilyRoomView.this.onPageSelected(position);
            }
        });
    }

    /**
     * Forwards a host-level visibility flag to the current page only; the other page is not
     * notified.
     */
    public void setCurrentPageSelected(boolean selected) {
        if (pagesByKey.containsKey(selectedKey)) {
            BasePager page = pagesByKey.get(selectedKey);
            page.onVisible(selected);
        }
    }

    public void setCurrentPageActive(boolean currentPageActive) {
        if (pagesByKey.containsKey(selectedKey)) {
            BasePager page = pagesByKey.get(selectedKey);
            page.onInvisible(currentPageActive);
        }
    }

    /**
     * Calls onPause on every page in tab order, whichever one is selected.
     */
    public void releasePages() {
        for (BasePager page : pages) {
            page.onPause();
        }
    }
}
