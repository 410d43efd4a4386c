/*
 * Crop screen for a single image: startCrop or startCropRequest packs a source path, an output
 * path and skin-care settings into an Intent for WoWoActImageCrop, and onCreate reads them back
 * into cropParams before building the views. The source is loaded into cropImageView behind a
 * loading dialog, and the bitmap drawable Glide delivers is kept for the crop tab. Confirming
 * crops on a worker thread and writes a PNG to the output path. Back on the main thread, RESULT_OK
 * with the skin level is set only if that file now exists.
 */
package com.sollavo.common.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvavan.WoWoActImageCrop;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import java.io.File;

import elvemex.BaseActivity;
import elvemex.ClickGuard;
import elvemex.DimensionUtils;
import elvemex.DrawableUtils;
import elvemex.LoadingDialog;
import elvemex.LoadingDialogFactory;
import elvemex.ResourceUtils;
import elvemex.ThreadUtils2;
import elvemex.ToastUtils;

public class CropActivity extends BaseActivity implements View.OnClickListener {
    private WoWoCropImageView cropImageView;
    private FrameLayout container;
    private TextView cropTab;
    private TextView rotateTab;
    private TextView ratioTab;
    //图像裁剪相关参数
    private CropParams cropParams = new CropParams();
    private boolean cropEnabled = true;
    //0 裁剪  1 旋转 2 比例
    private int selectedTab = 0;

    //美颜级别
    private int skinLevel = 0;
    private int maxLevel = 1000;
    //是否关闭美颜
    private boolean skincareOff = false;
    //选中态的圆角矩形
    private GradientDrawable selectedBackground = DrawableUtils.createRoundedDrawable(
            ResourceUtils.getColor2(im.zego.lyricview.R.color.white), DimensionUtils.dpToPx(25));

    /**
     * Kept only when Glide's result is a BitmapDrawable; stays null if loading failed or produced
     * another drawable type, and then tapping the crop tab does nothing.
     */
    private BitmapDrawable originalDrawable;

    private String sourcePath;


    /**
     * 开启图像裁剪的页面
     */
    public static void startCrop(Activity activity, String targetPath, String cropPath, int skinCareLevel, boolean skinCareOff) {
        // An empty source or output path returns silently without launching. The extra keys must
        // match those read in onCreate; the result comes back with request code 101.
        if (TextUtils.isEmpty(targetPath) || TextUtils.isEmpty(cropPath)) {
            return;
        }
        Intent intent = new Intent(activity, WoWoActImageCrop.class);
        intent.putExtra("key_uri_path", targetPath);
        intent.putExtra("key_crop_url_path", cropPath);
        intent.putExtra("key_skincare", skinCareLevel);
        intent.putExtra("key_skincare_off", skinCareOff);
        activity.startActivityForResult(intent, 101);
    }

    /**
     * 开启图像裁剪的页面
     */
    public static void startCropRequest(Activity activity, String targetPath, String cropPath, int skinCareLevel, boolean skinCareOff) {
        // Same extras as startCrop; only the request code, 10000, differs, letting the caller tell
        // the two launches apart in onActivityResult.
        if (TextUtils.isEmpty(targetPath) || TextUtils.isEmpty(cropPath)) {
            return;
        }
        Intent intent = new Intent(activity, WoWoActImageCrop.class);
        intent.putExtra("key_uri_path", targetPath);
        intent.putExtra("key_crop_url_path", cropPath);
        intent.putExtra("key_skincare", skinCareLevel);
        intent.putExtra("key_skincare_off", skinCareOff);
        activity.startActivityForResult(intent, 10000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mv);

        // Missing extras fall back to null paths, skin level 0 and skin care on. cropParams must
        // be filled before initViews, because the image load reads the source path from it.
        sourcePath = getIntent().getStringExtra("key_uri_path");
        skinLevel = getIntent().getIntExtra("key_skincare", 0);
        skincareOff = getIntent().getBooleanExtra("key_skincare_off", false);
        String cropPath = getIntent().getStringExtra("key_crop_url_path");
        cropParams.setTargetPath(sourcePath);
        cropParams.setCropPath(cropPath);
        initViews();
    }

