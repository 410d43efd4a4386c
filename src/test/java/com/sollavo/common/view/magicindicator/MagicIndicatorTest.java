/*
 * Checks that a MagicIndicator bound to a ViewPager keeps its title colors in step with the
 * current page. A two-page ViewPager and a CommonNavigator, whose adapter builds one
 * SimplePagerTitleView per title, are joined through ViewPagerHelper.bind. The test records each
 * title view as the adapter creates it, so it can read the colors later. The views are measured
 * and laid out by hand and the main looper is drained, so layout and posted work have run before
 * any color is read. A page switch is then expected to swap which title shows the selected color.
 */
package com.sollavo.common.view.magicindicator;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.sollavo.busniess.main.view.pager.BasePager;
import com.sollavo.common.adapter.BasePagerAdapter;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tab strips above the paged screens: the selected page's title is the selected one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagicIndicatorTest {

    @Test
    public void turningThePageSelectsItsTitle() {
        // setup() takes the activity through create, start and resume, so it has a window that can
        // host the views below.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two titles for two pages; getCount below reads this list, so the number of tabs always
        // equals the number of pages.
        final List<String> titles = Arrays.asList("房间", "游戏");
        List<BasePager> pages = new ArrayList<>();
        pages.add(new BasePager(activity));
        pages.add(new BasePager(activity));
        ViewPager viewPager = new ViewPager(activity);
        // The adapter gets the same two-element title list, so pager and navigator agree on
        // indexes 0 and 1.
        viewPager.setAdapter(new BasePagerAdapter(pages, titles));

        // Filled from inside getTitleView, so the assertions assume the navigator asks for index 0
        // before index 1.
        final List<SimplePagerTitleView> titleViews = new ArrayList<>();
        CommonNavigator navigator = new CommonNavigator(activity);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(titles.get(index));
                // Black marks the selected title and gray the others; these are exactly the two
                // values the assertions compare against.
                titleView.setSelectedColor(Color.BLACK);
                titleView.setNormalColor(Color.GRAY);
                // Keeps a handle on the view the navigator will own, since the navigator exposes
                // no lookup by index here.
                titleViews.add(titleView);
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The line indicator is built but never asserted; only title colors are checked.
                return new LinePagerIndicator(context);
            }
        });
        MagicIndicator indicator = new MagicIndicator(activity);
        indicator.setNavigator(navigator);
        // From here on, page changes on the ViewPager reach the indicator and through it the title
        // views.
        ViewPagerHelper.bind(indicator, viewPager);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // The indicator is 100 high and the pager 1000 high, stacked vertically, so together they
        // fill the 1000 by 1100 box measured below.
        root.addView(indicator, new LinearLayout.LayoutParams(1000, 100));
        root.addView(viewPager, new LinearLayout.LayoutParams(1000, 1000));
        activity.setContentView(root);
        // Measure and layout are run by hand with EXACTLY specs, so every child has a real size
        // without waiting for a frame.
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1100, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 1100);
        // Runs the tasks posted during attach and layout, so the title views exist and page 0 is
        // applied.
        ShadowLooper.idleMainLooper();

        // Before any page change, page 0 is current, so title 0 is black and title 1 is gray.
        assertEquals(Color.BLACK, titleViews.get(0).getCurrentTextColor());
        assertEquals(Color.GRAY, titleViews.get(1).getCurrentTextColor());

        // Passing false skips the smooth scroll, so the switch to page 1 completes in one step.
        viewPager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();

        // After the switch the colors must have swapped: title 0 is gray and title 1 is black.
        assertEquals(Color.GRAY, titleViews.get(0).getCurrentTextColor());
        assertEquals(Color.BLACK, titleViews.get(1).getCurrentTextColor());
    }
}
