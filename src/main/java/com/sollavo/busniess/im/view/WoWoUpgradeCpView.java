/*
 * Builds a card showing the user's CP relationship with another account. bindCpInfo fills the
 * avatars, the title and the upgrade label from a CpInfo, wires the upgrade tap when the top level
 * is not reached, logs a show event, and then calls loadIntimacy. loadIntimacy requests intimacy
 * data for that account and, on status 1, fills the progress section and stores jumpUrl. It also
 * installs the expand toggle, which shows or hides the detail panel. The first successful load for
 * each invite code expands the panel once, and PreferenceStore remembers that this happened.
 */
package com.sollavo.busniess.im.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import elvemex.AccountManager;
import elvemex.ActivityLogger2;
import elvemex.AgreementNavigator;
import elvemex.ApiUrls;
import elvemex.ClickGuard;
import elvemex.CpInfo;
import elvemex.CpIntimacy;
import elvemex.CpTypes;
import elvemex.DisplayUtils;
import elvemex.PreferenceStore;
import elvemex.ResourceUtils;
import elvemex.ResultCallback2;
import elvemex.StringHelper;
import elvemex.TagApi;

public class WoWoUpgradeCpView extends RelativeLayout {

    private RelativeLayout rootContainer;
    private ImageView otherAvatar;
    private ImageView selfAvatar;
    private TextView titleText;
    private TextView cpLevelText;

    //intimacy
    private LinearLayout detailToggleContainer;
    private TextView detailText;
    private TextView intimacyValueText;
    private ProgressBar intimacyProgress;
    private LinearLayout detailPanel;
    private TextView nextRewardText;
    private TextView levelText;
    private View expandToggle;
    /**
     * Set from the intimacy response and read when the expanded container is tapped. It stays null
     * until a status-1 response arrives, so earlier taps open nothing.
     */
    private String jumpUrl;

    public WoWoUpgradeCpView(Context context) {
        this(context, null);
    }

