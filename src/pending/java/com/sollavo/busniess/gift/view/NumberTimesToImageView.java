/*
 * Renders a positive count as a horizontal, bottom-aligned row of digit images followed by a
 * suffix image inside this LinearLayout. Callers first pass setNumberImageResIds an array in which
 * indices 0 to 9 are digit images and index 10 is the suffix image. That call builds the child
 * ImageViews once and hides them. setNumber then turns the value into its decimal characters and
 * shows one image per character. When a nonzero max is set and exceeded, it shows three images
 * from the number_luck_images array instead, and invalid input or missing images hide every child.
 */
package com.sollavo.busniess.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sollavo.business.util.ResourceUtils;
import com.sollavo.lib.common.util.StringUtils;
import com.xyz.wowokaihei.R;

/**
 * 用图片显示连击数字的View
 */
public class NumberTimesToImageView extends LinearLayout {
    /**
     * Image placed after the digits; createDigitViews also treats a non-null value here as the
     * sign that the children were already built.
     */
    private ImageView suffixView;

    /**
     * Digit slots from left to right, most significant digit first; createDigitViews only creates
     * slots 0 to 5, so code that hides slots checks them for null.
     */
    private ImageView digitView0;
    private ImageView digitView1;
    private ImageView digitView2;
    private ImageView digitView3;
    private ImageView digitView4;
    private ImageView digitView5;
    private ImageView digitView6;
    private ImageView digitView7;
    private ImageView digitView8;
    private ImageView digitView9;

    /**
     * Last value accepted by setNumber; it keeps its old value when setNumber rejects its input.
     */
    private long number;
    /**
     * Upper limit for digit display; 0, the default, disables the limit check.
     */
    private long max;

    /**
     * Digit image ids indexed by digit value 0 to 9, with the suffix image at index 10; null until
     * setNumberImageResIds is called.
     */
    private int[] numberImageResIds = null;
    /**
     * Loaded when the view is constructed; setNumber reads its first three entries when the limit
     * is exceeded.
     */
    private final int[] luckImageResIds =
            ResourceUtils.getIntArray(R.array.number_luck_images);


