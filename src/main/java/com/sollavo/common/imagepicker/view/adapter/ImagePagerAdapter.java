package com.sollavo.common.imagepicker.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.sollavo.business.image.ImageLoader;

import java.util.List;

import elvemex.ImageItem;

/**
 * The gallery's pages: one image each, fitted to the screen; a tap on a page asks to close the
 * gallery.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<ImageItem> images;
    private PagerDismissListener dismissListener;

    public interface PagerDismissListener {
        void onDismiss();
    }

    public ImagePagerAdapter(Context context, List<ImageItem> images) {
        this.context = context;
        this.images = images;
    }

    public void setDismissListener(PagerDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.loadImage(context, page, images.get(position).getUrl());
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissListener != null) dismissListener.onDismiss();
            }
        });
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
