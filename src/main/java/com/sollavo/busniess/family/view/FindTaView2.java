/*
 * A bubble entry that lets the user follow a target user into the room that user is in. bindTarget
 * records the target and asks the server for the target's room. The bubble stays visible only if a
 * room ID comes back, and the room cover is loaded into it. A tap queries the server again, not
 * relying on the bind result. Depending on the answer it joins the room, shows a server toast
 * instead, or hides the bubble with a "room not found" toast. The optional callback receives the
 * room ID just before a join.
 */
package com.sollavo.busniess.family.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvavan.WoWoActChatRoomAudio;
import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import elvemex.ActivityLogger2;
import elvemex.Consumer;
import elvemex.DisplayUtils;
import elvemex.DrawableUtils;
import elvemex.LiveRoomManager;
import elvemex.ResourceUtils;
import elvemex.ResultCallback2;
import elvemex.RoomApi;
import elvemex.RoomEnterParams;
import elvemex.RoomJumpInfo;
import elvemex.ToastUtils;

/**
 * 寻TA入口，外观为气泡
 */
public class FindTaView2 extends RelativeLayout {
    private Context context;
    private ImageView coverImage;
    private ImageView iconImage;
    private TextView contentText;

    private String targetAccId;
    private String targetNickName;
    private boolean roomLoaded;

    /**
     * Called only on the path that actually joins a room, and before the join call.
     */
    private Consumer<String> roomCallback;// 进入房间前回调房间ID

    public FindTaView2(Context context) {
        this(context, null);
    }

    public FindTaView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context ctx) {
        context = ctx;
        inflate(ctx, R.layout.oj, this);
        coverImage = findViewById(R.id.pa);
        iconImage = findViewById(R.id.oe);
        contentText = findViewById(im.zego.lyricview.R.id.tv_content);
        // 适配样式并处理点击
        setBackground(null);
        // The eight radii are read as x/y pairs per corner in the order
        // GradientDrawable.setCornerRadii uses. This rounds only the top-right and bottom-right
        // corners of the white text background, by 17 dp.
        float radiu = DisplayUtils.dpToPx(17);
        GradientDrawable textViewBg = DrawableUtils.createCornerRadiiDrawable(ResourceUtils.getColor2(im.zego.lyricview.R.color.white), new float[]{0, 0, radiu, radiu, radiu, radiu, 0, 0}, 255);
        contentText.setBackground(textViewBg);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any successful bind, or after a bind with an empty accId, has no
                // target, so the bubble hides itself.
                if (TextUtils.isEmpty(targetAccId)) {// 没有TA的accId时默认隐藏
                    setVisibility(GONE);
                    return;
                }
                ActivityLogger2.logClick("100000147");
                RoomApi.getRoomJumpInfo(targetAccId, new ResultCallback2<RoomJumpInfo>() {
                    @Override
                    public void onSuccess(RoomJumpInfo jumpInfo) {
                        // Three outcomes. An empty room ID hides the bubble. A non-empty toast
                        // blocks the join and only shows the message. Otherwise the callback runs
                        // and the join starts with enter source 8, carrying the target's ID and
                        // nickname.
                        if (!TextUtils.isEmpty(jumpInfo.getRoomId())) {
                            if (TextUtils.isEmpty(jumpInfo.getToast())) {
                                if (roomCallback != null) {
                                    roomCallback.accept(jumpInfo.getRoomId());
                                }
                                RoomEnterParams params = new RoomEnterParams();
                                params.setId(jumpInfo.getRoomId());
                                params.setTargetAccId(targetAccId);
                                params.setTargetNickName(targetNickName);
                                params.setEnterSource(8);
                                WoWoActChatRoomAudio.joinRoomByInfo(context, params);
                            } else {
                                ToastUtils.show(jumpInfo.getToast());
                            }
                        } else {
                            setVisibility(GONE);
                            ToastUtils.show("未找到房间");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The failure message is shown only when non-empty, but the bubble is
                        // hidden in either case.
                        setVisibility(GONE);
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.show(msg);
                        }
                    }
                });
            }
        });
    }

    /*进入房间前的回调*/
    public void setSimpleCallback(Consumer<String> callback) {
        roomCallback = callback;
    }

    /*加载TA的信息和房间*/
    public void bindTarget(String accId, String nickname) {
        // This check and the room-type check below both return before storing the target. A
        // rejected bind therefore leaves the previous target in place for taps.
        if (TextUtils.isEmpty(accId)) {
            setVisibility(GONE);
            return;
        }
        if (LiveRoomManager.getInstance().isCurrentRoomType4()) {
            setVisibility(GONE);
            return;
        }
        targetAccId = accId;
        targetNickName = nickname;
        RoomApi.getRoomJumpInfo(accId, new ResultCallback2<RoomJumpInfo>() {
            @Override
            public void onSuccess(RoomJumpInfo jumpInfo) {
                if (!TextUtils.isEmpty(jumpInfo.getRoomId())) {
                    ActivityLogger2.logShow("100000147");
                    setVisibility(VISIBLE);
                    // 找到房间，加载房间封面
                    ImageLoader.loadImageWithPlaceholder(context, coverImage, jumpInfo.getRoomCover(), R.drawable.ml);
                    ImageLoader.loadResourceIntoView(iconImage, R.drawable.oz);
                    // Never set back to false, so hasRoom() reports whether any bind on this view
                    // has found a room.
                    roomLoaded = true;
                } else {
                    // 没有房间，隐藏按钮
                    setVisibility(GONE);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // 请求失败，隐藏按钮
                setVisibility(GONE);
            }
        });
    }

    public boolean hasRoom() {
        return roomLoaded;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
