package com.sollavo.common.imagepicker.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.sollavo.business.app.base.BaseActivity;
import com.sollavo.common.adapter.BasePagerAdapter;
import com.sollavo.common.imagepicker.bean.MediaFile;
import com.sollavo.common.imagepicker.bean.MediaFolder;
import com.sollavo.common.imagepicker.view.pager.BasePickerPager;
import com.sollavo.common.imagepicker.view.pager.ImagePickerPager;
import com.sollavo.common.imagepicker.view.pager.VideoPickerPager;
import com.sollavo.common.imagepicker.view.widget.ImageFolderWindow;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

import elvemex.ActionListener;
import elvemex.PermissionUtils;

/**
 * The media picker that hosts the picker pages: images (key_type 1, the default), videos (2) or
 * both (3), read from the media store once storage may be read. Confirming returns the chosen
 * image paths under "selectItems" (videos as files under "selectItems_video") with key_type; a
 * single-image pick (key_need_crop) returns at the first tap, from the image page.
 */
public class WoWoImagePickerActivity extends BaseActivity implements View.OnClickListener {

    /** What the picker pages report to the screen that holds them. */
    public interface PickerCallback {
        void onItemSelected(int count);

        void onFoldersReady(List<MediaFolder> folders, int index);
    }

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private final List<BasePickerPager> pages = new ArrayList<>();
    private ImagePickerPager imagePage;
    private ViewPager viewPager;
    private TextView confirmText;
    private TextView folderText;
    private ImageFolderWindow folderWindow;
    private boolean needCrop;
    private String confirmLabel = "下一步";

    private final PickerCallback callback = new PickerCallback() {
        @Override
        public void onItemSelected(int count) {
            confirmText.setEnabled(count > 0);
            confirmText.setText(count > 0 ? confirmLabel + "(" + count + ")" : confirmLabel);
        }

        @Override
        public void onFoldersReady(final List<MediaFolder> folders, int index) {
            // The video page reports its folders when shown, which may be before they load.
            if (folders.isEmpty()) {
                return;
            }
            folderText.setText(folders.get(index).getName());
            folderWindow.setFolderData(folders, new ActionListener() {
                @Override
                public void onProgress(int folder) {
                    folderWindow.setVisibility(View.GONE);
                    folderText.setText(folders.get(folder).getName());
                    pages.get(viewPager.getCurrentItem()).selectFolder(folder);
                }

                @Override
                public void onFinish() {
                    folderWindow.setVisibility(View.GONE);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        Intent args = getIntent();
        needCrop = args.getBooleanExtra("key_need_crop", false);
        int type = args.getIntExtra("key_type", 1);
        if (args.getBooleanExtra("key_is_for_send", false)) {
            confirmLabel = "发送";
        }
        List<String> titles = new ArrayList<>();
        if (type == 1 || type == 3) {
            imagePage = new ImagePickerPager(this, args.getIntExtra("key_max_image_select_num", 9), needCrop,
                    args.getBooleanExtra("key_take_pic", false), callback);
            pages.add(imagePage);
            titles.add("相册");
        }
        if (type == 2 || type == 3) {
            pages.add(new VideoPickerPager(this, args.getIntExtra("key_max_video_select_num", 1),
                    args.getIntExtra("key_max_video_size", 0), callback));
            titles.add("视频");
        }
        viewPager = findViewById(R.id.vp_picker);
        viewPager.setAdapter(new BasePagerAdapter(pages, titles));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A result never mixes images and videos: the other page's choice is dropped.
                for (BasePickerPager page : pages) {
                    page.clearSelection();
                }
                callback.onItemSelected(0);
                pages.get(position).onVisible(true);
            }
        });
        confirmText = findViewById(R.id.tv_picker_confirm);
        confirmText.setVisibility(needCrop ? View.INVISIBLE : View.VISIBLE);
        confirmText.setOnClickListener(this);
        findViewById(R.id.iv_picker_back).setOnClickListener(this);
        folderWindow = findViewById(R.id.picker_folder_window);
        folderText = findViewById(R.id.tv_picker_folder);
        folderText.setOnClickListener(this);
        callback.onItemSelected(0);

        if (PermissionUtils.hasPermissions(this, STORAGE)) {
            loadMedia();
        } else {
            ActivityCompat.requestPermissions(this, STORAGE, 2);
        }
    }

    private void loadMedia() {
        for (BasePickerPager page : pages) {
            page.initViews();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 2) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadMedia();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_picker_back) {
            finish();
            return;
        }
        if (v.getId() == R.id.tv_picker_folder) {
            folderWindow.setVisibility(folderWindow.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return;
        }
        BasePickerPager page = pages.get(viewPager.getCurrentItem());
        ArrayList<MediaFile> chosen = page.getSelectFileList();
        if (chosen == null || chosen.isEmpty()) {
            return;
        }
        Intent result = new Intent();
        result.putExtra("key_type", page.getType());
        if (page.getType() == 1) {
            ArrayList<String> paths = new ArrayList<>();
            for (MediaFile file : chosen) {
                paths.add(file.getPath());
            }
            result.putStringArrayListExtra("selectItems", paths);
        } else {
            result.putExtra("selectItems_video", chosen);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera (1) and the preview (2) were started by the image page.
        if (imagePage != null) {
            imagePage.onActivityResult(requestCode, resultCode, data);
        }
    }
}
