/*
 * Lays out a small, dark chat-room seat panel with one compere seat, eight more seats and a
 * scrolling strip of audience members below them. initViews inflates the layout, adds the nine
 * seat views to the inherited seatViews list, sets up the count label and the horizontal list, and
 * then requests audience members. updateAudienceSection redraws the count label and refills the
 * audiences list shared with the adapter. Seat child taps come back through onSeatChildClick,
 * which acts only on the iv_down_seat button.
 */
package com.sollavo.busniess.chatroom.template;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sollavo.business.common.callback.ResultCallback3;
import com.sollavo.business.utils.DensityUtils;
import com.sollavo.business.widget.HorizontalFadingRecyclerView;
import com.sollavo.business.widget.WrapContentLinearLayoutManager;
import com.sollavo.busniess.chatroom.adapter.AudienceAdapter;
import com.sollavo.busniess.chatroom.bean.AudienceMemberDetails;
import com.sollavo.busniess.chatroom.bean.AudienceUser;
import com.sollavo.busniess.chatroom.bean.Seat;
import com.sollavo.busniess.chatroom.bean.SeatUser;
import com.sollavo.busniess.chatroom.dialog.AudienceDialog;
import com.sollavo.busniess.chatroom.callback.ChatRoomSeatListener;
import com.sollavo.busniess.chatroom.manager.ChatRoomApi;
import com.sollavo.busniess.chatroom.seat.AbstractSeatView;
import com.sollavo.busniess.chatroom.seat.AudioDarkNineSeatView;
import com.sollavo.busniess.chatroom.seat.SeatsLayout;
import com.sollavo.lib.common.utils.DrawableUtils;
import com.sollavo.lib.common.utils.StringUtils;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个房主 共九个麦位 小号暗色样式
 *
 */
public class AudioSeatsSmallDarkNine extends SeatsLayout implements ChatRoomSeatListener.OnSeatChildClickListener {

    /**
     * Paging value from the latest audience response; fetchAudienceMembers sends it with each
     * request, and updateAudienceSection overwrites it on every reply.
     */
    private String pageParams;
    private TextView lowerSeatNumText;
    /**
     * The list handed to the adapter; this class only clears and refills it in place, so it stays
     * the same object the adapter was built with.
     */
    private List<AudienceUser> audiences;
    /**
     * These four extra seats, together with the compere and the inherited seat0View to seat3View,
     * make up the nine seats.
     */
    protected AbstractSeatView seat4;
    protected AbstractSeatView seat5;
    protected AbstractSeatView seat6;
    protected AbstractSeatView seat7;
    private AudienceAdapter adapter;

    public AudioSeatsSmallDarkNine(Context context, String seatMode, int template) {
        super(context, seatMode, template);
    }

    public AudioSeatsSmallDarkNine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AudioSeatsSmallDarkNine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void playEnterAnimation() {
        // Fades the whole panel from fully transparent to opaque over 250 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        objectAnimator.setDuration(250);
        objectAnimator.start();
    }

    @Override
    protected void initViews() {
        // Inflating with attachToRoot true makes the layout a child of this view, which has to
        // happen before the findViewById calls below can find the seats.
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_widget_seats_layout_small_dark_nine, this, true);
        final AudioDarkNineSeatView seatCompere = findViewById(R.id.seatCompere);
        seat0View = findViewById(R.id.seat0);
        seat1View = findViewById(R.id.seat1);
        seat2View = findViewById(R.id.seat2);
        seat3View = findViewById(R.id.seat3);

        seat4 = findViewById(R.id.seat4);
        seat5 = findViewById(R.id.seat5);
        seat6 = findViewById(R.id.seat6);
        seat7 = findViewById(R.id.seat7);

        // Seats go into seatViews in this order: compere first, then seat0 through seat7, nine
        // entries in all.
        seatViews.add(seatCompere);
        seatViews.add(seat0View);
        seatViews.add(seat1View);
        seatViews.add(seat2View);
        seatViews.add(seat3View);

