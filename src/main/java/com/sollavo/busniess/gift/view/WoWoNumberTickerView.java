/*
 * Displays a gift combo count as "x" plus the number, at 28 when large and 22 otherwise. reset
 * clears the text.
 */
package com.sollavo.busniess.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The combo count of a small gift slot ("x3"), drawn larger from ten gifts on.
 */
public class WoWoNumberTickerView extends TextView {

    public WoWoNumberTickerView(Context context) {
        this(context, null);
    }

    public WoWoNumberTickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showCombo(int combo, boolean large) {
        // setTextSize with a plain number takes sp units.
        setTextSize(large ? 28 : 22);
        setText("x" + combo);
    }

    public void reset() {
        setText("");
    }
}
