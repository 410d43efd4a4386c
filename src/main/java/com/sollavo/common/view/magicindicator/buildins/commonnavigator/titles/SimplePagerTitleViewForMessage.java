/*
 * A tab title for a pager indicator, built from an inflated layout with the title text, a numeric
 * badge, a red dot and a selection line. Swipe callbacks change only the text color once the swipe
 * passes changePercent. onSelected and onDeselected also set size and weight and, depending on two
 * flags, adjust the title's bottom padding and show or hide the line. Colors, sizes, boldness and
 * the flags are only stored by their setters and take effect at the next callback. The getContent
 * methods measure the title text for an indicator.
 */
package com.sollavo.common.view.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import elvemex.DensityUtils;
import com.sollavo.common.view.magicindicator.buildins.UIUtil;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.base.IMeasurablePagerTitleView;
import elvemex.DrawableUtils;
import com.xyz.wowokaihei.R;

/**
 * 简单的『颜色 + 大小』变化的IPagerTitleView，适用于绝大多数简单场景
 */
public class SimplePagerTitleViewForMessage extends RelativeLayout implements IMeasurablePagerTitleView {
    /**
     * With 0.5 and the >= comparisons below, a leaving title turns normal and an entering one
     * turns selected from 0.5 onward.
     */
    private float changePercent = 0.5f;
    /**
     * Computed once when the class loads and shared by all instances.
     */
    private static final int bottomOffset = DensityUtils.dp2px(1.5f);
    protected int selectedSize = DensityUtils.sp2px(14.0F);
    protected int normalSize = DensityUtils.sp2px(14.0F);
    private int selectedColor;
    private int normalColor;
    private TextView titleView;
    private TextView pointView;
    private ImageView redPointView;
    private ImageView selectedLineView;
    private boolean selectedTextBold = true;
    private boolean alignBottom;
    private boolean hasBottomSel;

    public SimplePagerTitleViewForMessage(Context context) {
        super(context);
        initView(context);

    }

    public SimplePagerTitleViewForMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.messafe_tab_indicator, this);
        titleView = (TextView) findViewById(com.svglibrary.R.id.tv_title);
        pointView = (TextView) findViewById(R.id.tv_point);
        redPointView = (ImageView) findViewById(R.id.iv_red_point);
        selectedLineView = (ImageView) findViewById(R.id.iv_sel_line);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        int leftPadding = UIUtil.dip2px(context, 2d);
        this.setGravity(Gravity.CENTER);
        this.setPadding(leftPadding, 0, leftPadding, 0);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (leavePercent >= changePercent) {
            titleView.setTextColor(normalColor);
        } else {
            titleView.setTextColor(selectedColor);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (enterPercent >= changePercent) {
            titleView.setTextColor(selectedColor);
        } else {
            titleView.setTextColor(normalColor);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedSize);
        titleView.setTextColor(selectedColor);
        titleView.setTypeface(Typeface.defaultFromStyle(selectedTextBold ? Typeface.BOLD : Typeface.NORMAL));
        // When alignBottom is set, the title gets a bottom padding of minus 1.5dp; setPadding also
        // sets its other three sides to 0.
        if (alignBottom) {
            titleView.setPadding(0, 0, 0, -bottomOffset);
        }
        // The selection line is shown only when hasBottomSel is set. Otherwise its visibility is
        // left as the layout defines it.
        if (hasBottomSel) {
            selectedLineView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
        titleView.setTextColor(normalColor);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        if (alignBottom) {
            // Resets all four paddings of the title to 0, not just the bottom one.
            titleView.setPadding(0, 0, 0, 0);
        }
        if (hasBottomSel) {
            selectedLineView.setVisibility(GONE);
        }
    }

    @Override
    public int getContentLeft() {
        // Text width is centered on the view's middle in parent coordinates: getLeft 0, width 60
        // and text 30 wide give 15 here and 45 from getContentRight.
        Rect bound = new Rect();
        titleView.getPaint().getTextBounds(titleView.getText().toString(), 0, titleView.getText().length(), bound);
        int contentWidth = bound.width();
        return getLeft() + getWidth() / 2 - contentWidth / 2;
    }

    @Override
    public int getContentTop() {
        // Measured from this view's own top, not offset by getTop: a height of 40 and a font
        // extent of 16 give 20 - 8 = 12.
        Paint.FontMetrics metrics = titleView.getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 - contentHeight / 2);
    }

    @Override
    public int getContentRight() {
        Rect bound = new Rect();
        titleView.getPaint().getTextBounds(titleView.getText().toString(), 0, titleView.getText().length(), bound);
        int contentWidth = bound.width();
        return getLeft() + getWidth() / 2 + contentWidth / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = titleView.getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 + contentHeight / 2);
    }

    public TextView getTextView() {
        return titleView;
    }

    public void setPointNumber(int numbers) {
        // Counts of zero or less hide the badge, 1 to 99 show the number, and 100 or more show
        // 99+.
        if (numbers <= 0) {
            pointView.setVisibility(GONE);
            return;
        }
        if (numbers > 0 && numbers <= 99) {
            pointView.setVisibility(VISIBLE);
            pointView.setText(numbers + "");
        } else {
            pointView.setVisibility(VISIBLE);
            pointView.setText("99+");
        }
    }

    public void setTextPointColor(int color) {
        pointView.setTextColor(color);
    }

    public void setTextPointBg(int bgColor) {
        // Builds a new drawable on each call, with radius 8 passed as is.
        GradientDrawable gradientDrawable = DrawableUtils.createRoundedDrawable(bgColor, 8);
        DrawableUtils.setBackground(pointView, gradientDrawable);
    }

    public void setRedPointShow(boolean show) {
        if (show) {
            redPointView.setVisibility(VISIBLE);
        } else {
            redPointView.setVisibility(GONE);
        }
    }

    /**
     * Read only by onSelected and onDeselected, so set it before the first selection callback.
     */
    public void setIsAlignBottom(boolean alignBottom) {
        this.alignBottom = alignBottom;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public float getChangePercent() {
        return changePercent;
    }

    public void setChangePercent(float changePercent) {
        this.changePercent = changePercent;
    }

    public void setNormalSize(int size) {
        this.normalSize = size;
    }

    public void setSelectedSize(int size) {
        this.selectedSize = size;
    }

    public void setSelectedTextBold(boolean bold) {
        this.selectedTextBold = bold;
    }

    /**
     * Besides storing the flag, this sets the title's bottom margin to -5dp whenever the title has
     * layout params, whether the flag is true or false. The margin is not restored later and is
     * used at the next layout pass.
     */
    public void setHasBottomSel(boolean hasBottomSel) {
        this.hasBottomSel = hasBottomSel;
        LayoutParams layoutParams = (LayoutParams) titleView.getLayoutParams();
        if (null != layoutParams) {
            layoutParams.bottomMargin = -DensityUtils.dp2px(5);
        }
    }
}
