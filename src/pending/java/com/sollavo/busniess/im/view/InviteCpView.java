/*
 * Turns a rounded grey panel into a way to invite a given user to become a CP partner. After
 * bindInviteClick is called, each tap fetches the current user's CP relationship through CpApi and
 * leads to one of three outcomes. It opens the invite H5 page directly, asks for confirmation
 * before replacing an existing partner, or refuses while the existing bond is still inside its
 * time limit. showBuildCpDialog is reached only from that tap handler, and on confirmation it
 * opens the same invite page.
 */
package com.sollavo.busniess.im.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sollavo.business.H5Urls;
import com.sollavo.business.common.callback.ResultCallback2;
import com.sollavo.business.common.dialog.CommonDialogBuilder;
import com.sollavo.business.common.dialog.DialogModel;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.tracking.EventTracker;
import com.sollavo.business.utils.DensityUtils;
import com.sollavo.business.utils.ResourceUtils;
import com.sollavo.busniess.im.bean.CpInfo;
import com.sollavo.busniess.cp.util.CpTypeNames;
import com.sollavo.busniess.mine.api.CpApi;
import com.sollavo.busniess.nativeh5.launcher.H5Launcher;
import com.sollavo.lib.common.utils.DrawableUtils;
import com.sollavo.lib.common.utils.StringUtils;
import com.sollavo.lib.common.utils.TimeUtils;
import com.xyz.wowokaihei.R;

public class InviteCpView extends RelativeLayout {

    public InviteCpView(Context context) {
        this(context, null);
    }

    public InviteCpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InviteCpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.invite_cp_view, this);
        // This runs after inflation and after the super constructor, so the 15dp rounded fill
        // replaces any background set through XML attributes.
        setBackground(DrawableUtils.roundRectDrawable(ResourceUtils.parseColor("#F6F7F8"), DensityUtils.dpToPx(15)));
    }

    /**
     * The listener captures targetAccid, and calling this again replaces the listener, so only the
     * latest target is used.
     */
    public void bindInviteClick(final String targetAccid) {

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CpApi.getInstance().getCpInfo(new ResultCallback2<CpInfo>() {
                    @Override
                    public void onSuccess(CpInfo cpInfo) {
                        // Missing info or a missing partner gives an empty accid, which sends
                        // control to the plain invite branch below; a partner whose accid equals
                        // targetAccid goes there too.
                        String accid = cpInfo != null && cpInfo.getOther() != null ? cpInfo.getOther().getAccid() : "";
                        String cptype = cpInfo != null && cpInfo.getCp() != null ? cpInfo.getCp().getCpType() : "";
                        if (!TextUtils.isEmpty(accid) && !TextUtils.equals(accid, targetAccid)) { //组CP
                            long buildTime = System.currentTimeMillis();
                            if (cpInfo != null && cpInfo.getCp() != null) {
                                // The earliest allowed rebuild time is the build time plus the
                                // limit converted from seconds to milliseconds; e.g. build time
                                // 1,000,000 and limit 60 give 1,060,000, so a tap at 1,030,000
                                // yields a diff of -30,000 and lands in the waiting branch.
                                // Without a cp record, buildTime stays at the current time, so the
                                // diff is normally not negative and the dialog path is taken.
                                buildTime = cpInfo.getCp().getBuildTime() + cpInfo.getCp().getTimeLimit() * 1000L;
                            }
                            long timeDiff = System.currentTimeMillis() - buildTime;
                            if (timeDiff < 0) {
                                // In the waiting branch the formatted unlock time only goes to the
                                // log, and nothing else is shown to the user.
                                LogUtil.logMessage(TimeUtils.formatTime(buildTime) + "后才可以组CP哟~");
                            } else {
                                showBuildCpDialog(cptype, targetAccid);
                            }
                        } else { //邀请
                            H5Launcher.launch(getContext(), H5Urls.CP_INVITE_URL + "&toAccid=" + targetAccid + "&joinSource=2");
                        }
                    }

                    // Errors are ignored, so a failed lookup leaves the tap with no visible effect
                    // apart from the tracking event.
                    @Override
                    public void onError(int code, String errorMsg) {
                    }
                });
                // Reported once per tap, regardless of which branch the callback takes.
                EventTracker.trackClick("100000166");
            }
        });
    }

    /*组建唯一CP弹窗*/
    private void showBuildCpDialog(String cpType, final String accid) {
        // cpType is the raw string from the partner lookup and is empty when there is no cp
        // record; it is parsed to the numeric id used to look up the display name.
        int typeId = StringUtils.parseInt(cpType);
        CommonDialogBuilder.create(getContext())
                .setTitle("组建CP")
                .setMessage("你已经有唯一" + CpTypeNames.getCpTypeName(typeId) + "，" + "组建CP后将解除现有CP关系")
                .setNegativeText("取消")
                .setNegativeColor(ResourceUtils.parseColor("#BEBEBE"))
                .setPositiveText("确认")
                .setPositiveColor(ResourceUtils.parseColor("#FEB822"))
                .setNegativeListener(new DialogModel.DialogNegativeListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setPositiveListener(new DialogModel.DialogButtonListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // The dialog is dismissed before the page launches, and the URL is the
                        // same one the direct-invite branch builds.
                        H5Launcher.launch(getContext(), H5Urls.CP_INVITE_URL + "&toAccid=" + accid + "&joinSource=2");
                    }
                })
                .show();
    }
}
