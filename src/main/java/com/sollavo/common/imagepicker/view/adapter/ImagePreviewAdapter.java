/*
 * Backs a ViewPager with one ImageView per MediaFile. instantiateItem builds the view, starts a
 * Glide load of the file's path and adds the view to the container, and destroyItem removes it
 * again. Taps on any page go to the single OnTapListener, if one is set.
 */
package com.sollavo.common.imagepicker.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.sollavo.common.imagepicker.bean.MediaFile;

import java.util.List;

/**
 * Pages of the image preview: one full-screen image per file, loaded from its path; a tap on a
 * page is reported to the OnTapListener.
 */
public class ImagePreviewAdapter extends PagerAdapter {

    public interface OnTapListener {
        void onTap();
    }

    /**
     * Context for both the page views and Glide, so image loads follow this activity's lifecycle.
     */
    private final Activity activity;
    private final List<MediaFile> images;
    private OnTapListener tapListener;

    public ImagePreviewAdapter(Activity activity, List<MediaFile> images) {
        this.activity = activity;
        this.images = images;
    }

    public void setOnTapListener(OnTapListener listener) {
        this.tapListener = listener;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tapListener != null) {
                    tapListener.onTap();
                }
            }
        });
        Glide.with(activity).load(images.get(position).getPath()).into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    /** Pages are rebuilt on a change, so a deleted image leaves the pager. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
