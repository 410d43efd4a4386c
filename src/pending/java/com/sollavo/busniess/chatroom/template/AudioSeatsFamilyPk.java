/*
 * Lays out a two-sided PK seat arrangement: a compere seat, four seats on the left half and four
 * on the right, with a score progress bar, a rank widget for each side, a countdown control and a
 * strip of listeners who are not on a seat. initViews inflates the layout, sizes both halves to
 * half the screen width, loads the first audience page and reads the room's LiveInfo from
 * LiveRoomManager to set backgrounds, rank data and any running countdown. Incoming JSON messages
 * then go through handlePkStatusMessage, which moves the shared PkRankVoInfo from running to reset
 * and may play a centered SVGA animation, and through updatePkRankInfo, which refreshes the
 * scores. The counting flag, the LiveInfo held by LiveRoomManager and one SVGAImageView attached
 * to the Activity's content root are shared by all of these paths.
 */
package com.sollavo.busniess.chatroom.template;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalronix.SVGAImageView;
import com.zalronix.SVGACallback;
import com.zalronix.SVGADrawable;
import com.zalronix.SVGADynamicEntity;
import com.zalronix.SVGAVideoEntity;
import com.zalronix.li00IIlii0;
import com.sollavo.business.app.user.UserSession;
import com.sollavo.business.common.callback.ResultCallback2;
import com.sollavo.business.common.callback.ResultCallback3;
import com.sollavo.business.util.DensityUtils;
import com.sollavo.business.widget.HorizontalFadingRecyclerView;
import com.sollavo.business.widget.WrapContentLinearLayoutManager;
import com.sollavo.busniess.chatroom.bean.AudienceMemberDetails;
import com.sollavo.busniess.chatroom.bean.AudienceUser;
import com.sollavo.busniess.chatroom.bean.LiveInfo;
import com.sollavo.busniess.chatroom.bean.PkRankUserInfo;
import com.sollavo.busniess.chatroom.bean.PkRankVoInfo;
import com.sollavo.busniess.chatroom.dialog.PkSettingDialog;
import com.sollavo.busniess.chatroom.dialog.AudienceDialog;
import com.sollavo.busniess.chatroom.dialog.PkRankDialog;
import com.sollavo.busniess.chatroom.adapter.AudienceAdapter;
import com.sollavo.busniess.chatroom.manager.ChatRoomApi;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;
import com.sollavo.busniess.chatroom.manager.MessageFactory;
import com.sollavo.busniess.chatroom.seat.AbstractSeatView;
import com.sollavo.busniess.chatroom.seat.AudioPkCompereSeatView;
import com.sollavo.busniess.chatroom.seat.SeatsLayout;
import com.sollavo.busniess.chatroom.widget.AudioPkSeatsLeftRank;
import com.sollavo.busniess.chatroom.widget.AudioPkSeatsRightRank;
import com.sollavo.busniess.chatroom.widget.AudioPkViewProgress;
import com.sollavo.busniess.gift.utils.ResourceUrlUtils;
import com.sollavo.busniess.im.model.message.ChatMessage;
import com.sollavo.common.view.widget.CustomChronometer;
import com.sollavo.lib.common.utils.DrawableUtils;
import com.sollavo.lib.common.utils.ScreenUtils;
import com.sollavo.lib.common.utils.StringUtils;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Builds on SeatsLayout and uses its seatViews list, seat0View to seat3View, getRoomId() and
 * roomBridge, so initViews must fill seatViews before anything indexes into it.
 */
public class AudioSeatsFamilyPk extends SeatsLayout {

    private AudioPkCompereSeatView compereSeat;
    /**
     * Right-hand seats; with the compere and seat0View to seat3View they make up the nine entries
     * of seatViews.
     */
    protected AbstractSeatView otherSeat4, otherSeat5, otherSeat6, otherSeat7;
    private RelativeLayout selfSeatsLayout, otherSeatsLayout;
    private TextView lowerSeatNum;
    private AudioPkViewProgress pkProgress;
    private AudioPkSeatsLeftRank leftRank;
    private AudioPkSeatsRightRank rightRank;
    private CustomChronometer countdownView;
    /** The countdown is actually running */
    private boolean counting;

