/*
 * Shows a square crop screen for one image and writes the cropped result to a file. A caller
 * starts it through startCrop or startCropWithCode, which pass the source path, the output path
 * and the skincare settings as intent extras that onCreate reads into filePaths and the skincare
 * fields. initViews configures the crop view, loads the source through ImageLoader behind a
 * loading dialog and wires the buttons and tabs. Pressing complete runs saveCroppedImage on a
 * worker thread, which hands control back to the main thread in finishWithResult to report the
 * outcome and close.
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

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sollavo.business.app.base.BaseActivity;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.common.view.dialog.LoadingDialog2;
import com.sollavo.business.common.view.dialog.LoadingDialogFactory;
import com.sollavo.business.image.ImageLoader;
import elvemex.DensityUtils;
import elvemex.ResourceUtils;
import elvemex.DrawableUtils;
import com.sollavo.lib.common.utils.MainHandler;
import com.sollavo.lib.common.utils.NetworkUtils;
import com.xyz.wowokaihei.R;

import java.io.File;

public class WoWoImageCropActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 裁剪路径
     */
    private FilePathBean filePaths = new FilePathBean();

    /**
     * Created lazily by showLoading and reused for every later show and hide.
     */
    private LoadingDialog2 loadingDialog;

    private FrameLayout meiyanRoot;

    private CropImageView cropView;
    private String uriPath;
    private boolean isCropEnabled = true;
    /**
     * Kept from the Glide load so the default tab can put the original image back into the crop
     * view; stays null if the load failed or returned another drawable type.
     */
    private BitmapDrawable loadedDrawable;
    public static void startCrop(Activity activity, String sourcePath, String targetPath, int skincareIntensity, boolean skincareOff) {
        // An empty source or output path returns without launching anything, so the caller gets no
        // result callback at all.
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(targetPath)) {
            return;
        }
        Intent intent = new Intent(activity, com.garvavan.WoWoActCrop.class);
        intent.putExtra("key_uri_path", sourcePath);
        intent.putExtra("key_crop_url_path", targetPath);
        intent.putExtra("key_skincare", skincareIntensity);
        intent.putExtra("key_skincare_off", skincareOff);
        // Request code 101 is the only difference from startCropWithCode, which uses 10000; the
        // caller tells the two apart in its onActivityResult.
        activity.startActivityForResult(intent, 101);
    }

    public static void startCropWithCode(Activity activity, String sourcePath, String targetPath, int skincareIntensity, boolean skincareOff) {
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(targetPath)) {
            return;
        }

        Intent intent = new Intent(activity, com.garvavan.WoWoActCrop.class);
        intent.putExtra("key_uri_path", sourcePath);
        intent.putExtra("key_crop_url_path", targetPath);
        intent.putExtra("key_skincare", skincareIntensity);
        intent.putExtra("key_skincare_off", skincareOff);
        activity.startActivityForResult(intent, 10000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.picker_activity_crop);
        uriPath = getIntent().getStringExtra("key_uri_path");
        skincareLevel = getIntent().getIntExtra("key_skincare", 0);
        skincareOff = getIntent().getBooleanExtra("key_skincare_off", false);
        String cropPath = getIntent().getStringExtra("key_crop_url_path");
        // The source path is stored as targetPath; the image is loaded from it and the cropped
        // file goes to cropPath, which may be null if the extra was absent.
        filePaths.setTargetPath(uriPath);
        filePaths.setCropPath(cropPath);
        initViews();
    }


    private void initViews() {
        meiyanRoot = findViewById(R.id.fr_meiyan_root);
        cropView = findViewById(R.id.cropView);
        cropView.setMaxScale(2f);
        cropView.setRotateEnable(false);
        cropView.reset();
        cropView.setBounceEnable(true);
        cropView.setCropMargin(100);
        cropView.setCircle(false);
        cropView.setAspectRatio(1, 1); // 正方形
        cropView.setCanShowTouchLine(false);
        // The loading dialog is hidden in both onResourceReady and onLoadFailed.
        showLoading();
        // The listener only observes: both callbacks return false, so Glide still delivers the
        // result or the error to the crop view as its target.
        ImageLoader.loadImageWithListener(this, cropView, filePaths.getTargetPath(), new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                hideLoading();
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                hideLoading();
                if(isActivityDestroyed()){
                    return false;
                }
                // Any other drawable type leaves loadedDrawable unchanged.
                if (resource instanceof BitmapDrawable) {
                    loadedDrawable = (BitmapDrawable)resource;
                }
                return false;
            }
        });

        findViewById(R.id.tv_crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.tv_crop_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection the click does nothing and no feedback is shown.
                if (NetworkUtils.isConnected()) {
                    saveCroppedImage();
                }

            }
        });
        tabDefault = findViewById(R.id.tv_default);
        tabSkincare1 = findViewById(R.id.tv_skincare1);
        tabSkincare2 = findViewById(R.id.tv_skincare2);


        tabDefault.setOnClickListener(this);
        tabSkincare1.setOnClickListener(this);
        tabSkincare2.setOnClickListener(this);
        // Applies the style for the initial selectedTab of 0 before the tabs may be hidden.
        updateTabStyles();
         // When skincareOff is set, all three tabs are hidden after their listeners and styles
         // were already applied.
         if (skincareOff) {
                tabDefault.setVisibility(View.GONE);
                tabSkincare1.setVisibility(View.GONE);
                tabSkincare2.setVisibility(View.GONE);
         }
    }


    @Override
    protected boolean isActionBarEnabled() {
        return false;
    }


    private TextView tabDefault;
    private TextView tabSkincare1;
    private TextView tabSkincare2;
    /**
     * 0 is the default tab, 1 and 2 the skincare tabs; updateTabStyles only handles these three
     * values and leaves the styles untouched for any other.
     */
    private int selectedTab = 0;
    /**
     * Read from the key_skincare extra and returned unchanged in the result intent by
     * finishWithResult.
     */
    private int skincareLevel = 0;
    private int maxSkincareLevel = 1000;
    private boolean skincareOff = false;
    /**
     * A single white rounded drawable with a 25 dp radius, moved to whichever tab is selected.
     */
    private GradientDrawable selectedBackground = DrawableUtils.createRoundedDrawable(
            ResourceUtils.getColor(com.svglibrary.R.color.white),
            DensityUtils.dp2px(25)
    );

    public void updateTabStyles() {
        // Each branch sets all three tabs, so the previous selection is always cleared: the
        // selected tab gets the theme text color and the shared background, the others white text
        // and no background, and the skincare tabs swap between the on and off icons.
        if (selectedTab == 0) {
            tabDefault.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.main_theme_color));
            tabSkincare1.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.white));
            tabSkincare2.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.white));

            tabDefault.setBackground(selectedBackground);
            tabSkincare1.setBackground(null);
            tabSkincare2.setBackground(null);

            tabSkincare1.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.take_pictures_meiyan_off), null, null, null);
            tabSkincare2.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.take_pictures_meiyan_off), null, null, null);
        } else if (selectedTab == 1) {
            tabDefault.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.white));
            tabSkincare1.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.main_theme_color));
            tabSkincare2.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.white));

            tabDefault.setBackground(null);
            tabSkincare1.setBackground(selectedBackground);
            tabSkincare2.setBackground(null);

            tabSkincare1.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.take_pictures_meiyan_on), null, null, null);
            tabSkincare2.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.take_pictures_meiyan_off), null, null, null);
        } else if (selectedTab == 2) {
            tabDefault.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.white));
            tabSkincare1.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.white));
            tabSkincare2.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.main_theme_color));

            tabDefault.setBackground(null);
            tabSkincare1.setBackground(null);
            tabSkincare2.setBackground(selectedBackground);

            tabSkincare1.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.take_pictures_meiyan_off), null, null, null);
            tabSkincare2.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.take_pictures_meiyan_on), null, null, null);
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


    public void saveCroppedImage() {
        // The dialog stays up until finishWithResult hides it on the main thread.
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The old output file is deleted first because finishWithResult judges success
                // only by the file existing; without this, a file left from an earlier crop plus a
                // null bitmap now would be reported as RESULT_OK.
                if (!TextUtils.isEmpty(filePaths.getCropPath())) {
                    new File(filePaths.getCropPath()).delete();
                }
                // Black is passed as the fill color for the crop.
                Bitmap croppedBitmap = cropView.getCroppedBitmap(Color.parseColor("#000000"));
                if (croppedBitmap != null) {
                    BitmapUtils.saveBitmap(croppedBitmap, filePaths.getCropPath());
                }
                // Posted to the main thread because finishWithResult dismisses the dialog and
                // finishes the activity.
                MainHandler.post(new Runnable() {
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
        // No output path means nothing could be saved, so the activity closes without setResult
        // and the caller sees RESULT_CANCELED.
        if (TextUtils.isEmpty(filePaths.getCropPath())) {
            LogUtil.logMessage("裁剪失败");
            finish();
        } else {
            File cropFile = new File(filePaths.getCropPath());
            if (cropFile.exists()) {
                // The result intent carries only the skincare level, not a path; the caller
                // already has the output path it passed in.
                Intent data = new Intent();
                data.putExtra("key_skincare", skincareLevel);
                setResult(RESULT_OK, data);
            } else {
                LogUtil.logMessage("裁剪失败");
            }
            finish();
        }
    }

    public void showLoading(){
       // Returns early after destruction, since a dialog cannot be shown on a window that is gone.
       if(isActivityDestroyed()){
            return;
       }
       if(loadingDialog==null){
           loadingDialog = LoadingDialogFactory.create(this);
           loadingDialog.show();
       }
       loadingDialog.show();
    }
    public void hideLoading(){
        if(isActivityDestroyed()){
            return;
        }
        // Dismissing only when showing lets both Glide callbacks and finishWithResult call this
        // without tracking state.
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the default tab is handled: if the load produced a BitmapDrawable, it is set back
        // into the crop view.
        if(view.getId()==R.id.tv_default){
            if(loadedDrawable!=null){
               cropView.setImageDrawable(loadedDrawable);
            }
        }
    }
}
