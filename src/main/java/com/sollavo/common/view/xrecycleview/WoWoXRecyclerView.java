package com.sollavo.common.view.xrecycleview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * {@link XRecyclerView} under the name that most pages use.
 */
public class WoWoXRecyclerView extends XRecyclerView {
    public WoWoXRecyclerView(Context context) {
        super(context);
    }

    public WoWoXRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
