/*
 * Binds a tapped user into the card, shows it, and routes each card button to room, gift or family
 * calls. Nearly every action dismisses the card first. roomId and listener come from the latest
 * showCard call and are read by the later callbacks, so showCard must run before any action fires.
 * The gift panel is set separately; while it is null, the gift action only closes the card.
 */
package elvemex;

import android.app.Activity;

import com.sollavo.busniess.family.bean.FamilyMemberInfo;
import com.sollavo.busniess.gift.view.WoWoChatRoomGiftUserView;

/**
 * The user card a room shows for a tapped user: the GiftUserDialog with its
 * WoWoChatRoomGiftUserView, whose actions run here on the room's own calls: @TA starts a chat line
 * to the user, a gift opens the room's gift panel on the user, 送礼加好友 offers the make-friend
 * gift, seat leave and mic on/off of one's own seat, taking a user off a seat and inviting a
 * listener up go to the room's endpoints, and a family invite goes to the family group's. The
 * family places (one's own, where the invite goes, and the user's) decide whether the card offers
 * that invite.
 */
public class UserCardDialog extends GiftUserDialog implements WoWoChatRoomGiftUserView.ActionCallback {
    /**
     * Kept from showCard for the room lookups and endpoint calls that the actions make.
     */
    private String roomId;
    private WoWoChatRoomGiftUserView.OnUserActionListener listener;
    private GiftPanelView giftPanel;

    public static UserCardDialog create(Activity activity) {
        return new UserCardDialog(activity);
    }

    public UserCardDialog(Activity activity) {
        super(activity);
    }

    /** The room's gift panel, which the card's gift action opens. */
    public void setGiftPanel(GiftPanelView giftPanel) {
        this.giftPanel = giftPanel;
    }

    public void showCard(String roomId, final UserInfo4 userInfo, FamilyMemberInfo selfRelation, FamilyMemberInfo relation,
                        final WoWoChatRoomGiftUserView.OnUserActionListener listener) {
        this.roomId = roomId;
        this.listener = listener;
        // The card reads one's own family place first (the invite's family) and the user's second.
        bindGiftData(roomId, userInfo, selfRelation, relation, this);
        // Data is bound before show(), so the card appears already filled.
        show();
    }

    @Override
    public void onShowGiftPanel(UserInfo4 userInfo, boolean isSeatMode) {
        // The card's @TA button.
        dismiss();
        if (listener != null) {
            listener.onAtUser(userInfo.getNickName(), userInfo.getAccid());
        }
    }

    @Override
    public void onGiftClick(UserInfo4 userInfo) {
        // The panel opens without its seat row, so the card's user is the one receiver.
        dismiss();
        // With no panel set, the card just closes.
        if (giftPanel != null) {
            giftPanel.setVisibleAnimated(false);
            // The four values are accid, invite code, nick name and head image, in that order.
            giftPanel.setGiftReceiveUser(FourStrings.create(userInfo.getAccid(), userInfo.getInviteCode(),
                    userInfo.getNickName(), userInfo.getHeadImage()));
            giftPanel.show();
        }
    }

    @Override
    public void onMicAction(final UserInfo4 userInfo, final boolean isSeatMode) {
        // The card's 送礼加好友: the make-friend gift, offered on the user (scene 12003 in a sub
        // type 2 room, else 12000).
        showLoading();
        RoomApi.getCurrentRoom(new ResultCallback2<GiftItem>() {
            @Override
            public void onSuccess(GiftItem gift) {
                hideLoading();
                // onPanelAction only dismisses, so the card closes before the send dialog opens on
                // the same context.
                onPanelAction(isSeatMode);
                LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(roomId);
                SendGiftDialog dialog = SendGiftDialog.create(mContext, String.valueOf(LiveRoomManager.getInstance().getEntrySource()),
                        room != null && room.getSubLiveType() == 2 ? "12003" : "12000");
                dialog.bindGift(userInfo.getAccid(), userInfo.getHeadImage(), gift);
                dialog.show();
            }

            @Override
            public void onError(int code, String msg) {
                // On failure the message is shown and the card stays open.
                ToastUtils.show(msg);
                hideLoading();
            }
        });
    }

    @Override
    public void onMicOff(UserInfo4 userInfo) {
        // Puts the user on a seat: a CP room (live type 2) asks for the mic type, other rooms send
        // value 1 when a seat is free, else the room is full.
        dismiss();
        // A live type 2 room picks a mic type through ChoiceDialog first, and the chosen value
        // goes straight into the invite.
        if (LiveRoomManager.getInstance().isLiveType2(roomId)) {
            new ChoiceDialog(mContext, new ResultListener<Integer>() {
                @Override
                public void onResult(Integer mikeType) {
                    // The invite's result is not reported back here.
                    RoomApi.inviteToMike(roomId, userInfo.getAccid(), mikeType, null);
                }
            }).show();
        } else if (LiveRoomManager.getInstance().isMikeListAllEmpty(roomId)) {
            RoomApi.inviteToMike(roomId, userInfo.getAccid(), 1, null);
        } else {
            // When no seat is free, only a toast shows and no request is sent.
            ToastUtils.show(com.xyz.wowokaihei.R.string.e9);
        }
    }

    @Override
    public void onFamilyInvite(UserInfo4 userInfo, String groupType, String groupId) {
        dismiss();
        // A room that is no longer known sends an empty channel id but still passes roomId.
        LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(roomId);
        FamilyGroupApi.inviteToGroupWithRoom(groupType, groupId, userInfo.getAccid(), "1",
                room != null ? room.getChannelId() : "", roomId, null);
    }

    /**
     * Left empty, so these card events do nothing here.
     */
    @Override
    public void onFamilyMemberAction(UserInfo4 userInfo, FamilyMemberInfo familyInfo) {
    }

    @Override
    public void onUserDismiss() {
    }

    @Override
    public void onPanelAction(boolean isSeatMode) {
        // Every action that leaves for another screen calls this to close the card.
        dismiss();
    }
}
