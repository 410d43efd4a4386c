/*
 * Entry banner for a family PK whose visibility comes from a server check, and which sends the
 * user either into an audio room or to an H5 page. loadEntrance stores whether the family is the
 * user's own, picks the banner background and asks FamilyApi whether to show the entrance; on
 * success the reason string is kept as the PK id. The go button then uses that flag and id: for
 * the user's own family it opens the audio room with that id, otherwise it opens the family PK web
 * page.
 */
package com.sollavo.busniess.family.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sollavo.business.H5Urls;
import com.sollavo.business.common.callback.ResultCallback;
import com.sollavo.business.stat.EventTracker;
import com.sollavo.business.util.DensityUtils;
import com.sollavo.busniess.chatroom.activity.WoWoChatRoomAudioActivity;
import com.sollavo.busniess.chatroom.bean.AudioRoomEnterInfo;
import com.sollavo.busniess.family.FamilyApi;
import com.sollavo.busniess.nativeh5.launcher.H5Launcher;
import com.sollavo.lib.common.util.DrawableUtils;
import com.xyz.wowokaihei.R;

public class FamilyPKEntranceView extends RelativeLayout {
    private Context context;
    private String pkId;
    private boolean mine;
    private TextView goView;
    private View bgView;

    public FamilyPKEntranceView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public FamilyPKEntranceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        inflate(context, R.layout.view_family_pk_entrance, this);
        bgView = findViewById(R.id.v_bg);
        goView = findViewById(R.id.tv_go);
        // Both backgrounds are gradients with 20dp corners: a left-to-right pair of colors for the
        // banner and a fade from white to translucent white, top to bottom, for the button.
        GradientDrawable bgDrawable = DrawableUtils.createGradient(DensityUtils.dp2px(20),
                new int[]{0xffede1ff, 0xffccf5ff}, GradientDrawable.Orientation.LEFT_RIGHT);

        GradientDrawable goDrawable = DrawableUtils.createGradient(DensityUtils.dp2px(20),
                new int[]{0xffffffff, 0x7affffff}, GradientDrawable.Orientation.TOP_BOTTOM);
        bgView.setBackground(bgDrawable);
        goView.setBackground(goDrawable);
        goView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mine) {
                    //我的家族
                    EventTracker.trackClick("");
                    AudioRoomEnterInfo info = new AudioRoomEnterInfo();
                    info.setId(pkId);
                    info.setEnterSource(25);
                    WoWoChatRoomAudioActivity.startRoomActivityWithInfo(context, info);
                } else {
                    EventTracker.trackClick("");
                    //其他家族
                    H5Launcher.launch(context, H5Urls.familyPk);
                }
            }
        });
    }

    public void loadEntrance(boolean mine, String familyId) {
        this.mine = mine;
        // The callback runs later, so the background chosen below is set before the result
        // arrives; the mine used inside the callback is the method parameter, not the field.
        FamilyApi.checkPkEntrance(familyId, false, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data, String reason) {
                if (data) {
                    setVisibility(VISIBLE);
                    //上报事件
                    if (mine) {
                        //我的家族
                        EventTracker.trackShow("");
                    } else {
                        //其他家族
                        EventTracker.trackShow("");
                    }
                } else {
                    setVisibility(GONE);
                }
                // The reason is stored as pkId whether or not data is true, and the go button
                // passes it as the room id; onFailure leaves the previous pkId in place.
                pkId = reason;
            }

            @Override
            public void onFailure(int code, String reason) {
                setVisibility(GONE);
            }
        });

        // setBackgroundResource replaces the gradient set in initViews, so after loadEntrance the
        // banner shows one of these two drawables.
        if (mine) {
            bgView.setBackgroundResource(R.drawable.my_family_pk_entrance_bg);
        } else {
            bgView.setBackgroundResource(R.drawable.family_pk_entrance_bg);
        }
    }
}