    /**
     * Zero, negative values, a missing image array or a null context hide everything and return
     * without storing the value. Example: 305 becomes the chars '3', '0', '5', so slots 0 to 2
     * show numberImageResIds[3], [0] and [5], and slots 3 to 5 are hidden.
     */
    public void setNumber(long number) {
        if (number <= 0
                || numberImageResIds == null
                || numberImageResIds.length <= 0
                || getContext() == null) {
            hideAllViews();
            return;
        }
        this.number = number;
        // A positive long has no sign character, so every char here is a decimal digit.
        String value = String.valueOf(number);
        char[] chars = value.toCharArray();
        if (chars.length <= 0) {
            hideAllViews();
            return;
        }
        // The suffix is shown in both branches below.
        suffixView.setVisibility(VISIBLE);
        // With max = 99, setNumber(120) takes this branch and shows the luck images in slots 0 to
        // 2; with max = 0 the check is skipped and every value goes to the digit branch.
        if (number > max && max != 0) {
            //超过上限时只显示幸运图片
            digitView0.setVisibility(VISIBLE);
            digitView0.setImageResource(luckImageResIds[0]);
            digitView1.setVisibility(VISIBLE);
            digitView1.setImageResource(luckImageResIds[1]);
            digitView2.setVisibility(VISIBLE);
            digitView2.setImageResource(luckImageResIds[2]);
            if (digitView3 != null) {
                digitView3.setVisibility(GONE);
            }
            if (digitView4 != null) {
                digitView4.setVisibility(GONE);
            }
            if (digitView5 != null) {
                digitView5.setVisibility(GONE);
            }
            if (digitView6 != null) {
                digitView6.setVisibility(GONE);
            }
            if (digitView7 != null) {
                digitView7.setVisibility(GONE);
            }
            if (digitView8 != null) {
                digitView8.setVisibility(GONE);
            }
            if (digitView9 != null) {
                digitView9.setVisibility(GONE);
            }
        } else {
            //逐位显示数字图片
            for (int i = 0; i < 6; i++) {
                // Slot i shows the i-th character when the string is that long and is hidden
                // otherwise, so a shorter number clears digits left from a longer earlier one; for
                // example 1234 followed by 56 hides slots 2 and 3.
                if (i < chars.length) {
                    // The digit value is used directly as the index into numberImageResIds, so '7'
                    // selects the image at index 7.
                    int index = StringUtils.toDigit(chars[i]);
                    switch (i) {
                        case 0:
                            digitView0.setVisibility(VISIBLE);
                            digitView0.setImageResource(numberImageResIds[index]);
                            break;
                        case 1:
                            digitView1.setVisibility(VISIBLE);
                            digitView1.setImageResource(numberImageResIds[index]);
                            break;
                        case 2:
                            digitView2.setVisibility(VISIBLE);
                            digitView2.setImageResource(numberImageResIds[index]);
                            break;
                        case 3:
                            digitView3.setVisibility(VISIBLE);
                            digitView3.setImageResource(numberImageResIds[index]);
                            break;
                        case 4:
                            digitView4.setVisibility(VISIBLE);
                            digitView4.setImageResource(numberImageResIds[index]);
                            break;
                        case 5:
                            digitView5.setVisibility(VISIBLE);
                            digitView5.setImageResource(numberImageResIds[index]);
                            break;
                        case 6:
                            digitView6.setVisibility(VISIBLE);
                            digitView6.setImageResource(numberImageResIds[index]);
                            break;
                        case 7:
                            digitView7.setVisibility(VISIBLE);
                            digitView7.setImageResource(numberImageResIds[index]);
                            break;
                        case 8:
                            digitView8.setVisibility(VISIBLE);
                            digitView8.setImageResource(numberImageResIds[index]);
                            break;
                        case 9:
                            digitView9.setVisibility(VISIBLE);
                            digitView9.setImageResource(numberImageResIds[index]);
                            break;
                    }
                } else {
                    switch (i) {
                        case 0:
                            digitView0.setVisibility(GONE);
                            break;
                        case 1:
                            digitView1.setVisibility(GONE);
                            break;
                        case 2:
                            digitView2.setVisibility(GONE);
                            break;
                        case 3:
                            digitView3.setVisibility(GONE);
                            break;
                        case 4:
                            digitView4.setVisibility(GONE);
                            break;
                        case 5:
                            digitView5.setVisibility(GONE);
                            break;
                        case 6:
                            digitView6.setVisibility(GONE);
                            break;
                        case 7:
                            digitView7.setVisibility(GONE);
                            break;
                        case 8:
                            digitView8.setVisibility(GONE);
                            break;
                        case 9:
                            digitView9.setVisibility(GONE);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Hides the suffix and every digit slot; each is null-checked because setNumber calls this on
     * invalid input, which includes the case where no children have been created yet.
     */
    private void hideAllViews() {
        if (suffixView != null) {
            suffixView.setVisibility(View.GONE);
        }
        if (digitView0 != null) {
            digitView0.setVisibility(View.GONE);
        }
        if (digitView1 != null) {
            digitView1.setVisibility(View.GONE);
        }
        if (digitView2 != null) {
            digitView2.setVisibility(View.GONE);
        }
        if (digitView3 != null) {
            digitView3.setVisibility(View.GONE);
        }
        if (digitView4 != null) {
            digitView4.setVisibility(View.GONE);
        }
        if (digitView5 != null) {
            digitView5.setVisibility(View.GONE);
        }
        if (digitView6 != null) {
            digitView6.setVisibility(View.GONE);
        }
        if (digitView7 != null) {
            digitView7.setVisibility(View.GONE);
        }
        if (digitView8 != null) {
            digitView8.setVisibility(View.GONE);
        }
        if (digitView9 != null) {
            digitView9.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Lays the children out in one horizontal row aligned to the bottom edge, and all three
     * constructors run it.
     */
    private void initAttributes(AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.BOTTOM);
    }

    public NumberTimesToImageView(Context context) {
        super(context);
        initAttributes(null);
    }

    public NumberTimesToImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public NumberTimesToImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * True once a non-empty image array has been supplied, the same condition setNumber requires
     * before it draws anything.
     */
    public boolean hasNumberImages() {
        return numberImageResIds != null && numberImageResIds.length > 0;
    }

    /**
     * Stores the image array, builds the children on the first call, then hides them until
     * setNumber runs; the array needs at least 11 ids because index 10 is read for the suffix.
     */
    public void setNumberImageResIds(int[] numberImageResIds) {
        this.numberImageResIds = numberImageResIds;
        //格式是 0-9数字的图片+最后x的图片资源Id一起传入是为11个资源Id
        createDigitViews();
        //隐藏
        hideAllViews();
    }

    /**
     * 子View
     */
    public void createDigitViews() {
        // A non-null suffix means the children already exist, so repeated calls add no duplicate
        // views.
        if (suffixView != null) return;
        // One WRAP_CONTENT params object is shared by every child, so changing it affects all of
        // them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Creates slots 0 to 5 in order, so they are added from left to right ahead of the suffix.
        for (int i = 0; i < 6; i++) {
            switch (i) {
                case 0:
                    digitView0 = new ImageView(getContext());
                    digitView0.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    digitView0.setLayoutParams(params);
                    addView(digitView0);
                    break;

                case 1:
                    digitView1 = new ImageView(getContext());
                    digitView1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    digitView1.setLayoutParams(params);
                    addView(digitView1);
                    break;

                case 2:
                    digitView2 = new ImageView(getContext());
                    digitView2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    digitView2.setLayoutParams(params);
                    addView(digitView2);
                    break;

                case 3:
                    digitView3 = new ImageView(getContext());
                    digitView3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    digitView3.setLayoutParams(params);
                    addView(digitView3);
                    break;

                case 4:
                    digitView4 = new ImageView(getContext());
                    digitView4.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    digitView4.setLayoutParams(params);
                    addView(digitView4);
                    break;

                case 5:
                    digitView5 = new ImageView(getContext());
                    digitView5.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    digitView5.setLayoutParams(params);
                    addView(digitView5);
                    break;

                case 6:
                    digitView6 = new ImageView(getContext());
                    digitView6.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    digitView6.setLayoutParams(params);
                    addView(digitView6);
                    break;

                case 7:
                    digitView7 = new ImageView(getContext());
                    digitView7.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    digitView7.setLayoutParams(params);
                    addView(digitView7);
                    break;

                case 8:
                    digitView8 = new ImageView(getContext());
                    digitView8.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    digitView8.setLayoutParams(params);
                    addView(digitView8);
                    break;

                case 9:
                    digitView9 = new ImageView(getContext());
                    digitView9.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    digitView9.setLayoutParams(params);
                    addView(digitView9);
                    break;
            }
        }
        // Added last so the suffix sits to the right of the digits.
        suffixView = new ImageView(getContext());
        suffixView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        suffixView.setLayoutParams(params);
        // Reads index 10, so numberImageResIds must already hold at least 11 entries when this
        // runs.
        suffixView.setImageResource(numberImageResIds[10]);
        addView(suffixView);
    }

    public long getNumber() {
        return number;
    }

    public long getMax() {
        return max;
    }

    /**
     * Takes effect on the next setNumber call; the images already shown are not redrawn.
     */
    public void setMax(long max) {
        this.max = max;
    }
}
