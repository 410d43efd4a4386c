/*
 * Shows local videos in a three-column grid for multi-selection. Folders load on a worker thread,
 * and the first folder's files are copied into the list the adapter reads; selectFolder swaps in
 * another folder the same way. A tap only checks the clip against length and size limits and logs
 * a message when a check fails; the handler does nothing more with a clip that passes. Selection
 * counts and the folder list go to the host callback.
 */
package com.sollavo.common.imagepicker.view.pager;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.common.logging.LogUtil;
import elvemex.DensityUtils;
import com.sollavo.common.imagepicker.bean.MediaFile;
import com.sollavo.common.imagepicker.bean.MediaFolder;
import com.sollavo.common.imagepicker.loader.ImageFolderLoader;
import com.sollavo.common.imagepicker.loader.VideoQueryBuilder;
import com.sollavo.common.imagepicker.selection.GridSpacingItemDecoration;
import com.sollavo.common.imagepicker.view.activity.WoWoImagePickerActivity;
import com.sollavo.common.imagepicker.view.adapter.MediaAdapter;
import com.sollavo.lib.common.utils.NetworkUtils;
import com.sollavo.lib.common.utils.ThreadUtils;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class VideoPickerPager extends BasePickerPager {

    private Activity activity;
    private int maxSelectNum;


    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private MediaAdapter adapter;
    private List<MediaFile> mediaFiles = new ArrayList<>();
    private List<MediaFolder> folders = new ArrayList<>();
    private int currentFolderIndex = 0;
    private WoWoImagePickerActivity.PickerCallback listener;
    /**
     * Compared directly with getSize. Zero or less selects the built-in limits of 100 MiB and 30
     * s.
     */
    private int maxSize;


    public VideoPickerPager(FragmentActivity context, int maxSelectNum, int maxSize,
                            WoWoImagePickerActivity.PickerCallback listener) {
        super(context);
        this.activity = context;
        this.maxSelectNum = maxSelectNum;
        this.maxSize = maxSize;
        this.listener = listener;

        // 2 为视频
        type = 2;

        // Runs last, after the limits and the callback are stored.
        initView();
    }

    private void initView() {
        inflate(activity, R.layout.page_image_pick, this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);


        layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        // Same grid as the image page, but with 7 dp spacing.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dp2px(7)));
        // false means multi-select with up to maxSelectNum items; no camera item is ever added, so
        // positions map straight to files.
        adapter = new MediaAdapter(activity, mediaFiles, maxSelectNum, false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener() {
            @Override
            public void onSelectionChanged(int selectedCount) {
                if (listener != null) {
                    listener.onItemSelected(selectedCount);
                }
            }

            @Override
            public void onItemClick(View view, int position) {
                // Without a network connection the tap is ignored.
                if (!NetworkUtils.isConnected()) {
                    return;
                }
                MediaFile file = mediaFiles.get(position);
                // 时间 ms
                long duration = file.getDuration();
                // Clips under 5000 ms are rejected before any size check; a 4.2 s clip stops here.
                if (duration < 5000) {
                    LogUtil.logMessage("视频过短");
                    return;
                }

                // Example with maxSize 0: the limits are 100*1024*1024 = 104857600 and 30000 ms,
                // so a small 40 s clip is still rejected. A positive maxSize replaces both limits,
                // leaving no upper duration limit.
                if (maxSize > 0) {
                    if (file.getSize() > maxSize) {
                        LogUtil.logMessage("视频过大，超出最大限制");
                        return;
                    }

                } else {
                    // 默认 100M 30s
                    if (file.getSize() > 100 * 1024 * 1024 || file.getDuration() > 30 * 1000) {
                        LogUtil.logMessage("超过30s或大于100M");
                        return;
                    }

                }


            }
        });

    }

    @Override
    public void initViews() {

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {

                // A null load becomes an empty list, which leaves the current grid and folders
                // untouched.
                final List<MediaFolder> result = new ArrayList<>();
                List<MediaFolder> folders = getVideo();
                if (folders != null) {
                    result.addAll(folders);
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<MediaFile> newMediaFiles = null;
                        if (result.size() > 0) {
                            VideoPickerPager.this.folders.clear();
                            VideoPickerPager.this.folders.addAll(result);
                            // Unlike the image page, the listener is not called here; it gets the
                            // folders through onVisible.
                            newMediaFiles = VideoPickerPager.this.folders.get(0).getFiles();
                        }
                        if (newMediaFiles != null) {
                            VideoPickerPager.this.mediaFiles.clear();
                            VideoPickerPager.this.mediaFiles.addAll(newMediaFiles);
                            VideoPickerPager.this.adapter.notifyDataSetChanged();
                        }


                    }
                });
            }
        });
    }


    private List<MediaFolder> getVideo() {
        VideoQueryBuilder mediaQueryBuilder = new VideoQueryBuilder(activity);
        List<MediaFolder> base = ImageFolderLoader.load(mediaQueryBuilder.build());
        return base;
    }

    @Override
    public void selectFolder(int index) {
        // index must be within folders, and that folder must return a non-null file list for
        // addAll.
        currentFolderIndex = index;
        mediaFiles.clear();
        mediaFiles.addAll(folders.get(index).getFiles());
        adapter.notifyDataSetChanged();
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
        // Sends the folders and current index again on each visibility change; until loading
        // finishes, the list is empty.
        if (listener != null) {
            listener.onFoldersReady(folders, currentFolderIndex);
        }
    }
}
