/*
 * Shows local images in a three-column grid and returns the user's choice to the hosting activity.
 * Folders are loaded on a worker thread and the first one is shown. The adapter reads the same
 * mediaFiles list that showFiles refills in place, so every grid change goes through that list and
 * a refresh. A tap on the camera placeholder runs a two-step permission request and then starts
 * the camera; a tap in single-select mode returns one path at once; in multi-select mode a tap
 * opens a preview. Camera and preview results come back through onActivityResult with request
 * codes 1 and 2.
 */
package com.sollavo.common.imagepicker.view.pager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import elvemex.AppContext;
import com.sollavo.business.permission.PermissionCallback;
import elvemex.PermissionManager;
import com.sollavo.business.common.logging.LogUtil;
import elvemex.DensityUtils;
import com.sollavo.common.imagepicker.bean.MediaFile;
import com.sollavo.common.imagepicker.bean.MediaFolder;
import com.sollavo.common.imagepicker.loader.ImageFolderLoader;
import com.sollavo.common.imagepicker.loader.ImageQueryBuilder;
import com.sollavo.common.imagepicker.selection.GridSpacingItemDecoration;
import com.sollavo.common.imagepicker.selection.MediaSelection;
import com.sollavo.common.imagepicker.view.activity.WoWoImagePickerActivity;
import com.garvavan.WoWoActImagePreview;
import com.sollavo.common.imagepicker.view.adapter.MediaAdapter;
import com.sollavo.lib.common.utils.NetworkUtils;
import com.sollavo.lib.common.utils.ThreadUtils;
import com.xyz.wowokaihei.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Image page, with type 1. The photo path that takePicture writes is kept in a field between
 * starting the camera and handling its result.
 */
public class ImagePickerPager extends BasePickerPager {

    private Activity activity;
    private int maxSelectNum;


    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private MediaAdapter adapter;
    /**
     * Handed to the adapter by reference and only cleared and refilled, never replaced, so the
     * adapter always sees current data. When the camera item is shown, index 0 is that placeholder
     * and real files start at 1.
     */
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    /**
     * Folders from the last load that found any; an empty load leaves this list unchanged.
     */
    private ArrayList<MediaFolder> folders = new ArrayList<>();

    /**
     * Set by selectFolder and reported to the listener on each visibility change.
     */
    private int currentFolderIndex = 0;
    private boolean singleSelect;
    private boolean showCameraItem;
    private WoWoImagePickerActivity.PickerCallback listener;
    /**
     * Target path of the photo being taken, read back when the camera result arrives.
     */
    private String imagePath;
    /**
     * Read from the launching intent and forwarded to the preview screen.
     */
    private boolean isForSend;

    public ImagePickerPager(FragmentActivity context, int maxSelectNum, boolean singlePick, boolean
            isNeedTakePic, WoWoImagePickerActivity.PickerCallback listener) {
        super(context);
        this.activity = context;
        this.maxSelectNum = maxSelectNum;
        this.singleSelect = singlePick;
        this.showCameraItem = isNeedTakePic;
        this.listener = listener;
        // 1 为图片
        type = 1;
        // Runs last so the adapter is built with the select limit and mode already stored.
        initView();
    }

    private void initView() {
        inflate(activity, R.layout.page_image_pick, this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dp2px(4)));

