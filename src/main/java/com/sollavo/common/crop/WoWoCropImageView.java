/*
 * Adds no behaviour; its two constructors pass straight to CropImageView, so the three-argument
 * style constructor is not available under this name.
 */
package com.sollavo.common.crop;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The crop view under the name that the crop screen's layout and CropActivity use; all logic is
 * CropImageView's.
 */
public class WoWoCropImageView extends CropImageView {

    public WoWoCropImageView(Context context) {
        super(context);
    }

    public WoWoCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
