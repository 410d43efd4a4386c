/*
 * Shows a family or group header: rounded cover, name, an ID line labelled by group type, and a
 * notice limited to two lines. Tapping the notice opens a dialog with the full text. Both
 * constructors inflate the layout first and then style the badge, because styleBadge needs the
 * badge view that initViews looks up.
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

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import elvemex.DensityUtils;
import elvemex.DrawableUtils;
import elvemex.GroupInfo;
import elvemex.GroupNoticeDialog;

public class WoWoFamilyInfoView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private ImageView coverImage;
    private TextView nameText;
    private TextView idText;
    private TextView badgeText;
    private WoWoShowAllTextView noticeText;

    public WoWoFamilyInfoView(Context context) {
        super(context);
        initViews(context);
        styleBadge();
    }

    public WoWoFamilyInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        styleBadge();
    }

    private void initViews(Context ctx) {
        context = ctx;
        inflate(ctx, R.layout.oe, this);
        coverImage = findViewById(R.id.qa);
        nameText = findViewById(R.id.ag2);
        idText = findViewById(R.id.afz);
        badgeText = findViewById(R.id.afy);
        noticeText = findViewById(R.id.ag3);
    }

    private void styleBadge() {
        int startColor = Color.parseColor("#FFBF36");
        float big = DensityUtils.dpToPx(14);
        // With the radii read in GradientDrawable's corner order, only the top-left and
        // bottom-left corners are rounded by 14 dp, giving the badge a flat right edge.
        GradientDrawable bg = DrawableUtils.createCornerRadiiDrawable(startColor, new float[]{big, big, 0, 0, 0, 0, big, big}, 255);
        badgeText.setBackground(bg);
        badgeText.setOnClickListener(this);
    }

    /**
     * groupInfo must be non-null; it is read at once. Each call replaces the notice click
     * listener, so the dialog always shows the notice of the most recent bind.
     */
    public void bindGroupInfo(GroupInfo groupInfo) {
        ImageLoader.loadImageRoundedWithBorder(context, coverImage, groupInfo.getGroupCover(), DensityUtils.dpToPx(16), R.drawable.mn, false);
        nameText.setText(groupInfo.getGroupName());
        // Type "2" gets the group ("小组") ID label. Every other value, including null, is labelled
        // as a family ID.
        if ("2".equals(groupInfo.getGroupType())) {
            idText.setText("小组ID:" + groupInfo.getGroupId());
        } else {
            idText.setText("家族ID:" + groupInfo.getGroupId());
        }
        // Set before the text so the two-line limit applies when the notice is laid out.
        noticeText.setMaxShowLines(2);
        if (!TextUtils.isEmpty(groupInfo.getGroupNotice())) {
            noticeText.setVisibility(VISIBLE);
            noticeText.setMyText(groupInfo.getGroupNotice());
        } else {
            noticeText.setVisibility(GONE);
        }
        noticeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new GroupNoticeDialog(context).show(groupInfo.getGroupNotice());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.afy:
                break;
        }
    }

}
