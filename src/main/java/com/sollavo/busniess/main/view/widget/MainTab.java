/*
 * An ImageView tab icon that switches between a checked and an unchecked image. refreshIcon picks
 * the source for each state. When the skin manager reports skins enabled, it uses remote URLs with
 * placeholders set through setImages; otherwise it uses resource ids read from XML attributes.
 * setImages and setChecked both call refreshIcon, so the current state is redrawn after either one
 * changes.
 */
package com.sollavo.busniess.main.view.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import elvemex.SkinManager;

public class MainTab extends ImageView {
    private String checkedUrl;
    private String uncheckedUrl;
    private int checkedPlaceholder;
    private int uncheckedPlaceholder;
    private boolean checked;
    private int tabIndex;
    /**
     * Zero means no resource was given; in that case refreshIcon loads nothing for this state when
     * skins are off.
     */
    private int checkedResId;
    private int uncheckedResId;
    private Animator scaleAnimator;

    public MainTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MainTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MainTab(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        scaleAnimator = getDefaultScaleAnimator();
        if (attrs != null) {
            // Values come back in array order, so index 0 is the first attribute and index 1 the
            // second.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{R.attr.e2, R.attr.r1});
            checkedResId = typedArray.getResourceId(0, 0);
            uncheckedResId = typedArray.getResourceId(1, 0);
            // Called after both ids are stored; checked is still false here, so the unchecked
            // image is loaded.
            refreshIcon();
            typedArray.recycle();
        }
    }

    public void setImages(String checkedUrl, String uncheckedUrl, int checkedPlaceholder, int uncheckedPlaceholder) {
        this.checkedUrl = checkedUrl;
        this.uncheckedUrl = uncheckedUrl;
        this.checkedPlaceholder = checkedPlaceholder;
        this.uncheckedPlaceholder = uncheckedPlaceholder;
        refreshIcon();
    }

    public void setChecked(boolean checked) {
        // Redrawing only on a real change avoids reloading the same image when the same value is
        // set again.
        if (this.checked != checked) {
            this.checked = checked;
            refreshIcon();
        }
    }

    public void refreshIcon() {
        if (checked) {
            if (SkinManager.getInstance().isSkinEnabled()) {
                ImageLoader.loadImageWithOptions(getContext(), this, checkedUrl, false, checkedPlaceholder, null, false);
            } else if (checkedResId != 0) {
                ImageLoader.loadResourceWithFlags(this, checkedResId, 1, false, false, null);
            }
        } else {
            if (SkinManager.getInstance().isSkinEnabled()) {
                ImageLoader.loadImageWithOptions(getContext(), this, uncheckedUrl, false, uncheckedPlaceholder, null, false);
            } else if (uncheckedResId != 0) {
                ImageLoader.loadResourceWithCallback(this, uncheckedResId, 1, false, null);
            }
        }
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    private Animator getDefaultScaleAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // ObjectAnimator resolves "ScaleX" to the view's setScaleX setter; both axes grow from 80%
        // to full size together over 150 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "ScaleX", 0.8f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "ScaleY", 0.8f, 1.0f);

        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(150);
        animatorSet.setTarget(this);
        return animatorSet;
    }
}
