/*
 * Shows a centered, non-cancelable dialog that asks the user to bind a mobile number. Its confirm
 * button opens the bind screen and logs a click, and its close button dismisses it and logs a
 * close. The static showIfNeeded checks a feature flag, an account lookup and a time rule, then
 * shows the dialog on the top activity. It keeps the instance it created in currentPopup, so
 * repeated calls do not stack dialogs. dismissCurrent closes that instance and clears the shared
 * field.
 */
package com.sollavo.busniess.main.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.garvavan.WoWoActBindMobile;
import com.sollavo.common.view.widget.WoWoMediumBoldTextView;
import com.xyz.wowokaihei.R;

import elvemex.AccountManager;
import elvemex.ActivityLogger2;
import elvemex.ActivityTracker;
import elvemex.AppContext;
import elvemex.BaseDialog;
import elvemex.BlackGroupManager;
import elvemex.ConfigManager;
import elvemex.DensityUtils;
import elvemex.StringHelper;

public class BindMobilePopup extends BaseDialog {
    private WoWoMediumBoldTextView confirmButton;
    private ImageView closeButton;

    public BindMobilePopup(Context context) {
        super(context, R.style.fi);
        View contentView = LayoutInflater.from(context).inflate(R.layout.bj, null);
        setContentView(contentView);
        setupWindow();

        confirmButton = findViewById(im.zego.lyricview.R.id.tv_determine);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLogger2.logClick("100000357");
                // The popup is not dismissed here, so it stays showing behind the bind screen, and
                // later showIfNeeded calls see it in currentPopup and create no second copy.
                WoWoActBindMobile.launch(BindMobilePopup.this.getContext());
            }
        });

        closeButton = findViewById(R.id.m6);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                ActivityLogger2.logClose("100000357");
            }
        });
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is a fixed 290dp converted to pixels, and the height follows the content.
            params.width = DensityUtils.dpToPx(290);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        // With both cancel paths off, the back key and outside taps do nothing, so only the close
        // button or dismissCurrent closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * This holds the last dialog created by showIfNeeded. Only dismissCurrent clears it, so a
     * dialog closed through its close button stays referenced with isShowing false, which lets the
     * next showIfNeeded build a fresh one.
     */
    private static BindMobilePopup currentPopup;

    // Shows the popup once the configured interval after the jump time has passed
    public static synchronized boolean showIfNeeded() {
        AccountManager accountManager = AccountManager.getInstance(AppContext.getContext());
        
        if (BlackGroupManager.isEnabled() && accountManager != null && accountManager.getAccount(1) == null) {
            // Both stored values are in seconds and are scaled to milliseconds. For example, a
            // jump time of 100 and a configured interval of 60 give 100000 and 60000, so the popup
            // is due once the current time passes 160000 ms.
            long sanLianTime = StringHelper.parseLongOrZero(AccountManager.getInstance(AppContext.getContext()).getUserInfo().getSan_lian_jump_time()) * 1000L;
            long configTime = ConfigManager.getInstance().getLong("polling_bind_mobile_popup_time", 0L) * 1000L;
            boolean shouldShow = System.currentTimeMillis() - sanLianTime > configTime;
            
            if (shouldShow) {
                if (currentPopup != null && currentPopup.isShowing()) {
                    // The condition still holds, but the popup is already visible, so the method
                    // reports success without building another.
                    return true;
                }

                Activity activity = ActivityTracker.getTopActivity();
                if (activity != null) {
                    currentPopup = new BindMobilePopup(activity);
                    currentPopup.show();
                    ActivityLogger2.logShow("100000357");
                }
                // This returns true even when no top activity was found and nothing was shown. The
                // result means the show conditions were met, not that a dialog is on screen.
                return true;
            }
        }
        return false;
    }

    public static void dismissCurrent() {
        if (currentPopup != null) {
            currentPopup.dismiss();
            // Clearing the field lets the next showIfNeeded call create a new instance.
            currentPopup = null;
        }
    }
}
