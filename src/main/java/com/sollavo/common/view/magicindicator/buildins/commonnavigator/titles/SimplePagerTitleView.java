/*
 * A TextView tab title for a pager indicator. It switches between normal and selected text size,
 * color and typeface only when the navigator calls onSelected or onDeselected. The swipe callbacks
 * onEnter and onLeave change nothing. The getContent methods report where the drawn text sits, so
 * an indicator can be sized to the text rather than to the whole view.
 */
package com.sollavo.common.view.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import elvemex.DensityUtils;
import com.sollavo.common.view.magicindicator.buildins.UIUtil;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.base.IMeasurablePagerTitleView;

/**
 * 简单的『颜色 + 大小』变化的IPagerTitleView，适用于绝大多数简单场景
 */
public class SimplePagerTitleView extends TextView implements IMeasurablePagerTitleView {
    /**
     * Sizes are in pixels. Both start at 14sp, so selection changes only color and weight until a
     * setter gives them different values.
     */
    protected int selectedSize = DensityUtils.sp2px(14.0F);
    protected int normalSize = DensityUtils.sp2px(14.0F);
    protected int selectedColor;
    protected int normalColor;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        int leftPadding = UIUtil.dip2px(context, 10d);
        // Right padding is half the left, using integer division: a left padding of 25px gives a
        // right padding of 12px.
        setPadding(leftPadding, 0, leftPadding / 2, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedSize);
        setTextColor(selectedColor);
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
        setTextColor(normalColor);
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public int getContentLeft() {
        // Text width comes from the glyph bounds of the current text and is centered on the view's
        // horizontal middle in parent coordinates. For example, getLeft 100, width 80 and text 40
        // wide give 100 + 40 - 20 = 120.
        Rect bound = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
        int contentWidth = bound.width();
        return getLeft() + getWidth() / 2 - contentWidth / 2;
    }

    @Override
    public int getContentTop() {
        // Height is the font's full top-to-bottom extent, centered on the view's vertical middle.
        // Unlike left and right, this is measured from the view's own top, not offset by getTop. A
        // height of 48 and an extent of 18 give 24 - 9 = 15.
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 - contentHeight / 2);
    }

    @Override
    public int getContentRight() {
        Rect bound = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
        int contentWidth = bound.width();
        return getLeft() + getWidth() / 2 + contentWidth / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 + contentHeight / 2);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /**
     * Setters only store values; they show on screen at the next onSelected or onDeselected call.
     */
    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setNormalSize(int size) {
        this.normalSize = size;
    }

    public void setSelectedSize(int size) {
        this.selectedSize = size;
    }
}
