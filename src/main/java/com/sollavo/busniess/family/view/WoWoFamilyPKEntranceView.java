/*
 * Entry button for family PK. One state flag decides both the tap action and the exposure event
 * that is logged. updateEntrance sets that flag and the background drawable right away. It then
 * asks the server whether an entry exists, and from the answer sets visibility and the room ID
 * used for joining. When enabled, a tap joins the PK room with enter source 25. Otherwise it logs
 * a different click ID and opens the PK rules page.
 */
package com.sollavo.busniess.family.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvavan.WoWoActChatRoomAudio;
import com.xyz.wowokaihei.R;

import elvemex.AgreementNavigator;
import elvemex.ActivityLogger2;
import elvemex.ApiUrls;
import elvemex.DensityUtils;
import elvemex.DrawableUtils;
import elvemex.FamilyGroupApi;
import elvemex.ResultCallback3;
import elvemex.RoomEnterParams;

/**
 * 家族PK入口
 */
public class WoWoFamilyPKEntranceView extends RelativeLayout {
    private Context context;
    private View bgView;
    private TextView entranceText;

    private boolean pkEnabled;
    private String pkRoomId;

    public WoWoFamilyPKEntranceView(Context context) {
        super(context);
        initView(context);
    }

    public WoWoFamilyPKEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context ctx) {
        context = ctx;
        inflate(ctx, R.layout.og, this);
        bgView = findViewById(R.id.apt);
        entranceText = findViewById(R.id.ahr);
        // The same 20 dp value is passed to both gradients. The left-to-right gradient on the
        // background only lasts until the first updateEntrance call replaces it with a drawable
        // resource.
        int topAngle = DensityUtils.dpToPx(20);
        // 背景渐变色数组：左->右、上->下
        int[] ltrColors = new int[]{0xffede1ff, 0xffccf5ff};
        GradientDrawable ltrGradient = DrawableUtils.createGradientDrawable(topAngle, ltrColors, GradientDrawable.Orientation.LEFT_RIGHT);
        // The second colour is white with alpha 0x7a, so the text background fades from opaque
        // white at the top to about half-transparent white at the bottom.
        int[] ttbColors = new int[]{0xffffffff, 0x7affffff};
        GradientDrawable ttbGradient = DrawableUtils.createGradientDrawable(topAngle, ttbColors, GradientDrawable.Orientation.TOP_BOTTOM);
        bgView.setBackground(ltrGradient);
        entranceText.setBackground(ttbGradient);
        entranceText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pkEnabled) {
                    ActivityLogger2.logClick("100000409");
                    RoomEnterParams params = new RoomEnterParams();
                    // pkRoomId is only set from the entry request's callback. A tap before that
                    // answer arrives joins with a null ID.
                    params.setId(pkRoomId);
                    params.setEnterSource(25);
                    WoWoActChatRoomAudio.joinRoomByInfo(context, params);
                } else {
                    ActivityLogger2.logClick("100000408");
                    AgreementNavigator.open(context, ApiUrls.PK_RULE_PAGE_URL);
                }
            }
        });
    }

    // 更新PK入口的显示、背景和点击跳转
    public void updateEntrance(final boolean enabled, String roomId) {
        // Set before the request, so taps switch behaviour at once even while visibility still
        // reflects the previous state.
        pkEnabled = enabled;
        FamilyGroupApi.getRoomEntry(roomId, false, new ResultCallback3<Boolean>() {
            @Override
            public void onResult(Boolean success, String roomId) {
                if (success) {
                    setVisibility(VISIBLE);
                    if (enabled) {
                        // The exposure IDs 409 and 408 match the click IDs logged for the enabled
                        // and disabled taps.
                        ActivityLogger2.logShow("100000409");
                    } else {
                        ActivityLogger2.logShow("100000408");
                    }
                } else {
                    setVisibility(GONE);
                }
                pkRoomId = roomId;
            }

            @Override
            public void onResult(int rtCode, String rtMsg) {
                // An error hides the button but leaves pkRoomId as it was before.
                setVisibility(GONE);
            }
        });
        if (enabled) {
            bgView.setBackgroundResource(R.drawable.a3y);
        } else {
            bgView.setBackgroundResource(R.drawable.n1);
        }
    }
}
