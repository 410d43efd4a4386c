/*
 * A TextView subclass that adds nothing: its three constructors only pass the context, attributes
 * and style attribute to TextView, so it draws exactly like one.
 */
package com.sollavo.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class BreatheTextView extends TextView {
    public BreatheTextView(Context context) {
        super(context);
    }

    public BreatheTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BreatheTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