    /**
     * Half of the screen width in pixels, set in initViews. It is both the width of each seat half
     * and the slide-in distance, so every half starts exactly one half-width off screen.
     */
    private int halfScreenWidth;

    /**
     * Stays null if the Activity's content view is not found in addSvgaView; both play methods use
     * it without a check.
     */
    private SVGAImageView svgaView;

    /**
     * Backing list owned by audienceAdapter; showAudience changes it in place and then notifies
     * the adapter.
     */
    private List<AudienceUser> audiences;
    private AudienceAdapter audienceAdapter;
    /**
     * Paging value returned by the last audience response and sent back on the next load; it is
     * null before the first response arrives.
     */
    private String pageParams;

    public AudioSeatsFamilyPk(Context context, String roomId, int mode) {
        super(context, roomId, mode);
    }

    public AudioSeatsFamilyPk(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioSeatsFamilyPk(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Slides the compere and the left half in from the left and the right half in from the right,
     * all together over 450 ms. Each starts one half-width away (e.g. -540 px on a 1080 px screen)
     * and overshoots slightly before settling at 0.
     */
    @Override
    public void slideInSeats() {
        ObjectAnimator animatorSelf = ObjectAnimator.ofFloat(selfSeatsLayout, "translationX", -halfScreenWidth, 0F);
        animatorSelf.setInterpolator(new OvershootInterpolator(1.f));

        ObjectAnimator animatorOther = ObjectAnimator.ofFloat(otherSeatsLayout, "translationX", halfScreenWidth, 0F);
        animatorOther.setInterpolator(new OvershootInterpolator(1.f));

        ObjectAnimator animatorCompere = ObjectAnimator.ofFloat(compereSeat, "translationX", -halfScreenWidth, 0F);
        animatorCompere.setInterpolator(new OvershootInterpolator(1.f));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorCompere, animatorSelf, animatorOther);
        animatorSet.setDuration(450);
        animatorSet.start();
    }

    @Override
    protected void initViews() {
        // Inflation must come first, because every findViewById below depends on the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_widget_seats_layout_pk, this, true);

        // Computed before the resize calls and before slideInSeats can run, since both read it.
        halfScreenWidth = ScreenUtils.getScreenWidth(getContext()) / 2;
        selfSeatsLayout = findViewById(R.id.selfSeatsLayout);
        otherSeatsLayout = findViewById(R.id.otherSeatsLayout);
        pkProgress = findViewById(R.id.audioPkView);
        leftRank = findViewById(R.id.audio_left_rank);
        rightRank = findViewById(R.id. audio_right_rank);

        countdownView = findViewById(R.id.tv_set_pk_countdown);
        countdownView.setText("倒计时设置");
        countdownView.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor("#403278EC"), Color.parseColor("#4FAAD5FF"),
                DensityUtils.dp2px(11), DensityUtils.dp2px(0.5f)));
        // Needs getContext() to be an Activity, because addSvgaView casts it.
        addSvgaView();

        compereSeat = findViewById(R.id.seatCompere);
        seat0View = findViewById(R.id.selfSeat0);
        seat1View = findViewById(R.id.selfSeat1);
        seat2View = findViewById(R.id.selfSeat2);
        seat3View = findViewById(R.id.selfSeat3);

        otherSeat4 = findViewById(R.id.otherSeat4);
        otherSeat5 = findViewById(R.id.otherSeat5);
        otherSeat6 = findViewById(R.id.otherSeat6);
        otherSeat7 = findViewById(R.id.otherSeat7);

