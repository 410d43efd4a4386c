/*
 * A RecyclerView adapter that reports Integer.MAX_VALUE rows and gives each row a holder built
 * from one inflated image layout; onBindViewHolder sets nothing, so every row shows only what that
 * layout itself holds.
 */
package com.sollavo.busniess.login.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wowokaihei.R;

import elvemex.ScreenUtils;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

    private int itemWidth;

    /**
     * The screen width is computed and stored here, but no method shown reads it.
     */
    public ImageAdapter(Context context) {
        itemWidth = ScreenUtils.getScreenWidth(context);
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ix, parent, false);
        ImageHolder holder = new ImageHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        public ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ni);
        }
    }

    @Override
    public int getItemCount() {
        // Reporting Integer.MAX_VALUE rows lets the list scroll on practically without an end,
        // while RecyclerView still creates only enough holders to fill the screen.
        return Integer.MAX_VALUE;
    }

}
