/*
 * Bridges IM SDK events to a single ChannelListener. register adds an ImMessageListener to
 * ChatRouterImpl, and its handlers filter and translate each event before calling the callback.
 * Received messages are converted to MessageInfo and checked to belong to the current live room.
 * They are then dispatched by the subType in their JSON body, either to a dedicated callback
 * method or, for chat-list entries, to onResultReceived. Member events are narrowed to this
 * account's own membership or to the current room's channel. The callback is set independently of
 * registration; unregister removes the listener and clears the callback, and every handler
 * forwards nothing while the callback is null.
 */
package com.sollavo.busniess.chatroom.chat;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import elvemex.AccountManager;
import elvemex.AppContext;
import elvemex.AppParams;
import elvemex.AudienceListResponse;
import elvemex.ChannelListener;
import elvemex.MessageInfo;
import elvemex.ChatRouterImpl;
import elvemex.EmojiRepository;
import elvemex.FaceInfo;
import elvemex.GameRoomInfo;
import elvemex.ImMessageConverter;
import elvemex.ImMessageListener;
import elvemex.LiveAudience;
import elvemex.LiveRoomInfo;
import elvemex.LiveRoomManager;
import elvemex.PropHeadFrame;
import elvemex.SeatInfo;
import elvemex.StringHelper;

public final class ChatEventRouter {
    /**
     * Receiver of every translated event; may be null, so each handler checks it before
     * forwarding.
     */
    private ChannelListener callback;

    /**
     * Adds the single imListener instance, which is the same object unregister later removes.
     */
    public void register() {
        ChatRouterImpl.addListener(imListener);
    }

    public void setCallback(ChannelListener callback) {
        this.callback = callback;
    }

    /**
     * The callback is cleared after the listener is removed, so any handler that still runs
     * afterwards finds it null and forwards nothing.
     */
    public void unregister() {
        ChatRouterImpl.removeListener(imListener);
        setCallback(null);
    }

