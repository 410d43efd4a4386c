/*
 * Tab view holding two pages, a conversation list and a friend list, in a ViewPager with a title
 * strip above it. titles, fragments and fragmentsByTag are filled together so index, title and tag
 * line up, and currentTag records which page is active. A page change from the strip or from
 * selectConversationTab reaches selectFragment through the listener bound to the pager, which
 * deselects the page being left and marks the new one visible. Visibility and selection changes
 * are forwarded to the current page only, destroy calls to every page.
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

import com.sollavo.GrayscaleUtils;
import com.sollavo.common.view.magicindicator.MagicIndicator;
import com.sollavo.common.view.magicindicator.MagicIndicatorHelper;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageFriendsView extends BaseTabView {
    private FragmentActivity fragmentActivity;
    private FrameLayout headerContainer;
    private View statusBarView;
    private MagicIndicator magicIndicator; // 导航条
    private ViewPager viewPager;
    private CommonNavigator commonNavigator;
    private NavigatorAdapter navigatorAdapter;
    private PageAdapter pagerAdapter;
    /** 标题List */
    private List<String> titles;
    /** 标签 和 Fragment的映射 */
    private HashMap<String, BaseTabView> fragmentsByTag;
    /** Fragment List */
    private ArrayList<BaseTabView> fragments;
    // 当前显示的Fragment的标签
    private String currentTag;
    private HomeTabView conversationFragment;
    private FriendListView friendsFragment;

    /**
     * The activity serves as context for both pages and for the title views.
     */
    public MessageFriendsView(FragmentActivity activity) {
        super(activity);
        initView(activity);
    }

    private void initView(FragmentActivity activity) {
        fragmentActivity = activity;
        inflate(activity, R.layout.kp, this);
        headerContainer = (FrameLayout) findViewById(R.id.hk);
        statusBarView = findViewById(R.id.ard);
        viewPager = (ViewPager) findViewById(R.id.arg);
        magicIndicator = (MagicIndicator) findViewById(R.id.z3);
        ScreenUtils.adjustStatusBar(fragmentActivity, statusBarView);
        GrayscaleUtils.enableGrayscaleIfEnabled(headerContainer);
        GrayscaleUtils.enableGrayscaleIfEnabled(magicIndicator);
        setupFragments();
    }

    private void setupFragments() {
        titles = new ArrayList<>();
        fragmentsByTag = new HashMap<>();
        fragments = new ArrayList<>();

        // 添加会话页
        titles.add("消息");
        conversationFragment = new HomeTabView(fragmentActivity);
        fragments.add(conversationFragment);
        fragmentsByTag.put("_MSG_CONVERSATION", conversationFragment);

        // 添加好友页面
        titles.add("好友");
        friendsFragment = new FriendListView(fragmentActivity);
        fragments.add(friendsFragment);
        fragmentsByTag.put("_FRIENDS", friendsFragment);

        pagerAdapter = new PageAdapter(fragments, titles);
        // A limit of 2 covers both pages, so neither is torn down when the other is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        setupIndicator();
        // Page 0 is the starting page, so the first switch deselects the conversation page.
        currentTag = "_MSG_CONVERSATION";
    }

    private void setupIndicator() {
        commonNavigator = new CommonNavigator(fragmentActivity);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setmAdjustWap(false);
        commonNavigator.setItemRightInterval(0);
        commonNavigator.setmAdjustWapHeight(DensityUtils.dpToPx(27));

        navigatorAdapter = new NavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count follows titles, returning 0 before the list exists.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IndicatorTitle getTitleView(Context context, final int index) {
                ColorTabView commonPagerTitleView = new ColorTabView(fragmentActivity);
                TextView textView = commonPagerTitleView.getTextView();
                textView.setText(titles.get(index));
                // Each title is at least 70dp wide and is given 18sp as its normal size and 25sp
                // as its selected size.
                commonPagerTitleView.setMinimumWidth(DensityUtils.dpToPx(70));
                commonPagerTitleView.setSelectedSize(DensityUtils.spToPx(25.0f));
                commonPagerTitleView.setNormalSize(DensityUtils.spToPx(18.0f));
                commonPagerTitleView.setNormalColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.main_item_title_unselect));
                commonPagerTitleView.setSelectedColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.main_item_title_select));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                        // Click reports go out only when the account's sex value is "0", with one
                        // event id for each tab index.
                        if ("0".equals(AccountManager.getInstance(fragmentActivity).getSex())) {
                            if (index == 0) {
                                ActivityLogger2.reportClick("100000003");
                            } else if (index == 1) {
                                ActivityLogger2.reportClick("100000005");
                            }
                        }
                    }
                });

                return commonPagerTitleView;
            }

            @Override
            public IndicatorView getIndicator(Context context) {
                LineIndicator indicator = new LineIndicator(context);
                indicator.setMode(LineIndicator.MODE_EXACTLY);
                indicator.setLineHeight(ContextDimenUtils.dpToPx(context, 4));
                // Both colours are transparent and the width is 0, so no underline is seen under
                // the selected title.
                indicator.setLineWidth(ContextDimenUtils.dpToPx(context, 0));
                indicator.setRoundRadius(ContextDimenUtils.dpToPx(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(fragmentActivity.getResources().getColor(im.zego.lyricview.R.color.transparent),
                        fragmentActivity.getResources().getColor(im.zego.lyricview.R.color.transparent));
                return indicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        MagicIndicatorHelper.bind(magicIndicator, viewPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only page selection is acted on; the scroll and state callbacks are empty.
                selectFragment(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void selectFragment(int position) {
        // The old page gets onSelectedChanged(false), while the new one only gets
        // onVisibleChanged(true).
        BaseTabView targetFragment = fragments.get(position);
        // 切换到当前位置的Tab，将离开前一个Tab对应的Fragment
        if (fragmentsByTag.containsKey(currentTag)) {
            fragmentsByTag.get(currentTag).onSelectedChanged(false);
        }
        // 选择指定的Fragment
        for (Map.Entry<String, BaseTabView> entry : fragmentsByTag.entrySet()) {
            String tag = entry.getKey();
            BaseTabView fragment = entry.getValue();
            // 显示需要展示的Fragment
            if (targetFragment == fragment) {
                currentTag = tag;
                fragment.onVisibleChanged(true);
                break;
            }
        }
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        // Only the current page is told; the other page gets no call.
        if (fragmentsByTag.containsKey(currentTag)) {
            fragmentsByTag.get(currentTag).onVisibleChanged(visible);
        }
    }

    @Override
    public void onSelectedChanged(boolean selected) {
        super.onSelectedChanged(selected);
        // Selection is passed on the same way, to the current page alone.
        if (fragmentsByTag.containsKey(currentTag)) {
            fragmentsByTag.get(currentTag).onSelectedChanged(selected);
        }
    }

    public void selectConversationTab() {
        if (viewPager.getCurrentItem() != 0) {
            // The page change reaches selectFragment, which deselects the leaving page and sets
            // currentTag; nothing happens when already on page 0.
            viewPager.setCurrentItem(0, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every page is destroyed, not only the current one, after this view's own teardown.
        for (BaseTabView fragment : fragments) {
            fragment.onDestroy();
        }
    }
}
