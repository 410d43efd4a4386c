/*
 * Static entry points that get Glide's request manager for a Context or a View and cast it to
 * GlideRequests, so callers can chain loads without casting themselves.
 */
package com.sollavo.business.image;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * 图片加载的入口
 */
public final class GlideApp {
    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests with(View view) {
        return (GlideRequests) Glide.with(view);
    }
}