    /**
     * Each override calls super first, then filters the event and forwards it to callback.
     */
    private final ImMessageListener imListener = new ImMessageListener() {

        @Override
        public void onStateChanged() {
            super.onStateChanged();
            if (callback != null) {
                callback.onStateChanged();
            }
        }

        @Override
        public void onMembersChanged(final String groupID, List<V2TIMGroupMemberInfo> memberInfoList) {
            super.onMembersChanged(groupID, memberInfoList);
            // Fires onSelfMemberChanged once for each entry whose user ID equals this account's
            // invite code, so duplicates fire more than once. An empty list fires nothing, and the
            // list must not be null because it is iterated directly.
            for (V2TIMGroupMemberInfo memberInfo : memberInfoList) {
                String mInviteCode = AccountManager.getInstance(AppContext.getContext()).getInviteCode();
                if (TextUtils.equals(memberInfo.getUserID(), mInviteCode)) {
                    if (callback != null) {
                        callback.onSelfMemberChanged(groupID, memberInfo.getUserID());
                    }
                }
            }
        }

        @Override
        public void onMemberChanged(String groupID, V2TIMGroupMemberInfo memberInfo) {
            super.onMemberChanged(groupID, memberInfo);
            // With no room registered for the current room ID, the event is ignored. Otherwise
            // only events for that room's channel produce a call, which passes two empty toast
            // strings.
            String currentRoomId = LiveRoomManager.getInstance().getCurrentRoomId();
            LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(currentRoomId);
            if (room == null) {
                return;
            }
            if (TextUtils.equals(groupID, room.getChannelId())) {
                if (callback != null) {
                    callback.onToastReceived("", "");
                }
            }
        }

        @Override
        public void onMessageReceived(V2TIMMessage message) {
            super.onMessageReceived(message);
            MessageInfo chatMsg = ImMessageConverter.convertMessage(message, true);
            // Messages the converter cannot turn into a MessageInfo are dropped.
            if (chatMsg == null) {
                return;
            }
            JSONObject allJson = chatMsg.getLocalJson();
            // optInt yields 0 when a key is missing, so a body without "type" never reaches the
            // type 1 dispatch below.
            int subType = allJson.optInt("subType");
            int type = allJson.optInt("type");
            JSONObject msgObject = allJson.optJSONObject("data");
            if (msgObject == null) {
                return;
            }
            // optString gives "" when roomId is absent, and the room lookup below then decides
            // whether the message survives.
            String roomId = msgObject.optString("roomId");
            // 房间验证，不是当前房间的消息，剔除
            LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(roomId);
            if (room == null) {
                return;
            }
            // Both checks must pass: a room known to the manager but not current is still dropped.
            if (!TextUtils.equals(roomId, LiveRoomManager.getInstance().getCurrentRoomId())) {
                return;
            }
            // After this single check, the synchronous branches below call callback without
            // checking again.
            if (callback == null) {
                return;
            }
            // The converted message carries the subType as its type when it is forwarded.
            chatMsg.setType(subType);
            JSONObject sendUserInfo = msgObject.optJSONObject("sendUserInfo");
            JSONObject targetUserInfo = msgObject.optJSONObject("targetUserInfo");
            // Only messages whose isShow ends up true are inserted into the chat list
            boolean isShow = false;
            JSONObject contentJson;
            // Only type 1 bodies are dispatched; any other type ends here with nothing forwarded.
            if (type == 1) {
                // Chat-list cases decide isShow. The other cases forward their payload to a
                // dedicated callback and leave isShow false, so they never reach the final
                // onResultReceived.
                switch (subType) {
                    case 100:
                    case 101:
                    case 102:
                    case 103:
                    case 104:
                    case 105:
                    case 107:
                    case 108:
                    case 111: {
                        isShow = true;
                        // A non-empty needShowAccId restricts display to accounts whose accid
                        // occurs in it as a substring. For example, with "a1,a2", account "a2"
                        // sees the message and account "b7" does not.
                        if (msgObject.has("needShowAccId")
                                && !TextUtils.isEmpty(msgObject.optString("needShowAccId"))
                                && !msgObject.optString("needShowAccId").contains(AppParams.getAccid())) {
                            isShow = false;
                        }
                        break;
                    }
                    case 106: {
                        // Shown only when content is non-empty. If this account is the target and
                        // opCode is "5", the body goes to onAlertReceived instead and is hidden
                        // even when it has content.
                        String content = msgObject.optString("content");
                        isShow = !TextUtils.isEmpty(content);
                        if (targetUserInfo != null) {
                            String accId = targetUserInfo.optString("accid");
                            if (TextUtils.equals(AppParams.getAccid(), accId)
                                    && TextUtils.equals("5", msgObject.optString("opCode"))) {
                                callback.onAlertReceived(msgObject);
                                isShow = false;
                            }
                        }
                        break;
                    }
                    case 110: {
                        // Shown only to the target account; without targetUserInfo it stays
                        // hidden.
                        if (targetUserInfo != null) {
                            String accId = targetUserInfo.optString("accid");
                            isShow = TextUtils.equals(AppParams.getAccid(), accId);
                        }
                        break;
                    }
                    case 109: {
                        // FaceInfo is built from the same "data" object as msgObject. Case 109 is
                        // never forwarded through isShow, only through the two paths below.
                        FaceInfo info = new FaceInfo();
                        JSONObject json = allJson.optJSONObject("data");
                        info.setFaceType(json.optInt("faceType"));
                        info.setFaceResult(json.optInt("faceResult"));
                        info.setUrl(json.optString("faceUrl"));
                        // An anchor forwards the message directly when it is a room face. Other
                        // users first pass the sender's invite code through onRequestSent and
                        // forward only on success; without sendUserInfo nothing happens.
                        if (LiveRoomManager.getInstance().isAnchor()) {
                            if (info.isRoomFace()) {
                                callback.onResultReceived(chatMsg);
                            }
                        } else {
                            if (sendUserInfo != null) {
                                String inviteCode = sendUserInfo.optString("inviteCode");
                                callback.onRequestSent(inviteCode, info, new EmojiRepository.RequestCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // The success handler checks callback again rather than
                                        // relying on the check made when the message arrived.
                                        if (callback != null && info.isRoomFace()) {
                                            callback.onResultReceived(chatMsg);
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                    }
                                });
                            }
                        }
                        break;
                    }
                    case 301:
                    case 302: {
                        // The game info is paired with the message's timestamp; a body without
                        // gameInfo is ignored.
                        JSONObject gameInfo = msgObject.optJSONObject("gameInfo");
                        if (gameInfo != null) {
                            callback.onRoomInfoReceived(message.getTimestamp(), GameRoomInfo.parse(gameInfo));
                        }
                        break;
                    }
                    case 200: {
                        JSONArray jsonArray = msgObject.optJSONArray("liveMikes");
                        if (jsonArray != null) {
                            // Each parsed seat is stamped with the room ID of this message.
                            // changeType falls back to 0 and changeAccid to "" when missing.
                            CopyOnWriteArrayList<SeatInfo> list = new CopyOnWriteArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                SeatInfo seatInfo = SeatInfo.parser(jsonArray.optJSONObject(i));
                                seatInfo.setRoomId(roomId);
                                list.add(seatInfo);
                            }
                            int changeType = msgObject.optInt("changeType");
                            String changeAccId = msgObject.optString("changeAccid");
                            callback.onListLoaded(list, changeType, changeAccId);
                        }
                        break;
                    }
                    case 201: {
                        // The response is sent even when liveAudiences is missing; in that case
                        // only the count and page parameters are set.
                        AudienceListResponse response = new AudienceListResponse();
                        response.setAudienceNum(msgObject.optString("audienceNum"));
                        response.setPageParams(msgObject.optString("pageParams"));
                        JSONArray jsonArray = msgObject.optJSONArray("liveAudiences");
                        if (jsonArray != null) {
                            List<LiveAudience> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject bean = jsonArray.optJSONObject(i);
                                LiveAudience audience = new LiveAudience();
                                audience.setAccid(bean.optString("accid"));
                                audience.setInviteCode(bean.optString("inviteCode"));
                                audience.setHeadImg(bean.optString("headImg"));
                                audience.setNickName(bean.optString("nickName"));
                                audience.setRole(bean.optString("role"));
                                audience.setSex(bean.optString("sex"));
                                audience.setAge(bean.optString("age"));
                                JSONObject propHeadFrame = bean.optJSONObject("propHeadFrame");
                                // A head frame is attached only when the entry carries one.
                                if (propHeadFrame != null) {
                                    PropHeadFrame mFrame = PropHeadFrame.parse(propHeadFrame);
                                    audience.setPropHeadFrame(mFrame);
                                }
                                list.add(audience);
                            }
                            response.setLiveAudiences(list);
                        }
                        callback.onStatusReceived(response);
                        break;
                    }
                    case 202: {
                        // Both toast texts are passed together, and a missing one arrives as "".
                        callback.onToastReceived(msgObject.optString("anchorToast"),
                                msgObject.optString("audienceToast"));
                        break;
                    }
                    case 203: {
                        callback.onTipReceived(msgObject);
                        break;
                    }
                    case 204: {
                        callback.onJsonReceived(msgObject);
                        break;
                    }
                    case 205: {
                        callback.onFinishReceived(msgObject);
                        break;
                    }
                    case 206: {
                        callback.onNoticeReceived(msgObject);
                        break;
                    }
                    case 207: {
                        callback.onSessionJsonReceived(msgObject);
                        break;
                    }
                    case 208: {
                        callback.onTextReceived(msgObject.optString("changeAccid"));
                        break;
                    }
                    case 209: {
                        callback.onRankReceived(msgObject);
                        break;
                    }
                    case 210: {
                        callback.onConfigReceived(msgObject);
                        break;
                    }
                    case 211: {
                        callback.onRtcTypeReceived(msgObject.optString("rtcType"));
                        break;
                    }
                    case 212: {
                        callback.onErrorReceived(msgObject);
                        break;
                    }
                    case 213: {
                        // Subtypes 213, 214, 217 and 223 pass the message's own timestamp along
                        // with the raw body.
                        callback.onSessionDataReceived(message.getTimestamp(), msgObject);
                        break;
                    }
                    case 214: {
                        callback.onTimedNoticeReceived(message.getTimestamp(), msgObject);
                        break;
                    }
                    case 215:
                    case 222: {
                        // Without sendUserInfo the avatar and nickname stay "". The avatar is read
                        // from "headImage" here, whereas the audience list in case 201 reads
                        // "headImg".
                        String headImg = "", nickName = "";
                        if (sendUserInfo != null) {
                            headImg = sendUserInfo.optString("headImage");
                        }
                        if (sendUserInfo != null) {
                            nickName = sendUserInfo.optString("nickName");
                        }
                        String mType = msgObject.optString("jumpType");
                        // With jumpType "8", the item is forwarded only when targetAccid is
                        // non-empty and contains this account's accid. Any other jumpType forwards
                        // it with the same arguments unconditionally.
                        if (TextUtils.equals("8", mType)) {
                            String targetAccid = msgObject.optString("targetAccid");
                            if (!StringHelper.isEmptyOrNull(targetAccid) && targetAccid.contains(AppParams.getAccid())) {
                                callback.onItemDetailReceived(message.getTimestamp(),
                                        headImg,
                                        nickName,
                                        msgObject.optString("cover"),
                                        msgObject.optString("content"),
                                        msgObject.optInt("source"),
                                        msgObject.optString("gameUrl"),
                                        mType, msgObject.optString("gameId"));
                            }
                        } else {
                            callback.onItemDetailReceived(message.getTimestamp(),
                                    headImg,
                                    nickName,
                                    msgObject.optString("cover"),
                                    msgObject.optString("content"),
                                    msgObject.optInt("source"),
                                    msgObject.optString("gameUrl"),
                                    mType, msgObject.optString("gameId"));
                        }
                        break;
                    }
                    case 217: {
                        callback.onTimedEventReceived(message.getTimestamp(), msgObject);
                        break;
                    }
                    case 218: {
                        callback.onBindReceived(msgObject);
                        break;
                    }
                    case 219: {
                        callback.onCloseReceived(msgObject);
                        break;
                    }
                    case 220: {
                        // Builds an audience entry, including parsed propSeat and propJoin, and
                        // skips the event when the user is this account; a missing userInfo is
                        // ignored.
                        contentJson = msgObject.optJSONObject("userInfo");
                        if (contentJson != null) {
                            LiveAudience audience = new LiveAudience();
                            audience.setAccid(contentJson.optString("accid"));
                            audience.setInviteCode(contentJson.optString("inviteCode"));
                            audience.setHeadImg(contentJson.optString("headImage"));
                            audience.setNickName(contentJson.optString("nickName"));
                            audience.setPropSeat(PropHeadFrame.parse(contentJson.optJSONObject("propSeat")));
                            audience.setPropJoin(PropHeadFrame.parse(contentJson.optJSONObject("propJoin")));
                            if (!TextUtils.equals(audience.getAccid(), AppParams.getAccid())) {
                                callback.onEventReceived(audience);
                            }
                        }
                        break;
                    }
                    case 221: {
                        callback.onSyncReceived(msgObject);
                        break;
                    }
                    case 223: {
                        String accid = "";
                        if (sendUserInfo != null) {
                            accid = sendUserInfo.optString("accid");
                        }
                        // Forwarded only when the sender's accid differs from this account's.
                        if (!TextUtils.equals(AppParams.getAccid(), accid)) {
                            callback.onTimedDataReceived(message.getTimestamp(), msgObject);
                        }
                        break;
                    }
                    // Unknown subTypes are dropped.
                    default:
                        break;
                }
                // Chat-list entries that passed their case's rules are forwarded here as the
                // converted message.
                if (isShow) {
                    callback.onResultReceived(chatMsg);
                }
            }
        }

    };
}
