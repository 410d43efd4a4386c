/*
 * Builds a rounded card that, when tapped, decides whether the user may form a CP with a target
 * account. setTargetAccid installs the click handler, and each tap fetches the user's current CP
 * info through TagApi. With no other partner, or when that partner is the target, the agreement
 * page opens at once. With a different partner, the current CP's time limit is checked first. If
 * the limit is still running, a toast shows when it ends. Otherwise showCreateDialog asks for
 * confirmation before opening the same page.
 */
package com.sollavo.busniess.im.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.xyz.wowokaihei.R;

import elvemex.AgreementNavigator;
import elvemex.ApiUrls;
import elvemex.ActivityLogger2;
import elvemex.CommonDialog;
import elvemex.CpInfo;
import elvemex.CpTypes;
import elvemex.DialogFactory;
import elvemex.DisplayUtils;
import elvemex.DrawableUtils;
import elvemex.ResourceUtils;
import elvemex.ResultCallback2;
import elvemex.StringHelper;
import elvemex.TagApi;
import elvemex.TimeUtils;
import elvemex.ToastUtils;

public class CpBuildView extends RelativeLayout {

    public CpBuildView(Context context) {
        this(context, null);
    }

    public CpBuildView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CpBuildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.h_, this);
        // The background is drawn in code as a #F6F7F8 rounded rectangle, with the 15dp corner
        // radius converted to pixels.
        setBackground(DrawableUtils.createRoundRect(ResourceUtils.parseColor("#F6F7F8"), DisplayUtils.dpToPx(15)));
    }

    public void setTargetAccid(String targetAccid) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TagApi.getInstance().getCpInfo(new ResultCallback2<CpInfo>() {
                    @Override
                    public void onSuccess(CpInfo data) {
                        // Both values start empty, so a null response or missing parts fall
                        // through to the direct-open branch below.
                        String otherAccid = "";
                        String cpType = "";
                        if (data != null && data.getOther() != null) {
                            otherAccid = data.getOther().getAccid();
                        }
                        if (data != null && data.getCp() != null) {
                            cpType = data.getCp().getCpType();
                        }

                        //检测是否可以创建
                        if (!TextUtils.isEmpty(otherAccid) && !TextUtils.equals(otherAccid, targetAccid)) {
                            //检测是否可以创建CP
                            long endTime = System.currentTimeMillis();
                            // endTime defaults to now, so when CP data is missing diffEnd is 0 and
                            // the dialog opens. Otherwise it is build time plus the limit in
                            // seconds turned into ms, with the 1000L literal keeping the product
                            // long. For example, build time 1,000,000 ms with a 3600-second limit
                            // ends at 4,600,000 ms.
                            if (data != null && data.getCp() != null) {
                                endTime = data.getCp().getBuildTime() + data.getCp().getTimeLimit()*1000L;
                            }
                            // A negative value means the end time is still ahead. For example, end
                            // 4,600,000 and now 4,000,000 gives -600,000, so the toast shows the
                            // formatted end time. At or after the end time, the dialog opens
                            // instead.
                            long diffEnd = System.currentTimeMillis() - endTime;
                            if (diffEnd < 0) {
                                ToastUtils.show(TimeUtils.formatDateTime(endTime) + "后才可以组CP哟~");
                            } else {
                                //可以组CP，进入弹框CP创建
                                showCreateDialog(cpType, targetAccid);
                            }
                        } else {
                            // This is the same URL the dialog's confirm button opens, so a user
                            // without a different partner skips the dialog.
                            AgreementNavigator.open(getContext(), ApiUrls.forbidSlidePageUrl + "&toAccid=" + targetAccid + "&joinSource=2");
                        }
                    }

                    // Errors are ignored, so a failed lookup gives the user no feedback.
                    @Override
                    public void onError(int errorCode, String errMsg) {

                    }
                });
                // The click is logged as soon as the request is issued, whatever its outcome.
                ActivityLogger2.logClick("100000166");
            }
        });
    }

    private void showCreateDialog(String cpType, String targetAccid) {
        // A missing or non-numeric type parses to 0, and that value is what CpTypes.getDescription
        // names in the warning text.
        int cpTypeInt = StringHelper.parseIntOrZero(cpType);
        DialogFactory.createBuilder(getContext())
                .title("组建CP")
                .contentText("你已经有唯一" + CpTypes.getDescription(cpTypeInt) + "，组建CP后将解除现有CP关系")
                .cancelText("取消")
                .cancelColor(ResourceUtils.parseColor("#BEBEBE"))
                .confirmText("确认")
                .confirmColor(ResourceUtils.parseColor("#FEB822"))
                .cancelListener(new CommonDialog.CancelListener() {
                    @Override
                    public void onCancel(Dialog dialog, View view) {
                        // Cancel only closes the dialog; nothing is opened.
                        if(dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .confirmListener(new CommonDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, View view) {
                        if(dialog != null) {
                            dialog.dismiss();
                        }
                        // Confirm closes the dialog first, then opens the agreement page for the
                        // target account.
                        AgreementNavigator.open(getContext(), ApiUrls.forbidSlidePageUrl + "&toAccid=" + targetAccid + "&joinSource=2");
                    }
                })
                .build()
                .show();
    }
}
