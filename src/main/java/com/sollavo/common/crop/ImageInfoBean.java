/*
 * Holds an image view's layout and transform state: the fitted image rect, the widget rect,
 * rotation, crop offsets, translation, scale and the scale type kept by its enum name.
 */
package com.sollavo.common.crop;

import android.graphics.RectF;
import android.widget.ImageView;

import java.io.Serializable;

public class ImageInfoBean implements Serializable {

    public RectF mImgRect = new RectF();//图片原始aspectfit rect
    public RectF mWidgetRect = new RectF();//控件大小rect
    public String mScaleType;
    public float mDegrees;
    public float mCropX;
    public float mCropY;
    public float transitX;
    public float transitY;
    public float mScale;

    public ImageInfoBean(RectF mImgRect, RectF mWidgetRect, float mDegrees, String mScaleType, float mCropX, float mCropY, float transitX, float transitY, float mScale) {
        // set copies the coordinates, so later changes to the caller's rects don't reach this
        // object.
        this.mImgRect.set(mImgRect);
        this.mWidgetRect.set(mWidgetRect);
        this.mScaleType = mScaleType;
        this.mDegrees = mDegrees;
        this.mCropX = mCropX;
        this.mCropY = mCropY;
        this.transitX = transitX;
        this.transitY = transitY;
        this.mScale = mScale;
    }

    public ImageView.ScaleType getScaleType() {
        // valueOf throws if mScaleType is null or is not the exact name of a ScaleType constant.
        return ImageView.ScaleType.valueOf(mScaleType);
    }

}