        // Shares mediaFiles, so filling that list and notifying the adapter is enough to update
        // the grid.
        adapter = new MediaAdapter(activity, mediaFiles, maxSelectNum, singleSelect);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener() {
            @Override
            public void onSelectionChanged(int selectedCount) {
                // Passes the new selected count to the host callback before the grid is redrawn.
                if (listener != null) {
                    listener.onItemSelected(selectedCount);
                }
                adapter.notifyDataSetChanged(); // 刷新列表以更新选中项
            }

            @Override
            public void onItemClick(View view, int position) {
                // While there is no network connection, taps are ignored with no feedback.
                if (!NetworkUtils.isConnected()) {
                    return;
                }

                // 类型 3 为拍照入口
                if (mediaFiles.get(position).getType() == 3) {
                    // Only the placeholder built in showFiles has type 3, so this is the camera
                    // tile; it starts the permission chain before the camera opens.
                    takePicture();
                } else {
                    // In single-select mode a tap finishes the picker at once, with RESULT_OK and
                    // a one-element path list under selectItems.
                    if (singleSelect) {
                        ArrayList<String> items = new ArrayList<>();
                        items.add(mediaFiles.get(position).getPath());
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("selectItems",
                                items);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    } else {
                        // 普通模式，点击打开预览
                        openPreview(position);
                    }
                }
            }
        });
        isForSend = activity.getIntent().getBooleanExtra("key_is_for_send", false);
    }

    /**
     * 打开预览界面
     */
    private void openPreview(final int position) {

        // The position is an index into mediaFiles, so it counts the placeholder when one is
        // shown; the copy put into MediaSelection below has the same layout, so the same index
        // points at the tapped file there.
        Intent intentPreview = new Intent(activity, WoWoActImagePreview.class);
        intentPreview.putExtra("deal_type", "deal_type_select");
        intentPreview.putExtra("image_index", position);
        intentPreview.putExtra("max_select_num", maxSelectNum);
        // The current selection goes to the preview; onActivityResult reads the edited selection
        // back under the same key with request code 2.
        intentPreview.putExtra("selected_image_list", adapter.getSelectedFiles());
        intentPreview.putExtra("key_is_for_send", isForSend);
        // A new list is handed over, so later refills of mediaFiles do not change what was passed.
        MediaSelection.getInstance().setMediaFiles(new ArrayList<>(mediaFiles));
        activity.startActivityForResult(intentPreview, 2);
    }

    // 直接预览已选第一张图片
    public void previewFirstSelected() {
        // -1 means nothing was found. The scan stops at the first selected file in grid order, and
        // with no selection no preview opens.
        int position = -1;
        for (int i = 0; i < mediaFiles.size(); i++) {
            if (mediaFiles.get(i).isSelected()) {
                position = i;
                break;
            }
        }
        if(position != -1){
            openPreview(position);
        }
    }

    @Override
    public void initViews() {

        // The media query runs on a worker thread; its result is applied on the UI thread because
        // it touches the adapter and the listener.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {

                // Final so the UI-thread runnable can read it; a null load ends up as an empty
                // list here.
                final List<MediaFolder> result = new ArrayList<>();
                // This local shadows the field, which is why the UI code below writes
                // ImagePickerPager.this.folders.
                List<MediaFolder> folders = getImage();
                if (folders != null) {
                    result.addAll(folders);
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<MediaFile> newMediaFiles = null;
                        // When nothing was found, the old folders and grid stay as they are and
                        // the listener is not called.
                        if (result.size() > 0) {
                            ImagePickerPager.this.folders.clear();
                            ImagePickerPager.this.folders.addAll(result);
                            newMediaFiles = ImagePickerPager.this.folders.get(0).getFiles();
                        }
                        if (newMediaFiles != null) {
                            showFiles(newMediaFiles);
                            if (listener != null) {
                                // Reports folder 0 as current, matching the files just shown.
                                listener.onFoldersReady(ImagePickerPager.this.folders, 0);
                            }
                        }
                    }
                });

            }
        });
    }

    private List<MediaFolder> getImage() {
        ImageQueryBuilder mediaQueryBuilder = new ImageQueryBuilder(activity);
        List<MediaFolder> base = ImageFolderLoader.load(mediaQueryBuilder.build());
        return base;
    }

    private void takePicture() {

        // Storage access is requested first, with request code 2, and camera access only after
        // that is granted, with code 4. A denial at either step opens the settings dialog with
        // that step's code.
        final String[] takePhotoPermission = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};


        PermissionManager.getInstance()
                .requestPermissions(activity, takePhotoPermission, 2,
                        new PermissionCallback() {
                            @Override
                            public void onGranted() {

                                PermissionManager.getInstance().requestPermissions(activity, PermissionManager
                                                .cameraPermissions,
                                        4,
                                        new PermissionCallback() {
                                            @Override
                                            public void onGranted() {

                                                // Both branches build the same file and intent. Any
                                                // exception is printed, and the camera is then not
                                                // started.
                                                try {
                                                    if (singleSelect) {

                                                        // Photos go into Pictures under external storage;
                                                        // mkdir creates only that one level when it is
                                                        // missing.
                                                        File dir = new File(android.os.Environment.getExternalStorageDirectory
                                                                (), "Pictures");
                                                        if (!dir.exists()) {
                                                            dir.mkdir();
                                                        }
                                                        // The name comes from the current time in ms, e.g.
                                                        // .../Pictures/IMG_123456789.jpg, and the field
                                                        // keeps it for onActivityResult.
                                                        imagePath = dir.getAbsolutePath() + "/IMG_" + System
                                                                .currentTimeMillis() + ".jpg";
                                                        Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                                                        File file = new File(imagePath);
                                                        Uri fileUri;
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                            fileUri = FileProvider.getUriForFile(AppContext.getContext(),
                                                                    AppContext.getContext().getPackageName() +
                                                                            ".fileprovider", file);
                                                        } else {
                                                            fileUri = Uri.fromFile(file);
                                                        }
                                                        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                                        // Request code 1 is handled in onActivityResult,
                                                        // which reads imagePath.
                                                        activity.startActivityForResult(takeIntent, 1);

                                                    } else {
                                                        File dir = new File(Environment
                                                                .getExternalStorageDirectory(), "Pictures");
                                                        if (!dir.exists()) {
                                                            dir.mkdir();
                                                        }
                                                        imagePath = dir.getAbsolutePath() + "/IMG_" + System
                                                                .currentTimeMillis() + ".jpg";

                                                        Intent takeIntent = new Intent(MediaStore
                                                                .ACTION_IMAGE_CAPTURE);
                                                        File file = new File(imagePath);
                                                        Uri fileUri;
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                            fileUri = FileProvider.getUriForFile(AppContext
                                                                            .getContext(),
                                                                    AppContext.getContext().getPackageName() +
                                                                            ".fileprovider", file);
                                                        } else {
                                                            fileUri = Uri.fromFile(file);
                                                        }
                                                        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                                        activity.startActivityForResult(takeIntent, 1);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }

                                            @Override
                                            public void onDenied() {
                                                PermissionManager.getInstance()
                                                        .showSettingsDialog(activity, 4);
                                            }
                                        });


                            }

                            @Override
                            public void onDenied() {
                                PermissionManager.getInstance()
                                        .showSettingsDialog(activity, 2);
                            }
                        });
    }

    @Override
    public void selectFolder(int index) {
        // index must be within folders; onVisible reports the stored index.
        currentFolderIndex = index;
        ArrayList<MediaFile> newMediaFiles = folders.get(index).getFiles();
        // A folder whose file list is null leaves the grid as it was.
        if (newMediaFiles != null) {
            showFiles(newMediaFiles);
        }
    }

    /** The grid shows the folder's files, after the camera placeholder when that is shown. */
    private void showFiles(ArrayList<MediaFile> newMediaFiles) {
        this.mediaFiles.clear();
        this.mediaFiles.addAll(newMediaFiles);
        // Example: a folder of 5 files becomes 6 grid items, with the placeholder at 0 and the
        // files at 1 to 5.
        if (showCameraItem) {
            MediaFile file = new MediaFile();
            file.setType(3);
            this.mediaFiles.add(0, file);
        }
        adapter.notifyDataSetChanged(); // 刷新列表以显示新数据
    }

    @Override
    public void clearSelection() {
        adapter.clearSelection();
    }

    @Override
    public ArrayList<MediaFile> getSelectFileList() {
        return adapter.getSelectedFiles();
    }

    @Override
    public void onVisible(boolean visible) {
        super.onVisible(visible);
        // Each time the page is shown or hidden, the host gets this page's folders and current
        // index again.
        if (listener != null) {
            listener.onFoldersReady(folders, currentFolderIndex);
        }
    }

    /**
     * Acts only on RESULT_OK: code 1 is the camera result and code 2 the preview result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // With no photo path stored, for example when no capture was started here, there
                // is nothing to return.
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }
                // Asks the media scanner to index the new photo so it enters the media store.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(
                        "file://" + imagePath)));

                // The path is returned only when the camera actually wrote the file; otherwise the
                // picker logs the failure and stays open.
                if (new File(imagePath).exists()) {
                    ArrayList<String> selectItems = new ArrayList<>();
                    selectItems.add(imagePath);

                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("selectItems", selectItems);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();

                } else {
                    LogUtil.logMessage("图片异常");
                }


            } else if (requestCode == 2) {
                // key_type defaults to 1, the image type; any other type leaves the selection
                // unchanged.
                int type = data.getIntExtra("key_type", 1);
                if (type == 1) {
                    List<MediaFile> imageResults = (List<MediaFile>) data.getSerializableExtra
                            ("selected_image_list");

                    if (imageResults != null) {
                        // Replaces the adapter's selection with the one edited in the preview.
                        adapter.setSelectedFiles(imageResults);
                    }
                }
            }
        }
    }
}
