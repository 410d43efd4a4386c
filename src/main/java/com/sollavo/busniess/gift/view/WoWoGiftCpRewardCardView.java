/*
 * Shows a CP gift's reward progress as a text line, a gift icon and a progress bar counted in
 * whole minutes. Every constructor inflates the layout and hides the card. setData then either
 * hides the card for null data or fills it. A progress of 0 shows a fixed notice. Otherwise the
 * target and the value, in seconds, become minute counts in a formatted, highlighted line.
 */
package com.sollavo.busniess.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import elvemex.ResourceUtils;
import elvemex.RewardProgress;
import elvemex.StringHelper;

/**
 * Reward progress card for a CP gift. It stays hidden until setData receives non-null data.
 */
public class WoWoGiftCpRewardCardView extends RelativeLayout {
    private TextView descText;
    private ProgressBar progressBar;
    private ImageView iconView;


    public WoWoGiftCpRewardCardView(Context context) {
        super(context);
        initViews();
    }

    public WoWoGiftCpRewardCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WoWoGiftCpRewardCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layout is inflated into this view itself, so the finds below search its own
        // children.
        inflate(getContext(), R.layout.gift_cp_reward, this);
        descText =  findViewById(R.id.tv_desc);
        progressBar =  findViewById(R.id.progress);
        iconView =  findViewById(R.id.iv_gift);
        setVisibility(GONE);
    }


    public void setData(RewardProgress cpGiftProgress) {
        if (cpGiftProgress != null) {
            setVisibility(VISIBLE);
            int maxMinutes =0;
            String giftName = "";
            String staticIcon = "";
            int rewardProgress = 0;
            String targetContent ="";
            RewardProgress.RewardInfo rewardInfo =cpGiftProgress.getReward();
            // Without reward info, the gift name in the text stays empty and no icon is loaded.
            if(rewardInfo!=null){
                giftName =rewardInfo.getItem_name();
                staticIcon = rewardInfo.getStatic_icon();
                ImageLoader.loadImage(getContext(), iconView, staticIcon);
            }
            //进度为0时提示盲盒已达上限，进度条为0
            if(cpGiftProgress.getProgress()==0){
                targetContent = "CP中一方盲盒已达上限,送出后可继续获得";
                descText.setText(targetContent);
                descText.setTextColor(0xFF6FFFFF);
            }else{
                // target and value are in seconds, and both are shown in whole minutes using
                // integer division. For example, a target of 1800 gives 30 and a value of 150
                // gives 2.
                maxMinutes = cpGiftProgress.getTarget()/60;

                int process = cpGiftProgress.getValue();

                // Values under 60 seconds count as 0 minutes. Plain division would give the same
                // result.
                if(process>=60){
                    rewardProgress= process/60;
                }

                String timeContent =maxMinutes+"分钟";

                // The string resource receives three values in order: the minutes done, the target
                // minutes with their unit appended, and the gift name.
                targetContent = ResourceUtils.getFormattedString(R.string.gift_user_card_cp,rewardProgress,timeContent,giftName);

                descText.setText(StringHelper.highlightHashTopics(targetContent,0xFF6FFFFF));
            }
            // Max is set before progress because ProgressBar clamps progress to the current max. A
            // value above the target, such as 2000s against 1800s, gives 33, which is clamped to a
            // full bar of 30.
            progressBar.setMax(maxMinutes);
            progressBar.setProgress(rewardProgress);

        }else{
            setVisibility(GONE);
        }
    }
}
