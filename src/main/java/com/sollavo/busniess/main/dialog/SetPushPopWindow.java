/*
 * Displays an inline banner that asks the user to turn on notifications and links to the system
 * app-details screen. refreshVisibility shows the banner only when the "push_setting" preference
 * is false, notifications are off and the "push_setting2" preference is still true. Both buttons
 * hide the banner and write "push_setting2" as false, so every later refresh keeps it hidden. The
 * settings button also opens this app's details page.
 */
package com.sollavo.busniess.main.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

import elvemex.AppContext;
import elvemex.DrawableUtils;
import elvemex.PreferenceStore;
import elvemex.NotificationHelper;

public class SetPushPopWindow extends FrameLayout {
    private RelativeLayout contentLayout;
    private TextView settingsButton;
    private ImageView closeButton;

    public SetPushPopWindow(Context context) {
        super(context);
        setupViews(context);
    }

    public SetPushPopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    private void setupViews(Context context) {
        // Inflating with this view as the parent attaches the layout, so the following
        // findViewById calls search it.
        inflate(context, R.layout.mw, this);
        
        contentLayout = findViewById(R.id.a3y);
        // The white rounded background is applied in code with a corner value of 8 passed to
        // DrawableUtils.
        GradientDrawable backgroundDrawable = DrawableUtils.createRoundRect(context.getResources().getColor(im.zego.lyricview.R.color.white), 8);
        contentLayout.setBackground(backgroundDrawable);
        
        settingsButton = findViewById(R.id.cc);
        closeButton = findViewById(R.id.m6);
        
        settingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(GONE);
                // The flag is written before the settings screen opens, so the banner stays hidden
                // even if the user returns without changing anything.
                PreferenceStore.put("push_setting2", false);
                
                // The "package:" URI with this app's package name selects this app's page in the
                // system settings.
                Uri packageUri = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                context.startActivity(intent);
            }
        });
        
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(GONE);
                PreferenceStore.put("push_setting2", false);
            }
        });
    }

    public void refreshVisibility() {
        // Both preference reads default to true. An unset "push_setting" therefore hides the
        // banner, while an unset "push_setting2" allows it. For example, push_setting false,
        // notifications off and push_setting2 unset makes the banner visible.
        Boolean defaultValue = true;
        // Shown only while the popup has not been dismissed before
        if (!PreferenceStore.getBoolean("push_setting", defaultValue)
                && !NotificationHelper.isNotificationEnabled(AppContext.getContext())
                && PreferenceStore.getBoolean("push_setting2", defaultValue)) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
