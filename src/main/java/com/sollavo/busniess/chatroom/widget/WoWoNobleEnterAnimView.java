/*
 * Plays entrance effects for audience members joining a room. enqueue sends each entrant two ways:
 * dispatch plays a full-screen prop-seat animation, preferring SVGA over MP4, and plays only one
 * at a time, queuing the rest in pendingQueue while one runs; playSlot shows a prop-join banner in
 * one of two PropJoinView slots, queuing in svgaQueue when both are busy. Completion, failure or
 * load rejection clears animating and dispatches the next pending entrant on the main thread. A
 * slot's success callback pulls the next entrant from svgaQueue. clearQueues drops queued entrants
 * but leaves running animations alone.
 */
package com.sollavo.busniess.chatroom.widget;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalronix.SVGAImageView;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;
import com.xyz.wowokaihei.R;

import java.util.concurrent.ConcurrentLinkedQueue;

import elvemex.AnimLoader;
import elvemex.AppParams;
import elvemex.Consumer;
import elvemex.DimenUtils;
import elvemex.LiveAudience;
import elvemex.LiveRoomManager;
import elvemex.ScreenUtils;
import elvemex.StringHelper;
import elvemex.ThreadUtils2;

//道具显示 item入场 svga播放
public class WoWoNobleEnterAnimView extends RelativeLayout {
    private LinearLayout slotContainer;
    private SVGAImageView svgaView;
    private SVGAImageView svgaBgView;
    private AnimView mp4View;
    /**
     * Computed once when the class loads: 40dp converted to pixels.
     */
    public static final int ANIM_HEIGHT = DimenUtils.dpToPx(40);
    /**
     * Set when playSvga or playMp4 begins and cleared on finish, failure or rejection; while set,
     * dispatch queues entrants instead of playing them.
     */
    private boolean animating;
    /**
     * Holds entrants waiting for a free banner slot; slotReadyCallback drains it one entrant at a
     * time.
     */
    private ConcurrentLinkedQueue<LiveAudience> svgaQueue = new ConcurrentLinkedQueue<>();
    /**
     * Holds entrants waiting for the full-screen player; each completion or failure polls one.
     */
    private ConcurrentLinkedQueue<LiveAudience> pendingQueue = new ConcurrentLinkedQueue<>();

    public WoWoNobleEnterAnimView(Context context) {
        super(context);
        initView();
    }