        seatViews.add(seat4);
        seatViews.add(seat5);
        seatViews.add(seat6);
        seatViews.add(seat7);

        final HorizontalFadingRecyclerView rvLowerSeat = findViewById(R.id.rv_lower_seat);
        lowerSeatNumText = findViewById(R.id.tv_lower_seat_num);

        // Rounded background for the count label, with a 14 dp corner radius converted to pixels.
        GradientDrawable gradientDrawable = DrawableUtils.createRoundedDrawable(Color.parseColor("#33D9E7FF"), DensityUtils.dp2px(14));
        lowerSeatNumText.setBackground(gradientDrawable);

        lowerSeatNumText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击下麦位 直接弹出观众列表弹窗
                AudienceDialog audienceDialog = new AudienceDialog(getContext());
                audienceDialog.show(getRoomId(), "1");
            }
        });

        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(WrapContentLinearLayoutManager.HORIZONTAL);
        rvLowerSeat.setLayoutManager(linearLayoutManager);
        audiences = new ArrayList<>();
        adapter = new AudienceAdapter(audiences);
        rvLowerSeat.setAdapter(adapter);
        // Only iv_down_seat is registered for child clicks, which matches the single branch in
        // onSeatChildClick.
        setChildClickListeners(R.id.iv_down_seat);
        setOnItemChildViewClickListener(this);
        // Runs last because the reply path writes to lowerSeatNumText, audiences and adapter, all
        // of which are set above.
        fetchAudienceMembers();
    }

    public void fetchAudienceMembers() {
        // Any non-null reply is passed on as a first page, so it replaces the list instead of
        // adding to it. A null reply leaves the panel unchanged, and no failure handling is set
        // here.
        ChatRoomApi.getAudienceMembers(getRoomId(), pageParams, "2", new ResultCallback3<AudienceMemberDetails>() {
            @Override
            public void onSuccess(AudienceMemberDetails membersInfo) {
                if (membersInfo != null) {
                    updateAudienceSection(true, membersInfo);
                }
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateAudienceSection(boolean isFirstPage, AudienceMemberDetails audienceMemberDetails) {
        // 观众数量
        List<AudienceUser> currentPageAudiences = audienceMemberDetails.getLiveAudiences();
        String audienceNum = audienceMemberDetails.getAudienceNum();
        if (StringUtils.isEmpty(audienceNum)) {
            audienceNum = "0";
        }
        // Builds two lines, the count followed by 人 and then 麦下. For "12" the text is "12人\n麦下",
        // with startIndex 4 and endIndex 6, so only 麦下 gets the span colour. An empty count
        // becomes "0人\n麦下", with the span from 3 to 5.
        audienceNum = audienceNum + "人";
        audienceNum = audienceNum + "\n麦下";
        int startIndex = audienceNum.indexOf("麦下");
        int endIndex = audienceNum.length();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(audienceNum);
        // 创建前景色Span对象
        int color = 0x99FFFFFF;
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        // 将前景色Span对象应用到SpannableStringBuilder对象上
        spannableString.setSpan(foregroundColorSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        lowerSeatNumText.setText(spannableString);

        pageParams = audienceMemberDetails.getPageParams();
        // A first page clears the old members, and a later page is appended after them. A null or
        // empty page adds nothing but still refreshes the adapter.
        if (isFirstPage) {
            audiences.clear();
        }
        if (currentPageAudiences != null && currentPageAudiences.size() > 0) {
            audiences.addAll(currentPageAudiences);
        }
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onSeatChildClick(View view, int position, Seat seat) {
        final SeatUser seatUser = seat.getUser();
        // Taps on a seat with no user are ignored.
        if (seatUser == null) {
            return;
        }
        final int childId = view.getId();
        if (childId == R.id.iv_down_seat) {
            // 下麦
            handleSeatClick(seatUser);
        }
    }
}
