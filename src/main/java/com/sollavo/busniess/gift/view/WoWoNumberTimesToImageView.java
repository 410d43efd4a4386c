/*
 * Shows a positive count as a row of digit images followed by a suffix image, inside a horizontal
 * LinearLayout. setNumberImageResIds must be called first: it stores the image table, builds the
 * child ImageViews once through createDigitViews, and hides them all. showNumber then picks an
 * image for each decimal digit of the number. If setMax has set a nonzero cap and the number is
 * above it, showNumber shows a preset three-image group instead. Each rejected input (non-positive
 * number, missing table, no context) falls back to hideAllDigits, so the row disappears instead of
 * keeping stale digits.
 */
package com.sollavo.busniess.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xyz.wowokaihei.R;

import elvemex.ResourceUtils;
import elvemex.StringHelper;

public class WoWoNumberTimesToImageView extends LinearLayout {
    /**
     * Last value accepted by showNumber. It is stored before the cap check, so getNumber also
     * reports values that were shown as the preset group.
     */
    private long number;
    /**
     * Cap set through setMax; 0 turns the cap off, so only a nonzero max switches to the preset
     * images.
     */
    private long max;
    /**
     * Image table indexed by digit value for the digit views, with index 10 used for the suffix
     * image. createDigitViews reads index 10, so the array needs at least 11 entries.
     */
    private int[] numberImageResIds = null;
    /**
     * Resolved once when the view is constructed. Entries 0, 1 and 2 fill the first three digit
     * views when the number exceeds max.
     */
    private final int[] presetImageResIds = ResourceUtils.getResourceIds(R.array.e);
    /**
     * Digit slots in left-to-right order. createDigitViews only creates slots 0 to 5, so
     * digitView6 to digitView9 stay null; hideAllDigits and the overflow branch check them for
     * null.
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
     * Added last, so it sits to the right of the digits. Once it is non-null, the child views have
     * been built.
     */
    private ImageView suffixView;

