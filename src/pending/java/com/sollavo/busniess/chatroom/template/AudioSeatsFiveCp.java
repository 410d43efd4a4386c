/*
 * Lays out a CP-style voice chat room with a host seat, four guest seats and a horizontal strip of
 * listeners who are not on a seat, plus a count badge for those listeners. initViews inflates the
 * layout and stores the seat views in order. It wires the listener list and click targets, then
 * loads the first page of listeners. loadAudienceMembers and updateAudience share the paging
 * cursor and the list behind the adapter. Seat button clicks come in through onItemChildClick,
 * which sends gifts, opens the friend-gift dialog or starts CP pairing. The CP flows check sex and
 * friend status before opening the CP web page.
 */
package com.sollavo.busniess.chatroom.template;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavo.business.H5Urls;
import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.common.callback.ResultCallback2;
import com.sollavo.business.common.callback.ResultCallback3;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.statistics.EventTracker;
import com.sollavo.business.utils.ActivityUtils;
import com.sollavo.business.utils.DensityUtils;
import com.sollavo.business.widget.HorizontalFadingRecyclerView;
import com.sollavo.business.widget.WrapContentLinearLayoutManager;
import com.sollavo.busniess.chatroom.bean.AudienceMemberDetails;
import com.sollavo.busniess.chatroom.bean.AudienceUser;
import com.sollavo.busniess.chatroom.bean.FriendGift;
import com.sollavo.busniess.chatroom.bean.LiveInfo;
import com.sollavo.busniess.chatroom.bean.RoomFriendRelation;
import com.sollavo.busniess.chatroom.bean.Seat;
import com.sollavo.busniess.chatroom.bean.SeatUser;
import com.sollavo.busniess.chatroom.dialog.AudienceDialog;
import com.sollavo.busniess.chatroom.dialog.CpBindDialog;
import com.sollavo.busniess.chatroom.dialog.GiftSendDialog;
import com.sollavo.busniess.chatroom.callback.ChatRoomSeatListener;
import com.sollavo.busniess.chatroom.adapter.AudienceAdapter;
import com.sollavo.busniess.chatroom.manager.ChatRoomApi;
import com.sollavo.busniess.chatroom.manager.FriendRelationHelper;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;
import com.sollavo.busniess.chatroom.seat.AbstractSeatView;
import com.sollavo.busniess.chatroom.seat.AudioCpCompereSeatView;
import com.sollavo.busniess.chatroom.seat.SeatsLayout;
import com.sollavo.busniess.im.bean.CpInfo;
import com.sollavo.busniess.mine.api.CpApi;
import com.sollavo.busniess.nativeh5.launcher.H5Launcher;
import com.sollavo.lib.common.utils.StringUtils;
import com.sollavo.lib.common.utils.TimeUtils;
import com.sollavo.lib.common.utils.DrawableUtils;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Seat layout for the five-seat CP room, which also handles clicks on its own seat buttons.
 */
public class AudioSeatsFiveCp extends SeatsLayout implements ChatRoomSeatListener.OnSeatChildClickListener {

  /**
   * Backing list shared by reference with audienceAdapter, so it is changed in place and the
   * adapter is then notified.
   */
  private List<AudienceUser> audiences;
  private AudienceAdapter audienceAdapter;
  private TextView lowerSeatNumView;
  /**
   * Paging cursor taken from the last listener response and sent with the next request; it is null
   * until the first response arrives.
   */
  private String pageParams;

  public AudioSeatsFiveCp(Context context, String uid, int uidStatus) {
    super(context, uid, uidStatus);
  }

