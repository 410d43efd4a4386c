/*
 * Shows the current user's CP bond: both avatars, the bond type, an upgrade prompt and a
 * collapsible intimacy progress panel. updateCpInfo fills the header from a CpInfo, reports a view
 * event, then calls loadIntimacy with the partner's accid. loadIntimacy requests intimacy data and
 * passes it to showIntimacy when the status is 1. It also keeps the returned URL in jumpUrl and
 * wires the arrow toggle; while expanded, a tap on the panel opens that URL. getTrackCode turns
 * the next bond type into the event code that both the view report and the click report use.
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

import com.sollavo.business.H5Urls;
import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.common.callback.ResultCallback2;
import com.sollavo.business.common.storage.prefs.ConfigStore;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.tracking.EventTracker;
import com.sollavo.business.utils.DensityUtils;
import com.sollavo.business.utils.ResourceUtils;
import com.sollavo.busniess.im.bean.CpInfo;
import com.sollavo.busniess.im.bean.CpIntimacyInfo;
import com.sollavo.busniess.cp.util.CpTypeNames;
import com.sollavo.busniess.mine.api.CpApi;
import com.sollavo.busniess.nativeh5.launcher.H5Launcher;
import com.sollavo.lib.common.utils.NetworkUtils;
import com.sollavo.lib.common.utils.StringUtils;
import com.xyz.wowokaihei.R;

public class UpgradeCpView extends RelativeLayout {
    private ImageView leftHeadImage;
    private ImageView rightHeadImage;
    private TextView cpGradeText;
    private TextView upgradeText;
    private LinearLayout intimacyLayout;
    private TextView intimacySeasonText;
    private TextView intimacyProgressText;
    private ProgressBar intimacyProgressBar;
    private LinearLayout intimacyExpandLayout;
    private TextView  intimacyTipsText;
    private TextView checkRewardText;
    private View arrowClickArea;
    private RelativeLayout upgradeLayout;

    /**
     * Written by the intimacy response callback and read by the expanded panel's click handler; it
     * stays null until a status-1 response arrives, and the handler skips launching while it is
     * empty.
     */
    private String jumpUrl;

    public UpgradeCpView(Context context) {
        this(context, null);
    }

    public UpgradeCpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpgradeCpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.upgrade_cp_view, this);
        upgradeLayout = findViewById(R.id.rl_upgrade_cp);
        leftHeadImage = findViewById(R.id.iv_left_head_img);
        rightHeadImage = findViewById(R.id.iv_right_head_img);
        cpGradeText = findViewById(R.id.tv_cp_grade);
        upgradeText = findViewById(R.id.tv_upgrade);
        intimacyLayout = findViewById(R.id.ll_intimacy);
        intimacySeasonText = findViewById(R.id.tv_intimacy_season);
        intimacyProgressText = findViewById(R.id.tv_intimacy_progress);
        intimacyProgressBar = findViewById(R.id.pb_intimacy_progress);
        intimacyExpandLayout = findViewById(R.id.ll_intimacy_expand);
        intimacyTipsText = findViewById(R.id.tv_intimacy_tips);
        checkRewardText = findViewById(R.id.tv_check_reward);
        arrowClickArea = findViewById(R.id.arrow_click_area);
    }

    /**
     * cpInfo must be non-null because it is dereferenced directly; a missing cp record gives type
     * 0 and an empty highest level, and a missing partner gives an empty avatar and accid.
     */
    public void updateCpInfo(CpInfo cpInfo) {
        String myHeadImage = AccountManager.getInstance(getContext()).getHeadImage();
        String othersHeadImage = cpInfo.getOther() != null ? cpInfo.getOther().getHeadImage() : "";
        int cpType = cpInfo.getCp() != null ? StringUtils.parseInt(cpInfo.getCp().getCpType()) : 0;
        String cpTypeName = CpTypeNames.getCpTypeName(cpType);
        // The partner's avatar goes on the left and the current user's on the right, each with a
        // 1dp white border.
        ImageLoader.loadWithBorder(getContext(), leftHeadImage, othersHeadImage, DensityUtils.dpToPx(1), ResourceUtils.getColorRes(com.svglibrary.R.color.white));
        ImageLoader.loadWithBorder(getContext(), rightHeadImage, myHeadImage, DensityUtils.dpToPx(1), ResourceUtils.getColorRes(com.svglibrary.R.color.white));
        cpGradeText.setText("唯一" + cpTypeName);
        String highestLevel = cpInfo.getCp() != null ? cpInfo.getCp().getHighestLevel() : "";
        String accid = cpInfo.getOther() != null ? cpInfo.getOther().getAccid() : "";
        // Only the string "1" in highestLevel marks the top tier; any other value, including
        // empty, is treated as upgradable.
        if (TextUtils.equals("1", highestLevel)) { //已经是最高等级
            upgradeText.setText("已升至最高等级CP");
            upgradeText.setBackgroundResource(com.svglibrary.R.drawable.trans_1px);
        } else {
            // The label names the next type up; e.g. cpType 2 shows the name for 3, and a tap then
            // reports getTrackCode(3), which is "100000170".
            upgradeText.setText("晋级" + CpTypeNames.getCpTypeName(cpType + 1));
            upgradeText.setBackgroundResource(R.drawable.ic_upgrade_cp);
            final int finalCpType = cpType;
            upgradeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    H5Launcher.launch(getContext(), H5Urls.CP_INVITE_URL + "&toAccid=" + accid + "&joinSource=2");
                    EventTracker.trackClick(getTrackCode(finalCpType + 1));
                }
            });
        }
        // The view event uses the same next-type code as the click; with no cp record cpType is 0,
        // the lookup is for 1, and the code is empty.
        EventTracker.trackView(getTrackCode(cpType + 1));

        // Intimacy is fetched for the partner's accid, which is empty when the partner is missing.
        loadIntimacy(accid);
    }

    private void loadIntimacy(String accid) {

        CpApi.getInstance().getCpIntimacy(accid, new ResultCallback2<CpIntimacyInfo>() {
            @Override
            public void onSuccess(CpIntimacyInfo cpIntimacyInfo) {
                if (cpIntimacyInfo != null) {
                    int status = cpIntimacyInfo.getStatus();
                    CpIntimacyInfo.IntimacyInfo intimacyInfo = cpIntimacyInfo.getIntimacyInfo();
                    if (status == 1 && intimacyInfo != null) {
                        showIntimacy(intimacyInfo);
                        jumpUrl = cpIntimacyInfo.getJumpUrl();
                        // The flag is keyed per logged-in account and defaults to true, so each
                        // account gets one automatic expansion, after which the flag is cleared.
                        // This auto-expand relies on the arrow listener set below already being
                        // attached when the callback runs.
                        if(ConfigStore.getBoolean("key_first_cp_intimacy" + AccountManager.getInstance(getContext()).getAccid(), true)){
                            arrowClickArea.performClick();
                            ConfigStore.putBoolean("key_first_cp_intimacy" + AccountManager.getInstance(getContext()).getAccid(), false);
                        }
                    }
                }
            }

            // A failure leaves the intimacy panel in whatever state the layout gave it.
            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });

        //亲密度展开、收拢
        arrowClickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intimacyExpandLayout.getVisibility() == VISIBLE) {
                    intimacyExpandLayout.setVisibility(GONE);
                    intimacySeasonText.setVisibility(GONE);
                    intimacyLayout.setBackgroundResource(R.drawable.bg_cp_intimacy_collapse);
                    // Clearing the listener on collapse means the panel opens jumpUrl only while
                    // it is expanded.
                    intimacyLayout.setOnClickListener(null);
                } else {
                    intimacyExpandLayout.setVisibility(VISIBLE);
                    intimacySeasonText.setVisibility(VISIBLE);
                    intimacyLayout.setBackgroundResource(R.drawable.bg_cp_intimacy_expand);
                    intimacyLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a network the tap is dropped entirely, including the click
                            // event.
                            if (!NetworkUtils.isNetworkAvailable()) {
                                return;
                            }
                            if (!TextUtils.isEmpty(jumpUrl)) {
                                H5Launcher.launch(getContext(), jumpUrl);
                            }
                            EventTracker.trackClick("100000364");
                        }
                    });
                    // A view event is reported on each expansion, including the automatic first
                    // one.
                    EventTracker.trackView("100000364");
                }
            }
        });
    }

    /**
     * Public, so intimacy data can be pushed in without a fetch; null input leaves the panel
     * unchanged.
     */
    public void showIntimacy(CpIntimacyInfo.IntimacyInfo intimacyInfo) {
        if (intimacyInfo != null) {
            intimacyLayout.setVisibility(VISIBLE);
            int  value = intimacyInfo.getValue();
            int nextValue = intimacyInfo.getNextValue();
            // Max is set before progress so the value is clamped against the new maximum, not the
            // old one.
            intimacyProgressBar.setMax(nextValue);
            intimacyProgressBar.setProgress(value);
            SpannableStringBuilder builder = new SpannableStringBuilder(value + "/" + nextValue);
            ForegroundColorSpan span = new ForegroundColorSpan(ResourceUtils.parseColor("#FE4F94"));
            // Only the current-value digits are coloured; e.g. value 120 and nextValue 300 give
            // "120/300", and the span covers indices 0 to 3, which is "120".
            builder.setSpan(span, 0, String.valueOf(value).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            intimacyProgressText.setText(builder);
            // hasNext 1 shows how much is still needed for the next reward; any other value is
            // treated as all rewards collected.
            if (intimacyInfo.getHasNext() == 1) {
                int diffVal = intimacyInfo.getDiff();
                intimacyTipsText.setText("还差" + diffVal + "值可领下一个奖励，");
            } else {
                 //已获得全部奖励
                intimacyTipsText.setText("已获得全部奖励，");
            }
        }
    }

    /**
     * Takes the next bond type (cpType + 1); types 2 to 5 map to fixed event codes, and anything
     * else, such as 1 or 6, gives an empty code.
     */
    private String getTrackCode (int cpType){
        switch (cpType){
            case 2:
                return "100000168";
            case 3:
                return "100000170";
            case 4:
                return "100000172";
            case 5:
                return "100000174";
            default:
                return "";
        }
    }

}
