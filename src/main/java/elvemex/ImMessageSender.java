/*
 * Builds custom IM messages (a room invite, a profile card and a face result) as a JSON payload
 * inside MessageParams, then sends each one through a private path or a group path. Each path
 * first returns early if BindMobilePopup.showIfNeeded() is true. It then fetches the
 * conversation's last-message state into params, creates a local MessageInfo with MessageFactory2
 * and hands it to MessageSender.sendMessage. That listener either reports a pre-send result code
 * or, in its second callback, performs the real IM send. Outcomes are posted on EventBus as event
 * 36 and passed to the optional Consumer<Boolean>.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.sollavo.busniess.im.message.LastMessageInfo;
import com.sollavo.busniess.main.dialog.BindMobilePopup;
import com.xyz.wowokaihei.R;

import org.json.JSONObject;

public class ImMessageSender {

    /**
     * For a group, the group type routes the send; for a one-to-one chat, the recipient account
     * and sex come from the last message's ext JSON. conversation.getId() fills both roomId and
     * toInviteCode, and toInviteCode is the key the send path fetches the conversation with.
     */
    public static void sendRoomInvite(int shareSource, Conversation conversation, LiveRoomInfo mRoomInfo, Consumer<Boolean> callback) {

        try {
            MessageParams params = new MessageParams();
            if (conversation.isGroup()) {
                params.setGroupType(conversation.getGroupType());
            } else {
                MessageInfo lastMessage = conversation.getLastMessage();
                // With no last message, or no ext JSON on it, toAccId and otherSex stay unset.
                if (lastMessage != null && lastMessage.getExtJson() != null) {
                    // optString and optInt return "" and 0 when the key is absent, so a missing
                    // field does not throw.
                    params.setToAccId(lastMessage.getExtJson().optString("fromAccid"));
                    params.setOtherSex(lastMessage.getExtJson().optInt("otherSex"));
                }
            }
            params.setRoomId(conversation.getId());
            params.setToInviteCode(conversation.getId());
            params.setNoCheck(true);
            params.setNoCheckMsgType("5");

            JSONObject data = new JSONObject();
            data.put("msgType", 12);
            data.put("roomId", mRoomInfo.getId());

            // room_name can be written up to three times and the last write wins: the base name,
            // then the boy room name when the profile gender is 1, then a fixed literal for scene
            // type 7. With gender 1 and scene type 7, the fixed literal is sent.
            data.put("room_name", mRoomInfo.getName());
            // Special live types get no anchorInviteCode key at all.
            if (!LiveRoomManager.getInstance().isSpecialLiveType(mRoomInfo.getId())) {
                data.put("anchorInviteCode", mRoomInfo.getInviteCode());
            }

            if (conversation.getUserProfile() != null && conversation.getUserProfile().getGender() == 1) {
                data.put("room_name", mRoomInfo.getBoyRoomName());
            }
            if (LiveRoomManager.getInstance().isSceneType7(mRoomInfo.getId())) {
                data.put("room_name", "一起来唱歌");
            }
            data.put("room_icon", mRoomInfo.getCover());
            // Sources 6 and 7 collapse to 5 and every other value passes through: 7 becomes 5, 3
            // stays 3.
            data.put("share_source", (shareSource == 6 || shareSource == 7 ? 5 : shareSource));

            params.setData(data.toString());

            // Both routes use message type 2057; only the group route also passes the group type.
            if (conversation.isGroup()) {
                sendTypedMessage(2057, conversation.getGroupType(), params, callback);
            } else {
                sendPrivateMessage(2057, params, callback);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent only as a private message, with type 2050 and no-check type "4"; recipient, sex and
     * room come from chatInfo.
     */
    public static void sendProfileCard(ChatInfo chatInfo, GameCard profileInfo, Consumer<Boolean> callback) {
        try {
            MessageParams params = new MessageParams();
            params.setToAccId(chatInfo.getAccId());
            params.setToInviteCode(chatInfo.getId());
            params.setOtherSex(chatInfo.getGender());
            params.setRoomId(chatInfo.getRoomId());
            params.setNoCheck(true);
            params.setNoCheckMsgType("4");

            JSONObject data = new JSONObject();
            data.put("msgType", 2);
            data.put("gameIcon", profileInfo.getIcon());
            data.put("nickNameStatus", profileInfo.getNickNameStatus());
            data.put("nickNameExamine", profileInfo.getNickNameExamine());
            data.put("nickName", profileInfo.getNickName());
            // Each card entry adds a nested object under its own key, so a repeated key overwrites
            // the earlier entry. getMsgParams() must be JSON object text, or the JSONException
            // aborts the whole send.
            for (CardInfo item : profileInfo.getInfos()) {
                data.put(item.getKey(), new JSONObject(item.getMsgParams()));
            }
            params.setData(data.toString());

            sendPrivateMessage(2050, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller supplies params already holding the recipient or group details. The callback is
     * null here, so no result is reported back. The group route sets noCheck, and the private
     * route sets only no-check type "6".
     */
    public static void sendFaceResult(boolean isGroup, MessageParams params, FaceInfo info) {
        try {
            JSONObject data = new JSONObject();
            data.put("msgType", 3);
            data.put("faceName", info.getName());
            data.put("faceUrl", info.getUrl());
            data.put("faceType", info.getFaceType());
            data.put("faceResult", info.getFaceResult());

            params.setData(data.toString());

            if (isGroup) {
                params.setNoCheck(true);
                sendTypedMessage(112, params.getGroupType(), params, null);
            } else {
                params.setNoCheckMsgType("6");
                sendPrivateMessage(112, params, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Private send pipeline: a conversation lookup, then creation of the local message, then a
     * pre-send check through MessageSender, then the IM send. The callback is invoked only from
     * the final IM send result.
     */
    private static void sendPrivateMessage(int messageType, MessageParams params, Consumer<Boolean> callback) {

        // When the popup is shown, nothing is sent and the callback is never called.
        if (BindMobilePopup.showIfNeeded()) {
            return;
        }
        // Passes false here and true in sendTypedMessage; the lookup result arrives asynchronously
        // in accept.
        ImConversationHelper.fetchConversation(params.getToInviteCode(), false, new Consumer<LastMessageInfo>() {
            @Override
            public void accept(LastMessageInfo state) {
                // Last-message type, ids and the send type are copied into params before the
                // message is created from them.
                params.setLastMType(state.getLastMessageType());
                params.setLastMId2(state.getLastV2Mid());
                params.setMessageType(state.getSendMessageType());

                V2TIMMessage message = state.getLastMessage();
                if (message != null) {
                    // lastAccId is our own account when we sent the last message, otherwise the
                    // recipient's account.
                    params.setLastAccId(message.isSelf() ? AppParams.getAccId() : params.getToAccId());
                    params.setLastMId(message.getMsgID());
                    params.setLastMTime(message.getTimestamp());
                }

                MessageInfo chatMessage = MessageFactory2.createCustomMessage(params);
                // The sort key carries the caller's message type: 2057, 2050 or 112.
                chatMessage.setSortKey(messageType);

                ChatInfo session = new ChatInfo();
                session.setId(params.getToInviteCode());
                session.setAccId(params.getToAccId());
                // Replaces the shared current session with this recipient before the send starts.
                SessionSingleton.getInstance().setCurrentSession(session);
                MessageSender.sendMessage(chatMessage, params, new SendListener() {
                    @Override
                    public void sendMessage(int code, String msg, String ret_msg) {
                        ReportUtil.reportEventDetail(1, code, msg, "", params.getToAccId(), ret_msg, String.valueOf(chatMessage.getId()));
                        try {
                            if (code == 102 || code == 103 || code == 201 || code == 203 || code == 207) {
                                chatMessage.setErrorCode(code);
                            } else {
                                chatMessage.getMessage().setLocalCustomInt(code == 213 ? 213 : -1);
                            }
                            if (chatMessage.getMessage() != null) {
                                V2TIMMessage message = chatMessage.getMessage();
                                message.setLocalCustomData(msg);

                                IMSender.reportSend(message, ret_msg, AppParams.getInviteCode());
                            } else {
                                // With no underlying IM message, an "im_send_pre_msg_error" report
                                // carries the code and text instead of the send report.
                                ErrorReport errorReport = new ErrorReport();
                                errorReport.setType(1);
                                errorReport.setEventName("im_send_pre_msg_error");
                                errorReport.setCode(String.valueOf(code));
                                errorReport.setMessage(msg);
                                ReportUtil.send(errorReport);
                            }
                            if (code == 213) {
                                chatMessage.setStatus(2);
                            } else {
                                chatMessage.setStatus(3);
                            }
                            EventBus.getInstance().post(36, chatMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void sendMessage(MessageInfo v2TIMMessage, String preparedMsg, int checkType, String msgType, String atUsers) {

                        IMSender.sendMessage(v2TIMMessage.getMessage(), params.getToInviteCode(), new V2TIMSendCallback() {
                            @SuppressLint("NotifyDataSetChanged")
                            @Override
                            public void onSuccess(Object o) {
                                handleSent((V2TIMMessage) o);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                // The raw code and text are stored first, and the display text is
                                // then chosen by code. 120001 keeps the raw text, 120003 keeps it
                                // and shows it as a toast, 80001 uses a fixed text, and any other
                                // code uses a string resource. Every error ends with event 36, a
                                // report and callback false.
                                v2TIMMessage.getMessage().setLocalCustomInt(code);
                                v2TIMMessage.getMessage().setLocalCustomData(msg);
                                if (code == 120001) {

                                } else if (code == 120003) {
                                    ToastUtils.show(msg);
                                } else if (code == 80001) {
                                    v2TIMMessage.getMessage().setLocalCustomData("消息涉及敏感信息，发送失败");
                                } else {
                                    v2TIMMessage.getMessage().setLocalCustomData(ResourceUtils.getString2(R.string.lj));
                                }
                                EventBus.getInstance().post(36, v2TIMMessage);

                                ReportUtil.reportEventWithUser(1, code, msg, params.getToAccId(), preparedMsg);

                                if (callback != null) {
                                    callback.accept(false);
                                }
                            }


                            @SuppressLint("NotifyDataSetChanged")
                            public void handleSent(V2TIMMessage message) {
                                v2TIMMessage.setMessage(message);
                                v2TIMMessage.getMessage().setLocalCustomInt(0);
                                v2TIMMessage.getMessage().setLocalCustomData("");
                                v2TIMMessage.setMsgId(message.getMsgID());
                                v2TIMMessage.setStatus(2);
                                EventBus.getInstance().post(36, v2TIMMessage);
                                if (callback != null) {
                                    callback.accept(true);
                                }
                            }

                            @Override
                            public void onProgress(int i) {

                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Group send pipeline, built like the private one. Here the local message is added to a chat
     * manager before the pre-send check, the IM send goes through sendGroupMessage, and no current
     * session is set.
     */
    private static void sendTypedMessage(int messageType, String type, MessageParams params, Consumer<Boolean> callback) {

        if (BindMobilePopup.showIfNeeded()) {
            return;
        }
        ImConversationHelper.fetchConversation(params.getToInviteCode(), true, new Consumer<LastMessageInfo>() {
            @Override
            public void accept(LastMessageInfo state) {
                params.setLastMType(state.getLastMessageType());
                params.setLastMId2(state.getLastV2Mid());
                params.setMessageType(state.getSendMessageType());

                V2TIMMessage message = state.getLastMessage();
                if (message != null) {
                    params.setLastAccId(message.isSelf() ? AppParams.getAccId() : params.getToAccId());
                    params.setLastMId(message.getMsgID());
                    params.setLastMTime(message.getTimestamp());
                }

                MessageInfo chatMessage = MessageFactory2.createCustomMessage(params);
                chatMessage.setSortKey(messageType);
                // TextUtils.equals handles null, so a null type, like any value other than "2",
                // goes to GroupChatManager.
                if (TextUtils.equals("2", type)) {
                    FamilyChatManager.getInstance().addMessage(chatMessage);
                } else {
                    GroupChatManager.getInstance().addMessage(chatMessage);
                }
                MessageSender.sendMessage(chatMessage, params, new SendListener() {
                    @Override
                    public void sendMessage(int code, String msg, String ret_msg) {
                        try {
                            if (code == 102 || code == 103 || code == 201 || code == 203 || code == 207) {
                                chatMessage.setErrorCode(code);
                            } else {
                                chatMessage.getMessage().setLocalCustomInt(code == 213 ? 213 : -1);
                            }
                            if (chatMessage.getMessage() != null) {
                                chatMessage.getMessage().setLocalCustomData(msg);
                            } else {
                                ErrorReport errorReport = new ErrorReport();
                                errorReport.setType(1);
                                errorReport.setEventName("im_send_pre_msg_error");
                                errorReport.setCode(String.valueOf(code));
                                errorReport.setMessage(msg);
                                ReportUtil.send(errorReport);
                            }
                            EventBus.getInstance().post(36, chatMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (callback != null) {
                            callback.accept(false);
                        }
                    }

                    @Override
                    public void sendMessage(MessageInfo v2TIMMessage, String msg, int checkType, String msgType, String atUsers) {

                        // Sends chatMessage's own V2TIMMessage rather than the one passed to this
                        // callback.
                        IMSender.sendGroupMessage(chatMessage.getMessage(), params.getToInviteCode(), new V2TIMSendCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                handleSent((V2TIMMessage) o);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                // 10007 also deletes the conversation for toInviteCode and ignores
                                // that result. 10007 and 10101 keep the raw text, 80001 and 10017
                                // use fixed texts, and all other codes use a generic failure text.
                                if (code == 10007) {
                                    ConversationRepository.deleteConversation(params.getToInviteCode(), new V2TIMCallback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError(int i, String s) {

                                        }
                                    });
                                } else if (code == 10101) {

                                } else if (code == 80001) {
                                    msg = "消息涉及敏感信息，发送失败";
                                } else if (code == 10017) {
                                    msg = "发送失败，你已被禁言";
                                } else {
                                    msg = "发送失败";
                                }
                                v2TIMMessage.getMessage().setLocalCustomInt(code);
                                v2TIMMessage.getMessage().setLocalCustomData(msg);
                                chatMessage.setStatus(2);

                                EventBus.getInstance().post(36, v2TIMMessage);

                                if (callback != null) {
                                    callback.accept(false);
                                }
                            }

                            // Same success handling as the private path: adopt the returned
                            // message, clear the local error fields, set status 2, post event 36
                            // and report true.
                            public void handleSent(V2TIMMessage message) {

                                v2TIMMessage.setMsgId(message.getMsgID());
                                v2TIMMessage.setMessage(message);
                                v2TIMMessage.getMessage().setLocalCustomInt(0);
                                v2TIMMessage.getMessage().setLocalCustomData("");
                                v2TIMMessage.setStatus(2);
                                EventBus.getInstance().post(36, v2TIMMessage);
                                if (callback != null) {
                                    callback.accept(true);
                                }
                            }

                            @Override
                            public void onProgress(int i) {

                            }
                        });
                    }
                });
            }
        });
    }


}
