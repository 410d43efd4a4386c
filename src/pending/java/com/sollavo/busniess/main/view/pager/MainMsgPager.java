/*
 * Builds a two-tab message screen that switches between a conversation pager and a friends pager.
 * Construction inflates the layout, fits the top view to the status bar, applies skins and then
 * calls initPagers. initPagers fills the title list, the ordered pager list and the key-to-pager
 * map before initNavigator runs, because the navigator adapter reads the titles. Page selection
 * goes through selectPager, which keeps currentPagerKey pointing at the visible child; onVisible
 * and onInvisible are forwarded only to that child, and onPause reaches every child.
 */
package com.sollavo.busniess.main.view.pager;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.stats.EventTracker;
import com.sollavo.business.utils.DensityUtils;
import com.sollavo.business.utils.ResourceUtils;
import com.sollavo.busniess.main.view.pager.sub.MainFriendsListPager;
import com.sollavo.busniess.main.view.pager.sub.MainNormalMsgPager;
import com.sollavo.common.adapter.BasePagerAdapter;
import com.sollavo.common.view.magicindicator.MagicIndicator;
import com.sollavo.common.view.magicindicator.MagicIndicatorHelper;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.base.CommonNavigatorAdapter;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.base.IndicatorProvider;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.base.PagerTitleView;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.titles.MainPagerTitleView;
import com.sollavo.lib.common.utils.ContextUtil;
import com.sollavo.lib.common.utils.ScreenUtils;
import com.sollavo.SkinViewHelper;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainMsgPager extends BasePager {

    private FragmentActivity activity;
    private FrameLayout topContainer;
    private View topView;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private CommonNavigatorAdapter navigatorAdapter;
    private CommonNavigator commonNavigator;
    private BasePagerAdapter pagerAdapter;

    private List<String> titles;
    /**
     * Maps string keys to the same pager objects held in pagers, so currentPagerKey can name the
     * child that is currently visible.
     */
    private HashMap<String, BasePager> pagerMap;
    /**
     * Adapter order: index 0 is the conversation pager and index 1 is the friends pager; positions
     * from the ViewPager index into this list.
     */
    private ArrayList<BasePager> pagers;

    /**
     * Key of the child that last received onVisible; it must be a key of pagerMap for the
     * forwarding calls to reach a child.
     */
    private String currentPagerKey;

    private MainNormalMsgPager normalMsgPager;
    private MainFriendsListPager friendsListPager;

    public MainMsgPager(@NonNull FragmentActivity activity) {
        super(activity);
        initView(activity);
    }

    private void initView(FragmentActivity activity) {
        this.activity = activity;
        // Attaches the inflated layout to this pager, so the findViewById calls below search its
        // children.
        inflate(activity, R.layout.main_tab_msg_pager,this);
        topContainer = (FrameLayout) findViewById(R.id.ff_top);
        topView = (View) findViewById(R.id.view_top);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        ScreenUtils.fitStatusBar(this.activity,topView);

        SkinViewHelper.applySkin(topContainer);
        SkinViewHelper.applySkin(magicIndicator);

        initPagers();
    }

    private void initPagers() {
        titles = new ArrayList<>();
        pagerMap = new HashMap<>();
        pagers = new ArrayList<>();

        titles.add("消息");
        // Each title is added next to its pager so that titles and pagers share the same index,
        // which the adapter and title views depend on.
        normalMsgPager = new MainNormalMsgPager(activity);
        pagers.add(normalMsgPager);
        pagerMap.put("_MSG_CONVERSATION",normalMsgPager);

        titles.add("好友");
        friendsListPager = new MainFriendsListPager(activity);
        pagers.add(friendsListPager);
        pagerMap.put("_FRIENDS",friendsListPager);

        pagerAdapter = new BasePagerAdapter(pagers,titles);

        // With only two pages, a limit of 2 keeps both child views alive when the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

        initNavigator();

        // Set after the navigator is bound, matching the adapter's first page, position 0.
        currentPagerKey = "_MSG_CONVERSATION";
    }




    private void initNavigator() {
        commonNavigator = new CommonNavigator(activity);
        // Adjust mode is off, so titles keep their own widths (at least 70dp each, set below)
        // instead of being spread across the bar.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setmAdjustWap(false);
        commonNavigator.setItemRightInterval(0);
        commonNavigator.setmAdjustWapHeight(DensityUtils.dp2px(27));
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 if titles has not been built yet, which avoids a null dereference if
                // the navigator asks early.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                // index is captured as final so each click listener switches to its own tab.
                MainPagerTitleView titleView = new MainPagerTitleView(activity);
                TextView textView = titleView.getTextView();
                textView.setText(titles.get(index));
                titleView.setMinimumWidth(DensityUtils.dp2px(70));
                titleView.setSelectedSize(DensityUtils.sp2px(25.0F));
                titleView.setNormalSize(DensityUtils.sp2px(18.0F));
                titleView.setNormalColor(ResourceUtils.getColor(com.svglibrary.R.color.main_item_title_unselect));
                titleView.setSelectedColor(ResourceUtils.getColor(com.svglibrary.R.color.main_item_title_select));

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                        // Tabs switch on every click, but tracking runs only when the account's
                        // user type equals "0"; index 0 and index 1 each send their own event id.
                        if("0".equals(AccountManager.getInstance(activity).getUserType())){
                            if(index==0){
                                EventTracker.track("100000003");
                            }else if(index==1){
                                EventTracker.track("100000005");
                            }
                        }
                    }
                });
                return titleView;
            }

            @Override
            public IndicatorProvider getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Line height, width and radius are converted from dp for the given context; both
                // colors use the same resource, so the line keeps one color as it moves.
                indicator.setMode(2);
                indicator.setLineHeight(ContextUtil.dp2px(context, 4));
                indicator.setLineWidth(ContextUtil.dp2px(context, 0));
                indicator.setRoundRadius(ContextUtil.dp2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(activity.getResources().getColor(com.svglibrary.R.color.transparent),activity.getResources().getColor(com.svglibrary.R.color.transparent));
                return indicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);

        magicIndicator.setNavigator(commonNavigator);

        // Ties the indicator to the ViewPager; only onPageSelected does work, and it routes the
        // new position to selectPager.
        MagicIndicatorHelper.bind(magicIndicator, viewPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                selectPager(position);
            }
        });

    }

    /**
     * Hides the previous child and then shows the new one. Example: moving from position 0 to 1
     * calls onInvisible(false) on the conversation pager, then finds the map entry whose value is
     * the same object as pagers[1], sets currentPagerKey to "_FRIENDS" and calls onVisible(true)
     * on the friends pager.
     */
    private void selectPager(int position) {
        BasePager pagerView = pagers.get(position);
        if(pagerMap.containsKey(currentPagerKey)){
            pagerMap.get(currentPagerKey).onInvisible(false);
        }

        // Matching is by object identity, since the map has no index; the loop stops at the first
        // match.
        for(Map.Entry<String,BasePager> en : pagerMap.entrySet()){
            String key = en.getKey();
            BasePager pager = en.getValue();
            if(pagerView==pager){
                currentPagerKey = key;
                pager.onVisible(true);
                break;
            }
        }
    }

    @Override
    public void onVisible(boolean lazyLoaded) {
        super.onVisible(lazyLoaded);
        if(pagerMap.containsKey(currentPagerKey)){
            pagerMap.get(currentPagerKey).onVisible(lazyLoaded);
        }

    }

    @Override
    public void onInvisible(boolean lazyLoaded) {
        super.onInvisible(lazyLoaded);
        if(pagerMap.containsKey(currentPagerKey)){
            pagerMap.get(currentPagerKey).onInvisible(lazyLoaded);
        }
    }

    /**
     * Returns to the conversation tab without animation; nothing changes if it is already
     * selected. The key is reset before the switch, so later forwarding targets the conversation
     * pager.
     */
    public void initViews(){
        if(viewPager.getCurrentItem()!=0){
            currentPagerKey = "_MSG_CONVERSATION";
            viewPager.setCurrentItem(0,false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for(BasePager pager : pagers){
            pager.onPause();
        }
    }
}
