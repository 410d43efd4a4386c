/*
 * Lets a host intercept key events before the input method sees them; once a listener is set, its
 * return value fully replaces the default pre-IME dispatch, and clearing it with null restores
 * normal handling.
 */
package com.sollavo.busniess.input.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class EventPreImeRelativeLayout extends RelativeLayout {
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // With a listener present, super is never called, so the listener alone decides whether
        // the event is consumed.
        return listener != null ? listener.onPreImeKey(event) : super.dispatchKeyEventPreIme(event);
    }

    private PreImeKeyListener listener;

    public void setEventPreImeRelativeLayoutListener(PreImeKeyListener listener) {
        this.listener = listener;
    }

    public interface PreImeKeyListener {
        boolean onPreImeKey(KeyEvent event);
    }

    public EventPreImeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EventPreImeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventPreImeRelativeLayout(Context context) {
        super(context);
    }
}
