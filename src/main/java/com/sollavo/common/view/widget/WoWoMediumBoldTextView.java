/*
 * Draws text with a thicker, semi-bold look by switching the text paint to fill-and-stroke with a
 * set stroke width before each normal TextView draw. The width defaults to 2.4, can come from the
 * mb_strokeWidth XML attribute, and can be changed at run time through setStrokeWidth.
 */
package com.sollavo.common.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.xyz.wowokaihei.R;

/**
 * 类似PingFangSC-Semibold的字体文件，类似描边加粗效果
 *
 */
public class WoWoMediumBoldTextView extends AppCompatTextView {

    private float strokeWidth = 2.4f;

    public WoWoMediumBoldTextView(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    public WoWoMediumBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MediumBoldTextView);
            strokeWidth = typedArray.getFloat(R.styleable.MediumBoldTextView_mb_strokeWidth, strokeWidth);
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint tp = getPaint();
        // The paint is changed only when its width differs, so repeated draws leave it alone. A
        // strokeWidth equal to the paint's current width, such as 0 on a fresh paint, leaves the
        // style at FILL.
        if (tp.getStrokeWidth() != strokeWidth) {
            tp.setStrokeWidth(strokeWidth);
            //        三者区别：
            //        Paint.Style.STROKE //描边
            //        Paint.Style.FILL_AND_STROKE  //描边并填充
            //        Paint.Style.FILL    //填充内容
            tp.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        super.onDraw(canvas);
    }

    /**
     * invalidate schedules onDraw, where the new width is applied to the paint.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }
}
