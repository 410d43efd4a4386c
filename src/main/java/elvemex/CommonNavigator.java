/*
 * Adapts an elvemex NavigatorAdapter to the library's navigator. setAdapter wraps it in the
 * library's adapter, which forwards the count, the indicator and the title views. Each title view
 * is wrapped in a TitleHolder frame. The holder relays the pager's selection callbacks to the
 * title and reports content bounds for the indicator. Data changes on the elvemex adapter reach
 * the library adapter through a DataSetObserver.
 */
package elvemex;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.base.IMeasurablePagerTitleView;

/**
 * The magic indicator's navigator for an elvemex {@link NavigatorAdapter}: each tab title (a
 * {@link SizeChangeListener} view) is told it is selected (onSizeChanged), deselected
 * (onSizeApplied), left (onSizeAnimated) and entered (onSizeApplied with a percentage).
 */
public class CommonNavigator extends com.sollavo.common.view.magicindicator.buildins.commonnavigator.CommonNavigator {

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * Overloads the superclass setAdapter; the last line passes the library adapter, so it
     * resolves to the superclass method and not back to this one.
     */
    public void setAdapter(final NavigatorAdapter adapter) {
        final com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter tabs = new com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // Every title view the pager asks for is wrapped in a new TitleHolder, so the
                // library lays out and measures the holder, not the SizeChangeListener.
                return new TitleHolder(context, adapter.getTitleView(context, index));
            }

            @Override
            public com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                return adapter.getIndicator(context);
            }
        };
        // Without this observer, a change reported on the elvemex adapter would never reach the
        // library adapter that the navigator holds.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                tabs.notifyDataSetChanged();
            }
        });
        setAdapter(tabs);
    }

    public void setLeftPadding(int padding) {
        // Changes only the left padding and keeps the other three sides as they are.
        setPadding(padding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    public void setRightPadding(int padding) {
        setPadding(getPaddingLeft(), getPaddingTop(), padding, getPaddingBottom());
    }

    /**
     * Holds one title view and tells it the tab's state under SizeChangeListener's names.
     */
    private static class TitleHolder extends FrameLayout implements IMeasurablePagerTitleView {
        private final SizeChangeListener title;

        TitleHolder(Context context, SizeChangeListener title) {
            super(context);
            this.title = title;
            // A title that is not a View is still told the tab states, but the holder then shows
            // nothing.
            if (title instanceof View) {
                addView((View) title, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        @Override
        public void onSelected(int index, int totalCount) {
            title.onSizeChanged(index, totalCount);
        }

        @Override
        public void onDeselected(int index, int totalCount) {
            title.onSizeApplied(index, totalCount);
        }

        @Override
        public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
            title.onSizeAnimated(index, totalCount, leavePercent, leftToRight);
        }

        @Override
        public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
            title.onSizeApplied(index, totalCount, enterPercent, leftToRight);
        }

        /**
         * Horizontal bounds come from a TabIndicator title, shifted by the holder's own left edge;
         * otherwise the whole holder counts. For example, a holder at left 120 with width 80 gives
         * content left 120 and right 200.
         */
        @Override
        public int getContentLeft() {
            return getLeft() + (title instanceof TabIndicator ? ((TabIndicator) title).getContentLeft() : 0);
        }

        @Override
        public int getContentTop() {
            // Vertical bounds get no getTop offset, unlike the horizontal ones; without a
            // TabIndicator they span from 0 to the holder's height.
            return title instanceof TabIndicator ? ((TabIndicator) title).getContentTop() : 0;
        }

        @Override
        public int getContentRight() {
            return getLeft() + (title instanceof TabIndicator ? ((TabIndicator) title).getContentRight() : getWidth());
        }

        @Override
        public int getContentBottom() {
            return title instanceof TabIndicator ? ((TabIndicator) title).getContentBottom() : getHeight();
        }
    }
}
