/*
 * Draws the two-family PK score bar: family names and circular covers on each side, with score
 * texts and score bars whose widths follow the current scores. setData chooses one of two states
 * from the PK status. Status 2 shows the crown, the in-progress bar backgrounds and the live
 * totals through updateScore. Any other status calls resetProgress, which sets the bars to equal
 * halves, shows the not-started text and goes back to the default icon. Margins and visibility set
 * in one state stay until the other state sets them again.
 */
package com.sollavo.busniess.chatroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import elvemex.DisplayUtils;
import elvemex.PkInfo;
import elvemex.PkInfo2;

public class AudioPkViewProgress extends RelativeLayout {

    private TextView leftFamilyNameView;
    private TextView rightFamilyNameView;

    private TextView leftScoreText;
    private TextView rightScoreText;
    private ImageView leftFamilyAvatar;
    private ImageView rightFamilyAvatar;
    /**
     * Filled score bars; their LinearLayout weights set the split between the two sides.
     */
    private RelativeLayout leftScoreBar;
    private RelativeLayout rightScoreBar;
    /**
     * Second pair of bars, weighted at 8 per point instead of 10, so they grow more slowly than
     * the score bars.
     */
    private RelativeLayout leftEndBar;
    private RelativeLayout rightEndBar;

    private ImageView defaultIcon;
    private ImageView crownIcon;

    public AudioPkViewProgress(Context context) {
        super(context);
        initViews();
    }

    public AudioPkViewProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AudioPkViewProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.bf, this);

        leftFamilyNameView = findViewById(R.id.aiq);
        rightFamilyNameView = findViewById(R.id.alm);
        leftScoreBar = findViewById(R.id.a4z);
        rightScoreBar = findViewById(R.id.a5u);
        leftEndBar = findViewById(R.id.a4y);
        rightEndBar = findViewById(R.id.a5t);
        leftScoreText = findViewById(R.id.aip);
        rightScoreText = findViewById(R.id.alk);
        leftFamilyAvatar = findViewById(R.id.rh);
        rightFamilyAvatar = findViewById(R.id.sj);
        defaultIcon = findViewById(R.id.s3);
        crownIcon = findViewById(R.id.s2);
    }

    /**
     * Both PK sides must be present when the status is 2, because their totals are read without a
     * null check.
     */
    public void setData(PkInfo2 pk) {
        leftFamilyNameView.setText(pk.getLeftFamilyName());
        rightFamilyNameView.setText(pk.getRightFamilyName());

        ImageLoader.loadCircle(getContext(), leftFamilyAvatar, pk.getLeftFamilyCover(), R.drawable.ml,
                DisplayUtils.dpToPx(1.5F), Color.parseColor("#FF6CB3"));
        ImageLoader.loadCircle(getContext(), rightFamilyAvatar, pk.getRightFamilyCover(), R.drawable.ml,
                DisplayUtils.dpToPx(1.5F), Color.parseColor("#5FC1FF"));

        PkInfo pkRankLeft = pk.getPkRankLeft();
        PkInfo pkRankRight = pk.getPkRankRight();
        switch (pk.getPkStatus()) {
            // PK in progress
            case 2:
                ViewGroup.MarginLayoutParams leftLayoutParams = (ViewGroup.MarginLayoutParams) leftScoreText.getLayoutParams();
                ViewGroup.MarginLayoutParams rightLayoutParams = (ViewGroup.MarginLayoutParams) rightScoreText.getLayoutParams();
                leftLayoutParams.leftMargin = DisplayUtils.dpToPx(24);
                rightLayoutParams.rightMargin = DisplayUtils.dpToPx(24);

                // Loads the crown only when it is GONE, which resetProgress sets, so repeated
                // in-progress updates do not reload the image.
                if(crownIcon.getVisibility() == GONE) {
                    defaultIcon.setVisibility(INVISIBLE);
                    crownIcon.setVisibility(VISIBLE);
                    ImageLoader.loadResourceIntoView(crownIcon, R.drawable.u5);
                }

                leftScoreBar.setBackgroundResource(R.drawable.u8);
                rightScoreBar.setBackgroundResource(R.drawable.ub);

                updateScore(pkRankLeft.getTotalPkValue(), pkRankRight.getTotalPkValue());
                break;
            default:
                resetProgress();
                break;
        }
    }

    /**
     * Weights are 10 per point plus a shared padding of 20% of both sides' weighted total. For
     * example, 30 vs 10 gives a total of 400 and padding 80, so the score bars get 380 and 180 and
     * the end bars 320 and 160. The padding keeps a side with zero points from shrinking to
     * nothing.
     */
    public void updateScore(int leftScore, int rightScore) {
        leftScoreText.setText(String.valueOf(leftScore));
        rightScoreText.setText(String.valueOf(rightScore));

        int totalWidth = leftScore * 10 + rightScore * 10;
        int divideWidth = (int) ((totalWidth) * 0.2f);
        // With both scores at 0 the padding would be 0, so it is raised to 1 to give every weight
        // the same non-zero value and split the bar evenly.
        if(divideWidth == 0){
            divideWidth = 1;
        }
        LinearLayout.LayoutParams leftScoreParams = (LinearLayout.LayoutParams) leftScoreBar.getLayoutParams();
        leftScoreParams.weight = leftScore * 10 + divideWidth;

        LinearLayout.LayoutParams rightScoreParams = (LinearLayout.LayoutParams) rightScoreBar.getLayoutParams();
        rightScoreParams.weight = rightScore * 10 + divideWidth;

        LinearLayout.LayoutParams leftEndParams = (LinearLayout.LayoutParams) leftEndBar.getLayoutParams();
        leftEndParams.weight = leftScore * 8 + divideWidth;
        // Weights changed on layout params only take effect after a layout pass, which these calls
        // request.
        leftEndBar.requestLayout();
        LinearLayout.LayoutParams rightEndParams = (LinearLayout.LayoutParams) rightEndBar.getLayoutParams();
        rightEndParams.weight = rightScore * 8 + divideWidth;
        rightEndBar.requestLayout();
    }

    /**
     * updateScore runs first because it writes "0" into both score texts; the not-started text set
     * afterwards replaces that.
     */
    public void resetProgress() {
        updateScore(0, 0);

        ViewGroup.MarginLayoutParams leftLayoutParams = (ViewGroup.MarginLayoutParams) leftScoreText.getLayoutParams();
        leftLayoutParams.leftMargin = DisplayUtils.dpToPx(42);
        leftScoreText.setText("暂未开始");
        leftScoreBar.setBackgroundResource(R.drawable.u7);

        ViewGroup.MarginLayoutParams rightLayoutParams = (ViewGroup.MarginLayoutParams) rightScoreText.getLayoutParams();
        rightLayoutParams.rightMargin = DisplayUtils.dpToPx(42);
        rightScoreText.setText("暂未开始");
        rightScoreBar.setBackgroundResource(R.drawable.ua);

        defaultIcon.setVisibility(VISIBLE);
        crownIcon.setVisibility(GONE);
        // Puts a transparent 1px image into the hidden crown so it holds no old crown bitmap.
        ImageLoader.loadResourceIntoView(crownIcon,im.zego.lyricview.R.drawable.trans_1px);
    }
}
