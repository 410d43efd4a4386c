/*
 * Thickens text by drawing it with a fill-and-stroke paint. The stroke width comes from the
 * mb_strokeWidth attribute, defaulting to 2.4, or from setStrokeWidth.
 */
package com.sollavo.common.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.xyz.wowokaihei.R;

public class MediumBoldTextView extends AppCompatTextView {

    private float boldStrokeWidth = 2.4F;

    public MediumBoldTextView(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public MediumBoldTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MediumBoldTextView);
            // The current field value is the default, so a missing attribute keeps 2.4.
            boldStrokeWidth = ta.getFloat(R.styleable.MediumBoldTextView_mb_strokeWidth, boldStrokeWidth);
            ta.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final TextPaint paint = getPaint();
        float originStrokeWidth = paint.getStrokeWidth();
        // The paint is changed only when its width differs; the style is set at the same time so
        // the stroke is actually drawn around each glyph.
        if (originStrokeWidth != boldStrokeWidth) {
            paint.setStrokeWidth(boldStrokeWidth);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
        }

        super.onDraw(canvas);
    }


    /**
     * onDraw applies the new width to the paint on the redraw requested here.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.boldStrokeWidth = strokeWidth;
        invalidate();
    }


}