        // The order here sets the indexes used by the resize methods: compere at 0, seat0View to
        // seat3View at 1 to 4, other seats at 5 to 8.
        seatViews.add(compereSeat);
        seatViews.add(seat0View);
        seatViews.add(seat1View);
        seatViews.add(seat2View);
        seatViews.add(seat3View);
        seatViews.add(otherSeat4);
        seatViews.add(otherSeat5);
        seatViews.add(otherSeat6);
        seatViews.add(otherSeat7);

        HorizontalFadingRecyclerView audiencesList = findViewById(R.id.rv_lower_seat);
        lowerSeatNum = findViewById(R.id.tv_lower_seat_num);
        GradientDrawable lowerSeatBackDrawable = DrawableUtils.createRoundDrawable(Color.parseColor("#33D9E7FF"), DensityUtils.dp2px(14));
        lowerSeatNum.setBackground(lowerSeatBackDrawable);
        lowerSeatNum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看麦下听众
                AudienceDialog audienceDialog = new AudienceDialog(getContext());
                audienceDialog.show(getRoomId(), "1");
            }
        });
        WrapContentLinearLayoutManager audiencesLayoutManager = new WrapContentLinearLayoutManager(getContext());
        audiencesLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        audiencesList.setLayoutManager(audiencesLayoutManager);
        audiences = new ArrayList<>();
        audienceAdapter = new AudienceAdapter(audiences);
        audiencesList.setAdapter(audienceAdapter);

        // Both resize calls divide seatViews by index, so they must run after all nine views have
        // been added.
        resizeSelfSeats();
        resizeOtherSeats();

        // Starts the first audience page request; the result arrives later through the callback,
        // which calls showAudience with clear set to true.
        loadAudience();

        // seats background
        updateSeatBackground();

        // PK
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(getRoomId());
        // Status 1 and 3 are treated as not running, so the ranks are cleared. Any other status
        // fills both ranks and restarts the countdown from the room's remaining time, which
        // startCountdown itself cancels when that time is not positive or the flag is "0".
        PkRankVoInfo pkRankVoInfo = liveInfo.getPkRankVoInfo();
        pkProgress.setData(pkRankVoInfo);
        if (pkRankVoInfo.getPkStatus() == 1 || pkRankVoInfo.getPkStatus() == 3) {
            leftRank.reset();
            rightRank.reset();
        } else {
            leftRank.setRankInfo(pkRankVoInfo.getPkRankLeft());
            rightRank.setRankInfo(pkRankVoInfo.getPkRankRight());
            startCountdown(liveInfo.getRemainTime(), liveInfo.getHadCountDown());
        }

        leftRank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开pk榜单
                PkRankDialog pkRankDialog = new PkRankDialog(getContext());
                // The second argument tells the dialog which side was tapped: "1" for the left
                // rank here, "2" for the right.
                pkRankDialog.show(getRoomId(), "1");
            }
        });

        rightRank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开pk榜单
                PkRankDialog pkRankDialog = new PkRankDialog(getContext());
                pkRankDialog.show(getRoomId(), "2");
            }
        });

        countdownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings dialog opens unless the current user is off a seat while a
                // countdown is running; a user who is off a seat can still open it when nothing is
                // counting.
                if (!LiveRoomManager.getInstance().isOnMike(getRoomId(), UserSession.getUserId()) && counting) {
                    return;
                }
                PkSettingDialog pkSettingDialog = new PkSettingDialog(getContext(), getRoomId());
                pkSettingDialog.show();
            }
        });
    }

    /**
     * Shows the countdown control when the user is on a seat and the PK is running (status 2), or
     * whenever a countdown is already running. With no LiveInfo the status defaults to 1, so only
     * a running countdown keeps the control visible.
     */
    public void refreshCountdownVisibility() {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(getRoomId());
        int pkStatus = 1;
        if (liveInfo != null) {
            pkStatus = liveInfo.getPkRankVoInfo().getPkStatus();
        }
        boolean onMike = LiveRoomManager.getInstance().isOnMike(getRoomId(), UserSession.getUserId());
        if ((onMike && pkStatus == 2) || counting) {
            countdownView.setVisibility(VISIBLE);
        } else {
            countdownView.setVisibility(GONE);
        }
    }

    /**
     * Starts a countdown unless the time is not positive or hadCountDown is "0", in which case the
     * control is reset. The base is countdown added to SystemClock.elapsedRealtime(), which is in
     * milliseconds, so countdown is read as milliseconds: 90000 sets an end point 90 seconds from
     * now.
     */
    public void startCountdown(long countdown, String hadCountDown) {
        if (countdown <= 0 || TextUtils.equals("0", hadCountDown)) {
            // reset
            resetCountdown();
            return;
        }
        counting = true;
        countdownView.setVisibility(VISIBLE);
        countdownView.setBase(countdown + SystemClock.elapsedRealtime());
        countdownView.setCountDown(true);
        countdownView.setDouble(true);
        countdownView.setTimerListener(new CustomChronometer.TimerListener() {
            @Override
            public void onTick(long time) {
                LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(getRoomId());
                if (liveInfo == null) {
                    resetCountdown();
                    return;
                }
                PkRankVoInfo pkRankVoInfo = liveInfo.getPkRankVoInfo();
                int pkStatus = pkRankVoInfo.getPkStatus();
                // countdown finished || PK idle || PK settling -> reset countdown
                if (time == 0 || pkStatus == 1 || pkStatus == 3) {
                    resetCountdown();
                }
            }
        });
        countdownView.startTimer();
    }

    /**
     * Clears counting before refreshCountdownVisibility runs, so visibility then depends only on
     * seat and PK status; if this order were swapped, a finished countdown would keep the control
     * shown.
     */
    private void resetCountdown() {
        countdownView.setText("倒计时设置");
        countdownView.stopTimer();
        counting = false;
        refreshCountdownVisibility();
    }

    /**
     * Picks the running backgrounds only for status 2 and the plain ones for every other status,
     * so it must run after the status has been updated.
     */
    private void updateSeatBackground() {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(getRoomId());
        PkRankVoInfo pkRankVoInfo = liveInfo.getPkRankVoInfo();
        if (pkRankVoInfo.getPkStatus() == 2) {
            selfSeatsLayout.setBackgroundResource(R.drawable.ic_pk_seats_left_ing_bg);
            otherSeatsLayout.setBackgroundResource(R.drawable.ic_pk_seats_right_ing_bg);
        } else {
            selfSeatsLayout.setBackgroundResource(R.drawable.ic_pk_seats_left_bg);
            otherSeatsLayout.setBackgroundResource(R.drawable.ic_pk_seats_right_bg);
        }
    }

    /**
     * seatWidth leaves a 10 dp gap for two seats per row: with a 540 px half and 3x density, (540
     * - 30) / 2 = 255 px. With nine views, size / 2 is 4, so this loop covers indexes 0 to 3; the
     * compere at 0 is skipped because it keeps its own width.
     */
    private void resizeSelfSeats() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selfSeatsLayout.getLayoutParams();
        layoutParams.width = halfScreenWidth;
        int seatWidth = (layoutParams.width - DensityUtils.dp2px(10)) / 2;
        int selfSeatCount = seatViews.size() / 2;
        for (int i = 0; i < selfSeatCount; i++) {
            AbstractSeatView seatView = seatViews.get(i);
            if (seatView instanceof AudioPkCompereSeatView) {
                continue;
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) seatView.getLayoutParams();
            lp.width = seatWidth;
        }
    }

    /**
     * Covers indexes 4 to 8 (seat3View and the four other seats) with the same width formula as
     * resizeSelfSeats, so every non-compere seat ends up the same width.
     */
    private void resizeOtherSeats() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) otherSeatsLayout.getLayoutParams();
        layoutParams.width = halfScreenWidth;
        int seatWidth = (layoutParams.width - DensityUtils.dp2px(10)) / 2;
        for (int i = seatViews.size() / 2; i < seatViews.size(); i++) {
            AbstractSeatView seatView = seatViews.get(i);
            if (seatView instanceof AudioPkCompereSeatView) {
                continue;
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) seatView.getLayoutParams();
            lp.width = seatWidth;
        }
    }

    /**
     * Does nothing without LiveInfo. Status 2 marks the PK as running and refreshes its views;
     * status 3 plays the result animation and then resets all PK data to idle. Other status values
     * only pass the toast and refresh steps at the end.
     */
    public void handlePkStatusMessage(JSONObject jsonData) {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(getRoomId());
        if (liveInfo == null) {
            return;
        }
        PkRankVoInfo pkRankVoInfo = liveInfo.getPkRankVoInfo();

        int status = jsonData.optInt("status");
        String animalUrl = jsonData.optString("animalUrl");
        if (status == 2) {
            // start pk
            pkRankVoInfo.setPkStatus(2);
            if (!StringUtils.isEmpty(animalUrl)) {
                playSvga(animalUrl);
            }
            // update pk data
            pkProgress.setData(pkRankVoInfo);
            leftRank.setRankInfo(pkRankVoInfo.getPkRankLeft());
            rightRank.setRankInfo(pkRankVoInfo.getPkRankRight());
            updateSeatBackground();
            // update countdown view visibility
            refreshCountdownVisibility();
        } else if (status == 3) {
            // Status 3 lasts only until the reset below; the method always leaves status 1 behind.
            pkRankVoInfo.setPkStatus(3);

            if (!StringUtils.isEmpty(animalUrl)) {
                // The winner comes from familySimpleInfo when the message has it, otherwise from
                // the totals: left 120 against right 80 shows the left family. When the totals are
                // equal no animation plays.
                JSONObject familySimpleInfo = jsonData.optJSONObject("familySimpleInfo");
                if (familySimpleInfo != null) {
                    playSvgaWithCover(animalUrl,
                            familySimpleInfo.optString("groupCover"),
                            familySimpleInfo.optString("groupName"));
                } else {
                    PkRankUserInfo myInfo = pkRankVoInfo.getPkRankLeft();
                    PkRankUserInfo opponentInfo = pkRankVoInfo.getPkRankRight();
                    int myTotalValue = myInfo.getTotalPkValue();
                    int opponentTotalValue = opponentInfo.getTotalPkValue();
                    if (myTotalValue > opponentTotalValue) {
                        playSvgaWithCover(animalUrl,
                                pkRankVoInfo.getLeftFamilyCover(),
                                pkRankVoInfo.getLeftFamilyName());
                    } else if (opponentTotalValue > myTotalValue) {
                        playSvgaWithCover(animalUrl,
                                pkRankVoInfo.getRightFamilyCover(),
                                pkRankVoInfo.getRightFamilyName());
                    }
                }
            }
            // reset pk info
            pkRankVoInfo.setPkStatus(1);
            PkRankUserInfo myInfo = pkRankVoInfo.getPkRankLeft();
            myInfo.setUserPkNum(0);
            myInfo.setTotalPkValue(0);
            myInfo.setPkUsers(null);
            pkRankVoInfo.setPkRankLeft(myInfo);

            PkRankUserInfo opponentInfo = pkRankVoInfo.getPkRankRight();
            opponentInfo.setUserPkNum(0);
            opponentInfo.setTotalPkValue(0);
            opponentInfo.setPkUsers(null);
            pkRankVoInfo.setPkRankRight(opponentInfo);
            liveInfo.setPkRankVoInfo(pkRankVoInfo);
            pkProgress.reset();
            leftRank.reset();
            rightRank.reset();
            // reset countdown
            resetCountdown();
            // update seat background
            updateSeatBackground();
        }

        // The toast becomes a tip message in the room's message list; the refresh below runs for
        // any status as long as roomBridge is set.
        String toast = jsonData.optString("toast");
        if (!StringUtils.isEmpty(toast) && roomBridge != null) {
            ChatMessage chatMessage = MessageFactory.createTipMessage(getRoomId(), toast, toast);
            // A toast arriving without a bridge is dropped, since there is nowhere to add it.
            roomBridge.addMessage(chatMessage);
        }

        if (roomBridge != null) {
            roomBridge.refresh();
        }
    }

    /**
     * Applies a score update: a side whose JSON is missing keeps its current PkRankUserInfo. The
     * progress bar and both ranks are then redrawn from the stored values, not from the raw JSON.
     */
    public void updatePkRankInfo(JSONObject jsonData) {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(getRoomId());
        if (liveInfo == null) {
            return;
        }
        JSONObject pkRankInfo = jsonData.optJSONObject("pkRankInfo");
        if (pkRankInfo == null) {
            return;
        }
        PkRankVoInfo pkRankVoInfo = liveInfo.getPkRankVoInfo();
        JSONObject pkRankLeftJson = pkRankInfo.optJSONObject("pkRankLeft");
        if (pkRankLeftJson != null) {
            // The current side's object is passed together with the JSON, and whatever parse
            // returns replaces it.
            pkRankVoInfo.setPkRankLeft(PkRankUserInfo.parse(pkRankVoInfo.getPkRankLeft(), pkRankLeftJson));
        }
        JSONObject pkRankRightJson = pkRankInfo.optJSONObject("pkRankRight");
        if (pkRankRightJson != null) {
            pkRankVoInfo.setPkRankRight(PkRankUserInfo.parse(pkRankVoInfo.getPkRankRight(), pkRankRightJson));
        }
        liveInfo.setPkRankVoInfo(pkRankVoInfo);
        PkRankUserInfo myRankInfo = pkRankVoInfo.getPkRankLeft();
        PkRankUserInfo oppRankInfo = pkRankVoInfo.getPkRankRight();
        pkProgress.updateProgress(myRankInfo.getTotalPkValue(), oppRankInfo.getTotalPkValue());
        leftRank.setRankInfo(myRankInfo);
        rightRank.setRankInfo(oppRankInfo);
    }

    /**
     * Requests the page after pageParams, but the result always goes to showAudience with clear
     * set to true, so the list holds only the latest page and is never appended to.
     */
    public void loadAudience() {
        ChatRoomApi.getAudienceList(getRoomId(), pageParams, "2", new ResultCallback3<AudienceMemberDetails>() {
            @Override
            public void onResult(AudienceMemberDetails result) {
                if (result == null) {
                    return;
                }
                showAudience(true, result);
            }
        });
    }

    /**
     * Updates the count label, saves the paging value and then fills the list. An empty
     * audienceNum shows as "0".
     */
    @SuppressLint("NotifyDataSetChanged")
    public void showAudience(boolean clear, AudienceMemberDetails memberDetails) {
        List<AudienceUser> dataList = memberDetails.getLiveAudiences();

        String audienceNum = memberDetails.getAudienceNum();
        if (StringUtils.isEmpty(audienceNum)) {
            audienceNum = "0";
        }
        String lowerSeatHint = audienceNum + "人";
        lowerSeatHint += "\n麦下";
        // For audienceNum "12" the text is "12人\n麦下", start is 4 and end is 6, so only the second
        // line gets the 0x99FFFFFF color, which is white at about 60% opacity.
        int start = lowerSeatHint.indexOf("麦下");
        int end = lowerSeatHint.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(lowerSeatHint);

        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0x99FFFFFF);
        builder.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        lowerSeatNum.setText(builder);
        pageParams = memberDetails.getPageParams();

        // When clear is false, new rows are added after the existing ones; a null or empty page
        // only clears the list, or leaves it as it was.
        if (clear) {
            audiences.clear();
        }
        if (dataList != null && dataList.size() > 0) {
            audiences.addAll(dataList);
        }
        audienceAdapter.notifyDataSetChanged();
    }

    /**
     * Attaches one hidden SVGA view, 375 by 667 dp and centered, to the Activity's content root,
     * so the animation draws over the whole screen instead of inside this layout. It plays once
     * for each start.
     */
    private void addSvgaView() {
        ViewGroup viewGroup = ((Activity)getContext()).findViewById(android.R.id.content);
        if (viewGroup != null) {
            svgaView = new SVGAImageView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dp2px(375), DensityUtils.dp2px(667));
            params.gravity = Gravity.CENTER;

            svgaView.setLoops(1);
            svgaView.setLayoutParams(params);
            viewGroup.addView(svgaView);
            svgaView.setVisibility(GONE);
        }
    }

    /**
     * Makes the shared view visible and sets a callback that hides it again when playback reports
     * through lIlI0iiI00. The real URL goes to one of two li00IIlii0 overloads depending on
     * whether it is an HTTP URL.
     */
    private void playSvga(String url) {
        if (svgaView.getVisibility() == GONE) {
            svgaView.setVisibility(VISIBLE);
        }
        // The callback is replaced on each call, so when a new animation starts, the earlier
        // callback no longer receives events.
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void lIlI0iiI00() {
                svgaView.iIilI0l();
                svgaView.setVisibility(GONE);
            }

            @Override
            public void l000() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });

        String realUrl = ResourceUrlUtils.getRealUrl(url);
        if (StringUtils.isHttpUrl(realUrl)) {
            li00IIlii0.lIlI0iiI00(svgaView, realUrl);
        } else {
            li00IIlii0.lIlI0iiI00(svgaView, realUrl, (ResultCallback3) null);
        }
    }

    /**
     * Like playSvga, but it loads the SVGAVideoEntity first so that the family cover and name can
     * be filled in before playback. Nothing runs on a load error.
     */
    private void playSvgaWithCover(String animalUrl, String familyCover, String familyName) {
        if (svgaView.getVisibility() == GONE) {
            svgaView.setVisibility(VISIBLE);
        }
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void lIlI0iiI00() {
                svgaView.iIilI0l();
                svgaView.setVisibility(GONE);
            }

            @Override
            public void l000() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });

        String realUrl = ResourceUrlUtils.getRealUrl(animalUrl);
        if (StringUtils.isHttpUrl(realUrl)) {
            li00IIlii0.lIlI0iiI00(realUrl, new ResultCallback2<SVGAVideoEntity>() {
                @Override
                public void onSuccess(SVGAVideoEntity videoItem) {
                    showSvgaContent(videoItem, familyCover, familyName);
                }

                @Override
                public void onError(int errorCode, String error) {

                }
            });
        } else {
            li00IIlii0.l000(realUrl, new ResultCallback2<SVGAVideoEntity>() {
                @Override
                public void onSuccess(SVGAVideoEntity videoItem) {
                    showSvgaContent(videoItem, familyCover, familyName);
                }

                @Override
                public void onError(int errorCode, String error) {

                }
            });
        }
    }

    /**
     * Fills the "head" image slot with the cover when one is given, and the "text" slot with the
     * family name in white at 42 px. When the name is empty, a fixed placeholder text is used
     * instead.
     */
    private void showSvgaContent(SVGAVideoEntity videoEntity, String familyCover, String familyName) {
        try {
            SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
            if (!StringUtils.isEmpty(familyCover)) {
                dynamicEntity.setDynamicImage(familyCover, "head");
            }
            TextPaint textPaint = null;
            if (StringUtils.isEmpty(familyName)) {
                textPaint = new TextPaint();
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(42f);
                dynamicEntity.setDynamicText("虚位以待", textPaint, "text");
            } else {
                textPaint = new TextPaint();
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(42f);
                dynamicEntity.setDynamicText(familyName, textPaint, "text");
            }
            SVGADrawable drawable = new SVGADrawable(videoEntity, dynamicEntity);
            svgaView.setImageDrawable(drawable);
            svgaView.l000();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
