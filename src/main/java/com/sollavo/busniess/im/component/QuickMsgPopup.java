/*
 * Builds a fresh horizontal menu of text items each time show is called and displays it above the
 * anchor row. A tap on an item reports its index and then dismisses the popup.
 */
package com.sollavo.busniess.im.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * The long-press menu of a quick message: a row of items above the row pressed; a tap hands the
 * item's index to the listener and closes the menu.
 */
public class QuickMsgPopup extends PopupWindow {
    private final Context context;

    public QuickMsgPopup(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // A background drawable, even a transparent one, is what lets the outside-touchable
        // setting dismiss the popup on older Android versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show(View anchor, List<String> items, final PopupListener listener) {
        LinearLayout menu = new LinearLayout(context);
        menu.setBackgroundColor(Color.parseColor("#333333"));
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView item = new TextView(context);
            item.setText(items.get(i));
            item.setTextColor(Color.WHITE);
            item.setPadding(24, 16, 24, 16);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The item's index is passed as both the position and the identifier.
                        listener.onItemSelected(v, index, index);
                    }
                    // Dismissal follows every tap, whether or not a listener was given.
                    dismiss();
                }
            });
            menu.addView(item);
        }
        setContentView(menu);
        // A negative y offset of twice the anchor's height moves the drop-down from below the
        // anchor to above it. For a 100px row, the menu's top lands 100px above the row's top.
        showAsDropDown(anchor, 0, -anchor.getHeight() * 2);
    }

    public interface PopupListener {
        void onItemSelected(View v, int position, int identifier);

        boolean onItemLongClick(View v, View anchor, int position);
    }
}
