/*
 * Shows one CP room card. bind takes a room bean and fills in the avatar, an optional area and
 * grade row, and the description. It styles the card with round, gradient and stroke drawables,
 * stores a fresh log entity on the bean and reports an exposure. A click opens the bound room and
 * reports a click with that same entity, so bind must run before the first click, because the
 * listener reads roomBean. logExposure and logLeave share lastLogTime, so a report of either kind
 * within 100 ms of the previous one is dropped.
 */
package com.sollavo.busniess.main.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.utils.DensityUtils;
import com.sollavo.busniess.chatroom.activity.WoWoChatRoomAudioActivity;
import com.sollavo.busniess.main.bean.MainCPRoomBean;
import com.sollavo.busniess.screenlog.LogBaseEntity;
import com.sollavo.busniess.screenlog.LogReporter;
import com.sollavo.lib.common.utils.DrawableUtils;
import com.xyz.wowokaihei.R;

public class CPTopRoomView extends RelativeLayout {
    private ImageView avatarView;
    private LinearLayout gameLayout;
    private TextView gameNameText;
    private TextView descText;
    private View maskView;
    private ImageView gameIcon;
    private MainCPRoomBean roomBean;

    /**
     * Kept so the click listener and bind can reach the context given to the constructor.
     */
    private Context context;
    /**
     * Time in milliseconds of the last exposure or leave report. Both methods read and update it,
     * so the throttle covers them together, not each kind separately.
     */
    private long lastLogTime;

    public CPTopRoomView(@NonNull Context context) {
        this(context, null);
    }

    public CPTopRoomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // layout.
        inflate(context, R.layout.view_cp_top_room, this);
        avatarView = findViewById(R.id.iv_cp_avatar);
        maskView = findViewById(R.id.v_mask);
        gameLayout = findViewById(R.id.ll_cp_game);
        gameIcon = findViewById(R.id.iv_cp_game);
        gameNameText = findViewById(R.id.tv_cp_game);
        descText = findViewById(R.id.tv_cp_des);

        // roomBean is read when the click happens, so each click uses the most recently bound bean
        // and the log entity stored on it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击跳转房间
                WoWoChatRoomAudioActivity.enterRoomNoBatch(CPTopRoomView.this.context, roomBean.getId(), 1);
                //埋点
                LogReporter.of("main_cp").reportClick(roomBean.getLogBaseEntity());
            }
        });
    }

    public void bind(MainCPRoomBean bean, String outerBatchId, String batchPageNum, int batchIndex) {
        // A null bean hides the card and keeps the previous roomBean. logExposure then skips
        // because the view is GONE, while logLeave checks only roomBean.
        if (bean == null) {
            setVisibility(GONE);
            return;
        }
        roomBean = bean;
        setVisibility(VISIBLE);

        setBackground(DrawableUtils.createRoundDrawable(Color.parseColor("#FF9BC8"), DensityUtils.dp2px(17)));

        GradientDrawable maskDrawable = DrawableUtils.createGradientDrawable(DensityUtils.dp2px(0), new int[]{0x00020202, 0xA6020202}, GradientDrawable.Orientation.TOP_BOTTOM);
        maskView.setBackground(maskDrawable);

        // Built here but applied only after the area branch, at gameLayout.setBackground below.
        GradientDrawable gameLayoutDrawable = DrawableUtils.createStrokeDrawable(Color.parseColor("#00FFFFFF"), Color.parseColor("#FFE5C15F"), DensityUtils.dp2px(15), DensityUtils.dp2px(0.5f));


        String area = "";
        String icon = "";
        MainCPRoomBean.OppositeUserInfoDto oppositeUserInfoDto = bean.getOppositeUserInfoDto();
        //有对方用户信息时使用其头像，否则使用房间封面
        if (oppositeUserInfoDto != null) {
            ImageLoader.loadImageCached(avatarView.getContext(), avatarView, oppositeUserInfoDto.getHeadImage());
            // If areas is "A" and grades is "B", area becomes "A · B". If only one is non-empty,
            // area is that one. If both are empty, area stays "" and the game row is hidden below.
            if (!TextUtils.isEmpty(oppositeUserInfoDto.getAreas()) && !TextUtils.isEmpty(oppositeUserInfoDto.getGrades())) {
                area = oppositeUserInfoDto.getAreas() + " · " + oppositeUserInfoDto.getGrades();
            } else if (!TextUtils.isEmpty(oppositeUserInfoDto.getAreas())) {
                area = oppositeUserInfoDto.getAreas();
            } else if (!TextUtils.isEmpty(oppositeUserInfoDto.getGrades())) {
                area = oppositeUserInfoDto.getGrades();
            }
            icon = oppositeUserInfoDto.getIcon();
        } else {
            ImageLoader.loadImageCached(avatarView.getContext(), avatarView, bean.getCover());
        }

        // With an area the description is limited to one line. Without one the row is GONE, the
        // description gets two lines, and the text and icon are cleared so a view bound again does
        // not keep the previous bean's values.
        if (!TextUtils.isEmpty(area)) {
            gameLayout.setVisibility(VISIBLE);
            gameNameText.setText(area);
            ImageLoader.loadDefault(context, gameIcon, icon);
            descText.setLines(1);
        } else {
            gameLayout.setVisibility(GONE);
            gameNameText.setText("");
            gameIcon.setImageDrawable(null);
            descText.setLines(2);
        }

        gameLayout.setBackground(gameLayoutDrawable);

        // Gender "1" uses the bean's boy room name. Any other value, including null, uses the
        // plain name.
        String gender = AccountManager.getInstance(context).getGender();
        //如果是男性
        if ("1".equals(gender)) {
            descText.setText(bean.getBoyRoomName());
        } else {
            descText.setText(bean.getName());
        }

        // A new entity is made on each bind and stored on the bean, so the later click, exposure
        // and leave reports for this bean all share it.
        LogBaseEntity cpBase = new LogBaseEntity();
        cpBase.setPointIdType("main_cp");
        cpBase.setId(bean.getId());
        cpBase.setAccid(bean.getAccid());
        cpBase.setRespbatchid(outerBatchId);
        cpBase.setBatchpgnum(batchPageNum);
        // The index is reported one-based and as a string: batchIndex 0 becomes "1".
        cpBase.setBatchidx((batchIndex+1)+"");
        bean.setLogBaseEntity(cpBase);

        // Reported on every non-null bind, still subject to the 100 ms throttle.
        logExposure();
    }

    public void logLeave() {
        if (roomBean != null && (System.currentTimeMillis() - lastLogTime) > 100) {
            LogReporter.of("main_cp").reportLeave(roomBean.getLogBaseEntity());
            lastLogTime = System.currentTimeMillis();
        }
    }

    public void logExposure() {
        // Example: if logLeave reported 50 ms ago, this exposure is skipped and lastLogTime is
        // left unchanged.
        if (roomBean != null && getVisibility() == VISIBLE && (System.currentTimeMillis() - lastLogTime) > 100) {
            LogReporter.of("main_cp").reportExposure(roomBean.getLogBaseEntity());
            lastLogTime = System.currentTimeMillis();
        }
    }
}
