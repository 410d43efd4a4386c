/*
 * Tab item view that inflates a title, a badge count, a red dot and an underline image, and
 * switches the title between a normal and a selected look through its TabIndicator callbacks.
 * Colors, sizes, boldness, the color threshold and the bottom-align and underline flags are plain
 * fields; the style setters only store them, and they take effect at the next callback. The four
 * getContent methods measure the title text so an indicator can be sized to the text rather than
 * the whole tab.
 */
package elvemex;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

/**
 * 颜色渐变tab
 */
public class ColorTabView extends RelativeLayout implements TabIndicator {
    private TextView titleView;
    private ImageView redPoint;
    private ImageView bottomLine;
    private TextView pointText;
    private int normalColor;
    private int selectedColor;
    /**
     * Threshold on the scroll percent at which the title color flips, meant to lie between 0 and
     * 1; the default 0.5 swaps colors halfway through a scroll.
     */
    private float changePercent = 0.5f; // 颜色变化位置百分比 0-1
    /**
     * Sizes are pixels applied with COMPLEX_UNIT_PX; both default to 14sp converted once, so the
     * title size only differs between states if the setters give different values.
     */
    protected int selectedSize = DensityUtils.spToPx(14.0f);
    protected int normalSize = DensityUtils.spToPx(14.0f);
    private boolean selectedBold = true;

    /**
     * Static, so computed once from the density at class load; used as a negative bottom padding
     * that pushes the selected title down when alignBottom is set.
     */
    private static final int bottomOffset = DensityUtils.dpToPx(1.5f);
    private boolean alignBottom;
    private boolean showBottomLine;

    public ColorTabView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates the layout into this view itself before looking up the children, which every later
     * method relies on. One line with an end ellipsis keeps long titles from widening the tab, and
     * the 2dp side padding separates neighbouring titles.
     */
    private void initView(Context context) {
        inflate(context, R.layout.kv, this);
        titleView = (TextView) findViewById(im.zego.lyricview.R.id.tv_title);
        pointText = (TextView) findViewById(R.id.akk);
        redPoint = (ImageView) findViewById(R.id.sf);
        bottomLine = (ImageView) findViewById(R.id.t2);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        int padding = DimenUtils.dpToPx(context, 2.0);
        setGravity(Gravity.CENTER);
        setPadding(padding, 0, padding, 0);
    }

    /**
     * A percent at or above changePercent paints normalColor, below it selectedColor; with 0.5,
     * percent 0.7 gives normalColor. The four-argument onSizeApplied uses the opposite mapping.
     */
    @Override
    public void onSizeAnimated(int pos, int posOffsetPixels, float percent, boolean isScrollRight) {
        if(percent >= changePercent) {
            titleView.setTextColor(normalColor);
        } else {
            titleView.setTextColor(selectedColor);
        }
    }

    /**
     * Mirror of onSizeAnimated: percent 0.7 with the default threshold gives selectedColor here.
     */
    @Override
    public void onSizeApplied(int pos, int posOffsetPixels, float percent, boolean isScrollRight) {
        if(percent >= changePercent) {
            titleView.setTextColor(selectedColor);
        } else {
            titleView.setTextColor(normalColor);
        }
    }