    private void initViews() {
        container = findViewById(R.id.ia);
        cropImageView = findViewById(R.id.ex);

        // Sets up a square 1:1, non-circular crop frame with rotation off, bounce on, touch lines
        // hidden and a max scale of 2.0.
        cropImageView.setMaxScale(2.0f);
        cropImageView.setRotateEnable(false);
        cropImageView.reset();

        cropImageView.setBounceEnable(true);
        cropImageView.setCropMargin(100);
        cropImageView.setCircle(false);
        cropImageView.setAspectRatio(1, 1);
        cropImageView.setCanShowTouchLine(false);

        // The dialog is shown before the load starts and hidden in both Glide callbacks, so it
        // clears whether the image loads or fails.
        showLoading();
        ImageLoader.loadImageWithListener(this, cropImageView, cropParams.getTargetPath(), new RequestListener() {

            @Override
            public boolean onResourceReady(Object aResource, Object aModel, Target aTarget, com.bumptech.glide.load.DataSource aDataSource, boolean aIsFirstResource) {
                hideLoading();
                // hideLoading comes first because it checks isActivityDead itself; the drawable is
                // not stored once the activity is dead.
                if (isActivityDead()) {
                    return false;
                }
                if (aResource instanceof BitmapDrawable) {
                    originalDrawable = (BitmapDrawable) aResource;
                }
                // Returning false lets Glide go on to put the image into cropImageView itself.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException aError, Object aModel, Target aTarget, boolean aIsFirstResource) {
                hideLoading();
                return false;
            }
        });

        // Closes without setting a result, so the caller receives RESULT_CANCELED.
        findViewById(R.id.aez).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.af0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveCrop runs only when ClickGuard.tryClick returns true, so a rejected tap
                // starts no save thread.
                if (ClickGuard.tryClick()) {
                    saveCrop();
                }
            }
        });
        cropTab = findViewById(R.id.af5);
        rotateTab = findViewById(R.id.amq);
        ratioTab = findViewById(R.id.amr);
        cropTab.setOnClickListener(this);
        rotateTab.setOnClickListener(this);
        ratioTab.setOnClickListener(this);
        // Draws the initial highlight for selectedTab 0, even if the tabs are hidden right after.
        updateTabColors();
        // With skin care off, all three tabs are set to GONE and take no space in the layout.
        if (skincareOff) {
            cropTab.setVisibility(View.GONE);
            rotateTab.setVisibility(View.GONE);
            ratioTab.setVisibility(View.GONE);
        }
    }

    /**
     * 更新UI显示
     */
    public void updateTabColors() {
        // The selected tab gets the theme text color and the shared rounded white background, the
        // others white text and no background. Rotate and ratio also swap their left icon, a63
        // when unselected and a64 when selected. A selectedTab outside 0 to 2 leaves the tabs as
        // they were.
        if (selectedTab == 0) {
            cropTab.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.main_theme_color));
            rotateTab.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
            ratioTab.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
            cropTab.setBackground(selectedBackground);
            rotateTab.setBackground(null);
            ratioTab.setBackground(null);
            rotateTab.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.a63), null, null, null);
            ratioTab.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.a63), null, null, null);
        } else if (selectedTab == 1) {
            cropTab.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
            rotateTab.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.main_theme_color));
            ratioTab.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
            cropTab.setBackground(null);
            rotateTab.setBackground(selectedBackground);
            ratioTab.setBackground(null);
            rotateTab.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.a64), null, null, null);
            ratioTab.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.a63), null, null, null);
        } else if (selectedTab == 2) {
            cropTab.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
            rotateTab.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
            ratioTab.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.main_theme_color));
            cropTab.setBackground(null);
            rotateTab.setBackground(null);
            ratioTab.setBackground(selectedBackground);
            rotateTab.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.a63), null, null, null);
            ratioTab.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.a64), null, null, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 保存裁剪
     */
    public void saveCrop() {
        // The dialog stays up until finishWithResult hides it on the main thread.
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(cropParams.getCropPath())) {
                    new File(cropParams.getCropPath()).delete();
                }
                // The crop is drawn over a black background. A null bitmap skips the write, so no
                // file exists and finishWithResult reports failure.
                Bitmap bitmap = cropImageView.getCroppedBitmap(Color.parseColor("#000000"));
                if (bitmap != null) {
                    BitmapUtils.saveBitmap(bitmap, cropParams.getCropPath());
                }
                // finishWithResult touches the dialog and finishes the activity, so it is posted
                // back to the main thread.
                ThreadUtils2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        finishWithResult();
                    }
                });
            }
        }).start();
    }

    private void finishWithResult() {
        hideLoading();
        // Without an output path nothing could have been written, so this fails at once without
        // checking for a file.
        if (TextUtils.isEmpty(cropParams.getCropPath())) {
            ToastUtils.show("裁剪失败");
            finish();
            return;
        }

        // An existing file is the only sign of success; any earlier file at the crop path is
        // deleted before saving.
        if (new File(cropParams.getCropPath()).exists()) {
            Intent intent = new Intent();
            // Only the skin level is returned; the caller reads the cropped image from the output
            // path it supplied.
            intent.putExtra("key_skincare", skinLevel);
            setResult(RESULT_OK, intent);
        } else {
            // No result is set, so the caller sees RESULT_CANCELED.
            ToastUtils.show("裁剪失败");
        }
        finish();
    }

    private LoadingDialog loadingDialog;

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    public void showLoading() {
        // Does nothing when isActivityDead returns true. Otherwise the one dialog is created on
        // first use and reused after that.
        if (isActivityDead()) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (isActivityDead()) {
            return;
        }

        // A no-op when no dialog was ever created or it is not showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        // Only the crop tab is handled: it puts the loaded source drawable back into the view.
        // Taps on the rotate and ratio tabs change nothing here, not even selectedTab.
        if (v.getId() == R.id.af5) {
            if (originalDrawable != null) {
                cropImageView.setImageDrawable(originalDrawable);
            }
        }
    }
}