    /**
     * Example: 305 makes digit views 0 to 2 show numberImageResIds[3], [0] and [5], hides views 3
     * to 5 and shows the suffix.
     */
    public void showNumber(long number) {
        if (number <= 0) {
            hideAllDigits();
            return;
        }

        // A null table also means createDigitViews has not run, so returning here keeps the later
        // unchecked digitView0 to digitView5 calls from reaching null views.
        if (this.numberImageResIds == null || this.numberImageResIds.length <= 0) {
            hideAllDigits();
            return;
        }

        if (getContext() == null) {
            hideAllDigits();
            return;
        }

        this.number = number;
        // Decimal characters of the number, most significant first. The number is positive here,
        // so there is no minus sign.
        char withFrontCharArray[] = String.valueOf(number).toCharArray();
        if (withFrontCharArray.length <= 0) {
            hideAllDigits();
            return;
        }

        // Shown in both the capped branch and the digit branch; only hideAllDigits hides it again.
        this.suffixView.setVisibility(VISIBLE);

        //超出最大值时，显示预设的图片
        if (number > max && max != 0) {
            // Example: with max 99 and number 150, the three preset images replace the digits and
            // slots 3 onward are hidden, whatever the number's length.
            digitView0.setVisibility(VISIBLE);
            digitView0.setImageResource(presetImageResIds[0]);
            digitView1.setVisibility(VISIBLE);
            digitView1.setImageResource(presetImageResIds[1]);
            digitView2.setVisibility(VISIBLE);
            digitView2.setImageResource(presetImageResIds[2]);
            if (digitView3 != null)
                digitView3.setVisibility(GONE);
            if (digitView4 != null)
                digitView4.setVisibility(GONE);
            if (digitView5 != null)
                digitView5.setVisibility(GONE);
            if (digitView6 != null)
                digitView6.setVisibility(GONE);
            if (digitView7 != null)
                digitView7.setVisibility(GONE);
            if (digitView8 != null)
                digitView8.setVisibility(GONE);
            if (digitView9 != null)
                digitView9.setVisibility(GONE);
            return;
        }

        // Walks the six slots that createDigitViews builds. Slots past the number's length are
        // hidden, so a shorter number does not leave digits from an earlier, longer one.
        for (int i = 0; i < 6; i++) {
            if (i < withFrontCharArray.length) {
                char numberCharacter = withFrontCharArray[i];
                // The parsed value of the character is used directly as the index into
                // numberImageResIds.
                int numberParse = StringHelper.toIntOrZero(numberCharacter);
                switch (i) {
                    case 0:
                        digitView0.setVisibility(VISIBLE);
                        digitView0.setImageResource(numberImageResIds[numberParse]);
                        break;
                    case 1:
                        digitView1.setVisibility(VISIBLE);
                        digitView1.setImageResource(numberImageResIds[numberParse]);
                        break;
                    case 2:
                        digitView2.setVisibility(VISIBLE);
                        digitView2.setImageResource(numberImageResIds[numberParse]);
                        break;
                    case 3:
                        digitView3.setVisibility(VISIBLE);
                        digitView3.setImageResource(numberImageResIds[numberParse]);
                        break;
                    case 4:
                        digitView4.setVisibility(VISIBLE);
                        digitView4.setImageResource(numberImageResIds[numberParse]);
                        break;
                    case 5:
                        digitView5.setVisibility(VISIBLE);
                        digitView5.setImageResource(numberImageResIds[numberParse]);
                        break;
                    case 6:
                        digitView6.setVisibility(VISIBLE);
                        digitView6.setImageResource(numberImageResIds[numberParse]);
                        break;
                    case 7:
                        digitView7.setVisibility(VISIBLE);
                        digitView7.setImageResource(numberImageResIds[numberParse]);
                        break;
                    case 8:
                        digitView8.setVisibility(VISIBLE);
                        digitView8.setImageResource(numberImageResIds[numberParse]);
                        break;
                    case 9:
                        digitView9.setVisibility(VISIBLE);
                        digitView9.setImageResource(numberImageResIds[numberParse]);
                        break;
                }
            } else {
                //多余的位隐藏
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

    /**
     * Checks each view for null because it can run before createDigitViews has built them, for
     * example when showNumber is called before setNumberImageResIds.
     */
    private void hideAllDigits() {
        if (suffixView != null)
            suffixView.setVisibility(GONE);
        if (digitView0 != null)
            digitView0.setVisibility(GONE);
        if (digitView1 != null)
            digitView1.setVisibility(GONE);
        if (digitView2 != null)
            digitView2.setVisibility(GONE);
        if (digitView3 != null)
            digitView3.setVisibility(GONE);
        if (digitView4 != null)
            digitView4.setVisibility(GONE);
        if (digitView5 != null)
            digitView5.setVisibility(GONE);
        if (digitView6 != null)
            digitView6.setVisibility(GONE);
        if (digitView7 != null)
            digitView7.setVisibility(GONE);
        if (digitView8 != null)
            digitView8.setVisibility(GONE);
        if (digitView9 != null)
            digitView9.setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * attrs is not read. Children are laid out in a row and aligned to the bottom, so digit and
     * suffix images of different heights share a bottom edge.
     */
    private void configure(AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
    }

    public WoWoNumberTimesToImageView(Context context) {
        super(context);
        configure(null);
    }

    public WoWoNumberTimesToImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure(attrs);
    }

    public WoWoNumberTimesToImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure(attrs);
    }

    /**
     * Callers can use this to decide whether setNumberImageResIds still has to be called before
     * showNumber.
     */
    public boolean hasNumberImageResIds() {
        return this.numberImageResIds != null && numberImageResIds.length > 0;
    }

    /**
     * Order matters: the table must be stored before createDigitViews, which reads its index 10
     * for the suffix. Later calls replace the table but do not rebuild the views, so the suffix
     * keeps the image taken from the first table.
     */
    public void setNumberImageResIds(int[] newNumberImageResIds) {
        this.numberImageResIds = newNumberImageResIds;
        createDigitViews();
        hideAllDigits();
    }

    /**
     * Returns early once the suffix exists, so repeated calls never add duplicate children.
     */
    public void createDigitViews() {
        if (this.suffixView != null)
            return;

        // One wrap-content LayoutParams instance is shared by every child.
        LayoutParams imageParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Iterations 0 to 5 create digitView0 to digitView5; the cases for 6 to 9 are not reached
        // by this loop.
        for (int i = 0; i < 6; i++) {
            switch (i) {
                case 0:
                    this.digitView0 = new ImageView(getContext());
                    this.digitView0.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    this.digitView0.setLayoutParams(imageParam);
                    this.addView(this.digitView0);
                    break;
                case 1:
                    this.digitView1 = new ImageView(getContext());
                    this.digitView1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    this.digitView1.setLayoutParams(imageParam);
                    this.addView(this.digitView1);
                    break;
                case 2:
                    this.digitView2 = new ImageView(getContext());
                    this.digitView2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    this.digitView2.setLayoutParams(imageParam);
                    this.addView(this.digitView2);
                    break;
                case 3:
                    this.digitView3 = new ImageView(getContext());
                    this.digitView3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    this.digitView3.setLayoutParams(imageParam);
                    this.addView(this.digitView3);
                    break;
                case 4:
                    this.digitView4 = new ImageView(getContext());
                    this.digitView4.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    this.digitView4.setLayoutParams(imageParam);
                    this.addView(this.digitView4);
                    break;
                case 5:
                    this.digitView5 = new ImageView(getContext());
                    this.digitView5.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    this.digitView5.setLayoutParams(imageParam);
                    this.addView(this.digitView5);
                    break;
                case 6:
                    this.digitView6 = new ImageView(getContext());
                    this.digitView6.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    this.digitView6.setLayoutParams(imageParam);
                    this.addView(this.digitView6);
                    break;
                case 7:
                    this.digitView7 = new ImageView(getContext());
                    this.digitView7.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    this.digitView7.setLayoutParams(imageParam);
                    this.addView(this.digitView7);
                    break;
                case 8:
                    this.digitView8 = new ImageView(getContext());
                    this.digitView8.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    this.digitView8.setLayoutParams(imageParam);
                    this.addView(this.digitView8);
                    break;
                case 9:
                    this.digitView9 = new ImageView(getContext());
                    this.digitView9.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    this.digitView9.setLayoutParams(imageParam);
                    this.addView(this.digitView9);
                    break;
            }
        }

        this.suffixView = new ImageView(getContext());
        this.suffixView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.suffixView.setLayoutParams(imageParam);
        // Index 10 of the table, the entry after the ten digit images.
        this.suffixView.setImageResource(numberImageResIds[10]);

        this.addView(this.suffixView);
    }

    public long getNumber() {
        return number;
    }

    public long getMax() {
        return max;
    }

    /**
     * Takes effect on the next showNumber call; the images already shown are not redrawn.
     */
    public void setMax(long max) {
        this.max = max;
    }
}
