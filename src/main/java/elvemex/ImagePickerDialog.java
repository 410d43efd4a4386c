/*
 * Bottom-anchored dialog that lets the user take a photo or pick one image from an album, then
 * optionally crops it and hands a file path to an ImageResultListener. Taking a photo goes through
 * storage and camera permission requests before the system camera writes to a file under the app's
 * files directory; picking launches WoWoActImagePicker limited to one image. Both screens are
 * started for a result on the hosting activity, so the outcome reaches this dialog only through a
 * call to onActivityResult, which reads back the path kept from the launch. When mCropResult is
 * set, the path goes to WoWoActImageCrop and the cropped file is reported on the later result.
 */
package elvemex;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.garvavan.WoWoActImageCrop;
import com.garvavan.WoWoActImagePicker;
import com.sollavo.business.permission.PermissionCallback;
import com.xyz.wowokaihei.R;

import java.io.File;
import java.util.List;

/**
 * 拍照和选择图片对话框
 */
public class ImagePickerDialog extends BaseDialog implements View.OnClickListener {

    private Activity mActivity;
    private TextView mTakePhoto;
    /**
     * Passed to the picker as key_need_crop; it does not decide whether cropImage runs.
     */
    private boolean mNeedCrop;// 裁剪
    /** 是否对拍照和选择的图片执行裁剪操作 */
    private boolean mCropResult;
    /**
     * Path of the photo being taken or the image picked last; onActivityResult reads it back, so
     * it must survive between the launch and the result.
     */
    private String mImagePath;
    private ImageResultListener mImageResultListener;

    /** 为false时使用默认裁剪模式 */
    private boolean mCropEnabled;
    /** 裁剪模式 */
    private int mCropMode;

    /** 裁剪后图片路径 */
    public String mCropImagePath;


    public interface ImageResultListener {
        /**
         * imageSource: 1相机 2相册 3图片剪裁
         */
        void onImageResult(int imageSource, String imagePath);
    }

    public ImagePickerDialog(Context context) {
        super(context, R.style.nc);

        initView(context);
    }

    private void initView(Context context) {
        // The context must be an Activity, since results and permission prompts go through it; any
        // other context fails this cast.
        mActivity = (Activity) context;
        setContentView(LayoutInflater.from(mActivity).inflate(R.layout.nj,
                null));
        mTakePhoto = (TextView) findViewById(R.id.anc);
        TextView localAlbum = (TextView) findViewById(R.id.ad_);
        TextView cancel = (TextView) findViewById(im.zego.lyricview.R.id.tv_cancel);
        mTakePhoto.setOnClickListener(this);
        localAlbum.setOnClickListener(this);
        cancel.setOnClickListener(this);
        initWindow();
    }

