/*
 * Six-seat variant of SeatsLayout. It replaces the inflated layout with one that holds six seat
 * views plus an audience strip, made of a horizontal list and a count badge. While building its
 * views it loads the first page of audience members and shows the count as two-line styled text.
 * It registers as its own child-click listener: the leave-seat view goes to the shared
 * handleSeatClick flow, and the gift view goes to roomBridge. refreshCpSeats redraws the
 * background of each bound seat.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavo.business.common.callback.ResultCallback3;
import com.sollavo.business.analytics.EventTracker;
import com.sollavo.business.utils.DensityUtils;
import com.sollavo.business.widget.HorizontalFadingRecyclerView;
import com.sollavo.business.widget.WrapContentLinearLayoutManager;
import com.sollavo.busniess.chatroom.bean.AudienceMemberDetails;
import com.sollavo.busniess.chatroom.bean.AudienceUser;
import com.sollavo.busniess.chatroom.bean.Seat;
import com.sollavo.busniess.chatroom.bean.SeatUser;
import com.sollavo.busniess.chatroom.dialog.AudienceDialog;
import com.sollavo.busniess.chatroom.callback.ChatRoomSeatListener;
import com.sollavo.busniess.chatroom.adapter.AudienceAdapter;
import com.sollavo.busniess.chatroom.manager.ChatRoomApi;
import com.sollavo.busniess.chatroom.seat.AbstractSeatView;
import com.sollavo.busniess.chatroom.seat.AudioDarkCpSeatView;
import com.sollavo.busniess.chatroom.seat.SeatsLayout;
import com.sollavo.lib.common.utils.DrawableUtils;
import com.sollavo.lib.common.utils.StringUtils;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class AudioSeatsCpSmallDark extends SeatsLayout implements ChatRoomSeatListener.OnSeatChildClickListener {

    /**
     * These fields have no initializers because initViews fills them during the superclass
     * constructor. An initializer, even = null, would run afterwards and overwrite them.
     */
    private AudienceAdapter audienceAdapter;
    private TextView audienceCountView;
    private String pageParams;
    private List<AudienceUser> audienceList;

    /**
     * Fades the whole layout from transparent to opaque over 250 ms.
     */
    @Override
    public void playSoundWave() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(AudioSeatsCpSmallDark.this,"alpha",0f,1f);
        animator.setDuration(250);
        animator.start();
    }

    public AudioSeatsCpSmallDark(Context context, String roomId,int mode){
        super(context,roomId,mode);
    }
    public AudioSeatsCpSmallDark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public AudioSeatsCpSmallDark(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        // super.initViews is not called, so only this layout is inflated and seatViews holds six
        // seats, indices 0 to 5.
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_widget_seats_layout_cp_small_dark,this,true);
        //麦上
        seat0View = (AbstractSeatView) findViewById(R.id.seat0);
        seat1View = (AbstractSeatView) findViewById(R.id.seat1);
        seat2View = (AbstractSeatView) findViewById(R.id.seat2);
        seat3View = (AbstractSeatView) findViewById(R.id.seat3);
        AbstractSeatView seat4View = (AbstractSeatView) findViewById(R.id.seat4);
        AbstractSeatView seat5View = (AbstractSeatView) findViewById(R.id.seat5);

        seatViews.add(seat0View);
        seatViews.add(seat1View);
        seatViews.add(seat2View);
        seatViews.add(seat3View);
        seatViews.add(seat4View);
        seatViews.add(seat5View);

        HorizontalFadingRecyclerView rvLowSeat = findViewById(R.id.rv_lower_seat);
        LinearLayout llAudience = findViewById(R.id.ll_seats_audience);

        audienceCountView = findViewById(R.id.tv_lower_seat_num);

        int startColor = Color.parseColor("#14D9E7FF");
        int endColor = Color.parseColor("#1FFFFFFF");

        // A 22dp corner and a 1dp stroke, converted to pixels for the gradient border of the
        // audience strip.
        int LeftCorner = DensityUtils.dp2px(22);
        int LeftStroke = DensityUtils.dp2px(1);

        final GradientDrawable gradientDrawable
                = DrawableUtils.createStrokeGradient(startColor,endColor,LeftCorner,LeftStroke);


        llAudience.setBackground(gradientDrawable);

        int color = Color.parseColor("#40FFFFFF");
        int corner = DensityUtils.dp2px(17);
        GradientDrawable gradientDrawableAudience = DrawableUtils.createGradient(color,corner);
        audienceCountView.setBackground(gradientDrawableAudience);

        audienceCountView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the audience dialog for this room when the count badge is tapped.
                new AudienceDialog(getContext()).show(getRoomId(),"1");
            }
        });

        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        wrapContentLinearLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        rvLowSeat.setLayoutManager(wrapContentLinearLayoutManager);
        audienceList = new ArrayList<>();
        audienceAdapter = new AudienceAdapter(audienceList);
        rvLowSeat.setAdapter(audienceAdapter);
        // These must follow the seatViews additions, because setChildClickListeners walks
        // seatViews. Clicks on the gift and leave-seat views then reach onSeatChildClick.
        setChildClickListeners(R.id.iv_seat_gift,R.id.iv_down_seat);
        setOnItemChildViewClickListener(this);

        // Runs during construction. With the AttributeSet constructors, getRoomId() is still null
        // here.
        loadAudience();

    }

    /**
     * The request is always sent with null page params, and the server's value replaces pageParams
     * after each response.
     */
    public void loadAudience() {
        // Always requests the first page; pageParams is replaced by the server's value after each
        // response.
        ChatRoomApi.getAudienceMembers(getRoomId(), null, "2", new ResultCallback3<AudienceMemberDetails>() {
            @Override
            public void onResult(AudienceMemberDetails audienceMemberDetails) {
                if (audienceMemberDetails != null) {
                    updateAudience(true,audienceMemberDetails);

                }
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateAudience(boolean clear, AudienceMemberDetails audienceMemberDetails) {
        // With clear true the new page replaces the list, and with false it is appended.
        List<AudienceUser> lowAudiences = audienceMemberDetails.getLiveAudiences();
        String lowAudiencesNum = audienceMemberDetails.getAudienceNum();

        if (StringUtils.isEmpty(lowAudiencesNum)) {
            lowAudiencesNum = "0";
        }

        // An empty count shows as "0". For "12" the text is "12人\n麦下", six characters long, so the
        // span covers indices 4 to 6 and only the second line gets the translucent color.
        String s = lowAudiencesNum + "人" + "\n" + "麦下";

        final int start = s.indexOf("麦下") ;
        final int end = s.length();

        SpannableStringBuilder ssb = new SpannableStringBuilder(s);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#99ffffff"));
        int flag = Spannable.SPAN_INCLUSIVE_INCLUSIVE;
        ssb.setSpan(colorSpan, start, end, flag);

        audienceCountView.setText(ssb);

        pageParams = audienceMemberDetails.getPageParams();
        if (clear){
            audienceList.clear();
        }
        // A null or empty page adds nothing, but with clear true the list is still emptied.
        if (lowAudiences != null && lowAudiences.size() >0){
            audienceList.addAll(lowAudiences);
        }
        // The whole list is redrawn, since rows may have been removed as well as added.
        audienceAdapter.notifyDataSetChanged();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onSeatChildClick(View v, int position, Seat data) {
        // data comes from getSeatData, which can be null for an unbound seat; an unbound or
        // empty seat is ignored.
        SeatUser mAnchorUser = data == null ? null : data.getUser();
        if (mAnchorUser == null) return;
        switch (v.getId()) {
            case R.id.iv_down_seat:{

                // Uses the shared SeatsLayout flow to leave the seat, open the power dialog, or
                // post the event.
                handleSeatClick( mAnchorUser);


                break;
            }
            case R.id.iv_seat_gift:{
                // The tracking event is sent first. The bridge call is skipped when no RoomBridge
                // has been set.
                EventTracker.track("100000028",getMaterialId());
                if (roomBridge != null){
                    roomBridge.handleSeatClick(mAnchorUser);
                }
                break;
            }
        }
    }

    /**
     * Every bound seat view is cast to AudioDarkCpSeatView, so this layout's seat views must be
     * that type. Unbound seats are skipped.
     */
    public void refreshCpSeats(){
        for (int i = 0; i < seatViews.size(); i++) {
            AbstractSeatView seatView = seatViews.get(i);
            Seat seatData = seatView.getData();
            if (seatData !=null){
                AudioDarkCpSeatView audioWhiteCpSeatView = (AudioDarkCpSeatView) seatView;
                audioWhiteCpSeatView.loadSeatBackground(i,seatData);
            }
        }
    }

    private String getMaterialId() {
        return "3";
    }
}
