/*
 * Shows a room's seat row and audience strip: three seat views, a horizontal list of audience
 * avatars, and a count label that opens an audience dialog when tapped. initSeatViews inflates the
 * layout, builds the liveAudiences list and its adapter, then calls loadAudiences. The response
 * reaches updateAudienceInfo, which rewrites the count text, saves the paging token and refills
 * the shared list in place. Taps on bound seat child views arrive in onChildClick, which picks
 * warning, CP invite, gift, profile or chat by view id. The chat and CP paths share a friend check
 * and end in openUserChat.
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

public class AudienceListView extends RoomSeatLayout implements SeatListener.ChildClickListener {
    /**
     * Created in initSeatViews; updateAudienceInfo writes to it, so it must be set before any
     * response arrives.
     */
    protected TextView audienceCountView;

    /**
     * The adapter holds this same list instance and updateAudienceInfo edits it in place.
     * Assigning a new list here would leave the adapter showing the old one.
     */
    protected List<LiveAudience> liveAudiences;
    protected HeadFrameAdapter adapter;
    /**
     * Paging token from the last response. It is null until the first response arrives, and the
     * next load sends it back.
     */
    protected String pageParams;

    public AudienceListView(Context context, String roomId, int roomType) {
        super(context, roomId, roomType);
    }

    @Override
    public void playEnterAnimation() {
        // Fades from fully transparent to opaque over 250 ms.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        alpha.setDuration(250);
        alpha.start();
    }

    @Override
    protected void initSeatViews() {
        // Inflates with attachToRoot true, so the children join this layout and the findViewById
        // calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.c5, this, true);

        WoWoAudioCpCompereSeatView mNcview = findViewById(R.id.a8o);
        seatOne = findViewById(R.id.a8g);
        seatTwo = findViewById(R.id.a8h);
        // Registers the compere seat and the two regular seats in the inherited seats collection.
        seats.add(mNcview);
        seats.add(seatOne);
        seats.add(seatTwo);

        LinearLayout companionLayout = findViewById(R.id.xv);


        HorizontalFadingRecyclerView headFrameRecyclerView = findViewById(R.id.a7h);

        audienceCountView = findViewById(R.id.aiw);

        // Rounded background with a 14 dp corner radius.
        GradientDrawable drawable = DrawableUtils.createRoundedDrawable(Color.parseColor("#33D9E7FF"), DisplayUtils.dpToPx(14));
        audienceCountView.setBackground(drawable);

        audienceCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog for the current room.
                AudienceListDialog dialog = new AudienceListDialog(getContext());

                dialog.open(getRoomId(), "1");
            }
        });

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayout.HORIZONTAL);
        headFrameRecyclerView.setLayoutManager(layoutManager);

        // Must exist before loadAudiences runs below, because the response callback adds to this
        // list and notifies the adapter.
        liveAudiences = new ArrayList<>();
        adapter = new HeadFrameAdapter(liveAudiences);
        headFrameRecyclerView.setAdapter(adapter);


        bindChildClicks(R.id.sy, R.id.sw, R.id.sz, R.id.q1, R.id.sx);

        setOnItemChildViewClickListener(this);

        loadAudiences();
    }


    public void loadAudiences() {
        // Sends the room id, the saved pageParams and "2". A null response is ignored, so the view
        // keeps its previous data.
        RoomApi.getAudienceList(getRoomId(), pageParams, "2", new Consumer<AudienceListResponse>() {
            @Override
            public void accept(AudienceListResponse response) {
                if (response != null) {
                    updateAudienceInfo(true, response);
                }
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateAudienceInfo(boolean clearOld, AudienceListResponse response) {
        // The caller must pass a non-null response; loadAudiences checks this first.
        List<LiveAudience> result = response.getLiveAudiences();

        String audienceNum = response.getAudienceNum();

        // A null or empty count is shown as 0.
        if (StringHelper.isEmptyOrNull(audienceNum)) {
            audienceNum = "0";
        }

        String newNumString = audienceNum + "人";

        // For example "12" becomes "12人\n麦下". hintIndex is 4 and hintSize is 6, so only the second
        // line is colored.
        String hintString = newNumString + "\n麦下";
        int hintIndex = hintString.indexOf("麦下");
        int hintSize = hintString.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(hintString);

        builder.setSpan(new ForegroundColorSpan(0x99FFFFFF), hintIndex, hintSize, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        audienceCountView.setText(builder);

        // Overwrites the previous token, even with null.
        pageParams = response.getPageParams();

        // true replaces the list; false appends to it for paging.
        if (clearOld) {
            liveAudiences.clear();
        }
        // A null or empty result adds nothing, but the adapter is still notified.
        if (result != null && result.size() > 0) {
            liveAudiences.addAll(result);
        }
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onChildClick(View childView, int position, SeatInfo seatInfo) {
        // Clicks on a seat with no user do nothing.
        UserInfo userInfo = seatInfo.getUser();

        if (userInfo == null) {
            return;
        }
        int id = childView.getId();

        // Dispatch by id: q1 warns, sw invites to CP, sx opens a gift, sy opens the profile, sz
        // opens chat.
        if (id == R.id.q1) {
            warnSeatUser(userInfo);
        } else if (id != R.id.sw) {
            if (id != R.id.sx) {
                if (id == R.id.sy) {
                    // Without a roomBridge, both the click log and the profile callback are
                    // skipped.
                    if (roomBridge != null) {
                        ActivityLogger2.logClick("100000028", getMaterialId());

                        roomBridge.onUserClick(userInfo);
                    }
                } else if (id == R.id.sz) {
                    // Friend check, also used in inviteCp: when the target's sex is "1" and the
                    // account's sex is not, a cached entry with status 1 blocks the action with a
                    // "not friends yet" toast.
                    if (TextUtils.equals("1", userInfo.getSex())
                            && !TextUtils.equals("1", AccountManager.getInstance(getContext()).getSex())) {
                        SongCacheEntry cacheEntry = KeyedCache.get(userInfo.getAccid());

                        if (cacheEntry != null && 1 == cacheEntry.getStatus()) {
                            ToastUtils.show("你们当前还不是好友");
                            return;
                        }
                    }
                    openUserChat(userInfo.getAccid());

                    ActivityLogger2.logClick("100000338");
                }
            } else {
                // The loading indicator stays up until the success or the error branch hides it.
                showLoading();

                RoomApi.getCurrentRoom(new ResultCallback2<GiftItem>() {
                    @Override
                    public void onSuccess(GiftItem result) {
                        hideLoading();
                        // The gift dialog is bound to the target's accid, the avatar and the
                        // fetched result.
                        SendGiftDialog dialog = SendGiftDialog.create(getContext(), String.valueOf(roomType), "12000");
                        dialog.bindGift(userInfo.getAccid(), userInfo.getHeadImg(), result);
                        dialog.show();
                    }

                    @Override
                    public void onError(int code, String error) {
                        ToastUtils.show(error);
                        hideLoading();
                    }
                });
            }
        } else {
            inviteCp(userInfo);
        }
    }

    /**
     * Runs the same friend check as the sz branch, then fetches the current CP state before
     * choosing an action.
     */
    private void inviteCp(final UserInfo userInfo) {
        if (TextUtils.equals("1", userInfo.getSex())
                && !TextUtils.equals("1", AccountManager.getInstance(getContext()).getSex())) {
            SongCacheEntry cacheEntry = KeyedCache.get(userInfo.getAccid());

            if (cacheEntry != null && 1 == cacheEntry.getStatus()) {
                ToastUtils.show("你们当前还不是好友");
                return;
            }
        }
        showLoading();

        TagApi.getInstance().getCpInfo(new ResultCallback2<CpInfo>() {
            @Override
            public void onSuccess(CpInfo result) {
                hideLoading();

                // Skips all UI work if the host activity is gone; loading has already been hidden.
                if (ActivityUtils.isActivityDead((Activity) getContext())) {
                    return;
                }

                // A null result ends silently once loading is hidden.
                if (result != null) {
                    UserInfo4.CpRelation detail = result.getCp();

                    // With no current CP, the chat opens directly.
                    if (detail == null) {
                        openUserChat(userInfo.getAccid());
                    } else {
                        // The time limit is multiplied by 1000 as seconds to ms. Example: build
                        // time 1,000,000 ms and limit 60 give 1,060,000; at 1,030,000 the diff is
                        // -30,000, so a toast shows the release time.
                        long releaseTime = detail.getBuildTime() + detail.getTimeLimit() * 1000L;
                        long diff = System.currentTimeMillis() - releaseTime;

                        if (diff < 0) {
                            ToastUtils.show(TimeUtils.formatDateTime(releaseTime) + "后才可以组CP哟~");
                        } else {
                            // Once the limit has passed, the chat opens only after the user
                            // confirms replacing the CP.
                            CpReplaceDialog dialog = CpReplaceDialog.create(getContext());
                            dialog.setOnConfirmListener(new CpReplaceDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(View view) {
                                    openUserChat(userInfo.getAccid());
                                }
                            });
                            dialog.show();
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String error) {
                hideLoading();
                ToastUtils.show(error);
            }
        });
    }

    private void openUserChat(String accid) {
        // Without cached info for this room, no chat opens.
        LiveRoomInfo mRoomInfo = LiveRoomManager.getInstance().getRoom(getRoomId());

        if (mRoomInfo == null) {
            return;
        }
        // Each parameter is added with a leading "&" and no "?" is added here. hostAccid and
        // ownerAccid both take the room's accid.
        String url = new StringBuilder()
                .append(ApiUrls.forbidSlidePageUrl)
                .append("&toAccid=").append(accid)
                .append("&groupId=").append(mRoomInfo.getChannelId())
                .append("&hostAccid=").append(mRoomInfo.getAccid())
                .append("&roomId=").append(mRoomInfo.getId())
                .append("&ownerAccid=").append(mRoomInfo.getAccid())
                .append("&isOnMike=").append("1")
                .append("&joinSource=").append("1")
                .append("&subLiveType=").append(mRoomInfo.getSubLiveType())
                .append("&liveType=").append(mRoomInfo.getLiveType())
                .toString();
        AgreementNavigator.open(getContext(), url);
    }

    /**
     * Constant id sent with the profile click log.
     */
    private String getMaterialId() {
        return "1";
    }
}
