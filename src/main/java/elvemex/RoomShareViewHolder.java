/*
 * Shows a chat message that shares a voice or singing room: it binds the room icon, name and a
 * fixed invitation line from the message's local JSON, and enters the room when tapped.
 * onContentInflated caches the bubble's views, and bindExtra relies on them. On tap, share_source
 * and whether anchorInviteCode is present pick the entry call. Click and show events are logged
 * with "2" for the user's own messages and "1" for others.
 */
package elvemex;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.garvavan.WoWoActChatRoomAudio;
import com.sollavo.business.image.ImageLoader;

import org.json.JSONObject;

public class RoomShareViewHolder extends MessageViewHolder {
    private ImageView roomIcon;
    private ImageView extraIcon;
    private ImageView badgeIcon;
    private TextView titleView;
    private TextView descView;

    public RoomShareViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onContentInflated() {
        // Views are looked up in bubbleView, not in itemView.
        roomIcon = (ImageView) bubbleView.findViewById(com.xyz.sollavo.R.id.mg);
        extraIcon = (ImageView) bubbleView.findViewById(com.xyz.sollavo.R.id.tr);
        badgeIcon = (ImageView) bubbleView.findViewById(com.xyz.sollavo.R.id.tq);
        titleView = (TextView) bubbleView.findViewById(im.zego.lyricview.R.id.tv_title);
        descView = (TextView) bubbleView.findViewById(com.xyz.sollavo.R.id.amh);

    }

    @Override
    public int getLayoutId() {
        return com.xyz.sollavo.R.layout.l2;
    }

    @Override
    void bindExtra(final MessageInfo message, int position) {
        // Background and padding are reset on each bind, whatever an earlier bind set.
        itemView.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);
        itemView.setPadding(0, 0, 0, 0);
        try {
            // Missing keys give an empty string or 0 rather than failing; a null local JSON lands
            // in the catch and skips the rest of the bind.
            JSONObject obj = message.getLocalJson();
            final String roomId = obj.optString("roomId");
            final String roomName = obj.optString("room_name");
            String roomIconUrl = obj.optString("room_icon");
            final int tag = obj.optInt("share_source"); //5-K歌房
            ImageLoader.load(roomIcon.getContext(), roomIcon, roomIconUrl);
            titleView.setText("房间名称:" + roomName);
            ImageLoader.load(badgeIcon.getContext(), badgeIcon, com.xyz.sollavo.R.drawable.a1y);
            final String inviteCode = obj.optString("anchorInviteCode");
            // Value 5 gets the singing-room line; every other value, including a missing key read
            // as 0, gets the voice-room line.
            if (tag == 5) {
                descView.setText("我正在K歌房嗨唱，快来加入吧…");
            } else {
                descView.setText("我正在语音房里聊天，快来加入吧…");
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The click is logged before the room check, so clicks that canEnterRoom
                    // rejects are still counted.
                    ActivityLogger2.logClick("100000279", message.isSelf() ? "2" : "1");
                    if (!WoWoActChatRoomAudio.canEnterRoom(roomId)) {
                        return;
                    }
                    // Event 47 is posted only after entry is allowed.
                    EventBus.getInstance().post(47);
                    RoomEnterParams params = new RoomEnterParams();
                    params.setId(roomId);
                    params.setTargetInviteCode(message.getUserId());
                    // Nickname and account id come from the IM profile when it is present;
                    // otherwise only the nickname stored on the message is used, and the account
                    // id is left unset.
                    V2TIMUserFullInfo info = message.getUserFullInfo();
                    if (info != null) {
                        params.setTargetNickName(info.getNickName());
                        params.setTargetAccId(IdGenerator.getCustomInfoValue(info, "AccId"));
                    } else {
                        params.setTargetNickName(message.getMessage().getNickName());
                    }
                    // With an invite code, share_source 1, 5 and any unlisted value join through
                    // RoomEnterParams with entry sources 12, 27 and 11, while 2, 3 and 4 call
                    // joinRoom with 16, 24 and 26. For example, source 3 joins with 24 and true.
                    if (!TextUtils.isEmpty(inviteCode)) {
                        if (tag == 1) {
                            params.setEnterSource(12);
                            params.setInviteCode(inviteCode);
                            WoWoActChatRoomAudio.joinRoomByInfo(itemView.getContext(), params);
                        } else if (tag == 2) {
                            WoWoActChatRoomAudio.joinRoom(itemView.getContext(), inviteCode, 16, true);
                        } else if (tag == 3) {
                            WoWoActChatRoomAudio.joinRoom(itemView.getContext(), inviteCode, 24, true);
                        } else if (tag == 4) {
                            WoWoActChatRoomAudio.joinRoom(itemView.getContext(), inviteCode, 26, false);
                        } else if (tag == 5) {
                            params.setEnterSource(27);
                            params.setInviteCode(inviteCode);
                            WoWoActChatRoomAudio.joinRoomByInfo(itemView.getContext(), params);
                        } else {
                            params.setEnterSource(11);
                            params.setInviteCode(inviteCode);
                            WoWoActChatRoomAudio.joinRoomByInfo(itemView.getContext(), params);
                        }
                    } else {
                        // Without an invite code, the room is entered by roomId: 2, 3 and 5 use
                        // enterRoomSimple with 16, 24 and 27, and 1, 4 and any unlisted value
                        // launch with sources 12, 26 and 11.
                        if (tag == 1) {
                            params.setEnterSource(12);
                            WoWoActChatRoomAudio.launchRoomByInfo(itemView.getContext(), params);
                        } else if (tag == 2) {
                            WoWoActChatRoomAudio.enterRoomSimple(itemView.getContext(), roomId, 16);
                        } else if (tag == 3) {
                            WoWoActChatRoomAudio.enterRoomSimple(itemView.getContext(), roomId, 24);
                        } else if (tag == 4) {
                            params.setEnterSource(26);
                            WoWoActChatRoomAudio.launchRoomByInfo(itemView.getContext(), params);
                        } else if (tag == 5) {
                            WoWoActChatRoomAudio.enterRoomSimple(itemView.getContext(), roomId, 27);
                        } else {
                            params.setEnterSource(11);
                            WoWoActChatRoomAudio.launchRoomByInfo(itemView.getContext(), params);
                        }
                    }
                }
            });
            // The show event is logged once per bind.
            ActivityLogger2.logShow("100000279", message.isSelf() ? "2" : "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
