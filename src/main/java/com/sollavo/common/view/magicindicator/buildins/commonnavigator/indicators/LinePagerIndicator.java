/*
 * Takes the title bounds from CommonNavigator and, on each pager scroll, moves lineRect between
 * the current and the next title and blends the paint colour; onDraw only draws that rectangle.
 * The selection and scroll-state callbacks do nothing, so position and colour follow
 * onPageScrolled alone. Setters store values that take effect at the next scroll.
 */
package com.sollavo.common.view.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.sollavo.common.view.magicindicator.buildins.commonnavigator.base.IndicatorProvider;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A line at the bottom under the selected tab that slides to the next tab as the pager moves;
 * its colour passes from one tab's colour to the next.
 */
public class LinePagerIndicator extends View implements IndicatorProvider {
    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line is lineWidth wide, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    /**
     * One of the MODE_ constants; lineLeft and lineRight treat any other value like
     * MODE_MATCH_EDGE.
     */
    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    /**
     * The number of pixels by which the line is raised above the bottom of the view.
     */
    private float yOffset;
    /**
     * The start interpolator moves the left edge and the end interpolator moves the right edge, so
     * different curves make the line stretch and then shrink as it travels.
     */
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    /**
     * Cycled by page: with two colours, page 3 uses the second colour and blends towards the
     * first.
     */
    private List<Integer> colors = new ArrayList<>();
    /**
     * The navigator's own list, held by reference and refilled by it on each layout.
     */
    private List<PositionData> positionDataList;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        // By default the line is 3 dp high and, for MODE_EXACTLY, 10 dp wide, converted with the
        // screen density.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // lineRect stays empty until the first onPageScrolled, so nothing shows before then.
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Nothing moves before the bounds arrive or for a negative position.
        if (positionDataList == null || positionDataList.isEmpty() || position < 0) {
            return;
        }
        // With no colours, the paint keeps whatever colour it had.
        if (!colors.isEmpty()) {
            int current = colors.get(position % colors.size());
            int next = colors.get((position + 1) % colors.size());
            paint.setColor((Integer) argbEvaluator.evaluate(positionOffset, current, next));
        }
        int last = positionDataList.size() - 1;
        // Clamped to the last title, so on the last page both ends come from the same title and
        // the line stays under it.
        PositionData current = positionDataList.get(Math.min(position, last));
        PositionData next = positionDataList.get(Math.min(position + 1, last));
        float leftA = lineLeft(current);
        float rightA = lineRight(current);
        float leftB = lineLeft(next);
        float rightB = lineRight(next);
        // Example: a left edge moving from 100 to 200 at offset 0.25 with a linear interpolator
        // gives 125.
        lineRect.left = leftA + (leftB - leftA) * startInterpolator.getInterpolation(positionOffset);
        lineRect.right = rightA + (rightB - rightA) * endInterpolator.getInterpolation(positionOffset);
        // A view height of 48, a line height of 6 and yOffset 0 give a line from 42 to 48.
        lineRect.top = getHeight() - lineHeight - yOffset;
        lineRect.bottom = getHeight() - yOffset;
        invalidate();
    }

    private float lineLeft(PositionData data) {
        if (mode == MODE_EXACTLY) {
            // Example: a title at left 100 with width 80 and a lineWidth of 30 gives a line from
            // 125 to 155.
            return data.left + (data.width() - lineWidth) / 2;
        }
        return mode == MODE_WRAP_CONTENT ? data.contentLeft : data.left;
    }

    private float lineRight(PositionData data) {
        if (mode == MODE_EXACTLY) {
            return data.left + (data.width() + lineWidth) / 2;
        }
        return mode == MODE_WRAP_CONTENT ? data.contentRight : data.right;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positionDataList = dataList;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    public void setColors(Integer... colors) {
        // An empty call leaves an empty list, so the colour is no longer changed.
        this.colors = Arrays.asList(colors);
    }
}
