package com.sollavo.busniess.im.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollavo.busniess.im.face.SeriesFace;

/**
 * The long-press menu of a custom face: delete it, or edit its name ("添加名称" while it has none,
 * hasName 0). A choice hands the face to the listener and closes the menu.
 */
public class FaceMenuPopup extends PopupWindow {
    private final FaceMenuListener listener;
    private SeriesFace face;

    public FaceMenuPopup(Context context, int hasName, FaceMenuListener listener) {
        super(context);
        this.listener = listener;
        LinearLayout menu = new LinearLayout(context);
        menu.setBackgroundColor(Color.parseColor("#333333"));
        menu.addView(item(context, "删除", true));
        menu.addView(item(context, hasName == 1 ? "编辑名称" : "添加名称", false));
        setContentView(menu);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView item(Context context, String text, final boolean delete) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(24, 16, 24, 16);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (delete) {
                        listener.onDeleteFace(face);
                    } else {
                        listener.onEditName(face);
                    }
                }
                dismiss();
            }
        });
        return view;
    }

    /** Shows the menu under the anchor, to its right (arrowPos 0) or its left (1). */
    public void show(View anchor, int arrowPos, SeriesFace face) {
        this.face = face;
        showAsDropDown(anchor, arrowPos == 0 ? 0 : -anchor.getWidth() / 2, 0);
    }

    public interface FaceMenuListener {
        void onDeleteFace(SeriesFace face);

        void onEditName(SeriesFace face);
    }
}
