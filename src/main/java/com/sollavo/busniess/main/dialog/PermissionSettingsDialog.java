/*
 * Builds a centred dialog with an image, a confirm button and a cancel text, where confirm opens
 * the system details screen for this app's package. All views are inflated and sized in initViews
 * from the constructor, so the dialog is ready once it is created. showSafely and dismissSafely
 * wrap show and dismiss so their exceptions are printed instead of thrown.
 */
package com.sollavo.busniess.main.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;
import im.zego.lyricview.R;

import elvemex.BaseDialog;
import elvemex.DensityUtils;

public class PermissionSettingsDialog extends BaseDialog {
    /**
     * Kept for the confirm click, which starts the settings activity from this context.
     */
    private Context context;
    private Display display;
    private ImageView imageView;
    private Button confirmButton;
    private TextView cancelText;

    public PermissionSettingsDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        View rootView = LayoutInflater.from(this.context).inflate(com.xyz.wowokaihei.R.layout.ez, null);
        imageView = rootView.findViewById(com.xyz.wowokaihei.R.id.n7);
        confirmButton = rootView.findViewById(com.xyz.wowokaihei.R.id.fl);
        cancelText = rootView.findViewById(com.xyz.wowokaihei.R.id.aea);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "package:" URI tells the app details settings action which app to open.
                Uri packageUri = Uri.parse("package:" + PermissionSettingsDialog.this.context.getPackageName());
                Intent intent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                PermissionSettingsDialog.this.context.startActivity(intent);
                dismissSafely();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissSafely();
            }
        });

        int screenWidth = display.getWidth();
        // Width and height get the same value, keeping the image square; for example, a
        // 1080px-wide screen at density 3 gives 1080 - 390 = 690px per side.
        imageView.getLayoutParams().width = screenWidth - DensityUtils.dpToPx(130);
        imageView.getLayoutParams().height = screenWidth - DensityUtils.dpToPx(130);

        // Makes the root view measure at least as wide as the screen.
        rootView.setMinimumWidth(screenWidth);

        // 将布局设置给 Dialog
        setContentView(rootView);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = window.getAttributes();
        // Zero offsets with centre gravity leave the window exactly centred.
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        ImageLoader.setImage(imageView, com.xyz.wowokaihei.R.drawable.a4b);
    }

    public void showSafely() {
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
