/*
 * An ImageView that keeps the height it is given and sets its width from the drawable's aspect
 * ratio. With no drawable it measures as a plain ImageView.
 */
package com.sollavo.busniess.login.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class WoWoFitImageView extends ImageView {

    public WoWoFitImageView(Context context) {
        super(context);
    }

    public WoWoFitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d != null) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // The width spec is ignored. For example, a height of 300 and a 200×100 drawable give
            // ceil(300 × 200 / 100) = 600.
            int width = (int) Math.ceil((float) height * d.getIntrinsicWidth() / d.getIntrinsicHeight());
            setMeasuredDimension(width, height);
        } else super
                .onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
