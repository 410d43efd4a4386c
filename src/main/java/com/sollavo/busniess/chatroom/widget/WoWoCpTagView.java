/*
 * Shows a partner tag made of a circular-loaded avatar and a name. setCpInfo makes the view
 * visible and fills both fields, using a placeholder drawable while the image loads or when it
 * fails.
 */
package com.sollavo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

public class WoWoCpTagView extends RelativeLayout {

    private ImageView avatarView;
    private TextView nameView;

    public WoWoCpTagView(Context context) {
        super(context);
        initViews();
    }

    public WoWoCpTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WoWoCpTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.h7, this);

        avatarView = findViewById(R.id.oj);
        nameView = findViewById(R.id.ais);
    }

    /**
     * Nothing here ever hides the view again; callers that need to hide it must set the visibility
     * themselves.
     */
    public void setCpInfo(String url,String cpName) {
        setVisibility(VISIBLE);

        ImageLoader.load(getContext(),avatarView, url,R.drawable.ml);
        nameView.setText(cpName);
    }
}
