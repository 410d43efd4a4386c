/*
 * A tappable hint that appears only while the given group has a pending leave application. refresh
 * stores the group ID and asks the server. Only the answer changes visibility, so until it arrives
 * the view keeps its previous state. A tap opens the exit-application screen for the stored group
 * ID, which is null if refresh has not been called yet.
 */
package com.sollavo.busniess.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

import elvemex.ActivityLogger2;
import elvemex.FamilyGroupApi;
import elvemex.GroupExitApplyActivity;
import elvemex.ResultCallback2;

public class FamilyLeaveVerifyHintView extends RelativeLayout {
    private Context context;
    private View containerView;
    private TextView hintText;
    private String groupId;

    public FamilyLeaveVerifyHintView(Context context) {
        super(context);
        initView(context);
    }

    public FamilyLeaveVerifyHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.of, this);
        containerView = findViewById(R.id.apt);
        hintText = findViewById(R.id.ahr);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupExitApplyActivity.start(FamilyLeaveVerifyHintView.this.context, groupId, "1");
                ActivityLogger2.logClick("100000560");
            }
        });
    }

    public void refresh(String groupId) {
        this.groupId = groupId;
        // Visibility is set only in these callbacks. A failure hides the hint the same way a "no
        // pending application" answer does.
        FamilyGroupApi.hasPendingApply(groupId, new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean hasApply) {
                if (hasApply) {
                    setVisibility(VISIBLE);
                    ActivityLogger2.logShow("100000560");
                } else {
                    setVisibility(GONE);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                setVisibility(GONE);
            }
        });
    }
}
