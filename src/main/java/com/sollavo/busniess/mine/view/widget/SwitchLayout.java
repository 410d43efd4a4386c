/*
 * Settings row that inflates a title, optional subtitle, switch icon and bottom divider into
 * itself and exposes setters for each. The switch's on/off value lives only in the icon's selected
 * flag: setState writes it, and isState reads it. A click on the icon just runs the listener from
 * setSwitchListener, so that listener has to call setState for the icon to change.
 */
package com.sollavo.busniess.mine.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

public class SwitchLayout extends RelativeLayout {
    private TextView titleView;
    private TextView subTitleView;
    private ImageView switchIcon;
    private View bottomLine;
    private Context context;


    public void setTitle(CharSequence title) {
        // All setters assume the child views exist, which the constructor ensures by calling
        // initViews.
        titleView.setText(title);
    }

    public void setSubTitle(CharSequence subTitle) {
        // Null or empty text hides the subtitle with GONE so it takes no space in the row.
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(subTitle);
        } else
            subTitleView.setVisibility(View.GONE);
    }

    public void setState(boolean selected) {
        switchIcon.setSelected(selected);
    }

    public void setSwitchListener(View.OnClickListener listener) {
        switchIcon.setOnClickListener(listener);
    }

    public boolean isState() {
        return switchIcon.isSelected();
    }

    public void setShowBottomLine(boolean show) {
        bottomLine.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    public SwitchLayout(Context context) {
        this(context, null);
    }

    public SwitchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initViews();

    }

    private void initViews() {
        inflate(context, R.layout.k6, this);
        titleView = findViewById(R.id.an_);
        subTitleView = findViewById(R.id.an6);
        switchIcon = findViewById(R.id.tw);
        bottomLine = findViewById(R.id.ar1);
    }
}