    public WoWoNobleEnterAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WoWoNobleEnterAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.oo, this);
        slotContainer = findViewById(R.id.vn);
        svgaBgView = findViewById(R.id.gb);
        svgaView = findViewById(R.id.gc);
        mp4View = findViewById(R.id.gd);
        svgaView.setLoops(1);
        svgaBgView.setClearsAfterStop(false);
        mp4View.setLoop(1);
        mp4View.setScaleType(ScaleType.FIT_CENTER);
        // On KitKat and above the background view is pushed below the status bar plus 44dp; on
        // older versions the layout's margin is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) svgaBgView.getLayoutParams();
            layoutParams.setMargins(0, ScreenUtils.getStatusBarHeight(getContext()) + DimenUtils.dpToPx(44), 0, 0);
            svgaBgView.setLayoutParams(layoutParams);
        }
        // Two slots, so at most two banners play at once; playSlot queues any further entrants.
        int count = 2;
        for (int i = 0; i < count; i++) {
            PropJoinView propJoinView = new PropJoinView(getContext());
            // Every slot reports back through the same callback, which pulls the next queued
            // banner.
            propJoinView.setAnimationListener(slotReadyCallback);
            slotContainer.addView(propJoinView);
        }
    }

    /**
     * The full-screen effect is always dispatched, including for the current user. The banner is
     * skipped only for the user's own entry within 60 s of LiveRoomManager.startTime: joining 30 s
     * in shows no banner, 90 s in shows one. Other users' entries always get a banner.
     */
    public void enqueue(LiveAudience audience) {
        dispatch(audience);
        if (audience != null && (
                (TextUtils.equals(audience.getAccid(), AppParams.getCurrentAccid()) && SystemClock.elapsedRealtime() - LiveRoomManager.startTime > 60 * 1000)
        || !TextUtils.equals(audience.getAccid(), AppParams.getCurrentAccid()))) {
            playSlot(audience);
        }
    }

    /**
     * Only a true result pulls the next entrant; an empty queue returns null, which playSlot
     * ignores.
     */
    private Consumer<Boolean> slotReadyCallback = new Consumer<Boolean>() {
        @Override
        public void accept(Boolean success) {
            if (success) {
                LiveAudience audience = svgaQueue.poll();
                playSlot(audience);
            }
        }
    };

    /**
     * A null audience stops both players and clears animating; one with no prop seat has no
     * full-screen animation and leaves a running one alone. Completion handlers poll an empty
     * pendingQueue this way, so the players stop once the queue drains.
     */
    private void dispatch(LiveAudience audience) {
        if (audience != null && audience.getPropSeat() != null) {
            // Entrants that arrive while an animation runs wait in FIFO order.
            if (animating) {
                pendingQueue.add(audience);
                return;
            }
            String svgaStyle = audience.getPropSeat().getDynamicSvgaStyle();
            String mp4Style = audience.getPropSeat().getMp4Style();
            // SVGA takes priority over MP4; if neither style matches, nothing plays and the next
            // pending entrant is dispatched.
            if (StringHelper.isSvga(svgaStyle)) {
                playSvga(audience);
            } else if (StringHelper.isMp4(mp4Style)) {
                playMp4(audience);
            } else {
                // Each unplayable entrant recurses once, so the depth grows with the run of
                // unplayable entries; a null poll ends the recursion through the null branch.
                dispatch(pendingQueue.poll());
            }
        } else if (audience == null) {
            svgaView.stopAnimation(false);
            mp4View.stopPlay();
            animating = false;
        }
    }

    private void playSvga(LiveAudience audience) {
        //各种回调的监听
        svgaView.setCallback(new com.zalronix.SVGACallback() {
            @Override
            public void onFinished() {
                svgaView.stopAnimation();
                animating = false;
                // The next dispatch is posted to the main thread because it touches views.
                ThreadUtils2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LiveAudience dispatchAudience = pendingQueue.poll();
                        dispatch(dispatchAudience);
                    }
                });
            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onPause() {

            }
        });
        // Set before the asynchronous load starts, so entrants arriving during loading are queued
        // rather than played over this one.
        animating = true;
        String icon = audience.getHeadImg();
        String nickname = audience.getNickName();
        String remoteUrl = audience.getPropSeat().getDynamicSvgaStyle();
        String personalityName = audience.getPropSeat().getPersonalityName();
        // The loader gets the nickname, avatar and personality name along with the SVGA url; false
        // means the animation did not start.
        AnimLoader.loadSvga(svgaView, remoteUrl, personalityName, nickname, icon, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean accepted) {
                // On a failed load the flag is cleared and the next pending entrant is dispatched.
                if (!accepted) {
                    animating = false;
                    dispatchNext();
                }
            }
        });
    }

    private void playMp4(LiveAudience audience) {
        //各种回调的监听
        mp4View.setAnimListener(new IAnimListener() {
            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoRender(int frameIndex, AnimConfig config) {

            }

            @Override
            public void onVideoComplete() {
                animating = false;
                // As with SVGA, the next dispatch is posted to the main thread.
                ThreadUtils2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LiveAudience dispatchAudience = pendingQueue.poll();
                        dispatch(dispatchAudience);
                    }
                });
            }

            @Override
            public void onVideoDestroy() {

            }

            @Override
            public boolean onVideoConfigReady(AnimConfig config) {
                // Returning true accepts the video's config as it is.
                return true;
            }

            @Override
            public void onFailed(int errorType, String errorMsg) {
                // Failure clears the flag and dispatches the next pending entrant, like completion.
                animating = false;
                dispatchNext();
            }
        });
        animating = true;
        String icon = audience.getHeadImg();
        String nickname = audience.getNickName();
        String remoteUrl = audience.getPropSeat().getMp4Style();
        String personalityName = audience.getPropSeat().getPersonalityName();
        AnimLoader.loadMp4(getContext(), mp4View, remoteUrl, personalityName, nickname, icon, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean accepted) {
                if (!accepted) {
                    animating = false;
                    dispatchNext();
                }
            }
        });
    }

    /**
     * Shared path for failures and rejections: it polls and dispatches the next pending entrant on
     * the main thread.
     */
    private void dispatchNext() {
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dispatch(pendingQueue.poll());
            }
        });
    }

    /**
     * An entrant without prop-join data is dropped, not queued. The loop runs from the last child
     * to the first, so with both slots idle the second slot (index 1) is used.
     */
    private void playSlot(LiveAudience audience) {
        if (audience == null || audience.getPropJoin() == null) {
            return;
        }
        boolean find = false;
        for (int i = slotContainer.getChildCount() - 1; i >= 0; i--) {
            View child = slotContainer.getChildAt(i);
            if (child instanceof PropJoinView) {
                PropJoinView slot = (PropJoinView) child;
                if (!slot.isAnimating()) {
                    find = true;
                    slot.playPropAnimation(audience);
                    break;
                }
            }
        }
        if (!find) {
            svgaQueue.add(audience);
        }
    }

    /**
     * Moves only the slot container; the cast relies on the container being a direct child of this
     * RelativeLayout.
     */
    public void setTopMargin(int topMargin){
        LayoutParams layoutParams = (LayoutParams) slotContainer.getLayoutParams();
        layoutParams.topMargin = topMargin;
        slotContainer.setLayoutParams(layoutParams);
    }

    /**
     * Running animations keep playing and animating is not reset; only queued entrants are
     * discarded.
     */
    public void clearQueues() {
        svgaQueue.clear();
        pendingQueue.clear();
    }

}
