/*
 * Queues and plays entrance effects and join banners for users entering a live room. onUserEnter
 * sends each user to dispatchEnter, which plays one seat effect at a time, as SVGA or MP4, and
 * queues later users while the playing flag is set. Each completion or failure polls the next
 * queued user. The same call also hands the user to showBanner, which gives it to an idle one of
 * two NobleBannerView children or queues it. Each banner's end callback then pulls the next queued
 * banner user.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalronix.SVGAImageView;
import com.zalronix.l000_2;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;
import com.sollavo.business.app.user.UserSession;
import com.sollavo.business.common.callback.ResultCallback3;
import com.sollavo.business.util.DensityUtils;
import com.sollavo.busniess.chatroom.bean.AudienceUser;
import com.sollavo.busniess.chatroom.manager.AnimHelper;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;
import com.sollavo.lib.common.util.MainHandler;
import com.sollavo.lib.common.util.ScreenUtils;
import com.sollavo.lib.common.util.StringUtils;
import com.xyz.wowokaihei.R;

import java.util.concurrent.ConcurrentLinkedQueue;

public class NobleEnterAnimView extends RelativeLayout {

    /**
     * 40 dp in pixels, the same height NobleBannerView gives its animation view; computed once
     * when the class loads.
     */
    public static final int bannerHeight = DensityUtils.dp2px(40);

    private LinearLayout bannerContainer;

    /**
     * Users waiting for a free banner slot.
     */
    private ConcurrentLinkedQueue<AudienceUser> pendingBannerQueue = new ConcurrentLinkedQueue<>();
    /**
     * Users waiting for the single effect slot; taken one at a time as effects finish or fail.
     */
    private ConcurrentLinkedQueue<AudienceUser> pendingEnterQueue = new ConcurrentLinkedQueue<>();
    private SVGAImageView enterBannerView;
    private SVGAImageView svgaEffectView;
    private AnimView mp4EffectView;

    /**
     * Guards the single effect slot. It is set before an effect starts loading and cleared on
     * completion, on failure, or in the null branch of dispatchEnter.
     */
    private boolean playing;

    /**
     * Shared by both banner children. A banner reports true after clearing its own busy flag, so
     * the poll here can land back on that same view; an empty queue yields null, which showBanner
     * ignores.
     */
    private ResultCallback3<Boolean> bannerAnimationListener = new ResultCallback3<Boolean>() {

        @Override
        public void onResult(Boolean result) {
            if (result) {
                AudienceUser user = pendingBannerQueue.poll();
                showBanner(user);
            }
        }
    };

    public NobleEnterAnimView(Context context) {
        super(context);
        initView();
    }

    public NobleEnterAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NobleEnterAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_noble_enter_anim, this);
        bannerContainer = (LinearLayout) findViewById(R.id.ll_banner);
        enterBannerView = (SVGAImageView) findViewById(R.id.enter_banner);
        svgaEffectView = (SVGAImageView) findViewById(R.id.enter_effect);
        mp4EffectView = (AnimView) findViewById(R.id.enter_effect_mp4);

        svgaEffectView.setLoops(1);
        enterBannerView.setClearsAfterStop(false);

        mp4EffectView.setLoop(1);
        mp4EffectView.setScaleType(ScaleType.FIT_CENTER);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) enterBannerView.getLayoutParams();
            // Places the banner below the status bar plus 44 dp. For example, a 72 px status bar
            // at density 3 gives a top margin of 72 + 132 = 204 px.
            lp.setMargins(0, ScreenUtils.getStatusBarHeight(getContext()) + DensityUtils.dp2px(44), 0, 0);
            enterBannerView.setLayoutParams(lp);
        }

        // Two banner slots, so at most two join banners run at once.
        for (int i = 0; i < 2; i++) {
            NobleBannerView bannerView = new NobleBannerView(getContext());
            bannerView.setAnimationListener(bannerAnimationListener);
            bannerContainer.addView(bannerView);
        }

    }


    public void onUserEnter(final AudienceUser user) {
        // Every call goes to the effect path; a null user there stops any running effect.
        dispatchEnter(user);

        // The own entry banner shows again only after a minute
        if (user != null && (TextUtils.equals(user.getAccid(), UserSession.getAccid())
                && SystemClock.elapsedRealtime() - LiveRoomManager.lastSelfEnterTime > 60000L
                || !TextUtils.equals(user.getAccid(), UserSession.getAccid()))) {
            // && binds tighter than ||, so the test reads: (own entry and more than 60000 ms since
            // LiveRoomManager.lastSelfEnterTime) or another user. Re-entering 30 s after the last
            // own entry skips the banner, and this method does not update that time.
            showBanner(user);
        }
    }

    /**
     * Polling an empty queue also returns null, so reaching the end of the queue always runs the
     * stop branch below.
     */
    private void dispatchEnter(AudienceUser user) {
        if (user != null && user.getPropSeat() == null) {
            //no entry effect: the running one plays on
            return;
        }
        if (user == null) {
            //clear effect
            svgaEffectView.lIlI0iiI00(false);
            mp4EffectView.stopPlay();
            playing = false;
            return;
        }
        // While an effect runs the user waits. Queued users are picked up only by the completion
        // and failure callbacks below.
        if (playing) {
            //存起来await
            pendingEnterQueue.add(user);
        } else {
            String svgaType = user.getPropSeat().getDynamicSvgaStyle();
            String mp4Type = user.getPropSeat().getMp4Style();
            // SVGA wins when both styles are set. The MP4 check uses isNotBlank, so a
            // whitespace-only MP4 style counts as absent.
            if (StringUtils.isNotEmpty(svgaType)) {
                playSvgaEnter(user);
            } else if (StringUtils.isNotBlank(mp4Type)) {
                playMp4Enter(user);
            } else {
                // A user with a seat prop but no usable style is skipped by recursing into the
                // next queued user, one level per skipped entry.
                dispatchEnter(pendingEnterQueue.poll());
            }
        }
    }

    private void playSvgaEnter(AudienceUser user) {
        // The callback is set before playing is raised and loading starts, so it is in place for
        // the whole run.
        svgaEffectView.setCallback(new l000_2() {
            @Override
            public void lIlI0iiI00(int currentFrame, double percentage) {
            }

            @Override
            public void l000() {
                playing = false;
                svgaEffectView.iIilI0l();
                // Posting defers the next dispatch until after this callback returns, instead of
                // starting a new run from inside it.
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //pop next from queue
                        AudienceUser audienceUser = pendingEnterQueue.poll();
                        dispatchEnter(audienceUser);
                    }
                });

            }

            @Override
            public void lIlI0iiI00() {
            }
        });
        playing = true;
        String url = user.getHeadImg();
        String nickname = user.getNickName();
        String svgaName = user.getPropSeat().getDynamicSvgaStyle();
        String personalityName = user.getPropSeat().getPersonalityName();
        // Only failure is handled here; on success, the end of playback arrives through the
        // callback set above.
        AnimHelper.playEnterSvga(svgaEffectView, svgaName, personalityName, nickname, url, new ResultCallback3<Boolean>() {

            @Override
            public void onResult(Boolean result) {
                if (!result) {
                    playing = false;
                    dispatchEnter(pendingEnterQueue.poll());
                }
            }
        });

    }

    private void playMp4Enter(AudienceUser user) {
        // Completion and failure both clear playing and post the next dispatch. The other hooks do
        // nothing, and every config is accepted.
        mp4EffectView.setAnimListener(new IAnimListener() {
            @Override
            public boolean onVideoConfigReady(@NonNull AnimConfig animConfig) {
                return true;
            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoRender(int frameIndex, @Nullable AnimConfig config) {

            }

            @Override
            public void onVideoComplete() {
                playing = false;
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //pop next from queue
                        AudienceUser audienceUser = pendingEnterQueue.poll();
                        dispatchEnter(audienceUser);
                    }
                });
            }

            @Override
            public void onVideoDestroy() {

            }

            @Override
            public void onFailed(int errorType, @Nullable String errorMsg) {
                playing = false;
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchEnter(pendingEnterQueue.poll());
                    }
                });
            }
        });
        playing = true;
        String url = user.getHeadImg();
        String nickname = user.getNickName();
        String mp4Name = user.getPropSeat().getMp4Style();
        String personalityName = user.getPropSeat().getPersonalityName();
        AnimHelper.playEnterMp4(getContext(), mp4EffectView, mp4Name, personalityName, nickname, url, new ResultCallback3<Boolean>() {

            @Override
            public void onResult(Boolean result) {
                // A load failure dispatches the next user directly, without posting.
                if (!result) {
                    playing = false;
                    dispatchEnter(pendingEnterQueue.poll());
                }
            }
        });

    }

    /**
     * Users without a join prop get no banner and are not queued.
     */
    private void showBanner(AudienceUser user) {
        if (user == null || user.getPropJoin() == null) {
            return;
        }
        boolean show = false;
        // Scans from the last child down, so the second banner is tried first and the first idle
        // one takes the user.
        for (int i = bannerContainer.getChildCount() - 1; i >= 0; i--) {
            View child = bannerContainer.getChildAt(i);
            if (child instanceof NobleBannerView) {
                NobleBannerView bannerView = (NobleBannerView) child;
                if (!bannerView.isAnimating()) {
                    bannerView.show(user);
                    show = true;
                    break;
                }
            }
        }
        // Both slots are busy, so the user waits until a banner's end callback polls it.
        if (!show) {
            pendingBannerQueue.add(user);
        }
    }

    public void setTopMargin(int topMargin) {
        // The cast requires the container's layout params to be RelativeLayout params.
        RelativeLayout.LayoutParams params = (LayoutParams) bannerContainer.getLayoutParams();
        params.topMargin = topMargin;
        bannerContainer.setLayoutParams(params);
    }

    /**
     * Running animations are not stopped. When they finish they poll the now empty queues, and for
     * the effect that null result runs the stop branch of dispatchEnter.
     */
    public void clearPending() {
        pendingBannerQueue.clear();
        pendingEnterQueue.clear();
    }

}