    public WoWoUpgradeCpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WoWoUpgradeCpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.o8, this);
        rootContainer = findViewById(R.id.a6g);
        otherAvatar = findViewById(R.id.ri);
        selfAvatar = findViewById(R.id.sk);
        titleText = findViewById(R.id.aeq);
        cpLevelText = findViewById(R.id.ao8);
        detailToggleContainer =  findViewById(R.id.wz);
        detailText = findViewById(R.id.aia);
        intimacyValueText = findViewById(R.id.ai_);
        intimacyProgress = findViewById(R.id.a1q);
        detailPanel = findViewById(R.id.x1);
        nextRewardText = findViewById(R.id.aib);
        levelText = findViewById(R.id.ae7);
        expandToggle = findViewById(R.id.bf);
    }

    public void bindCpInfo(CpInfo cpInfo) {
        // The user's own avatar comes from the account and the other avatar from cpInfo. cpInfo
        // must be non-null, because it is dereferenced without a check.
        String selfAvatarUrl = AccountManager.getInstance(getContext()).getHeadImg();
        String otherAvatarUrl = "";
        if (cpInfo.getOther() != null) {
            otherAvatarUrl = cpInfo.getOther().getHeadImage();
        }
        //CP等级
        int currentCpType = 0;
        if (cpInfo.getCp() != null) {
            // A missing CP gives level 0. The upgrade label describes the next level, so type 2
            // shows the description for 3.
            currentCpType = StringHelper.parseIntOrZero(cpInfo.getCp().getCpType());
        }
        String levelName = CpTypes.getDescription(currentCpType);

        //头像
        float strokeWidth = DisplayUtils.dpToPx(1);
        // Both avatars get a 1dp white stroke.
        int strokeColor = ResourceUtils.getColor2(im.zego.lyricview.R.color.white);
        ImageLoader.load(getContext(), otherAvatar, otherAvatarUrl, strokeWidth, strokeColor);
        ImageLoader.load(getContext(), selfAvatar, selfAvatarUrl, strokeWidth, strokeColor);
        titleText.setText("唯一" + levelName);

        String highestLevel = "";
        if (cpInfo.getCp() != null) {
            highestLevel = cpInfo.getCp().getHighestLevel();
        }

        String otherAccid = "";
        if (cpInfo.getOther() != null) {
            otherAccid = cpInfo.getOther().getAccid();
        }
        // Only the exact string "1" counts as the highest level. Null or any other value shows the
        // upgrade label and makes the card tappable.
        if (TextUtils.equals("1", highestLevel)) {
            //已经是最高级
            cpLevelText.setText("已升至最高等级CP");
            // A transparent 1px drawable removes the label's badge background.
            cpLevelText.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);
        } else {
            cpLevelText.setText("晋级" + CpTypes.getDescription(currentCpType+1));
            cpLevelText.setBackgroundResource(R.drawable.y0);
            // Copied into final locals for the listener, which logs level + 1 as the target level.
            final String accidForClick = otherAccid;
            final int level = currentCpType;
            rootContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AgreementNavigator.open(getContext(), ApiUrls.forbidSlidePageUrl + "&toAccid=" + accidForClick + "&joinSource=2");
                    ActivityLogger2.logClick(getLevelTaskId(level+1));
                }
            });
        }
        // The show event always uses the next level's id. Outside levels 2 to 5 that id is an
        // empty string.
        ActivityLogger2.logShow(getLevelTaskId(currentCpType + 1));


        // Intimacy loads after the card's other parts are bound, using an empty string when cpInfo
        // has no other account.
        loadIntimacy(otherAccid);
    }

    private void loadIntimacy(String otherAccid) {
        TagApi.getInstance().getIntimacy(otherAccid, new ResultCallback2<CpIntimacy>() {
            @Override
            public void onSuccess(CpIntimacy data) {
                // Only status 1 with intimacy info fills the section. Any other response, or an
                // error, leaves it untouched.
                if (data != null) {
                    int status = data.getStatus();
                    CpIntimacy.IntimacyInfo intimacyInfo = data.getIntimacyInfo();
                    if(status == 1 && intimacyInfo != null) {
                        //显示view
                        bindIntimacyProgress(intimacyInfo);
                        jumpUrl = data.getJumpUrl();
                        //检测是第一次，展开亲密榜
                        if(PreferenceStore.get("key_first_cp_intimacy"+AccountManager.getInstance(getContext()).getInviteCode(), true)) {
                            expandToggle.performClick();
                            PreferenceStore.put("key_first_cp_intimacy"+AccountManager.getInstance(getContext()).getInviteCode(), false);
                        }

                    }
                }
            }

            @Override
            public void onError(int errorCode, String errMsg) {

            }
        });

        //展开
        expandToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailPanel.getVisibility() == View.VISIBLE) {
                    detailPanel.setVisibility(View.GONE);
                    detailText.setVisibility(View.GONE);
                    detailToggleContainer.setBackgroundResource(R.drawable.kw);
                    detailToggleContainer.setOnClickListener(null);
                } else {
                    detailPanel.setVisibility(View.VISIBLE);
                    detailText.setVisibility(View.VISIBLE);
                    detailToggleContainer.setBackgroundResource(R.drawable.kx);
                    detailToggleContainer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ClickGuard throttles repeated taps; a blocked tap neither opens the
                            // page nor logs.
                            if (!ClickGuard.isAllowed()) {
                                return;
                            }
                            if(!TextUtils.isEmpty(jumpUrl)) {
                                AgreementNavigator.open(getContext(), jumpUrl);
                            }
                            ActivityLogger2.logClick("100000364");
                        }
                    });
                    ActivityLogger2.logShow("100000364");
                }
            }
        });
    }

    public void bindIntimacyProgress(CpIntimacy.IntimacyInfo intimacyInfo) {
        if (intimacyInfo == null) return;
        detailToggleContainer.setVisibility(View.VISIBLE);
        int currentIntimacy = intimacyInfo.getValue();
        int nextValue = intimacyInfo.getNextValue();
        // The bar's maximum is nextValue, so progress reads as current out of next. For example,
        // 30 of 100 fills 30% of the bar.
        intimacyProgress.setMax(nextValue);
        intimacyProgress.setProgress(currentIntimacy);
        SpannableStringBuilder builder = new SpannableStringBuilder(currentIntimacy + "/" + nextValue);
        ForegroundColorSpan intimacySpan = new ForegroundColorSpan(ResourceUtils.parseColor("#FE4F94"));
        // The span covers only the digits of the current value. For "30/100" that is characters 0
        // to 2, shown in #FE4F94.
        builder.setSpan(intimacySpan, 0, String.valueOf(currentIntimacy).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        intimacyValueText.setText(builder);


        //礼物数据
        if (intimacyInfo.getHasNext() == 1) {
            int diff = intimacyInfo.getDiff();
            nextRewardText.setText("还差" + diff + "值可领下一个奖励，");
        } else {
            nextRewardText.setText("已获得全部奖励，");
        }
    }

    /**
     * Maps target levels 2 to 5 to log ids. Any other level, such as 1 or 6, gives an empty
     * string.
     */
    private String getLevelTaskId(int level) {
        String taskId = "";
        switch (level) {
            case 5:
                taskId = "100000174";
                break;
            case 4:
                taskId = "100000172";
                break;
            case 3:
                taskId = "100000170";
                break;
            case 2:
                taskId = "100000168";
                break;
        }
        return taskId;
    }
}
