/*
 * Centred item view for choosing a game. Each constructor runs initView, which inflates the gd
 * layout into this LinearLayout, centres its children, applies the ef background and caches the
 * label. setClickListener stores a GameSelectListener for the item.
 */
package com.sollavo.busniess.userdata.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

import elvemex.GameSelectListener;

public class WoWoGameSelectItemView extends LinearLayout {
    private GameSelectListener clickListener;
    private TextView label;

    public WoWoGameSelectItemView(Context context) {
        super(context);
        initView(context);
    }

    public WoWoGameSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WoWoGameSelectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setClickListener(GameSelectListener listener) {
        this.clickListener = listener;
    }


    /**
     * The layout is inflated into this view itself, so label is found among its new children. All
     * three constructors call this, so label is set before any other method can run.
     */
    private void initView(Context context) {
        inflate(context, R.layout.gd, this);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.ef);
        label = findViewById(R.id.agr);
    }

}
