/*
 * Draws outlined text. When stroke is enabled by XML attributes, this view's own paint is switched
 * to stroke style in the stroke colour. A second plain TextView built from the same attributes is
 * kept in step and drawn over it, so its filled text sits on top of the outline. Text, size,
 * layout params, measuring and layout are mirrored to that inner view only while stroke is
 * enabled.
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

import com.xyz.wowokaihei.R;

@SuppressLint("AppCompatCustomView")
public class WoWoStrokeTextView extends TextView {
    private boolean strokeEnabled = false;

    /**
     * 文字描边后的阴影控件
     */
    private TextView strokeShadowView = null;
    /**
     * 描边画笔
     */
    private Paint strokePaint = getPaint();

    /**
     * 描边的宽度
     */
    private float strokeWidth;
    /**
     * 描边的颜色
     */
    private int strokeColor;

    public WoWoStrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WoWoStrokeTextView(Context context) {
        this(context, null);
    }

    public WoWoStrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStroke(context, attrs, defStyleAttr);
    }

    private void initStroke(Context context, AttributeSet attrs, int defStyleAttr) {
        // Built from the same attrs, so it gets the XML text size, colour and gravity; it is never
        // added to a parent, so this view measures, lays out and draws it by hand.
        strokeShadowView = new TextView(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        strokeEnabled = a.getBoolean(R.styleable.StrokeTextView_stroke_text_with_stroke, false);
        // Defaults to 5 pixels when the attribute is absent.
        strokeWidth = a.getDimension(R.styleable.StrokeTextView_stroke_text_width, 5);
        strokeColor = a.getColor(R.styleable.StrokeTextView_stroke_text_color, 16777215);
        a.recycle();
        applyStroke();
    }

    /**
     * Changes the paint returned by getPaint(), so the outline settings hold for every later draw
     * of this view; setTextColor is needed as well because TextView sets the paint colour from its
     * text colour when it draws.
     */
    public void applyStroke(){
        if (strokeEnabled) {
            TextPaint paint = getPaint();
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            setTextColor(strokeColor);
            setGravity(getGravity());
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (strokeEnabled) {
            strokeShadowView.setLayoutParams(params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (strokeEnabled) {
            // Copies the text into the inner view whenever the two differ, since text set through
            // setText reaches only this view; postInvalidate then schedules a redraw.
            final CharSequence currentText = strokeShadowView.getText();
            if (currentText == null || !currentText.equals(getText())) {
                strokeShadowView.setText(getText());
                postInvalidate();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (strokeEnabled) {
            // Measured with the same specs, so both views get the same size.
            strokeShadowView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (strokeEnabled) {
            strokeShadowView.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (strokeEnabled) {
            // Drawn after super.onDraw so the fill lands on top of the stroke.
            strokeShadowView.draw(canvas);
        }
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        if (strokeEnabled) {
            strokeShadowView.setTextSize(size);
        }
    }
}
