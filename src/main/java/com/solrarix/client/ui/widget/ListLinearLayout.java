/*
 * Lays out an adapter's items as plain children instead of a scrolling list: populate clears the
 * layout, adds one view per item with an adapter-supplied divider between neighbours, tags each
 * item with its position and routes clicks to one listener. The listener is read at click time, so
 * it may be set before or after populate.
 */
package com.solrarix.client.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import elvemex.ListLayoutAdapter;

public class ListLinearLayout extends LinearLayout {
    private OnListItemClickListener listener;

    public void setOnListLayoutClickListener(OnListItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnListItemClickListener {
        void onItemClick(View v, int index);
    }

    /**
     * Only the XML-inflation constructor exists; middle dividers need API 11, hence the version
     * check.
     */
    @TargetApi(11)
    public ListLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        }
    }

    /**
     * Rebuilds all children on every call; with a count of 0 the layout is left empty.
     */
    public void populate(ListLayoutAdapter adapter) {
        int count = adapter.getCount();
        removeAllViews();
        for (int i = 0; i < count; i++) {
            // No divider before the first item: three items give item, divider, item, divider,
            // item, so child positions differ from item positions.
            if (i > 0) {
                View divderView = adapter.getDividerView(this);
                addView(divderView);
            }
            // No view is offered for reuse, so the adapter must supply each one.
            View view = adapter.getView(i, null, this);
            view.setTag(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reads back the boxed int position stored on the view above.
                        int index = (Integer) v.getTag();
                        listener.onItemClick(v, index);
                    }
                }

            });
            addView(view);
        }
    }
}
