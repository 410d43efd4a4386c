/*
 * Tab cell that inflates a title, a count badge, a red dot and an expand icon, then restyles the
 * title as a tab indicator drives it. onSizeChanged gives the tab its selected look and the
 * two-int onSizeApplied returns it to normal. The other two callbacks swap colors at the
 * changePercent threshold during a scroll. Colors, sizes and the bold flag are only stored by
 * their setters and take effect at the next callback. The getContent methods report the title
 * text's bounds so an indicator can line up with the text rather than the whole cell.
 */
package elvemex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.zego.lyricview.R;

/**
 * 支持选中字体大小，颜色变化。
 */
public class TabItemView extends RelativeLayout implements TabIndicator {

    private TextView textView;
    private TextView pointView;
    private ImageView redPointView;
    private ImageView expandIcon;

    private int selectedColor;
    private int normalColor;

    private float changePercent = 0.5f;//颜色切换的阈值

    /**
     * Sizes are in pixels and are applied with COMPLEX_UNIT_PX.
     */
    protected int selectedSize = DensityUtil.dpToPxF(14.0F);
    protected int normalSize = DensityUtil.dpToPxF(14.0F);
    private boolean selectedBold = true;
    private boolean selected = false;
    private boolean expanded = false;
    private boolean expandable = false;

    //是否切换文字背景，通过这个开关控制
    private boolean showTextBg = false;
    /**
     * The selected state below gets normalBackground and the unselected state gets
     * selectedBackground, so each drawable shows in the state opposite to its name.
     */
    protected GradientDrawable normalBackground = DrawableUtils.createRoundRect(ResourceUtils.getColor(R.color.color_F3EEFE), DensityUtil.dpToPx(15));
    protected GradientDrawable selectedBackground = DrawableUtils.createRoundRect(Color.parseColor("#F6F7F8"), DensityUtil.dpToPx(15));

    public TabItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // getInflateId is called from the constructor, so an override runs before the subclass's
        // own fields are set; the layout must contain every id looked up below.
        inflate(context, getInflateId(), this);
        textView = findViewById(R.id.tv_title);
        pointView = findViewById(com.xyz.wowokaihei.R.id.akk);
        redPointView = findViewById(com.xyz.wowokaihei.R.id.sf);
        expandIcon = findViewById(com.xyz.wowokaihei.R.id.of);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        int padding = DensityUtil.dpToPx(context, 2.0);
        setGravity(Gravity.CENTER);
        setPadding(padding, 0, padding, 0);
    }

    public void setShowTxtBg(boolean showTxtBg){
        showTextBg = showTxtBg;
    }

    /**
     * Edits the title's current layout params in place.
     */
    public void setTextHeight(int height){
        textView.getLayoutParams().height = height;
    }
    @Override
    public void onSizeAnimated(int index, int offset, float percent, boolean isRightScroll) {
        // Example with changePercent 0.5: percent 0.7 gives normalColor here, while the
        // four-argument onSizeApplied gives selectedColor for the same value, so the two callbacks
        // use opposite mappings.
        if (percent >= changePercent) {
            textView.setTextColor(normalColor);
        } else {
            textView.setTextColor(selectedColor);
        }

        //背景切换跟随字体颜色
        if(showTextBg) {
            // The background follows the same threshold; at 0.7 this sets selectedBackground.
            if (percent >= changePercent) {
                textView.setBackground(selectedBackground);
            } else {
                textView.setBackground(normalBackground);
            }
        }
    }

    @Override
    public void onSizeApplied(int index, int offset, float percent, boolean isRightScroll) {
        if (percent >= changePercent) {
            textView.setTextColor(selectedColor);
        } else {
            textView.setTextColor(normalColor);
        }

        //背景切换跟随字体颜色
        if(showTextBg) {
            if (percent >= changePercent) {
                textView.setBackground(normalBackground);
            } else {
                textView.setBackground(selectedBackground);
            }
        }
    }

    @Override
    public void onSizeChanged(int index, int oldIndex) {
        // Sets the flag read by isSelected and applies size, color and weight together so the look
        // matches the flag.
        selected = true;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedSize);
        textView.setTextColor(selectedColor);
        // Bold only when selectedBold is true; the deselect path below always uses normal weight.
        textView.setTypeface(Typeface.defaultFromStyle(selectedBold ? Typeface.BOLD : Typeface.NORMAL));

        if(showTextBg) {
            textView.setBackground(normalBackground);
        }
    }

    @Override
    public void onSizeApplied(int index, int selectedIndex) {
        selected = false;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
        textView.setTextColor(normalColor);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));


        if(showTextBg) {
            textView.setBackground(selectedBackground);
        }
    }

    @Override
    public int getContentLeft() {
        // Width comes from the measured glyph bounds, centered on the cell and offset by getLeft,
        // so the value is in parent coordinates; example: left 100, width 80, text 40 gives 120
        // here and 160 on the right.
        Rect b = new Rect();
        textView.getPaint().getTextBounds(textView.getText().toString(), 0, textView.getText().length(), b);
        int width = b.width();
        return getLeft() + getWidth() / 2 - width / 2;
    }

    @Override
    public int getContentTop() {
        // Height uses the font's top-to-bottom extent rather than the glyphs, and getTop is not
        // added, so the value is relative to this view; example: height 44 and extent 20 give 12
        // here and 32 at the bottom.
        Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        return (int) (getHeight() / 2 - textHeight / 2);
    }

    @Override
    public int getContentRight() {
        Rect b = new Rect();
        textView.getPaint().getTextBounds(textView.getText().toString(), 0, textView.getText().length(), b);
        int width = b.width();
        return getLeft() + getWidth() / 2 + width / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        return (int) (getHeight() / 2 + textHeight / 2);
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Example: 0 or a negative count hides the badge, 5 shows "5", and 120 shows "99+".
     */
    public void setPointNumber(int value){
        if(value <= 0) {
            pointView.setVisibility(GONE);
        } else if (value > 0 && value <= 99) {
            pointView.setVisibility(VISIBLE);
            pointView.setText(value+"");
        } else {
            pointView.setVisibility(VISIBLE);
            pointView.setText("99+");
        }
    }

    public void setTextPointColor(int value){
        pointView.setTextColor(value);
    }

    public void setTextPointBg(int value){
        // The corner radius 8 is passed without the dpToPx conversion used for the other
        // backgrounds.
        GradientDrawable bg = DrawableUtils.createRoundRect(value,8);
        DrawableUtils.setBackground(pointView,bg);

    }

    public void setRedPointShow(boolean isShow) {
        if (isShow) {
            redPointView.setVisibility(VISIBLE);
        }else {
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

    /**
     * A percent equal to this value counts as past the threshold in all four comparisons.
     */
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

    @Override
    public boolean isSelected() {
        return selected;
    }

    public boolean isExpandable() {
        return expandable;
    }

    /**
     * Only shows or hides the icon; the expanded image is chosen separately by setExpanded.
     */
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
        if(expandable) {
            expandIcon.setVisibility(VISIBLE);
        } else {
            expandIcon.setVisibility(GONE);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Swaps the icon image whether or not the tab is expandable.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if(expanded) {
            expandIcon.setImageResource(com.xyz.wowokaihei.R.drawable.kf);
        } else {
            expandIcon.setImageResource(com.xyz.wowokaihei.R.drawable.ke);
        }
    }

    /**
     * Subclasses may return another layout id.
     */
    public int getInflateId() {
        return com.xyz.wowokaihei.R.layout.ci;
    }
}