  public AudioSeatsFiveCp(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AudioSeatsFiveCp(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void fadeIn() {
    // Always starts from fully transparent, whatever the current alpha, and reaches opaque in 250
    // ms.
    ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0f, 1.0f);
    alpha.setDuration(250);
    alpha.start();
  }

  @Override
  protected void initViews() {
    LayoutInflater.from(getContext()).inflate(R.layout.chat_room_widget_seats_layout_five_cp, this, true);
    AudioCpCompereSeatView compereSeatView = findViewById(R.id.seatCompere);
    seat0View = findViewById(R.id.seat0);
    seat1View = findViewById(R.id.seat1);
    seat2View = findViewById(R.id.seat2);
    seat3View = findViewById(R.id.seat3);
    // The host seat is added first, so it sits at index 0 of seatViews, ahead of seat0 to seat3.
    seatViews.add(compereSeatView);// 主持人坐位
    seatViews.add(seat0View);
    seatViews.add(seat1View);
    seatViews.add(seat2View);
    seatViews.add(seat3View);
    // 观众
    LinearLayout llSeatsAudience = findViewById(R.id.ll_seats_audience);
    // 麦下
    HorizontalFadingRecyclerView rvLowerSeat = findViewById(R.id.rv_lower_seat);
    lowerSeatNumView = findViewById(R.id.tv_lower_seat_num);
    // Translucent rounded background with a 14dp corner radius for the listener count badge.
    GradientDrawable tvLowerSeatNumBkg = DrawableUtils.createRoundRectDrawable(Color.parseColor("#33D9E7FF"), DensityUtils.dp2px(14));
    lowerSeatNumView.setBackground(tvLowerSeatNumBkg);
    lowerSeatNumView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Tapping the badge opens the full listener dialog for this room.
        new AudienceDialog(getContext()).showForRoom(getRoomId(), "1");
      }
    });
    WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
    layoutManager.setOrientation(WrapContentLinearLayoutManager.HORIZONTAL);
    rvLowerSeat.setLayoutManager(layoutManager);
    // The list is created before the adapter so the adapter holds this same instance.
    audiences = new ArrayList<>();
    audienceAdapter = new AudienceAdapter(audiences);
    rvLowerSeat.setAdapter(audienceAdapter);

    // Only these child ids are routed to onItemChildClick below.
    setChildClickListeners(R.id.iv_seat_gift, R.id.iv_seat_cp, R.id.iv_seat_rise_cp, R.id.iv_down_seat, R.id.iv_seat_friend);
    setOnItemChildViewClickListener(this);
    // Runs last, so the badge view and adapter already exist when the callback fills them.
    loadAudienceMembers();
  }

  public void loadAudienceMembers() {
    // A non-null result replaces the shown list, because isOnBottom is passed as true; errors are
    // not handled here.
    ChatRoomApi.getAudienceMembers(getRoomId(), pageParams, "2", new ResultCallback3<AudienceMemberDetails>() {
      @Override
      public void onSuccess(AudienceMemberDetails details) {
        if (details != null) {
          updateAudience(true, details);
        }

      }
    });

  }

  @SuppressLint("NotifyDataSetChanged")
  public void updateAudience(boolean isOnBottom, AudienceMemberDetails details) {
    List<AudienceUser> liveAudiences = details.getLiveAudiences();
    String totalSeatAudience = details.getAudienceNum();
    // An empty count is shown as 0 rather than a blank line.
    if (StringUtils.isEmpty(totalSeatAudience)) {
      totalSeatAudience = "0";
    }
    totalSeatAudience += "人";
    String drawableLableStr = totalSeatAudience + "\n" + "麦下";
    // For a count of 12 the label is "12人\n麦下" with length 6; indexStart is 4, so only the second
    // line, characters 4 to 6, gets the colour.
    int indexStart = drawableLableStr.indexOf("麦下");
    int indexEnd = drawableLableStr.length();
    SpannableStringBuilder styledStr = new SpannableStringBuilder(drawableLableStr);
    // 0x99FFFFFF is white at about 60% alpha, which dims the second line against the count.
    styledStr.setSpan(new ForegroundColorSpan(0x99FFFFFF), indexStart, indexEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    lowerSeatNumView.setText(styledStr);
    // Stored even when null, and the next loadAudienceMembers call sends it as is.
    pageParams = details.getPageParams();
    if (isOnBottom) {
      audiences.clear();
    }
    if (liveAudiences != null && liveAudiences.size() > 0) {
      audiences.addAll(liveAudiences);
    }
    audienceAdapter.notifyDataSetChanged();
  }

  @SuppressLint("NonConstantResourceId")
  @Override
  public void onItemChildClick(View view, int position, Seat seat) {
    SeatUser seatUser = seat.getUser();
    // Clicks on an empty seat are ignored.
    if (seatUser == null) {
      return;
    }
    switch (view.getId()) {
      case R.id.iv_seat_gift:
        // Tracks the gift tap with the fixed material id from getMaterialId.
        EventTracker.onEvent("100000028", getMaterialId());
        // With no roomBridge the event is still tracked, but no gift is sent.
        if (roomBridge != null) {
          roomBridge.onSendGift(seatUser);
        }
        break;
      case R.id.iv_seat_cp:
        requestCp(seatUser);
        break;
      case R.id.iv_down_seat:
        updateSeatsByRoom(seatUser);
        break;
      case R.id.iv_seat_friend:
        // The loading state is cleared on both success and error.
        showLoading();
        ChatRoomApi.getFriendGift(new ResultCallback2<FriendGift>() {
          @Override
          public void onSuccess(FriendGift friendGift) {
            hideLoading();
            GiftSendDialog gift = GiftSendDialog.newInstance(getContext(), "12003");
            gift.setData(seatMode, getRoomId(), seatUser.getAccid(), seatUser.getHeadImg(), friendGift);
            gift.show();
          }

          @Override
          public void onError(int errCode, String errMsg) {
            LogUtil.logMessage(errMsg);
            hideLoading();
          }
        });
        break;
      case R.id.iv_seat_rise_cp:
        //对方是男生且自己不是男生时，还不是好友则不能升级CP
        if (TextUtils.equals("1", seatUser.getSex())) {
          //对方是男生
          if (!TextUtils.equals("1", AccountManager.getInstance(getContext()).getSex())) {
            //当前不是男生
            RoomFriendRelation relation = FriendRelationHelper.getRelation(seatUser.getAccid());
            // A missing relation lets the flow continue; only a status of 1 stops it.
            if (relation != null && 1 == relation.getStatus()) {
              //还不是好友
              LogUtil.logMessage("你们当前还不是好友");
              return;
            }
          }
        }
        // Unlike requestCp, this path opens the page without first fetching the current user's CP
        // info.
        openCpWebPage(seatUser.getAccid());
        EventTracker.onEvent("100000339");
        break;
    }
  }

  /**
   * Uses the same sex and friend gate as the rise-CP click, then fetches the current user's CP
   * info to decide what to show.
   */
  private void requestCp(SeatUser seatUser) {
    //对方是男生且自己不是男生时，还不是好友则不能组CP
    if (TextUtils.equals("1", seatUser.getSex())) {
      //对方是男生


      if (!TextUtils.equals("1", AccountManager.getInstance(getContext()).getSex())) {
        //当前不是男生
        RoomFriendRelation relation = FriendRelationHelper.getRelation(seatUser.getAccid());
        if (relation != null && 1 == relation.getStatus()) {
          //还不是好友
          LogUtil.logMessage("你们当前还不是好友");
          return;
        }
      }
    }
    showLoading();
    CpApi.getInstance().getCpInfo(new ResultCallback2<CpInfo>() {
      @Override
      public void onSuccess(CpInfo result) {
        hideLoading();
        // The callback can arrive after the screen is gone, so nothing is shown once the activity
        // is reported destroyed.
        if (ActivityUtils.isDestroyed((Activity) getContext())) {
          return;
        }
        // A null result only hides the loading state.
        if (result != null) {
          // With no current CP, the page opens straight away without a confirmation.
          if (result.getCp() == null) {
            openCpWebPage(seatUser.getAccid());
          } else {
            com.sollavo.busniess.im.bean.CpInfo.CpBean cpBean = result.getCp();
            // buildTime is treated as milliseconds and timeLimit as seconds; for example,
            // 1,000,000 plus 3600 × 1000 gives an endTime of 4,600,000. The 1000L keeps the
            // multiplication in long.
            long endTime = cpBean.getBuildTime() + (cpBean.getTimeLimit() * 1000L);
            // While the current time is before endTime, the user only gets a message naming the
            // end time.
            if (System.currentTimeMillis() - endTime < 0) {
              LogUtil.logMessage(TimeUtils.formatTime(endTime) + "后才可以组CP哟~");
              return;
            }
            // Once the limit has passed, pairing needs confirmation in the bind dialog first.
            CpBindDialog cpBindDialog = CpBindDialog.newInstance(getContext());
            cpBindDialog.setOnConfirmListener(new CpBindDialog.OnCpBindConfirmListener() {
              @Override
              public void onConfirm(View view) {
                openCpWebPage(seatUser.getAccid());
              }
            });
            cpBindDialog.show();
          }
        }
      }

      @Override
      public void onError(int errCode, String errMsg) {
        // On failure no page or dialog opens.
        LogUtil.logMessage(errMsg);
        hideLoading();
      }
    });
  }

  private void openCpWebPage(String cpAccid) {
    // Without cached live info for this room, nothing is opened.
    LiveInfo roomInfo = LiveRoomManager.getInstance().getLiveInfo(getRoomId());
    if (roomInfo != null) {
      // Parameters are joined with "&" straight after CP_URL; hostAccid and ownerAccid both take
      // the room's accid, and isOnMike and joinSource are fixed at 1.
      H5Launcher.open(getContext(), H5Urls.CP_URL +
          "&toAccid=" + cpAccid +
          "&groupId=" + roomInfo.getChannelId() +
          "&hostAccid=" + roomInfo.getAccid() +
          "&roomId=" + roomInfo.getId() +
          "&ownerAccid=" + roomInfo.getAccid() +
          "&isOnMike=" + 1 +
          "&joinSource=" + "1" +
          "&subLiveType=" + roomInfo.getSubLiveType() +
          "&liveType=" + roomInfo.getLiveType());
    }
  }

  //埋点用
  private String getMaterialId() {
    // Fixed value, used only as the material id in the gift tracking event.
    return "2";
  }
}
