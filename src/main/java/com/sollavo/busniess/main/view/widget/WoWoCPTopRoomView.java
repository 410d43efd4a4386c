/*
 * A clickable card that shows one CP room: an avatar, a room name and an optional info line, plus
 * logging of exposure, hide and click events. bindRoom fills the views, builds a log entity that
 * it stores on the room, and then reports exposure. A click enters the bound room and logs the
 * click with that same entity. reportExposure and reportClick share one timestamp, so together
 * they are throttled to one event per 100 ms.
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

import com.garvavan.WoWoActChatRoomAudio;
import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import elvemex.AccountManager;
import elvemex.CpRoomInfo;
import elvemex.DensityUtils;
import elvemex.DrawableUtils;
import elvemex.EventLogger2;
import com.sollavo.busniess.screenlog.LogBaseEntity;

//CP房间顶部展示区域
public class WoWoCPTopRoomView extends RelativeLayout {

    /**
     * Set only by a non-null bindRoom and never cleared here, so after bindRoom(null) it still
     * holds the previous room while the view is hidden.
     */
    private CpRoomInfo roomInfo;
    private Context context;
    private View gradientView;
    private ImageView badgeIcon;
    private TextView roomNameText;
    private TextView infoText;
    private ImageView avatarImage;
    private LinearLayout infoLayout;

    /**
     * Shared by reportClick and reportExposure; it starts at 0, so the first report passes the 100
     * ms check.
     */
    private long lastReportTime;


    public WoWoCPTopRoomView(Context context) {
        this(context, null);
    }

    public WoWoCPTopRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.od, this);
        avatarImage = findViewById(R.id.oj);
        gradientView = findViewById(R.id.aq0);
        infoLayout = findViewById(R.id.w6);
        badgeIcon = findViewById(R.id.pe);
        infoText = findViewById(R.id.aep);
        roomNameText = findViewById(R.id.aeo);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roomInfo == null) {
                    return;
                }
                // Joins the room by its id; the click log then uses the entity that bindRoom
                // attached to the same room.
                WoWoActChatRoomAudio.enterRoom(WoWoCPTopRoomView.this.context, roomInfo.getId(), 1);
                EventLogger2.get("main_cp").logClick(roomInfo.getLogBaseEntity());
            }
        });
    }

    public void bindRoom(CpRoomInfo room, String batchResponseId, String pageNumber, int index) {
        if (room != null) {
            roomInfo = room;
            setVisibility(View.VISIBLE);

            GradientDrawable background = DrawableUtils.createRoundRect(Color.parseColor("#ff9bc8"), DensityUtils.dpToPx(17));
            setBackground(background);

            // A vertical fade from fully transparent to a partly opaque dark colour darkens the
            // overlay view towards its bottom.
            GradientDrawable gradientBackground = DrawableUtils.createGradient(
                    DensityUtils.dpToPx(0),
                    new int[]{0x00020202, 0xA6020202},
                    GradientDrawable.Orientation.TOP_BOTTOM
            );
            gradientView.setBackground(gradientBackground);

            // 0.5dp 边框，背景透明
            GradientDrawable infoLayoutBackground = DrawableUtils.createRoundedStrokedDrawable(
                    Color.parseColor("#00FFFFFF"),
                    Color.parseColor("#FFE5C15F"),
                    DensityUtils.dpToPx(15),
                    DensityUtils.dpToPx(0.5f)
            );
            String info = "";
            String icon = "";
            // The avatar comes from the opposite user's head image when that user is present, and
            // from the room cover otherwise.
            CpRoomInfo.OppositeUserInfo oppositeUserInfo = room.getOppositeUserInfoDto();
            if (oppositeUserInfo != null) {
                ImageLoader.load(avatarImage.getContext(), avatarImage, oppositeUserInfo.getHeadImage());
                // Builds the info line from areas and grades: both present gives "A · B", one
                // present gives just that one, and neither leaves it empty.
                if (!TextUtils.isEmpty(oppositeUserInfo.getAreas()) && !TextUtils.isEmpty(oppositeUserInfo.getGrades())) {
                    info = oppositeUserInfo.getAreas() + " · " + oppositeUserInfo.getGrades();
                } else if (!TextUtils.isEmpty(oppositeUserInfo.getAreas())) {
                    info = oppositeUserInfo.getAreas();
                } else if (!TextUtils.isEmpty(oppositeUserInfo.getGrades())) {
                    info = oppositeUserInfo.getGrades();
                }
                icon = oppositeUserInfo.getIcon();
            } else {
                ImageLoader.load(avatarImage.getContext(), avatarImage, room.getCover());
            }
            // An empty info line hides the whole info layout and clears its text and badge, so a
            // reused view shows no stale values.
            if (!TextUtils.isEmpty(info)) {
                infoLayout.setVisibility(VISIBLE);
                infoText.setText(info);
                ImageLoader.load(context, badgeIcon, icon);
                roomNameText.setLines(1);
            } else {
                infoLayout.setVisibility(GONE);
                infoText.setText("");
                badgeIcon.setImageDrawable(null);
                roomNameText.setLines(1);
            }
            infoLayout.setBackground(infoLayoutBackground);
            // getSex() returning "1" selects the boy room name; any other value, null included,
            // uses the plain name.
            if ("1".equals(AccountManager.getInstance(context).getSex())) {
                roomNameText.setText(room.getBoyRoomName());
            } else {
                roomNameText.setText(room.getName());
            }

            LogBaseEntity logEntity = new LogBaseEntity();
            logEntity.setPointIdType("main_cp");
            logEntity.setId(room.getId());
            logEntity.setAccid(room.getAccid());
            logEntity.setRespbatchid(batchResponseId);
            logEntity.setBatchpgnum(pageNumber);
            // The batch index is stored one-based, so index 0 becomes "1".
            logEntity.setBatchidx((index + 1) + "");
            // The click handler and both report methods read this entity back through roomInfo.
            room.setLogBaseEntity(logEntity);

            reportExposure();
        } else {
            setVisibility(GONE);
        }
    }

    public void reportClick() {
        if (roomInfo == null) {
            return;
        }
        // Logs through logHide, and within 100 ms of any earlier report, including an exposure,
        // the call is dropped.
        if (System.currentTimeMillis() - lastReportTime > 100) {
            EventLogger2.get("main_cp").logHide(roomInfo.getLogBaseEntity());
            lastReportTime = System.currentTimeMillis();
        }
    }

    public void reportExposure() {
        // Skipped while hidden, which also covers the state after bindRoom(null).
        if (roomInfo == null || getVisibility() != VISIBLE) {
            return;
        }
        // For example, an exposure at t=1000 blocks any other report until after t=1100, and a
        // call at 1050 is lost, not delayed.
        if (System.currentTimeMillis() - lastReportTime > 100) {
            EventLogger2.get("main_cp").logShow(roomInfo.getLogBaseEntity());
            lastReportTime = System.currentTimeMillis();
        }
    }
}
