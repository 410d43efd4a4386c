/*
 * Runs a server pre-check before an IM message is sent and reports the verdict through a
 * SendListener. It picks the private or group check from the message's group flag. Each check path
 * builds an ordered form map from the message, MessageParams and AppParams account values, posts
 * it, and parses the JSON reply into a risk level, tip text and optional tip URL. When the reply
 * carries a server message id and the first element is a custom element, that id is written into
 * the element's JSON payload before the listener is called. A separate call reports a withdrawn
 * group message and returns a boolean result.
 */
package elvemex;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.xyz.wowokaihei.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageSender {

    /**
     * 发送消息，自动判断是私聊还是群聊
     */
    public static void sendMessage(MessageInfo imMessage, MessageParams params, SendListener listener) {
        // With no message or no listener nothing is sent and no callback fires, so the caller gets
        // no result at all.
        if (imMessage == null || listener == null) {
            return;
        }

        if (imMessage.isGroup()) {
            sendGroupMessage(imMessage, params, listener);
        } else {
            sendPrivateMessage(imMessage, params, listener);
        }
    }

    /**
     * 上报私聊，获取参数
     *
     * @param imMessage im消息
     * @param params    消息参与者信息
     * @param listener  发送监听器
     */
    private static void sendPrivateMessage(MessageInfo imMessage, MessageParams params, SendListener listener) {
        // When the params turn checking off, the server is skipped and the listener is told the
        // message passed, with risk level 200, empty tips and an empty tip URL.
        if (params.isNoCheck()) {
            if (listener != null) {
                listener.sendMessage(imMessage, params.getToInviteCode(), 200, "", "");
            }
            return;
        }

        // LinkedHashMap keeps the form fields in the order they are put.
        final Map<String, String> map = new LinkedHashMap<>();
        int msgType = imMessage.getSortKey();
        // Sort key 32 sends msgType 2 with the remote URL in both url and content. Key 48 sends
        // msgType 3 with empty url and content. Every other key sends the user data as content.
        if (msgType == 32) {
            map.put("msgType", "2");
            map.put("url", imMessage.getRemoteUrl());
            map.put("content", imMessage.getRemoteUrl());
        } else if (msgType == 48) {
            map.put("msgType", "3");
            map.put("url", "");
            map.put("content", "");
            // subType is added only when it is positive, so a zero or negative value leaves the
            // field out.
            if (params.getSubType() > 0) {
                map.put("subType", String.valueOf(params.getSubType()));
            }
        } else {
            // A non-empty noCheckMsgType replaces the default msgType 1 and also drops subType.
            // String.valueOf turns null user data into the text null.
            if (TextUtils.isEmpty(params.getNoCheckMsgType())) {
                map.put("msgType", "1");
                if (params.getSubType() > 0) {
                    map.put("subType", String.valueOf(params.getSubType()));
                }
            } else {
                map.put("msgType", params.getNoCheckMsgType());
            }
            map.put("content", String.valueOf(imMessage.getUserData()));
        }
        map.put("nickName", AppParams.getNickName());
        map.put("MsgTime", String.valueOf(imMessage.getTimestamp()));
        map.put("smDeviceId", AppParams.getSmDeviceId());
        map.put("fromInviteCode", AppParams.getInviteCode());
        map.put("toInviteCode", params.getToInviteCode());
        map.put("fromAccid", AppParams.getAccid());
        map.put("toAccid", params.getToAccId());
        // A last message type of -1 is sent as the literal string null rather than -1.
        map.put("lastMType", params.getLastMType() == -1 ? "null" : String.valueOf(params.getLastMType()));
        map.put("mType", String.valueOf(params.getMessageType()));
        map.put("lastMId", params.getLastMId());
        map.put("mId", params.getImId());
        map.put("lastMTime", String.valueOf(params.getLastMTime()));
        map.put("lastAccid", params.getLastAccId());
        map.put("otherSex", String.valueOf(params.getOtherSex()));

        // Room fields are added only when the room id resolves to a known room; otherwise the
        // request carries no roomId or homeownerAccid.
        LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(params.getRoomId());
        if (room != null) {
            map.put("roomId", room.getId());
            map.put("homeownerAccid", room.getAccid());
        }

        // The callback runs once the post completes, and everything below works only from the
        // response string it receives.
        HttpHelper.post(ApiUrls.privateChatPreValidateUrl, map, new ResponseCallback() {
            @Override
            public void onResult(String response) {
                if (listener != null) {
                    // Set to 1 only when data.showAddFriendView is the string 1; it decides
                    // whether the event below the listener call is posted.
                    int hintType = 0; // 是否显示加好友
                    // Stays -1 when the reply cannot be parsed, or when it has code 200 but no
                    // data object; either case then reaches the failure callback.
                    int riskLevel = -1;
                    String tips = null;
                    String tipUrl = null;
                    // 校验通过时回调带消息体的结果
                    boolean checkPassed = false;
                    String messageId = "";
                    try {
                        JSONObject value = new JSONObject(response);
                        int code = value.optInt("code");
                        // A non-200 top-level code becomes the risk level and the server's msg
                        // becomes the tips. For example, code 500 gives riskLevel 500 with
                        // checkPassed false.
                        if (code != 200) {
                            riskLevel = code;
                            tips = value.optString("msg");
                        } else {
                            JSONObject data = value.optJSONObject("data");
                            if (data != null) {
                                hintType = TextUtils.equals("1", data.optString("showAddFriendView")) ? 1 : 0;
                                riskLevel = data.optInt("riskLevel");
                                messageId = data.optString("mId");
                                // Only levels 100, 200, 105 and 215 let the message go on. Level
                                // 105 also carries server tip text and a URL; the other passing
                                // levels keep null tips.
                                if (riskLevel == 100 || riskLevel == 200 || riskLevel == 105 || riskLevel == 215) {
                                    checkPassed = true;
                                    if (riskLevel == 105) {
                                        tips = data.optString("msg");
                                        tipUrl = data.optString("url");
                                    }
                                } else if (riskLevel == 201 || riskLevel == 203 || riskLevel == 207) {
                                    tips = ResourceUtils.getString2(R.string.lh);
                                } else if (riskLevel == 103) {
                                    tips = ResourceUtils.getString2(R.string.lu);
                                } else {
                                    if (riskLevel == 102) {
                                        tips = ResourceUtils.getString2(R.string.li);
                                    } else {
                                        tips = data.optString("msg");
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A reply that is not valid JSON is reported along with the raw response.
                        // Tips fall back to 发送失败 when still empty, and riskLevel keeps whatever
                        // was set before the throw.
                        ReportUtil.reportEventWithUser(1, -1, "前置校验异常:" + response, params.getToAccId(), params.getToInviteCode());
                        tips = TextUtils.isEmpty(tips) ? "发送失败" : tips;
                        e.printStackTrace();
                        tipUrl = null;
                    }

                    // The message is read before the payload rewrite and set back after it, so the
                    // same object carries the patched payload to the listener.
                    V2TIMMessage message = imMessage.getMessage();
                    // Only a non-empty server mId triggers the rewrite; an empty one leaves the
                    // message as built.
                    if (!StringHelper.isEmptyOrNull(messageId)) {
                        V2TIMElem elem = MessageInfo.getFirstElem(message);
                        try {
                            // Only a custom first element is patched. Its byte payload is parsed
                            // as JSON, mId is added, and the result is stored both as the local
                            // JSON object and as the new element data.
                            if (elem instanceof V2TIMCustomElem) { // 自定义消息体
                                V2TIMCustomElem customElem = (V2TIMCustomElem) elem;
                                byte[] bytes = customElem.getData();
                                if (bytes != null) {
                                    String custom = new String(bytes);
                                    if (!StringHelper.isEmptyOrNull(custom)) {
                                        JSONObject json = new JSONObject(custom);
                                        json.put("mId", messageId);
                                        imMessage.setLocalJsonObject(json);
                                        customElem.setData(json.toString().getBytes());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorReport errorReport = new ErrorReport();
                            errorReport.setType(1);
                            errorReport.setCode(String.valueOf(-1));
                            errorReport.setMessage(e.getMessage());
                            errorReport.setDetail("修改IM消息体异常:" + response);
                            ReportUtil.send(errorReport);
                        }
                    }
                    imMessage.setMessage(message);

                    // A passing check gets the message back for sending; a failing one only gets
                    // the level, the tips and the invite code.
                    if (checkPassed) {
                        listener.sendMessage(imMessage, params.getToInviteCode(), riskLevel, tips, tipUrl);
                    } else {
                        listener.sendMessage(riskLevel, tips, params.getToInviteCode());
                    }

                    // Event 51 is posted after the listener call whenever the server asked for the
                    // add-friend view, whether or not the check passed.
                    if (hintType != 0) {
                        EventDispatcher.getDefault().post(51);
                    }
                }
            }
        });
    }

    /**
     * 群聊上报，获取参数
     *
     * @param imMessage im消息
     * @param params    消息参与者信息
     * @param listener  发送监听器
     */
    private static void sendGroupMessage(MessageInfo imMessage, MessageParams params, SendListener listener) {
        // Same no-check shortcut as the private path: success with level 200 and no server call.
        if (params.isNoCheck()) {
            if (listener != null) {
                listener.sendMessage(imMessage, params.getToInviteCode(), 200, "", "");
            }
            return;
        }

        Map<String, String> map = new LinkedHashMap<>();
        map.put("smDeviceId", AppParams.getSmDeviceId());
        map.put("nickName", AppParams.getNickName());
        map.put("fromInviteCode", AppParams.getInviteCode());
        map.put("familyId", params.getFamilyId());
        map.put("userFamilyId", params.getUserFamilyId());
        map.put("smallGroupId", params.getSmallGroupId());
        // Sort key 0 sends the user data as msgType 1, key 32 sends the remote URL as msgType 2,
        // and key 48 sends empty content as msgType 3. Any other key except 128 adds no msgType or
        // content.
        int msgType = imMessage.getSortKey();
        if (msgType == 0) {
            map.put("msgType", "1");
            map.put("content", String.valueOf(imMessage.getUserData()));
        } else if (msgType == 32) {
            map.put("msgType", "2");
            map.put("content", imMessage.getRemoteUrl());
        } else if (msgType == 48) {
            map.put("msgType", "3");
            map.put("content", "");
        } else if (msgType == 128) { // 自定义消息体
            JSONObject json = imMessage.getLocalJson();
            if (json.optInt("msgType") == 11) {
                map.put("msgType", "4");
                JSONObject user = json.optJSONObject("atUserInfo");
                if (user != null && user.keys() != null) {
                    // Joins the toAccId of each atUserInfo entry with commas, in key order,
                    // skipping entries that are not objects. For entries a→{toAccId:x} and
                    // b→{toAccId:y}, atAccid becomes x,y.
                    Iterator<String> iterator = user.keys();
                    StringBuilder builder = new StringBuilder();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (key == null) {
                            continue;
                        }
                        JSONObject object = user.optJSONObject(key);
                        if (object == null) {
                            continue;
                        }
                        builder.append(object.optString("toAccId"));
                        if (iterator.hasNext()) {
                            builder.append(",");
                        }
                    }
                    map.put("atAccid", builder.toString());
                }
                map.put("content", json.optString("content"));
            }
            if (!TextUtils.isEmpty(params.getNoCheckMsgType())) {
                map.put("msgType", params.getNoCheckMsgType());
            }
        }
        // The source and both last-message ids are sent for every group message, whatever its
        // type.
        map.put("msgSource", params.getGroupType());
        map.put("lastMId", params.getLastMId());
        map.put("lastMId2", params.getLastMId2());
        // The reply is parsed as in the private path, but without the add-friend flag and with a
        // shorter level table: 102 uses a local string, and any other failing level uses the
        // server msg.
        HttpHelper.post(ApiUrls.liveGroupPreValidateUrl, map, new ResponseCallback() {
            @Override
            public void onResult(String response) {
                if (listener != null) {
                    int riskLevel = -1;
                    String tips = null;
                    String tipUrl = null;
                    // 校验通过时回调带消息体的结果
                    boolean checkPassed = false;
                    String messageId = "";
                    try {
                        JSONObject value = new JSONObject(response);
                        int code = value.optInt("code");
                        if (code != 200) {
                            riskLevel = code;
                            tips = value.optString("msg");
                        } else {
                            JSONObject data = value.optJSONObject("data");
                            if (data != null) {
                                riskLevel = data.optInt("riskLevel");
                                messageId = data.optString("mId");
                                if (riskLevel == 100 || riskLevel == 200 || riskLevel == 105 || riskLevel == 215) {
                                    checkPassed = true;
                                    if (riskLevel == 105) {
                                        tips = data.optString("msg");
                                        tipUrl = data.optString("url");
                                    }
                                } else if (riskLevel == 102) {
                                    tips = ResourceUtils.getString2(R.string.li);
                                } else {
                                    tips = data.optString("msg");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ReportUtil.reportEventWithUser(1, -1, "前置校验异常:" + response, params.getToAccId(), params.getToInviteCode());
                        tips = TextUtils.isEmpty(tips) ? "发送失败" : tips;
                        tipUrl = null;
                    }

                    V2TIMMessage message = imMessage.getMessage();
                    if (!StringHelper.isEmptyOrNull(messageId)) {
                        V2TIMElem elem = MessageInfo.getFirstElem(message);
                        try {
                            // Same mId patch as the private path, except the element data is
                            // written before the local JSON is updated.
                            if (elem instanceof V2TIMCustomElem) { // 自定义消息体
                                V2TIMCustomElem customElem = (V2TIMCustomElem) elem;
                                byte[] bytes = customElem.getData();
                                if (bytes != null) {
                                    String custom = new String(bytes);
                                    if (!StringHelper.isEmptyOrNull(custom)) {
                                        JSONObject json = new JSONObject(custom);
                                        json.put("mId", messageId);
                                        customElem.setData(json.toString().getBytes());
                                        imMessage.setLocalJsonObject(json);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorReport errorReport = new ErrorReport();
                            errorReport.setType(1);
                            errorReport.setCode(String.valueOf(-1));
                            errorReport.setMessage(e.getMessage());
                            errorReport.setDetail("修改IM消息体异常:" + response);
                            ReportUtil.send(errorReport);
                        }
                    }
                    imMessage.setMessage(message);

                    if (checkPassed) {
                        listener.sendMessage(imMessage, params.getToInviteCode(), riskLevel, tips, tipUrl);
                    } else {
                        listener.sendMessage(riskLevel, tips, params.getToInviteCode());
                    }
                }
            }
        });
    }

    /**
     * 撤回消息上报
     */
    public static void reportGroupMessage(ProfileData revokeData, ResultListener<Boolean> callback) {
        // Each form key is filled from the ProfileData getter paired with it here, so changing a
        // key or a getter changes what the server receives.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("familyId", revokeData.getName());
        map.put("smallGroupId", revokeData.getSmallGroupId());
        map.put("content", revokeData.getStreet());
        map.put("mId", revokeData.getMId());
        map.put("mId2", revokeData.getTitle());
        map.put("msgSeq", revokeData.getPhone());
        map.put("operatorInviteCode", revokeData.getOperatorInviteCode());
        map.put("operatorAccid", revokeData.getCity());
        map.put("senderInviteCode", revokeData.getCountry());
        map.put("senderAccid", revokeData.getZipCode());
        map.put("msgType", revokeData.getState());
        map.put("msgSource", revokeData.getDescription());
        HttpHelper.post(ApiUrls.withdrawGroupMsgUrl, map, new ResponseCallback() {
            @Override
            public void onResult(String response) {
                boolean success = false;
                try {
                    JSONObject json = new JSONObject(response);
                    // The code is compared as a string, so a numeric 200 and a string "200" both
                    // count as success.
                    if (TextUtils.equals("200", json.optString("code"))) {
                        success = true;
                    } else {
                        // On any other code, a non-empty server msg is shown as a toast and the
                        // callback receives false.
                        String msg = json.optString("msg");
                        if (!StringHelper.isEmptyOrNull(msg)) {
                            ToastUtils.showToast(msg);
                        }
                    }
                } catch (Exception e) {
                    // An unparseable response leaves success false, and the callback is still
                    // invoked when one is given.
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(success);
                }
            }
        });
    }
}