    private void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        // Full screen width with wrap-content height shows the dialog as a strip along the bottom
        // edge.
        attributes.width = ScreenUtils.getScreenWidth(mActivity);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.g);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only while ClickGuard.isAllowed() returns true; a click it rejects
        // does nothing at all.
        if (ClickGuard.isAllowed()) {
            int id = v.getId();
            if (id == R.id.ad_) {
                // 进入相册
                launchPicker();
                dismiss();
            } else if (id == im.zego.lyricview.R.id.tv_cancel) {
                dismiss();
            } else if (id == R.id.anc) {
                // 存储权限
                String[] permissions = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // With storage already granted the camera flow starts at once; otherwise the
                // request uses code 2 and the dialog stays open until the user answers.
                if (PermissionUtils.hasPermissions(mActivity, permissions)) {
                    takePhoto();
                    dismiss();
                } else {
                    PermissionManager.getInstance().requestPermissions(mActivity, permissions, 2, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            takePhoto();
                            dismiss();
                        }

                        @Override
                        public void onDenied() {
                            // Confirming this popup only closes the dialog; cancelling it opens
                            // the app's settings page.
                            PopupManager.showPopup(mActivity, " 请前往设置-应用-示例应用-权限中开启相关权限",
                                    "dialog_from_running_permission", new PopupManager.PopupConfirmCallback() {
                                        @Override
                                        public void onConfirm(String from) {
                                            dismiss();
                                        }

                                        @Override
                                        public void onCancel(String from) {
                                            //跳转到设置界面
                                            openAppSettings();
                                        }
                                    }).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * 打开应用设置界面
     */
    private void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
        intent.setData(uri);
        try {
            // A device with no screen for this intent throws here; the error is only printed.
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param needCrop   选择图片时是否需要裁剪
     * @param cropResult 是否对拍照和选择的图片执行裁剪操作
     */
    public void showWithOptions(boolean needCrop, boolean cropResult) {
        mNeedCrop = needCrop;
        mCropResult = cropResult;
        try {
            // Any exception from show() is printed instead of thrown, so a failed show leaves the
            // options set but nothing on screen.
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param needCrop 选择图片时是否需要裁剪
     *                 显示带拍照选项的对话框
     */
    public void showCameraOnly(boolean needCrop) {
        mNeedCrop = needCrop;
        mCropResult = false;
        try {
            // Unlike showWithOptions, this makes the take-photo entry visible and turns cropping
            // of the result off.
            mTakePhoto.setVisibility(View.VISIBLE);
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void takePhoto() {
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Storage is requested here even when onClick has already checked it, then camera
        // permission with code 4; each denial opens the settings dialog for its own code.
        PermissionManager.getInstance().requestPermissions(mActivity, permissions, 2, new PermissionCallback() {
            @Override
            public void onGranted() {
                PermissionManager.getInstance().requestPermissions(mActivity, PermissionManager.cameraPermissions, 4, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // 跳转到系统的拍照界面
                        try {
                            File folder = new File(mActivity.getFilesDir(), "Pictures");
                            if (!folder.exists()) {
                                folder.mkdir();
                            }
                            // A millisecond timestamp names each photo, e.g. IMG_123456789.jpg, so
                            // successive shots do not overwrite each other.
                            mImagePath = folder.getAbsolutePath() + "/IMG_" + System.currentTimeMillis() + ".jpg";
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File image = new File(mImagePath);
                            Uri imageUri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                imageUri = FileProvider.getUriForFile(AppContext.getContext(), AppContext.getContext().getPackageName() + ".fileprovider", image);
                            } else {
                                imageUri = Uri.fromFile(image);
                            }
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            // Request code 1 is the one onActivityResult treats as a camera
                            // result.
                            mActivity.startActivityForResult(intent, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.getInstance().showSettingsDialog(mActivity, 4);
                    }
                });
            }

            @Override
            public void onDenied() {
                PermissionManager.getInstance().showSettingsDialog(mActivity, 2);
            }
        });
    }

    /**
     * 打开图片选择界面
     */
    private void launchPicker() {
        Intent intent = new Intent(mActivity, WoWoActImagePicker.class);
        // At most one image may be picked, which matches onActivityResult using only the first
        // returned path.
        intent.putExtra("key_max_image_select_num", 1);
        intent.putExtra("key_need_crop", mNeedCrop);
        mActivity.startActivityForResult(intent, 2);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            // 拍照后的回调
            if (requestCode == 1) {
                if (TextUtils.isEmpty(mImagePath)) {
                    return;
                }
                // Asks the media scanner to index the new photo so it can show up in gallery apps.
                mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mImagePath)));
                if (mCropResult) {
                    // Photos taken here pass true to delete the original after cropping; album
                    // images pass false, though cropImage turns both to true when cropping is not
                    // enabled.
                    cropImage(mImagePath, true);
                } else {
                    File file = new File(mImagePath);
                    if (file.exists()) {
                        if (mImageResultListener != null)
                            mImageResultListener.onImageResult(1, mImagePath);
                    }
                }
            } else if (requestCode == 2) {
                // 选择相册后的回调
                List<String> images = data
                        .getStringArrayListExtra("selectItems");
                if (images != null && images.size() > 0) {
                    // 编辑当前图片
                    mImagePath = images.get(0);
                    if (mCropResult) {
                        cropImage(mImagePath, false);
                    } else {
                        File file = new File(mImagePath);
                        if (file.exists()) {
                            if (mImageResultListener != null)
                                mImageResultListener.onImageResult(2, mImagePath);
                        }
                    }
                }
            } else if (requestCode == 10000) {
                // 修改或者剪裁图片后的处理
                File file = new File(mCropImagePath);
                // Request code 10000 is treated as the crop result; the listener gets source 3 and
                // the fixed crop path only if that file exists.
                if (file.exists()) {
                    if (mImageResultListener != null)
                        mImageResultListener.onImageResult(3, mCropImagePath);
                }
            }
        }
    }

    /**
     * 裁剪图片
     */
    private void cropImage(String imagePath, boolean deleteOriginFile) {
        try {
            File file = new File(imagePath);
            File folder = new File(mActivity.getFilesDir(), "Pictures");
            if (!folder.exists()) {
                folder.mkdir();
            }
            mCropImagePath = folder.getAbsolutePath() + "/IMG_CROP.jpg";
            File image = new File(mCropImagePath);
            // If turning the path into a URI and back fails, the original path is kept as the
            // source.
            String sourcePath = imagePath;
            try {
                Uri imageUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(AppContext.getContext(), AppContext.getContext().getPackageName() + ".fileprovider", file);
                } else {
                    imageUri = Uri.fromFile(file);
                }
                sourcePath = UriUtils.getPathFromUri(imageUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Uri outputUri = Uri.fromFile(image);
            // With cropping not enabled, mode 0 is used and the source file is always marked for
            // deletion, overriding the caller's flag.
            if (!mCropEnabled) {
                mCropMode = 0;
                deleteOriginFile = true;
            }
            WoWoActImageCrop.startCropRequest(mActivity, sourcePath,
                    outputUri.getPath(),
                    mCropMode,
                    deleteOriginFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before a result arrives to affect the mode and deletion chosen in cropImage.
     */
    public void setCropEnabled(boolean cropEnabled) {
        mCropEnabled = cropEnabled;
    }

    /**
     * Returns the mode of the last crop request; cropImage sets it to 0 when cropping is not
     * enabled.
     */
    public int getCropMode() {
        return mCropMode;
    }

    /**
     * May be null; results are then dropped without error.
     */
    public void setImageResultListener(ImageResultListener listener) {
        mImageResultListener = listener;
    }
}
