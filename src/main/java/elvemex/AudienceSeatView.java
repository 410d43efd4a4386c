/*
 * Shows a compere seat, four seats and a horizontal list of the audience members who are not on a
 * seat, with a count badge. initSeatViews inflates the layout, registers the five seat views in
 * the inherited seats list and wires the badge, the list adapter and the seat child clicks. It
 * then loads the audience list. loadAudienceList and updateAudiences share the audiences list, the
 * adapter and the pageParams cursor. onChildClick routes clicks on a seat's child views to
 * warning, profile, CP or gift flows, and the CP flows first pass a friend-status gate.
 */
package elvemex;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavo.business.widget.HorizontalFadingRecyclerView;
import com.sollavo.business.widget.WrapContentLinearLayoutManager;
import com.sollavo.busniess.chatroom.seat.RoomSeatLayout;
import com.sollavo.busniess.chatroom.seat.WoWoAudioCpCompereSeatView;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

import elvemex.SeatListener.ChildClickListener;

/**
 * 主持位、四个麦位和麦下听众列表
 */
public class AudienceSeatView extends RoomSeatLayout implements ChildClickListener {

    /**
     * Holds the two-line total count label; tapping it opens the full audience list dialog.
     */
    protected TextView countText;
    protected HeadFrameAdapter adapter;
    /**
     * The list handed to the adapter; updateAudiences clears and fills this same instance in place
     * before notifying the adapter.
     */
    protected List<LiveAudience> audiences;
    /**
     * Paging value from the most recent audience response, sent with the next request; it is null
     * until the first response arrives.
     */
    protected String pageParams;

    public AudienceSeatView(Context context, String roomId, int roomType) {
        super(context, roomId, roomType);
    }

    @Override
    public void playEnterAnimation() {
        // Fades the whole seat layout from fully transparent to opaque over 250 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        animator.setDuration(250);
        animator.start();
    }

