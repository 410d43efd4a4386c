package com.sollavo.busniess.im.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.xyz.wowokaihei.R;

import elvemex.ApiUrls;
import elvemex.ActivityLogger2;
import elvemex.CommonDialog;
import elvemex.CpInfo;
import elvemex.CpLevelNames;
import elvemex.DialogFactory;
import elvemex.DisplayUtils;
import elvemex.DrawableUtils;
import elvemex.ResourceUtils;
import elvemex.ResultCallback2;
import elvemex.StringHelper;
import elvemex.TagApi;
import elvemex.TimeUtils;
import elvemex.ToastUtils;
import elvemex.WebRouter;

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
        setBackground(DrawableUtils.roundRect(ResourceUtils.parseColor("#F6F7F8"), DisplayUtils.dpToPx(15)));
    }

    /**
     * A tap loads the current user's CP before deciding; the decision uses targetAccid as captured
     * here, so calling this again replaces both the listener and the target.
     */
    public void setTargetAccid(String targetAccid) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TagApi.getInstance().getCpInfo(new ResultCallback2<CpInfo>() {
                    @Override
                    public void onSuccess(CpInfo data) {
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
                            if (data != null && data.getCp() != null) {
                                // timeLimit is in seconds: buildTime 1_000_000 and limit 60 give
                                // endTime 1_060_000 ms. Without cp data endTime is now, so the
                                // wait counts as already over.
                                endTime = data.getCp().getBuildTime() + data.getCp().getTimeLimit()*1000L;
                            }
                            long diffEnd = System.currentTimeMillis() - endTime;
                            if (diffEnd < 0) {
                                ToastUtils.show(TimeUtils.formatRemaining(endTime) + "后才可以组CP哟~");
                            } else {
                                //可以组CP，进入弹框CP创建
                                showCreateDialog(cpType, targetAccid);
                            }
                        } else {
                            WebRouter.open(getContext(), ApiUrls.FORBID_SLIDE_PAGE_URL + "&toAccid=" + targetAccid + "&joinSource=2");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errMsg) {

                    }
                });
                // The click is logged at once, whether or not the request later succeeds.
                ActivityLogger2.logClick("100000166");
            }
        });
    }

    /**
     * Warns that building a new CP dissolves the current one, named by cpType (0 when unparsable);
     * only confirm opens the page.
     */
    private void showCreateDialog(String cpType, String targetAccid) {
        int cpTypeInt = StringHelper.parseIntOrZero(cpType);
        DialogFactory.create(getContext())
                .setTitle("组建CP")
                .setMessage("你已经有唯一" + CpLevelNames.getLevelName(cpTypeInt) + "，组建CP后将解除现有CP关系")
                .setCancelText("取消")
                .setCancelColor(ResourceUtils.parseColor("#BEBEBE"))
                .setConfirmText("确认")
                .setConfirmColor(ResourceUtils.parseColor("#FEB822"))
                .setCancelListener(new CommonDialog.CancelListener() {
                    @Override
                    public void onCancel(Dialog dialog, View view) {
                        if(dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setConfirmListener(new CommonDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, View view) {
                        if(dialog != null) {
                            dialog.dismiss();
                        }
                        WebRouter.open(getContext(), ApiUrls.FORBID_SLIDE_PAGE_URL + "&toAccid=" + targetAccid + "&joinSource=2");
                    }
                })
                .show();
    }
}
