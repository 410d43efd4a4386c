/*
 * Reuses the library LinePagerIndicator unchanged as an IndicatorView, passing only the context to
 * its constructor.
 */
package elvemex;

import android.content.Context;

import com.sollavo.common.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * {@link LinePagerIndicator} as the indicator of an elvemex {@link NavigatorAdapter}.
 */
public class LineIndicator extends LinePagerIndicator implements IndicatorView {
    public LineIndicator(Context context) {
        super(context);
    }
}
