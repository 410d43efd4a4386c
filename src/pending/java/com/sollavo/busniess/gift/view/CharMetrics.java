/*
 * Supplies the measurements CharAnimator uses: character widths cached from a Paint, a row height
 * and ascent taken from the paint's font metrics, and the scroll direction passed to
 * CharacterList. A positive fixed width overrides every measured width. refreshMetrics must run
 * again after the paint changes, since it clears the width cache and recomputes height and ascent.
 */
package com.sollavo.busniess.gift.view;

import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

public class CharMetrics {
    private final Paint paint;
    private float height;
    private float ascent;
    private WoWoNumberTickerView.Direction direction = WoWoNumberTickerView.Direction.ANY;

    /**
     * Filled lazily by measureChar, one entry per character measured.
     */
    private final Map<Character, Float> charWidths = new HashMap<>(256);

    //用来存储每个图片的指定宽度
    private float fixedWidth;

    CharMetrics(Paint paint) {
        this.paint = paint;
        refreshMetrics();
    }

    void refreshMetrics() {
        charWidths.clear();

        Paint.FontMetrics metrics = paint.getFontMetrics();
        height = metrics.bottom - metrics.top;
        ascent = metrics.top;
    }

    float measureChar(char c) {
        // The empty character takes no width.
        if (c == '\0') {
            return 0;
        }

        //如果设置了固定宽度，就使用设置的固定宽度，不使用字符测量出的宽度
        if (fixedWidth > 0)
            return fixedWidth;

        Float width = charWidths.get(c);
        if (width != null) {
            return width;
        }

        String value = Character.toString(c);
        float measuredWidth = paint.measureText(value);
        charWidths.put(c, measuredWidth);

        return measuredWidth;
    }

    public void setFixedWidth(float fixedWidth) {
        this.fixedWidth = fixedWidth;
    }

    public float getFixedWidth() {
        return fixedWidth;
    }

    /**
     * Overrides the font-derived height until the next refreshMetrics.
     */
    public void setHeight(float height) {
        this.height = height;
    }

    float getHeight() {
        return height;
    }

    /**
     * A gravity of 3 yields 0; any other value yields the stored font top.
     */
    float getBaselineOffset(int gravity) {
        switch (gravity) {
            case 3:
                return 0;
            default:
                return ascent;
        }
    }

    WoWoNumberTickerView.Direction getDirection() {
        return direction;
    }

    void setDirection(WoWoNumberTickerView.Direction direction) {
        this.direction = direction;
    }
}
