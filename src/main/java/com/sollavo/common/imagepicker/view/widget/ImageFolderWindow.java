/*
 * A LinearLayout that shows a list of media folders over a tappable mask. Each constructor runs
 * init, which inflates the layout, finds the mask and the RecyclerView, gives the list a linear
 * layout manager and sets a white rounded background on it. setFolderData then copies the folders
 * into this view's own list, binds a new FolderAdapter to it, and sends mask taps to the
 * listener's onFinish.
 */
package com.sollavo.common.imagepicker.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.common.imagepicker.bean.MediaFolder;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

import elvemex.ActionListener;
import elvemex.DimensionUtils;
import elvemex.DrawableUtils;
import elvemex.FolderAdapter;
import elvemex.ResourceUtils;

public class ImageFolderWindow extends LinearLayout {
    private View maskView;
    private RecyclerView recyclerView;
    private Context context;
    private FolderAdapter adapter;
    /**
     * The adapter is built over this list. setFolderData clears and refills it before it creates a
     * new adapter over it.
     */
    private List<MediaFolder> folders = new ArrayList<>();

    public ImageFolderWindow(Context context) {
        super(context);
        init(context);
    }

    public ImageFolderWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageFolderWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        inflate(context, R.layout.k9, this);
        maskView = findViewById(R.id.a1g);
        recyclerView = (RecyclerView) findViewById(R.id.a2q);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        recyclerView.setBackground(DrawableUtils.createCornerRadiiDrawable(ResourceUtils.getColor2(im.zego.lyricview.R.color.white), new float[]{0, 0, 0, 0, DimensionUtils.dpToPx(10), DimensionUtils.dpToPx(10), DimensionUtils.dpToPx(10), DimensionUtils.dpToPx(10)}, 255));
    }

    public void setFolderData(List<MediaFolder> list, ActionListener listener) {
        // With a null or empty list, the previous folders, adapter and mask listener all stay in
        // place, so the window keeps its last data.
        if (list == null || list.isEmpty()) {
            return;
        }
        folders.clear();
        folders.addAll(list);

        // Each call builds a fresh adapter instead of updating the old one. The 0 is passed
        // through as is.
        adapter = new FolderAdapter(this.context, folders, 0);
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, tapping the mask does nothing.
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

}
