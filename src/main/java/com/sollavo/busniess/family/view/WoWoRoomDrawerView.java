/*
 * Builds a drawer panel holding a back button and a two-tab pager of room views, with a
 * MagicIndicator tab strip bound to the pager. updateRoomInfo passes the family id into both
 * views. Each page change, from a swipe or a tab tap, runs onPageSelected. That method clears the
 * user-visible and selected flags on the page under selectedKey, then sets them on the new page,
 * and the listener then logs a show event for tab index 0 or 1. The back button closes the drawer
 * only when the view sits in a WoWoActGroupFamilyChat.
 */
package com.sollavo.busniess.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garvavan.WoWoActGroupFamilyChat;
import com.sollavo.common.view.magicindicator.MagicIndicator;
import com.sollavo.common.view.magicindicator.ViewPagerHelper;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elvemex.ActivityLogger2;
import elvemex.BasePageView;
import elvemex.ColorTabView;
import elvemex.DensityUtil;
import elvemex.DpUtils;
import elvemex.IndicatorTitle;
import elvemex.IndicatorView;
import elvemex.LineIndicator;
import elvemex.NavigatorAdapter;
import elvemex.PageAdapter;
import elvemex.ResourceUtils;
import elvemex.RoomCategoryView;
import elvemex.RoomListView;
import elvemex.TabNavigator;

public class WoWoRoomDrawerView extends LinearLayout {
    protected long lastUpdateTime = 0;
    private TabNavigator commonNavigator;
    private List<String> titles;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private PageAdapter pagerAdapter;
    /**
     * Key-to-page map that onPageSelected uses to find the new page's key by object identity.
     */
    private HashMap<String, BasePageView> pagesByKey;
    private RoomListView gameRoomPage;
    private RoomCategoryView cpRoomPage;
    private NavigatorAdapter navigatorAdapter;
    private Context context;
    private ArrayList<BasePageView> pages;
    /**
     * Key of the page currently flagged selected and user-visible.
     */
    private String selectedKey;
    private ImageView backButton;

    public WoWoRoomDrawerView(Context context) {
        super(context);
        init(context);
    }

    public WoWoRoomDrawerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.or, this);
        backButton = (ImageView) findViewById(R.id.q2);
        viewPager = (ViewPager) findViewById(R.id.arg);
        magicIndicator = (MagicIndicator) findViewById(R.id.z3);
        // Runs after the lookups above, since setupPages needs viewPager and magicIndicator.
        setupPages();
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In any other host the tap does nothing.
                if (WoWoRoomDrawerView.this.context instanceof WoWoActGroupFamilyChat) {
                    ((WoWoActGroupFamilyChat) WoWoRoomDrawerView.this.context).closeDrawer();
                }
            }
        });
    }

    private void setupPages() {
        titles = new ArrayList<>();
        pagesByKey = new HashMap<>();
        pages = new ArrayList<>();
        titles.add("开黑小屋");
        gameRoomPage = new RoomListView(context);
        pages.add(gameRoomPage);
        // The first tab's RoomListView is stored under "_CP" and the RoomCategoryView under
        // "_GAME". The keys serve only as identifiers inside this class.
        pagesByKey.put("_CP", gameRoomPage);
        titles.add("CP小屋");
        cpRoomPage = new RoomCategoryView(context);
        pages.add(cpRoomPage);
        pagesByKey.put("_GAME", cpRoomPage);
        pagerAdapter = new PageAdapter(pages, titles);
        // With two pages, a limit of 2 keeps both pages attached while switching.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        setupIndicator();
        // Matches page 0, the ViewPager's starting item, so the first page change clears the right
        // page.
        selectedKey = "_CP";
    }


    /**
     * 设置切换导航条
     */
    private void setupIndicator() {
        commonNavigator = new TabNavigator(context);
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
                ColorTabView colorTransitionPagerTitleView = new ColorTabView(WoWoRoomDrawerView.this.context);
                TextView textView = colorTransitionPagerTitleView.getTextView();
                textView.setText(titles.get(index));
                // Selected text is 18sp against 14sp normal, and its color moves from 666666 to
                // 111111, so selection changes both size and color.
                colorTransitionPagerTitleView.setMinimumWidth(DpUtils.dpToPx(76));
                colorTransitionPagerTitleView.setSelectedSize(DpUtils.spToPx(18.0f));
                colorTransitionPagerTitleView.setNormalSize(DpUtils.spToPx(14.0f));
                colorTransitionPagerTitleView.setNormalColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_666666));
                colorTransitionPagerTitleView.setSelectedColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_111111));
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Moving the pager also triggers the bound listener, so a tap logs a click
                        // here, and the listener logs a show event when the page changes; only
                        // index 0 or 1 is logged.
                        viewPager.setCurrentItem(index);
                        if (index == 0) {
                            ActivityLogger2.logClick("100000366");
                        } else if (index == 1) {
                            ActivityLogger2.logClick("100000367");
                        }
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IndicatorView getIndicator(Context context) {
                LineIndicator linePagerIndicator = new LineIndicator(context);
                linePagerIndicator.setMode(2);
                // A 3dp by 12dp line with 3dp rounded corners, black on every tab because the same
                // color is given twice.
                linePagerIndicator.setLineHeight(DensityUtil.dpToPx(context, 3));
                linePagerIndicator.setLineWidth(DensityUtil.dpToPx(context, 12));
                linePagerIndicator.setRoundRadius(DensityUtil.dpToPx(context, 3));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));

                linePagerIndicator.setColors(WoWoRoomDrawerView.this.context.getResources().getColor(im.zego.lyricview.R.color.black), WoWoRoomDrawerView.this.context.getResources().getColor(im.zego.lyricview.R.color.black));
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
                // Selection flags are updated before logging; positions other than 0 and 1 log
                // nothing.
                WoWoRoomDrawerView.this.onPageSelected(position);
                if (position == 0) {
                    ActivityLogger2.logShow("100000366");
                } else if (position == 1) {
                    ActivityLogger2.logShow("100000367");
                }
            }
        });
    }

    /**
     * Must run after construction, since it writes to both pages built in setupPages. The id goes
     * to setFamilyId on the list view and to setCategory on the category view. It also logs the
     * drawer's show event plus the event logged when tab 0 is shown.
     */
    public void updateRoomInfo(String familyId) {
        gameRoomPage.setFamilyId(familyId);
        cpRoomPage.setCategory(familyId);
        ActivityLogger2.logShow("100000298");
        ActivityLogger2.logShow("100000366");
    }


    /**
     * Example: moving to position 1 picks cpRoomPage and clears both flags on the RoomListView
     * under "_CP", then matches "_GAME", stores that key and sets both flags true. Clearing runs
     * first, so reselecting the same page still ends with its flags true. A page missing from the
     * map leaves selectedKey unchanged.
     */
    private void onPageSelected(int position) {
        BasePageView roomPage = pages.get(position);
        if (pagesByKey.containsKey(selectedKey)) {
            BasePageView lastSelectedPage = pagesByKey.get(selectedKey);
            lastSelectedPage.setUserVisible(false);
            lastSelectedPage.setSelected(false);
        }
        for (Map.Entry<String, BasePageView> entry : pagesByKey.entrySet()) {
            String key = entry.getKey();
            BasePageView page = entry.getValue();
            if (roomPage == page) {
                selectedKey = key;
                page.setSelected(true);
                page.setUserVisible(true);
                break;
            }
        }
    }
}