    /**
     * Applies the full selected look: selected size and color, bold unless
     * setSelectedTextBold(false), the bottom nudge when alignBottom is on and the underline when
     * showBottomLine is on.
     */
    @Override
    public void onSizeChanged(int pos, int historyPos) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedSize);
        titleView.setTextColor(selectedColor);
        titleView.setTypeface(Typeface.defaultFromStyle(selectedBold ? Typeface.BOLD : Typeface.NORMAL));
        if (alignBottom) {
            titleView.setPadding(0, 0, 0, -bottomOffset);
        }
        if (showBottomLine) {
            bottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes onSizeChanged: normal size and color, never bold, zero padding and hidden underline,
     * each reset only under the flag that set it.
     */
    @Override
    public void onSizeApplied(int pos, int historyPos) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
        titleView.setTextColor(normalColor);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        if (alignBottom) {
            titleView.setPadding(0, 0, 0, 0);
        }
        if (showBottomLine) {
            bottomLine.setVisibility(View.GONE);
        }
    }

    /**
     * Left edge of the drawn text in the parent's coordinates, assuming it is centered: with
     * getLeft 100, width 80 and text width 40, the result is 100 + 40 - 20 = 120.
     */
    @Override
    public int getContentLeft() {
        //获取画笔绘制的文字宽高
        Rect bounds = new Rect();
        Paint paint = titleView.getPaint();
        paint.getTextBounds(titleView.getText().toString(), 0, titleView.getText().length(), bounds);
        int textWidth = bounds.width();
        int contentLeft = getLeft() + getWidth() / 2 - textWidth / 2;
        return contentLeft;
    }

    /**
     * Centers the font's full line height (bottom minus top metrics) in this view's height without
     * adding getTop; with height 40 and font height 20 it returns 10.
     */
    @Override
    public int getContentTop() {
        Paint.FontMetrics fontMetrics = titleView.getPaint().getFontMetrics();
        float fontHeight = (fontMetrics.bottom - fontMetrics.top);
        int contentTop = (int) (getHeight() / 2 - fontHeight / 2);
        return contentTop;
    }

    /**
     * Same measurement as getContentLeft; the numbers there give 100 + 40 + 20 = 160.
     */
    @Override
    public int getContentRight() {
        //获取画笔绘制的文字宽高
        Rect bounds = new Rect();
        Paint paint = titleView.getPaint();
        paint.getTextBounds(titleView.getText().toString(), 0, titleView.getText().length(), bounds);
        int textWidth = bounds.width();
        int contentRight = getLeft() + getWidth() / 2 + textWidth / 2;
        return contentRight;
    }

    /**
     * Counterpart of getContentTop; the same numbers give 30.
     */
    @Override
    public int getContentBottom() {
        Paint.FontMetrics fontMetrics = titleView.getPaint().getFontMetrics();
        float fontHeight = (fontMetrics.bottom - fontMetrics.top);
        int contentBottom = (int) (getHeight() / 2 + fontHeight / 2);
        return contentBottom;
    }

    public TextView getTextView() {
        return titleView;
    }


    /**
     * Zero or negative hides the badge, 1 to 99 shows the number, and anything larger shows 99+;
     * e.g. 150 shows 99+.
     */
    public void setPointNumber(int pointNumber) {
        if (pointNumber <= 0) {
            pointText.setVisibility(View.GONE);
        } else if (pointNumber > 0 && pointNumber <= 99) {
            pointText.setVisibility(View.VISIBLE);
            pointText.setText(pointNumber + "");
        } else {
            pointText.setVisibility(View.VISIBLE);
            pointText.setText("99+");
        }
    }

    public void setTextPointColor(int color) {
        pointText.setTextColor(color);
    }

    public void setTextPointBg(int color) {
        // Builds a new rounded drawable in the given color on each call.
        GradientDrawable drawable = DrawableUtils.createRoundedDrawable(color, 8);
        DrawableUtils.setBackground(pointText, drawable);
    }

    public void setRedPointShow(boolean show) {
        if (show) {
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setVisibility(View.GONE);
        }
    }

    public void setIsAlignBottom(boolean alignBottom){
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

    public void setNormalSize(int normalSize) {
        this.normalSize = normalSize;
    }

    public void setSelectedSize(int selectedSize) {
        this.selectedSize = selectedSize;
    }

    public void setSelectedTextBold(boolean selectedBold) {
        this.selectedBold = selectedBold;
    }

    /** The home tab's CP titles show the line under the selected title. */
    public void setIsMainCP(boolean isMainCP) {
        // Only ever turns the underline on; passing false leaves the current setting.
        if (isMainCP) {
            setHasBottomSel(true);
        }
    }

    /** The picture of the line under the selected title. */
    public void setSelLine(int resId) {
        bottomLine.setImageResource(resId);
    }

    /**
     * Stores the flag read by the two-argument callbacks and, whatever its value, pulls the title
     * 5dp lower with a negative bottom margin, but only when the title already has layout params.
     */
    public void setHasBottomSel(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
        LayoutParams layoutParams = (LayoutParams) titleView.getLayoutParams();
        if (layoutParams != null ) {
            layoutParams.bottomMargin = -DensityUtils.dpToPx(5);
        }
    }
}
