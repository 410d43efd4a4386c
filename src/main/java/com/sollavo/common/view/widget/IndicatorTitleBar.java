/*
 * Title bar that inflates a layout holding a back button, a MagicIndicator and a divider, then
 * adjusts the bar for the status bar. Clicks on the back button are forwarded to the
 * OnBackClickListener given to setLeftBtnOnClickListener, and callers set up tabs through
 * getMagicIndicator.
 */
package com.sollavo.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sollavo.common.view.magicindicator.MagicIndicator;
import elvemex.ScreenUtils;

import tech.sud.mgp.R;

public class IndicatorTitleBar extends RelativeLayout {
    private RelativeLayout titleBar;
    private MagicIndicator magicIndicator;
    private View divider;
    private Context context;
    private ImageView backButton;
    private OnBackClickListener leftBtnListener;

    public IndicatorTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public IndicatorTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndicatorTitleBar(Context context) {
        super(context);
        init(context);
    }

    /**
     * Every constructor calls this. backClickHandler is a field initializer, so it already exists
     * when this method attaches it to the back button.
     */
    public void init(Context context) {
        this.context = context;
        inflate(context, com.xyz.wowokaihei.R.layout.widget_title_bar_for_indicate, this);
        titleBar = findViewById(com.xyz.wowokaihei.R.id.rl_titleBarWidget_titleBar);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(backClickHandler);
        magicIndicator = (MagicIndicator) findViewById(com.xyz.wowokaihei.R.id.magic_indicator);
        divider = findViewById(com.xyz.wowokaihei.R.id.view_divider);

        adjustTitleBar();
    }

    public MagicIndicator getMagicIndicator() {
        return magicIndicator;
    }

    private void adjustTitleBar(){
        // Uses the context saved in init, so it must run after that assignment.
        ScreenUtils.adjustForStatusBar(context,titleBar);
    }
    private View.OnClickListener backClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The id check means only the back button's clicks reach the listener.
            if (id == R.id.iv_back) {
                // With no listener registered, a back click does nothing.
                if (leftBtnListener != null){
                    leftBtnListener.onBackClick();
                }
            }
        }
    };

    /**
     * Only one listener is kept, and each call replaces the previous one; null turns off the back
     * action.
     */
    public void setLeftBtnOnClickListener(OnBackClickListener listener) {
        leftBtnListener = listener;
    }


    public interface  OnBackClickListener {
        void onBackClick();
    }

}
