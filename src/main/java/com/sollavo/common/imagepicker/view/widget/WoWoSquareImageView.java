/*
 * An AppCompatImageView that stays square because its width measure spec is reused as the height
 * spec, so its height follows its width.
 */
package com.sollavo.common.imagepicker.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 方形ImageView
 */
public class WoWoSquareImageView extends AppCompatImageView {
    public WoWoSquareImageView(Context context) {
        this(context, null);
    }

    public WoWoSquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WoWoSquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The parent's height spec is ignored. A cell that gives an exact 120dp width gets an image
     * 120dp tall.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
//		取决于宽度
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
