/*
 * Provides a search bar that inflates its own layout, forwards a non-empty query to one registered
 * listener when Enter is pressed, and offers clear and cancel buttons. The keyboard follows the
 * view's visibility: showing the bar asks ScreenUtils to show soft input on the edit field, and
 * hiding it asks ScreenUtils to hide soft input for the top activity. Cancel reuses that hiding
 * path before telling the listener.
 */
package com.sollavo.busniess.family.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

import elvemex.ActivityStack;
import elvemex.ScreenUtils;

public class WoWoSearchView extends RelativeLayout implements View.OnClickListener {

    private EditText searchEditText;

    private TextView cancelView;

    private ImageView clearView;

    private OnSearchListener searchListener;

    public WoWoSearchView(Context context) {
        super(context);
        initViews(context);
    }

    public WoWoSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Both constructors call this, so every child field is assigned here before any listener can
     * fire.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.os, this);
        searchEditText = findViewById(R.id.gk);
        cancelView = findViewById(im.zego.lyricview.R.id.tv_cancel);
        clearView = findViewById(R.id.m5);

        /**
         * 键盘搜索按键监听
         */
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on any Enter event that is not ACTION_UP, so one key press reports the
                // search once on its down event, not again on release.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP) {
                    String key = searchEditText.getText().toString();
                    if (!TextUtils.isEmpty(key)) {
                        Activity activity = ActivityStack.getTopActivity();
                        if (activity != null) {
                            ScreenUtils.hideSoftInput(activity);
                        }
                        if (searchListener!=null){
                            searchListener.onSearch(key);
                        }
                    }
                    // Enter is consumed even when the text is empty, so an empty query neither
                    // searches nor falls through to default Enter handling.
                    return true;
                }
                return false;
            }
        });

        /**
         * 输入框内容变化监听
         */
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) return;
                // The clear button is only ever shown here, never hidden; typing "a" shows it, and
                // deleting back to "" leaves it as it was.
                if (s.length() > 0) {
                    clearView.setVisibility(VISIBLE);
                }
            }
        });
        clearView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Visibility changes drive the soft keyboard, so callers get keyboard handling by toggling the
     * view.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // Guards against the edit field not being assigned yet, in which case only the
            // visibility changes.
            if (searchEditText != null) {
                ScreenUtils.showSoftInput(searchEditText);
            }
        } else {
            Activity activity = ActivityStack.getTopActivity();
            if (activity != null) {
                ScreenUtils.hideSoftInput(activity);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.m5) {
            // Emptying the text re-runs afterTextChanged with length 0, which leaves visibility
            // alone, so the next line hides the button.
            searchEditText.setText("");
            clearView.setVisibility(GONE);
        } else if (i == im.zego.lyricview.R.id.tv_cancel) {
            // Goes through the overridden setVisibility so the keyboard is hidden before onCancel
            // is reported.
            setVisibility(View.GONE);
            if (searchListener!=null){
                searchListener.onCancel();
            }
        }
    }

    /**
     * Holds a single listener; a later call replaces it, and null makes search and cancel events
     * go unreported.
     */
    public void setOnSearchClickListener(OnSearchListener listener) {
        this.searchListener = listener;
    }

    public interface OnSearchListener {
        void onCancel();

        void onSearch(String keyword);
    }
}
