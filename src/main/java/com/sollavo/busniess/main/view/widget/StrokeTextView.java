/*
 * Draws outlined text by turning this view's own paint into a stroke in the stroke color, then
 * drawing a detached plain TextView built from the same attributes on top of it to supply the
 * fill. While the stroke is enabled, text, text size, layout params, measurement and layout are
 * copied onto that overlay. The overlay is never added to a parent, so this view measures, lays
 * out and draws it by hand.
 */
package com.sollavo.busniess.main.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xyz.wowokaihei.R;

@SuppressLint("AppCompatCustomView")
public class StrokeTextView extends TextView {

    /**
     * Built from the same attribute set, so it keeps the XML text color and other TextView
     * attributes while this view's own paint becomes the outline.
     */
    private TextView strokeOverlay = null;
    private boolean strokeEnabled = false;
    private float strokeWidth;
    private int strokeColor;

    private Paint paint = getPaint();

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr);
    }

    private void loadAttributes(Context context, AttributeSet attributeSet, int defaultStyle) {
        strokeOverlay = new TextView(context,attributeSet);
        final TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.StrokeTextView);
        strokeEnabled = array.getBoolean(R.styleable.StrokeTextView_stroke_text_with_stroke, false);
        strokeWidth = array.getDimension(R.styleable.StrokeTextView_stroke_text_width, 5f);
        strokeColor = array.getColor(R.styleable.StrokeTextView_stroke_text_color, 0xFFFFFF);
        array.recycle();
        applyStrokeStyle();
    }

    public void applyStrokeStyle() {
        if (strokeEnabled) {
            TextPaint textPaint = getPaint();
            textPaint.setStrokeWidth(strokeWidth);
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setColor(strokeColor);
            // TextView resets its paint color from the text color on each draw, so the text color
            // must also be the stroke color or the XML fill color would replace the outline color.
            setTextColor(strokeColor);
            setGravity(getGravity());
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (strokeEnabled) {
            strokeOverlay.setLayoutParams(params);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (strokeEnabled) {
            CharSequence textViewText = strokeOverlay.getText();
            // Copies the text only when it differs, so a re-measure with unchanged text leaves the
            // overlay alone. This runs before measuring so the overlay is sized by the current
            // text.
            if (textViewText == null || !textViewText.equals(getText())) {
                strokeOverlay.setText(getText());
                postInvalidate();
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (strokeEnabled) strokeOverlay.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (strokeEnabled) strokeOverlay.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super so the filled overlay covers the inner half of the centered stroke,
        // leaving only the outer outline visible around each glyph.
        if (strokeEnabled) strokeOverlay.draw(canvas);
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        if (strokeEnabled) strokeOverlay.setTextSize(size);
    }
}
