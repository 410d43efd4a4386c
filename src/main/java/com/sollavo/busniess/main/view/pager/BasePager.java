/*
 * A RelativeLayout base for pager pages that receive lifecycle calls from their holder. It keeps
 * only one piece of state, pageVisible, set and cleared by onVisible and onInvisible; the other
 * hooks do nothing here.
 */
package com.sollavo.busniess.main.view.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A page of a tabbed view: a layout that its holder shows in a ViewPager (see
 * {@link com.sollavo.common.adapter.BasePagerAdapter}) and tells when it is shown, hidden, paused,
 * resumed and destroyed. The page's own work goes in the overrides.
 */
public class BasePager extends RelativeLayout {

    /** The page is the shown one: set by onVisible, cleared by onInvisible. */
    protected boolean pageVisible;

    public BasePager(Context context) {
        super(context);
    }

    public BasePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The page became the shown one.
     */
    public void onVisible(boolean reload) {
        pageVisible = true;
    }

    /**
     * The page stopped being the shown one.
     */
    public void onInvisible(boolean reload) {
        pageVisible = false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