    @Override
    protected void initSeatViews() {
        // Attaches the inflated children directly to this layout, so the findViewById calls below
        // search this view's own subtree.
        LayoutInflater.from(getContext()).inflate(R.layout.bz, this, true);

        WoWoAudioCpCompereSeatView seatCompere = findViewById(R.id.a8o);
        seatOne = findViewById(R.id.a8g);
        seatTwo = findViewById(R.id.a8h);
        seatThree = findViewById(R.id.a8i);
        seatFour = findViewById(R.id.a8j);

        // The add order fixes each seat's index in seats: compere first, then seats one to four.
        seats.add(seatCompere);
        seats.add(seatOne);
        seats.add(seatTwo);
        seats.add(seatThree);
        seats.add(seatFour);

        LinearLayout layoutListener = findViewById(R.id.xv);
        HorizontalFadingRecyclerView recyclerView = findViewById(R.id.a7h);
        countText = findViewById(R.id.aiw);

        // Rounded background with a 14 dp corner radius, converted to pixels for the current
        // screen.
        GradientDrawable drawable = DrawableUtils.createRoundedDrawable(Color.parseColor("#33D9E7FF"), DensityUtils.dpToPx(14));
        countText.setBackground(drawable);
        countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudienceListDialog dialog = new AudienceListDialog(getContext());
                dialog.open(getRoomId(), "1");
            }
        });

        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        audiences = new ArrayList<>();
        adapter = new HeadFrameAdapter(audiences);
        recyclerView.setAdapter(adapter);
        // Registers the five child ids that onChildClick switches on, with this view as their
        // listener.
        bindChildClicks(R.id.sy, R.id.sw, R.id.sz, R.id.q1, R.id.sx);
        setOnItemChildViewClickListener(this);

        // The first page is requested as part of initialization, so the list fills without any
        // further call.
        loadAudienceList();
    }

    public void loadAudienceList() {
        // A null response is ignored. Any other response is applied with refresh set to true, so
        // it replaces the list instead of appending to it.
        RoomApi.getAudienceList(getRoomId(), pageParams, "2", new Consumer<AudienceListResponse>() {
            @Override
            public void accept(AudienceListResponse response) {
                if (response != null) {
                    updateAudiences(true, response);
                }
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateAudiences(boolean refresh, AudienceListResponse audienceListResponse) {
        List<LiveAudience> list = audienceListResponse.getLiveAudiences();
        String totalNum = audienceListResponse.getAudienceNum();
        // A missing or empty count is shown as 0 rather than left blank.
        if (StringHelper.isEmptyOrNull(totalNum)) {
            totalNum = "0";
        }
        String text = totalNum + "人\n麦下";
        int color = 0x99FFFFFF;
        // For a total of "12" the text is "12人\n麦下" (length 6), and "麦下" starts at index 4, so the
        // dimmed span covers indexes 4 to 6, the second line only.
        int position = text.indexOf("麦下");
        int size = text.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        builder.setSpan(span, position, size, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        countText.setText(builder);
        // The cursor is updated even when the response carries no audience entries.
        pageParams = audienceListResponse.getPageParams();
        // When refresh is true, old entries are dropped; when it is false, the new page is
        // appended after them.
        if (refresh) {
            audiences.clear();
        }
        if (list != null && list.size() > 0) {
            audiences.addAll(list);
        }
        // Redraws the whole list because items may have been both removed and added.
        adapter.notifyDataSetChanged();
    }


    /**
     * Does nothing for a seat with no user. Otherwise it dispatches on the clicked child's id;
     * unknown ids fall through to the empty default case.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onChildClick(View view, int position, SeatInfo item) {
        UserInfo user = item.getUser();
        if (user == null) return;
        switch (view.getId()) {
            case R.id.q1: {
                warnSeatUser(user);
                break;
            }
            case R.id.sy: {
                // Logs the click with material id "2", then forwards the user only when a room
                // bridge is set.
                ActivityLogger2.logClick("100000028", getMaterialId());
                if (roomBridge != null) {
                    roomBridge.onUserClick(user);
                }
                break;
            }
            case R.id.sw: {
                checkAndOpenCp(user);
                break;
            }
            case R.id.sx: {
                showLoading();
                // Fetches the gift before opening the send dialog. The loading indicator is hidden
                // on both success and error, and on error the server message is shown as a toast.
                RoomApi.getCurrentRoom(new ResultCallback2<GiftItem>() {
                    @Override
                    public void onSuccess(GiftItem giftItem) {
                        hideLoading();
                        SendGiftDialog dialog = SendGiftDialog.create(getContext(), String.valueOf(roomType), "12003");
                        dialog.bindGift(user.getAccid(), user.getHeadImg(), giftItem);
                        dialog.show();
                    }
                    @Override
                    public void onError(int code, String message) {
                        ToastUtils.show(message);
                        hideLoading();
                    }
                });
                break;
            }
            case R.id.sz: {
                // The same friend gate as in checkAndOpenCp: the gate applies only when the
                // target's sex is "1" and the signed-in account's is not. A cached status of 1 for
                // that user stops the flow with a toast. Unlike the other CP path, this branch
                // skips the CP info check.
                if (TextUtils.equals("1", user.getSex())
                        && !TextUtils.equals("1", AccountManager.getInstance(getContext()).getSex())) {
                    SongCacheEntry status = KeyedCache.get(user.getAccid());
                    if (status != null && 1 == status.getStatus()) {
                        ToastUtils.show("你们当前还不是好友");
                        return;
                    }
                }
                openCpPage(user.getAccid());
                ActivityLogger2.logClick("100000339");
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Applies the friend gate, then fetches the current CP info. It opens the CP page directly
     * when no relation exists, shows a wait toast while the relation's time limit runs, and asks
     * for confirmation before replacing an expired relation.
     */
    private void checkAndOpenCp(UserInfo user) {
        if (TextUtils.equals("1", user.getSex())
                && !TextUtils.equals("1", AccountManager.getInstance(getContext()).getSex())) {
            SongCacheEntry status = KeyedCache.get(user.getAccid());
            if (status != null && 1 == status.getStatus()) {
                ToastUtils.show("你们当前还不是好友");
                return;
            }
        }
        showLoading();
        TagApi.getInstance().getCpInfo(new ResultCallback2<CpInfo>() {
            @Override
            public void onSuccess(CpInfo cpInfo) {
                hideLoading();
                // The context is cast to Activity, so this view must live in an Activity. The
                // loading indicator is hidden before this check so it clears even when the page is
                // gone.
                if (ActivityUtils.isActivityDead((Activity) getContext())) return;
                if (cpInfo != null) {
                    UserInfo4.CpRelation cpData = cpInfo.getCp();
                    if (cpData == null) {
                        openCpPage(user.getAccid());
                    } else {
                        // The unlock time is buildTime in milliseconds plus timeLimit in seconds.
                        // For example, buildTime 1,000,000 with timeLimit 60 gives 1,060,000, and
                        // any current time before that is negative temp and shows the toast.
                        long time = cpData.getBuildTime() + cpData.getTimeLimit() * 1000L;
                        long temp = System.currentTimeMillis() - time;
                        if (temp < 0) {
                            ToastUtils.show(TimeUtils.formatDateTime(time) + "后才可以组CP哟~");
                        } else {
                            CpReplaceDialog dialog = CpReplaceDialog.create(getContext());
                            dialog.setOnConfirmListener(new CpReplaceDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(View v) {
                                    openCpPage(user.getAccid());
                                }
                            });
                            dialog.show();
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.show(message);
                hideLoading();
            }
        });
    }

    private void openCpPage(String toAccid) {
        // Opens nothing when the room is not known to LiveRoomManager.
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(getRoomId());
        if (roomInfo != null) {
            // Appends the target and room fields as query parameters; hostAccid and ownerAccid
            // both take the room's accid.
            String url = ApiUrls.forbidSlidePageUrl + "&toAccid="+toAccid+"&groupId=" + roomInfo.getChannelId()
                    + "&hostAccid=" + roomInfo.getAccid() + "&roomId=" + roomInfo.getId()
                    + "&ownerAccid=" + roomInfo.getAccid() + "&isOnMike=1&joinSource=" + 1
                    + "&subLiveType=" + roomInfo.getSubLiveType() + "&liveType=" + roomInfo.getLiveType();
            AgreementNavigator.open(getContext(), url);
        }
    }

    private String getMaterialId() {
        return "2";
    }
}
