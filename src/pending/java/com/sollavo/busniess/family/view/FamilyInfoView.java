/*
 * Header view that inflates a family info layout and fills it from a FamilyGroupInfo: cover image,
 * name, id text and an optional notice. Both constructors inflate and then style, and bindData
 * must run after that because it writes into the child views found there. Tapping the notice opens
 * a FamilyNoticeDialog with the notice text, while the description view gets a rounded background
 * and this view as its click listener.
 */
package com.sollavo.busniess.family.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.util.DensityUtils;
import com.sollavo.busniess.family.bean.FamilyGroupInfo;
import com.sollavo.busniess.family.dialog.FamilyNoticeDialog;
import com.sollavo.lib.common.util.DrawableUtils;
import com.xyz.wowokaihei.R;

public class FamilyInfoView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private ImageView coverView;
    private TextView nameView;
    private TextView idView;
    private TextView descView;
    private ShowAllTextView noticeView;

    public FamilyInfoView(@NonNull Context context) {
        super(context);
        initViews(context);
        initStyle();
    }

    public FamilyInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        initStyle();
    }

    private void initViews(Context context) {
        this.context = context;
        inflate(context, R.layout.view_family_info, this);
        coverView = findViewById(R.id.iv_family_cover);
        nameView = findViewById(R.id.tv_family_name);
        idView = findViewById(R.id.tv_family_id);
        descView = findViewById(R.id.tv_family_description);
        noticeView = findViewById(R.id.tv_family_notice);
    }

    private void initStyle() {
        float radius = DensityUtils.dp2px(14);
        // GradientDrawable corner radii come as x/y pairs in the order top-left, top-right,
        // bottom-right, bottom-left, so this rounds only the top-left and bottom-left corners by
        // 14dp.
        float[] radiusArray = new float[]{radius, radius, 0, 0, 0, 0, radius, radius};
        GradientDrawable noticeBg = DrawableUtils.createRoundDrawable(Color.parseColor(""), radiusArray, 255);
        descView.setBackground(noticeBg);

        descView.setOnClickListener(this);
    }

    public void bindData(final FamilyGroupInfo groupInfo) {
        ImageLoader.loadWithTransform(context, coverView, groupInfo.getGroupCover(), DensityUtils.dp2px(16),
                R.drawable.default_head, false);
        nameView.setText(groupInfo.getGroupName());

        if ("2".equals(groupInfo.getGroupType())) {
            idView.setText("" + groupInfo.getGroupId());
        } else {
            idView.setText("" + groupInfo.getGroupId());
        }

        // The two-line cap is set before the text is given, and an empty or null notice hides the
        // view with GONE so it takes no space in the layout.
        noticeView.setMaxShowLines(2);
        if (!TextUtils.isEmpty(groupInfo.getGroupNotice())) {
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setMyText(groupInfo.getGroupNotice());
        } else {
            noticeView.setVisibility(View.GONE);
        }

        // The notice is read from groupInfo when tapped, and each bindData replaces this listener,
        // so the dialog shows the notice of the group bound last.
        noticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FamilyNoticeDialog(context).show(groupInfo.getGroupNotice());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }
}
