/*
 * Drives a two-sided PK audio room seat layout: a compere seat, four seats per side, a score bar,
 * a rank widget per side, a countdown chronometer, a strip of audience avatars and a full-screen
 * SVGA overlay. initSeatViews assigns every view field and seeds them from the room's shared
 * PkInfo2 held by LiveRoomManager, so the other methods rely on it having run. Server pushes
 * arrive through onPkStatusMessage and updatePkRank, which change that shared PkInfo2 and then
 * redraw the widgets. The countingDown flag is set by startCountdown, cleared by resetCountdown
 * and read by updateCountdownVisibility and the countdown click handler.
 */
package elvemex;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalronix.SVGAImageView;
import com.zalronix.SVGADynamicEntity;
import com.zalronix.SVGAImageLoader;
import com.zalronix.SVGAVideoEntity;
import com.zalronix.SVGACallback;
import com.zalronix.SVGADrawable;
import com.sollavo.busniess.chatroom.seat.RoomSeatLayout;
import com.sollavo.busniess.chatroom.seat.WoWoSeatView;
import com.sollavo.busniess.chatroom.seat.WoWoAudioPkCompereSeatView;
import com.sollavo.business.widget.HorizontalFadingRecyclerView;
import com.sollavo.business.widget.WrapContentLinearLayoutManager;
import com.sollavo.busniess.chatroom.widget.AudioPkSeatsLeftRank;
import com.sollavo.busniess.chatroom.widget.AudioPkSeatsRightRank;
import com.sollavo.busniess.chatroom.widget.AudioPkViewProgress;
import com.sollavo.common.view.widget.CustomChronometer;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AudioPkView extends RoomSeatLayout {
    protected WoWoSeatView seatRight4;

    private RelativeLayout leftPanel;
    private RelativeLayout rightPanel;
    private AudioPkViewProgress pkProgress;
    private AudioPkSeatsLeftRank leftRank;
    private AudioPkSeatsRightRank rightRank;
    protected WoWoSeatView seatRight5;
    protected WoWoSeatView seatRight3;
    protected WoWoSeatView seatRight2;


    /**
     * Attached to the activity's content root in addSvgaView rather than to this layout, so PK
     * animations cover the whole screen; it stays hidden between plays.
     */
    private SVGAImageView svgaView;
    private TextView audienceCountText;
    /**
     * Paging token from the last audience list response, sent back with the next request; it is
     * null until the first response arrives.
     */
    private String pageParams;
    private CustomChronometer countDownView;
    /**
     * True from the moment startCountdown starts the chronometer until resetCountdown stops it.
     */
    private boolean countingDown;
    private WoWoAudioPkCompereSeatView compereSeat;
    /**
     * Backing list shared with audienceAdapter; it is changed in place and the adapter is then
     * notified.
     */
    private List<LiveAudience> audiences;
    private HeadFrameAdapter audienceAdapter;
    /**
     * Half the screen width in pixels, used both as each panel's width and as the off-screen start
     * offset of the enter animation.
     */
    private int halfWidth;

    public AudioPkView(Context context, String roomId, int roomType) {
        super(context, roomId, roomType);
    }

    @Override
    protected void initSeatViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.c2, this, true);
        // Must be computed before the seat width adjustments below read it; a 1080 px wide screen
        // gives 540.
        halfWidth = (ScreenUtils.getScreenWidth(getContext())) / 2;
        leftPanel = findViewById(R.id.a96);
        rightPanel = findViewById(R.id.a1d);
        pkProgress = findViewById(R.id.bh);
        leftRank = findViewById(R.id.bj);
        rightRank = findViewById(R.id.bl);
        countDownView = findViewById(R.id.amd);
        // Default label shown whenever no countdown is running; resetCountdown puts the same text
        // back.
        countDownView.setText("倒计时设置");
        countDownView.setBackground(DrawableUtils.createRoundedStrokedDrawable(Color.parseColor("#403278EC"), Color.parseColor("#4FAAD5FF"), DpUtils.dpToPx(11), DpUtils.dpToPx(0.5f)));
        // The overlay is created here so that PK status messages can play animations later.
        addSvgaView();
        compereSeat = findViewById(R.id.a8o);
        seatOne = (WoWoSeatView) findViewById(R.id.a92);
        seatTwo = (WoWoSeatView) findViewById(R.id.a93);
        seatThree = (WoWoSeatView) findViewById(R.id.a94);
        seatFour = (WoWoSeatView) findViewById(R.id.a95);
        seatRight2 = (WoWoSeatView) findViewById(R.id.a1_);
        seatRight3 = (WoWoSeatView) findViewById(R.id.a1a);
        seatRight4 = (WoWoSeatView) findViewById(R.id.a1b);
        seatRight5 = (WoWoSeatView) findViewById(R.id.a1c);
        // Order matters: the compere comes first, then the four left seats, then the four right
        // seats, because the width adjustments split this list at size / 2. With these nine
        // entries, indexes 0 to 3 go through the left loop and 4 to 8 through the right loop.
        seats.add(compereSeat);
        seats.add(seatOne);
        seats.add(seatTwo);
        seats.add(seatThree);
        seats.add(seatFour);
        seats.add(seatRight2);
        seats.add(seatRight3);
        seats.add(seatRight4);
        seats.add(seatRight5);
        HorizontalFadingRecyclerView audienceRecycler = findViewById(R.id.a7h);
        audienceCountText = findViewById(R.id.aiw);
        GradientDrawable micOrderBg = DrawableUtils.createRoundRect(Color.parseColor("#33D9E7FF"), DpUtils.dpToPx(14));
        audienceCountText.setBackground(micOrderBg);
        audienceCountText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AudienceListDialog(getContext()).open(getRoomId(), "1");
            }
        });

        // The avatar strip scrolls horizontally over the shared audiences list, which starts empty
        // and is filled when loadAudienceList returns.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        audienceRecycler.setLayoutManager(layoutManager);
        audiences = new ArrayList<>();
        audienceAdapter = new HeadFrameAdapter(audiences);
        audienceRecycler.setAdapter(audienceAdapter);

        // These read the layout params of views found above, so they must run after every
        // findViewById call.
        adjustLeftSeatWidths();
        adjustRightSeatWidths();
        loadAudienceList();
        updatePkBackground();

        // PK status 1 or 3 is treated as no PK running, so both ranks are blanked; otherwise the
        // ranks are bound and the countdown resumes from the room's remaining time.
        LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(getRoomId());
        PkInfo2 pkinfo = room.getPkRankVoInfo();
        pkProgress.setData(pkinfo);
        if (pkinfo.getPkStatus() == 1 || pkinfo.getPkStatus() == 3) {
            leftRank.resetRank();
            rightRank.resetRank();
        } else {
            leftRank.bindPkRank(pkinfo.getPkRankLeft());
            rightRank.bindPkRank(pkinfo.getPkRankRight());
            startCountdown(room.getRemainTime(), room.getHadCountDown());
        }
        leftRank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new RankDialog(getContext()).showRank(getRoomId(), "1");
            }
        });
        rightRank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new RankDialog(getContext()).showRank(getRoomId(), "2");
            }
        });
        countDownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users on a mike can always open the setting dialog. Others can open it only while
                // no countdown is running.
                if (LiveRoomManager.getInstance().isOnMike(getRoomId()) || !countingDown) {
                    CountdownDialog dlgs = new CountdownDialog(getContext(), getRoomId());
                    dlgs.show();
                }
            }
        });
    }

    /**
     * With room 2 standing for a running PK, an on-mike user sees the view (VISIBLE) so they can
     * set a countdown, while any other user sees it only while counting down; with no room the
     * status counts as 1, so only a running countdown shows it.
     */
    public void updateCountdownVisibility() {
        LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(getRoomId());
        int pkStatus = room != null ? room.getPkRankVoInfo().getPkStatus() : 1;
        boolean canManage = LiveRoomManager.getInstance().isOnMike(getRoomId());
        // The view is shown while a countdown runs, or to a user on a mike while the PK is in
        // status 2, so that it can be set.
        countDownView.setVisibility(canManage && pkStatus == 2 || countingDown ? VISIBLE : GONE);
    }

    /**
     * The time is added to elapsedRealtime to form the chronometer base, so a value of 60000
     * places the end one minute ahead. A non-positive time or a hadCountDown of "0" resets the
     * view instead of starting it.
     */
    public void startCountdown(long countdownTime, String hadCountDown) {
        if (countdownTime <= 0 || TextUtils.equals("0", hadCountDown)) {
            resetCountdown();
            return;
        }
        countingDown = true;
        countDownView.setVisibility(VISIBLE);
        countDownView.setBase(countdownTime + SystemClock.elapsedRealtime());
        countDownView.setCountDown(true);
        countDownView.setDouble(true);
        // Each tick re-reads the room, so the countdown stops on its own when it reaches zero,
        // when the room is gone, or when the PK moves to status 1 or 3.
        countDownView.setTimerListener(new CustomChronometer.TimerListener() {
            @Override
            public void onTick(long timer) {
                LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(getRoomId());
                if (room == null) {
                    resetCountdown();
                    return;
                }
                int pkStatus = room.getPkRankVoInfo().getPkStatus();
                if (timer == 0 || pkStatus == 1 || pkStatus == 3) {
                    resetCountdown();
                }
            }
        });
        countDownView.start();
    }

    /**
     * Visibility is re-evaluated after stopping, so an on-mike user still sees the view during
     * status 2 while others lose it.
     */
    private void resetCountdown() {
        countDownView.setText("倒计时设置");
        countDownView.stop();
        countingDown = false;
        updateCountdownVisibility();
    }

    /**
     * Status 2 (PK running) uses one pair of panel backgrounds; every other status uses the other
     * pair.
     */
    private void updatePkBackground() {
        LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(getRoomId());
        int pkStatus = room.getPkRankVoInfo().getPkStatus();
        if (pkStatus == 2) {
            leftPanel.setBackgroundResource(R.drawable.ug);
            rightPanel.setBackgroundResource(R.drawable.ui);
        } else {
            leftPanel.setBackgroundResource(R.drawable.uf);
            rightPanel.setBackgroundResource(R.drawable.uh);
        }

    }

    /**
     * Both panels and the compere seat slide in together from half a screen width off to their
     * laid-out position over 450 ms, overshooting slightly before settling.
     */
    @Override
    public void playEnterAnimation() {
        ObjectAnimator moveLeftPanel = ObjectAnimator.ofFloat(leftPanel, "translationX", -halfWidth, 0f);
        moveLeftPanel.setInterpolator(new OvershootInterpolator(1f));
        ObjectAnimator moveRightPanel = ObjectAnimator.ofFloat(rightPanel, "translationX", halfWidth, 0f);
        moveRightPanel.setInterpolator(new OvershootInterpolator(1f));
        ObjectAnimator moveCompereSeat = ObjectAnimator.ofFloat(compereSeat, "translationX", -halfWidth, 0f);
        moveCompereSeat.setInterpolator(new OvershootInterpolator(1f));

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(moveCompereSeat,moveLeftPanel, moveRightPanel);
        animSet.setDuration(450);
        animSet.start();
    }

    /**
     * The panel is set to half the screen, and that width minus 10 dp is split into two columns.
     * For example a 540 px panel at density 3 leaves 510 px, so each seat gets 255 px.
     */
    private void adjustLeftSeatWidths() {
        RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams) leftPanel.getLayoutParams();
        panelParams.width = halfWidth;
        int totalWidth = panelParams.width - DpUtils.dpToPx(10);
        int columnWidth = totalWidth / 2;
        int half = seats.size() / 2;
        for (int i = 0; i < half; i++) {
            WoWoSeatView seat = (WoWoSeatView) seats.get(i);
            // The compere seat keeps its own layout width and is skipped.
            if (!(seat instanceof WoWoAudioPkCompereSeatView)) {
                RelativeLayout.LayoutParams seatParams = (RelativeLayout.LayoutParams) seat.getLayoutParams();
                seatParams.width = columnWidth;
            }
        }
    }

    /**
     * Mirrors the left adjustment over the second half of seats; with an odd count the right half
     * takes the extra entry.
     */
    private void adjustRightSeatWidths() {
        RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams) rightPanel.getLayoutParams();
        panelParams.width = halfWidth;
        int totalWidth = panelParams.width - DpUtils.dpToPx(10);
        int columnWidth = totalWidth / 2;
        int half = seats.size() / 2;
        for (int i = half; i < seats.size(); i++) {
            WoWoSeatView seat = (WoWoSeatView) seats.get(i);
            if (!(seat instanceof WoWoAudioPkCompereSeatView)) {
                RelativeLayout.LayoutParams seatParams = (RelativeLayout.LayoutParams) seat.getLayoutParams();
                seatParams.width = columnWidth;
            }
        }
    }

    /**
     * Status 2 starts a PK and status 3 ends it; any other status only forwards the toast and
     * refreshes. Nothing happens when the room is no longer known.
     */
    public void onPkStatusMessage(JSONObject merged) {
        LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(getRoomId());
        if (room != null) {
            PkInfo2 pkRankInfo = room.getPkRankVoInfo();
            int status = merged.optInt("status");
            String animalUrl = merged.optString("animalUrl");
            if (status == 2) {//pk开始
                pkRankInfo.setPkStatus(2);
                if (!StringHelper.isEmptyOrNull(animalUrl)) {
                    playSvga(animalUrl);
                }
                pkProgress.setData(pkRankInfo);
                leftRank.bindPkRank(pkRankInfo.getPkRankLeft());
                rightRank.bindPkRank(pkRankInfo.getPkRankRight());
                updatePkBackground();
                updateCountdownVisibility();
            } else if (status == 3) {//pk结束
                pkRankInfo.setPkStatus(3);
                if (!StringHelper.isEmptyOrNull(animalUrl)) {
                    // The winner's cover and name come from familySimpleInfo when present;
                    // otherwise the side with the higher total is used, e.g. 120 against 80 picks
                    // left. A tie plays no result animation.
                    JSONObject groupInfo = merged.optJSONObject("familySimpleInfo");
                    if (groupInfo != null) {
                        playSvgaWithAvatars(animalUrl, groupInfo.optString("groupCover"), groupInfo.optString("groupName"));
                    } else {
                        PkInfo pkLeft = pkRankInfo.getPkRankLeft();
                        PkInfo pkRight = pkRankInfo.getPkRankRight();
                        int l = pkLeft.getTotalPkValue();
                        int r = pkRight.getTotalPkValue();
                        if (l > r) {
                            playSvgaWithAvatars(animalUrl, pkRankInfo.getLeftFamilyCover(), pkRankInfo.getLeftFamilyName());
                        } else if (r > l) {
                            playSvgaWithAvatars(animalUrl, pkRankInfo.getRightFamilyCover(), pkRankInfo.getRightFamilyName());
                        }
                    }
                }
                // Totals are cleared only after the winner has been picked above. Status then
                // drops to 1 and both sides' counts, totals and users are cleared in the shared
                // PkInfo2, so later readers see a fresh PK.
                pkRankInfo.setPkStatus(1);

                PkInfo pkLeft = pkRankInfo.getPkRankLeft();
                pkLeft.setUserPkNum(0);
                pkLeft.setTotalPkValue(0);
                pkLeft.setPkUsers(null);
                pkRankInfo.setPkRankLeft(pkLeft);
                PkInfo pkRight = pkRankInfo.getPkRankRight();
                pkRight.setUserPkNum(0);
                pkRight.setTotalPkValue(0);
                pkRight.setPkUsers(null);
                pkRankInfo.setPkRankRight(pkRight);
                room.setPkRankVoInfo(pkRankInfo);

                // The widgets are cleared to match the reset data, and resetCountdown also updates
                // the countdown view's visibility for the new status.
                pkProgress.resetProgress();
                leftRank.resetRank();
                rightRank.resetRank();

                resetCountdown();
                updatePkBackground();
            }
            // A toast is forwarded as a highlighted chat message for any status; when roomBridge
            // is null it is dropped.
            String toast = merged.optString("toast");
            if (!StringHelper.isEmptyOrNull(toast)) {
                MessageInfo msg = MessageBuilder.buildHighlightMessage(getRoomId(), toast, toast);
                if (null != roomBridge) {
                    roomBridge.onReceiveMessage(msg);
                }
            }
            if (null != roomBridge) {
                roomBridge.refresh();
            }
        }
    }

    /**
     * Merges a partial rank push into the shared PkInfo2: each side is parsed only when its object
     * is present, so a push carrying only pkRankLeft leaves the right side as it was. Both scores
     * and ranks are redrawn afterwards.
     */
    public void updatePkRank(JSONObject data) {
        LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(getRoomId());
        if (room != null) {
            JSONObject pkRankInfoJson = data.optJSONObject("pkRankInfo");
            if (pkRankInfoJson != null) {
                PkInfo2 pkInfo = room.getPkRankVoInfo();
                JSONObject pkLeftJson = pkRankInfoJson.optJSONObject("pkRankLeft");
                if (pkLeftJson != null) {
                    PkInfo pkLeft = pkInfo.getPkRankLeft();
                    pkLeft = PkInfo.parse(pkLeft, pkLeftJson);
                    pkInfo.setPkRankLeft(pkLeft);
                }
                JSONObject pkRightJson = pkRankInfoJson.optJSONObject("pkRankRight");
                if (pkRightJson != null) {
                    PkInfo pkRight = pkInfo.getPkRankRight();
                    pkRight = PkInfo.parse(pkRight, pkRightJson);
                    pkInfo.setPkRankRight(pkRight);
                }
                room.setPkRankVoInfo(pkInfo);
                PkInfo pkLeft = pkInfo.getPkRankLeft();
                PkInfo pkRight = pkInfo.getPkRankRight();
                pkProgress.updateScore(pkLeft.getTotalPkValue(), pkRight.getTotalPkValue());
                leftRank.bindPkRank(pkLeft);
                rightRank.bindPkRank(pkRight);
            }
        }
    }

    /**
     * Sends the stored paging token; a null response is ignored, and each result is applied with
     * reset true, so it replaces the shown list.
     */
    public void loadAudienceList() {
        RoomApi.getAudienceList(getRoomId(), pageParams, "2", new Consumer<AudienceListResponse>() {
            @Override
            public void accept(AudienceListResponse response) {
                if (response != null) {
                    updateAudienceList(true, response);
                }
            }
        });
    }


    @SuppressLint("NotifyDataSetChanged")
    public void updateAudienceList(boolean reset, AudienceListResponse response) {
        List<LiveAudience> audienceList = response.getLiveAudiences();

        // A missing count shows as "0"; e.g. a count of "12" gives the text "12人\n麦下", and the
        // span colours indexes 4 to 6, the second line, in white at 0x99 alpha.
        String audienceNum = response.getAudienceNum();
        String countLabel = StringHelper.isEmptyOrNull(audienceNum) ? "0" : audienceNum;
        countLabel += "人";
        String labelWithLineBreak = countLabel + "\n" + "麦下";
        int startIndex = labelWithLineBreak.indexOf("麦下");
        int endIndex = labelWithLineBreak.length();
        SpannableStringBuilder spb = new SpannableStringBuilder(labelWithLineBreak);
        spb.setSpan(new ForegroundColorSpan(0x99FFFFFF), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        audienceCountText.setText(spb);

        // The token is stored before the list changes, so the next request continues from this
        // response.
        this.pageParams = response.getPageParams();
        if (reset) {
            audiences.clear();
        }
        // A null or empty list adds nothing; with reset true the strip is left empty.
        if (audienceList != null && !(audienceList.size() <= 0)) {
            audiences.addAll(audienceList);
        }
        audienceAdapter.notifyDataSetChanged();
    }

    /**
     * Casts the context to an Activity to reach its content root. The overlay is 375 by 668 dp,
     * centered, plays one loop and stays hidden until an animation plays.
     */
    private void addSvgaView() {
        ViewGroup root = ((Activity) getContext()).findViewById(android.R.id.content);
        if (root != null) {
            svgaView = new SVGAImageView(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DpUtils.dpToPx(375), DpUtils.dpToPx(667));
            lp.gravity = Gravity.CENTER;
            svgaView.setLoops(1);
            svgaView.setLayoutParams(lp);
            root.addView(svgaView);
            svgaView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the overlay and sets a callback that stops and hides it when the one loop finishes.
     * The URL is first passed through EffectsResourceCache.resolvePath, and the result decides
     * between loading over HTTP and loading from a file.
     */
    private void playSvga(String svgaUrl) {
        if (svgaView.getVisibility() == View.GONE) {
            svgaView.setVisibility(View.VISIBLE);
        }
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int currentFrameIndex, double currentFrameProgress) {

            }

            @Override
            public void onFinished() {
                svgaView.stopAnimation();
                svgaView.setVisibility(View.GONE);
            }
        });

        String url = EffectsResourceCache.resolvePath(svgaUrl);
        if (StringHelper.isHttpUrl(url)) {
            SVGAImageLoader.loadUrlIntoView(svgaView, url);
        } else {
            SVGAImageLoader.loadFileIntoView(svgaView, url, (Consumer) null);
        }
    }

    /**
     * Loads the animation entity instead of loading straight into the view, so that
     * renderSvgaDrawable can put the winner's cover and name into it before playing; load errors
     * are ignored.
     */
    private void playSvgaWithAvatars(String svgaUrl, String avatarUrl, String nickname) {
        if (svgaView.getVisibility() == View.GONE) {
            svgaView.setVisibility(View.VISIBLE);
        }
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int currentFrameIndex, double currentFrameProgress) {

            }

            @Override
            public void onFinished() {
                svgaView.stopAnimation();
                svgaView.setVisibility(View.GONE);
            }
        });

        String url = EffectsResourceCache.resolvePath(svgaUrl);
        if (StringHelper.isHttpUrl(url)) {
            SVGAImageLoader.loadUrl(url, new ResultCallback2<SVGAVideoEntity>() {
                @Override
                public void onSuccess(SVGAVideoEntity videoItem) {
                    renderSvgaDrawable(videoItem, avatarUrl, nickname);
                }

                @Override
                public void onError(int code, String message) {
                }
            });
        } else {
            SVGAImageLoader.loadFile(url, new ResultCallback2<SVGAVideoEntity>() {
                @Override
                public void onSuccess(SVGAVideoEntity videoItem) {
                    renderSvgaDrawable(videoItem, avatarUrl, nickname);
                }

                @Override
                public void onError(int code, String message) {
                }
            });
        }
    }

    /**
     * The cover is bound to the layer key "head" and the text to "text", in white at a 42 px text
     * size; an empty nickname is replaced by a fixed placeholder text. Any exception is printed
     * and the animation is not started.
     */
    private void renderSvgaDrawable(SVGAVideoEntity item, String avatarUrl, String nickname) {
        try {
            SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
            if (!StringHelper.isEmptyOrNull(avatarUrl)) {
                dynamicEntity.setDynamicImage(avatarUrl, "head");
            }
            if (StringHelper.isEmptyOrNull(nickname)) {
                TextPaint textPaint = new TextPaint();
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(42);
                dynamicEntity.setDynamicText("虚位以待", textPaint, "text");
            } else {
                TextPaint textPaint = new TextPaint();
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(42);
                dynamicEntity.setDynamicText(nickname, textPaint, "text");
            }
            SVGADrawable drawable = new SVGADrawable(item, dynamicEntity);
            svgaView.setImageDrawable(drawable);
            svgaView.startAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
