/*
 * A tab title for a pager indicator, built from an inflated layout that holds the title text, a
 * numeric badge, a red dot and an arrow. During a swipe, onEnter and onLeave switch only the text
 * color, plus the background when showTxtBg is on, once the swipe passes changePercent. onSelected
 * and onDeselected also set size and weight, and record the selected flag that isSelected returns.
 * Setters for colors, sizes, boldness and showTxtBg only store values, so they take effect at the
 * navigator's next callback. The getContent methods measure the title text so an indicator can fit
 * it.
 */
package com.sollavo.common.view.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Color;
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

import com.svglibrary.R;
import elvemex.DensityUtils;
import elvemex.ResourceUtils;
import com.sollavo.common.view.magicindicator.buildins.UIUtil;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.base.IMeasurablePagerTitleView;
import elvemex.DrawableUtils;

/**
 * 简单的『颜色 + 大小』变化的IPagerTitleView，适用于绝大多数简单场景
 */
public class SimplePagerTitleViewForCommunity extends RelativeLayout implements IMeasurablePagerTitleView {
    /**
     * Threshold for the swipe callbacks. With 0.5, a leaving title turns normal from 0.5 onward
     * and an entering one turns selected from 0.5 onward, because both compare with >=.
     */
    private float changePercent = 0.5f;
    protected int selectedSize = DensityUtils.sp2px(14.0F);
    protected int normalSize = DensityUtils.sp2px(14.0F);
    private int selectedColor;
    private int normalColor;
    private TextView titleView;
    private TextView pointView;
    private ImageView redPointView;
    private ImageView arrowView;
    private boolean selectedTextBold = true;
    private boolean selected = false;
    private boolean expanded = false;
    private boolean expandable = false;

    private boolean showTxtBg = false;
    /**
     * Each instance builds its own rounded backgrounds with a 15dp radius; they are applied only
     * when showTxtBg is true.
     */
    protected GradientDrawable selectedBackground = DrawableUtils.createRoundedDrawable(ResourceUtils.getColor2(R.color.color_F3EEFE), DensityUtils.dp2px(15));

    protected GradientDrawable normalBackground = DrawableUtils.createRoundedDrawable(Color.parseColor("#F6F7F8"), DensityUtils.dp2px(15));

    public SimplePagerTitleViewForCommunity(Context context) {
        super(context);
        initView(context);

    }

    public SimplePagerTitleViewForCommunity(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The layout comes from getInflateId, called here from the constructor. A subclass
        // override therefore runs before the subclass's own fields are initialized and must not
        // depend on them. The layout must contain the four ids looked up below.
        inflate(context, getInflateId(), this);
        titleView = (TextView) findViewById(R.id.tv_title);
        pointView = (TextView) findViewById(com.xyz.wowokaihei.R.id.tv_point);
        redPointView = (ImageView) findViewById(com.xyz.wowokaihei.R.id.iv_red_point);
        arrowView = (ImageView) findViewById(com.xyz.wowokaihei.R.id.iv_arrow);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        int leftPadding = UIUtil.dip2px(context, 2d);
        this.setGravity(Gravity.CENTER);
        this.setPadding(leftPadding, 0, leftPadding, 0);
    }

    public void setShowTxtBg(boolean showTxtBg) {
        this.showTxtBg = showTxtBg;
    }

    /**
     * This writes the existing layout params in place, so the title needs params from the inflated
     * layout. The new height is used at the next layout pass rather than forcing one.
     */
    public void setTextHeight(int textHeight) {
        titleView.getLayoutParams().height = textHeight;
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Example with changePercent 0.5: leavePercent 0.3 keeps the selected color, and 0.7
        // switches to the normal color.
        if (leavePercent >= changePercent) {
            titleView.setTextColor(normalColor);
        } else {
            titleView.setTextColor(selectedColor);
        }
        if (showTxtBg) {
            if (leavePercent >= changePercent) {
                titleView.setBackground(normalBackground);
            } else {
                titleView.setBackground(selectedBackground);
            }
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (enterPercent >= changePercent) {
            titleView.setTextColor(selectedColor);
        } else {
            titleView.setTextColor(normalColor);
        }
        if (showTxtBg) {
            if (enterPercent >= changePercent) {
                titleView.setBackground(selectedBackground);
            } else {
                titleView.setBackground(normalBackground);
            }
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // Stored so that isSelected reflects the navigator's selection rather than the View's own
        // selected state.
        selected = true;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedSize);
        titleView.setTextColor(selectedColor);
        titleView.setTypeface(Typeface.defaultFromStyle(selectedTextBold ? Typeface.BOLD : Typeface.NORMAL));
        if (showTxtBg) {
            titleView.setBackground(selectedBackground);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        selected = false;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
        titleView.setTextColor(normalColor);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        if (showTxtBg) {
            titleView.setBackground(normalBackground);
        }
    }

    @Override
    public int getContentLeft() {
        // Text width is centered on the view's middle in parent coordinates: getLeft 100, width 80
        // and text 40 wide give 120 here, and getContentRight gives 140.
        Rect bound = new Rect();
        titleView.getPaint().getTextBounds(titleView.getText().toString(), 0, titleView.getText().length(), bound);
        int contentWidth = bound.width();
        return getLeft() + getWidth() / 2 - contentWidth / 2;
    }

    @Override
    public int getContentTop() {
        // Vertical values are measured from this view's own top, not offset by getTop. The height
        // is the font's full top-to-bottom extent, not the glyph bounds.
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
        // Counts of zero or less hide the badge, 1 to 99 show the number, and larger counts such
        // as 150 show 99+.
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
        // A new drawable is made on each call, with radius 8 passed as is to
        // createRoundedDrawable.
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
     * Overrides View.isSelected with the flag kept by onSelected and onDeselected.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
        if (expandable) {
            arrowView.setVisibility(VISIBLE);
        } else {
            arrowView.setVisibility(GONE);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Only swaps the arrow image between up and down. It does not check expandable, so the arrow
     * stays hidden unless setExpandable(true) was called.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (expanded) {
            arrowView.setImageResource(com.xyz.wowokaihei.R.drawable.arrow_up);
        } else {
            arrowView.setImageResource(com.xyz.wowokaihei.R.drawable.arrow_down);
        }
    }
    /**
     * Overridable so a subclass can supply another layout with the same view ids.
     */
    public int getInflateId() {
       return  com.xyz.wowokaihei.R.layout.community_tab_indicator;
    }
}
