/*
 * Shows a compact CP tag made of a round icon and a level caption, inflated from im_group_tag_cp.
 */
package com.sollavo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

public class CpTagView extends RelativeLayout {

    private ImageView iconView;
    private TextView levelView;

    public CpTagView(Context context) {
        super(context);
        initViews();
    }

    public CpTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CpTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * All three constructors call this, so the child views exist before setCpTag runs.
     */
    private void initViews() {
        inflate(getContext(), R.layout.im_group_tag_cp, this);
        iconView = this.findViewById(R.id.im_head);
        levelView = this.findViewById(R.id.tv_level);
    }

    /**
     * Each call makes the tag visible, loads the icon as a circle with the default round head as
     * placeholder, and replaces the caption.
     */
    public void setCpTag(String iconUrl, String levelTips) {
        setVisibility(VISIBLE);
        ImageLoader.loadCircleWithSize(getContext(),iconView, iconUrl, R.drawable.default_circle_head);
        levelView.setText(levelTips);
    }
}
