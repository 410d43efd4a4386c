/*
 * Holds the player list behind a TagCloudView and makes one avatar view per player. Callers change
 * the list returned by getData and then call notifyDataSetChanged, which has the bound cloud
 * rebuild all of its children.
 */
package com.sollavo.busniess.gamecircle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.gamecircle.tagcloub.TagCloudView;

import java.util.ArrayList;
import java.util.List;

import elvemex.BoyInvitorInfo;
import elvemex.DensityUtils;

/**
 * The players of the game circle's cloud ({@link TagCloudView}): each is drawn as its round avatar.
 */
public class GameCirclePlayerAdapter {

    /**
     * Callers fill this list directly through getData. The field is final, so the reference they
     * hold stays valid.
     */
    private final List<BoyInvitorInfo> data = new ArrayList<>();
    private TagCloudView tagCloudView;

    public List<BoyInvitorInfo> getData() {
        return data;
    }

    public int getCount() {
        return data.size();
    }

    public void setTagCloudView(TagCloudView tagCloudView) {
        this.tagCloudView = tagCloudView;
    }

    /**
     * Does nothing until TagCloudView.setAdapter has bound a view to this adapter.
     */
    public void notifyDataSetChanged() {
        if (tagCloudView != null) {
            tagCloudView.onDataChanged();
        }
    }

    /**
     * Builds a new 40dp square ImageView on every call and reuses nothing. The position must be
     * within the list.
     */
    public View getView(Context context, int position, ViewGroup parent) {
        ImageView avatar = new ImageView(context);
        int size = DensityUtils.dp(40);
        avatar.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        ImageLoader.loadCircle(context, avatar, data.get(position).getHeadImage(), 0f, 0);
        return avatar;
    }
}
