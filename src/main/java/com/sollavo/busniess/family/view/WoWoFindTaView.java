/*
 * Shows a rounded purple button with an image for a target account, but only when a room lookup
 * for that account returns a room id. show() stores the target, its nickname and a source type,
 * adjusts the icon size, then queries RoomApi. On a room id it reveals the view, loads the image
 * and starts a rotation; otherwise it hides the view. A tap repeats the lookup and either joins
 * the returned room through WoWoActChatRoomAudio or shows a toast. sourceType, stored by show(),
 * picks the logged event id in both paths and the enter source used when joining.
 */
package com.sollavo.busniess.family.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvavan.WoWoActChatRoomAudio;
import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import elvemex.ActivityLogger2;
import elvemex.DpUtils;
import elvemex.DrawableUtils;
import elvemex.LiveRoomManager;
import elvemex.ResultCallback2;
import elvemex.RoomApi;
import elvemex.RoomEnterParams;
import elvemex.RoomJumpInfo;
import elvemex.ResultCallback;
import elvemex.ToastUtils;

/**
 * 找ta view
 */

public class WoWoFindTaView extends LinearLayout {
    private ImageView imageView;
    private ResultCallback<String> callback;
    private Context context;
    private String targetAccId;
    private String targetNickName;
    /**
     * Values 1 to 4 are branched on; any other value skips logging and rotation and joins with
     * enter source 8.
     */
    private int sourceType;
    /**
     * Loaded lazily on the first start and reused afterwards.
     */
    private Animation rotateAnimation;

    public WoWoFindTaView(Context context) {
        this(context, null);
    }

    public WoWoFindTaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.oi, this);
        imageView = (ImageView) findViewById(R.id.tx);
        // Default pill background with a 17dp corner radius; show() replaces it with a 15dp radius
        // for source types 1 and 2.
        setBackground(DrawableUtils.createRoundRect(Color.parseColor("#8A75F7"), DpUtils.dpToPx(17)));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no target there is nothing to look up, so the button hides itself.
                if (TextUtils.isEmpty(targetAccId)) {
                    setVisibility(View.GONE);
                } else {
                    if (1 == sourceType) {
                        ActivityLogger2.logClick("100000151");
                    } else if (2 == sourceType) {
                        ActivityLogger2.logClick("100000153");
                    } else if (3 == sourceType || 4 == sourceType) {
                        ActivityLogger2.logClick("100000149");
                    }
                    // The room is looked up again at tap time instead of reusing the result from
                    // show(), so the join uses the target's current room.
                    RoomApi.getRoomJumpInfo(targetAccId, new ResultCallback2<RoomJumpInfo>() {
                        @Override
                        public void onSuccess(RoomJumpInfo roomJumpInfo) {
                            if (!TextUtils.isEmpty(roomJumpInfo.getRoomId())) {
                                // A non-empty toast in the reply blocks the join: the toast is
                                // shown and no callback fires.
                                if (TextUtils.isEmpty(roomJumpInfo.getToast())) {
                                    if (callback != null) {
                                        // The optional callback receives the room id before the
                                        // join starts.
                                        callback.onResult(roomJumpInfo.getRoomId());
                                    }
                                    RoomEnterParams params = new RoomEnterParams();
                                    params.setId(roomJumpInfo.getRoomId());
                                    params.setTargetAccId(targetAccId);
                                    params.setTargetNickName(targetNickName);
                                    // Source type 4 joins with enter source 23; every other type
                                    // uses 8.
                                    if (4 == sourceType) {
                                        params.setEnterSource(23);
                                    } else {
                                        params.setEnterSource(8);
                                    }
                                    WoWoActChatRoomAudio.joinRoomByInfo(WoWoFindTaView.this.context, params);
                                } else {
                                    ToastUtils.show(roomJumpInfo.getToast());
                                }
                            } else {
                                // An empty room id hides the button and shows a fixed not-found
                                // message.
                                setVisibility(View.GONE);
                                ToastUtils.show("未找到房间");
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // Any failure hides the button; the server message is shown only when
                            // it is non-empty.
                            setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.show(msg);
                            }
                        }
                    });
                }

            }
        });
    }

    public void setSimpleCallback(ResultCallback<String> callback) {
        this.callback = callback;
    }

    /**
     * An empty target hides the view before any field is written, so earlier target values stay
     * stored.
     */
    public void show(final String url, String targetAccId, String targetNickName, int srcType) {
        if (TextUtils.isEmpty(targetAccId)) {
            setVisibility(View.GONE);
            return;
        }
        // While LiveRoomManager reports isCurrentRoomType4, the view stays hidden and no lookup is
        // made.
        if (LiveRoomManager.getInstance().isCurrentRoomType4()) {
            setVisibility(View.GONE);
            return;
        }
        this.targetAccId = targetAccId;
        this.targetNickName = targetNickName;
        this.sourceType = srcType;
        if (1 == sourceType || 2 == sourceType) {
            // Source types 1 and 2 shrink the icon to 26dp square by editing its existing layout
            // params in place.
            ViewGroup.MarginLayoutParams params = (MarginLayoutParams) imageView.getLayoutParams();
            params.width = DpUtils.dpToPx(26);
            params.height = DpUtils.dpToPx(26);
            setBackground(DrawableUtils.createRoundRect(Color.parseColor("#8A75F7"), DpUtils.dpToPx(15)));
        }
        RoomApi.getRoomJumpInfo(targetAccId, new ResultCallback2<RoomJumpInfo>() {
            @Override
            public void onSuccess(RoomJumpInfo roomJumpInfo) {
                if (!TextUtils.isEmpty(roomJumpInfo.getRoomId())) {
                    if (1 == sourceType) {
                        ActivityLogger2.logShow("100000151");
                    } else if (2 == sourceType) {
                        ActivityLogger2.logShow("100000153");
                    } else if (3 == sourceType || 4 == sourceType) {
                        ActivityLogger2.logShow("100000149");
                    }
                    // Visibility is set before starting the rotation, because startRotateIfVisible
                    // does nothing unless the view is VISIBLE.
                    setVisibility(View.VISIBLE);
                    ImageLoader.load(context, imageView, url, R.drawable.ml);
                    if (3 == sourceType || 4 == sourceType || 1 == sourceType || 2 == sourceType) {
                        startRotateIfVisible();
                    }
                } else {
                    setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                setVisibility(View.GONE);
            }
        });
    }

    public void startRotate() {
        startRotateIfVisible();
    }

    public void stopRotate() {
        stopRotateIfVisible();
    }

    /**
     * The first call loads the animation, gives it a linear interpolator and attaches it with
     * startAnimation. Later calls restart the same instance with start().
     */
    private void startRotateIfVisible() {
        if (getVisibility() == View.VISIBLE) {
            if (rotateAnimation == null) {
                rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.p);
                LinearInterpolator interpolator = new LinearInterpolator();
                rotateAnimation.setInterpolator(interpolator);
                imageView.startAnimation(rotateAnimation);
            } else {
                rotateAnimation.start();
            }
        }
    }

    /**
     * Does nothing while the view is not VISIBLE or before the animation has first been loaded.
     */
    private void stopRotateIfVisible() {
        if (getVisibility() == View.VISIBLE) {
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
