/*
 * Shows one icon inflated from a layout and switches its image between two drawables according to
 * a completion flag.
 */
package com.sollavo.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.xyz.wowokaihei.R;

public class AuthRealView extends LinearLayout {

    private ImageView authIcon;

    public AuthRealView(Context context) {
        super(context);
        initView(context);
    }

    public AuthRealView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors call this, so authIcon is found before setIsCompleted can run; the
     * inflated layout becomes a child of this LinearLayout.
     */
    private void initView(Context context) {
        inflate(context, R.layout.item_auth_real, this);
        authIcon = findViewById(R.id.iv_auth_real);
    }


    /**
     * true shows the completed drawable and false the not-completed one; each call replaces
     * whatever image was set before.
     */
    public void setIsCompleted(boolean isAuth) {
        if (isAuth) {
            authIcon.setImageResource(R.drawable.icon_auth_real_completed);
        } else {
            authIcon.setImageResource(R.drawable.icon_auth_real_not_completed);
        }
    }
}
