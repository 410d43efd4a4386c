/*
 * Selectable game chip: a centered LinearLayout inflated from game_select_item_view. bind switches
 * its background, text colour and weight according to GameBean.isSelected. Clicks are forwarded
 * with the bound position and bean to an optional OnGameSelectListener.
 */
package com.sollavo.busniess.userdata.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sollavo.busniess.userdata.bean.GameBean;
import com.sollavo.busniess.userdata.listener.OnGameSelectListener;
import com.xyz.wowokaihei.R;

import elvemex.ResourceUtils;

public class GameSelectItemView extends LinearLayout {
    private TextView nameText;
    /**
     * May be null or set after bind; the click handler reads this field at click time, so a
     * listener set later still receives clicks.
     */
    private OnGameSelectListener clickListener;

    public GameSelectItemView(Context context) {
        super(context);
        initView(context);
    }

    public GameSelectItemView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public GameSelectItemView(Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView(context);
    }

    public void setClickListener(OnGameSelectListener listener) {
        this.clickListener = listener;
    }

    /**
     * Every constructor calls this, so the text view exists before bind; the gray background set
     * here matches the unselected look.
     */
    private void initView(Context context) {
        inflate(context, R.layout.game_select_item_view, this);

        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.game_gray_8_shape);
        nameText = findViewById(R.id.tv_game_name);
    }

    /**
     * Both branches reset background, colour and typeface, so a reused view never keeps the
     * previous item's selected style. Each call also replaces the click listener with one that
     * captures this position and bean.
     */
    public void bind(int position, GameBean bean) {
        // bean must not be null, since isSelected is called on it without a check.
        if (bean.isSelected()) {
            setBackgroundResource(R.drawable.game_green_8_shape);
            nameText.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FEB822));
            nameText.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            setBackgroundResource(R.drawable.game_gray_8_shape);
            nameText.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_111111));
            nameText.setTypeface(Typeface.DEFAULT);
        }
        nameText.setText(bean.getName());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onGameSelected(position, bean);
                }
            }
        });
    }
}
