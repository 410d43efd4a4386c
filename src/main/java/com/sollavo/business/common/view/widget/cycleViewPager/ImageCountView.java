/*
 * Shows a horizontal row of page indicators. setCountNum rebuilds one ImageView per page, and
 * setSelectOrder gives the selected resource to one image and the unselected resource to the rest.
 * Colours set by setIndicatorColors show only on the next setCountNum or setSelectOrder call.
 */
package com.sollavo.business.common.view.widget.cycleViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xyz.wowokaihei.R;
import elvemex.DisplayUtils;

public class ImageCountView extends LinearLayout {

    /**
     * These are resource IDs passed to setImageResource, not colour values.
     */
    private int selectedColor = R.color.blue_trans_30;

    private int unselectedColor = R.color.white_trans_30;

    private ImageView[] imageViews;

    public ImageCountView(Context context) {
        this(context, null);
    }

    public ImageCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public void setIndicatorColors(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
    }

    private void initLayout() {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
    }
    
    public void setCountNum(int countNum) {
        // Old indicators are removed first so repeated calls don't stack; calling with 5 and then
        // 3 leaves 3. A count of 0 leaves none, and a negative count throws.
        if (imageViews != null) {
            for (int i = 0; i < imageViews.length; i++) {
                removeView(imageViews[i]);
            }
        }
        
        imageViews = new ImageView[countNum];
        for (int i = 0; i < countNum; i++) {
            imageViews[i] = new ImageView(getContext());
            imageViews[i].setImageResource(unselectedColor);
            // 2dp on each side gives 4dp between neighbouring indicators.
            imageViews[i].setPadding(DisplayUtils.dpToPx(getContext(), 2), 0, DisplayUtils.dpToPx(getContext(), 2), 0);
            addView(imageViews[i]);
        }
    }
    
    /**
     * 面板的位置
     * 
     * @param order
     */
    public void setSelectOrder(int order) {
        if (imageViews == null) {
            return;
        }
        
        // An order past the end is ignored; a negative order passes this check and marks every
        // indicator unselected.
        if (order >= imageViews.length) {
            return;
        }
        
        int i = 0;
        for (ImageView imageView : imageViews) {
            if (i == order) {
                imageView.setImageResource(selectedColor);
            } else {
                imageView.setImageResource(unselectedColor);
            }
            i++;
        }
        
    }

}
