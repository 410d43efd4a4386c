/*
 * Builds outgoing chat entries for the Tencent IM SDK. Each create method wraps a V2TIMMessage
 * from MessageFactory in a MessageInfo marked as sent by the current user, stamps it with a
 * seconds-based sequence and a millisecond timestamp, and attaches the local user's profile. Every
 * type then gets a custom element appended to its primary element. That element carries a JSON
 * envelope that buildCustomElem assembles from the send parameters, account state and room state,
 * and the same JSON is also kept on the MessageInfo. The last two methods read incoming messages
 * to detect the typing-in-progress signal.
 */
package elvemex;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.sollavo.busniess.im.message.MessageExtra;
import com.xyz.wowokaihei.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 *@Description TIM 发送消息工厂类
 */
public class MessageFactory2 {

    /**
     * Text variant: the raw text from getData is both the SDK payload and the entry's user data.
     * The text element is recorded on the entry and also serves as the anchor the custom element
     * is appended to. Sort key 0.
     */
    public static MessageInfo createTextMessage(MessageParams sendParams) {
        MessageInfo chatMessage = new MessageInfo();
        V2TIMMessage v2TIMMessage = MessageFactory.createTextMessage(sendParams.getData());
        chatMessage.setUserData(sendParams.getData());
        // The sequence is whole seconds, so entries created within the same second share a value;
        // for example, 5,001 ms and 5,999 ms both give 5.
        chatMessage.setMsgSeq(System.currentTimeMillis() / 1000);
        chatMessage.setTimestamp(System.currentTimeMillis());
        chatMessage.setSelf(true);
        chatMessage.setMessage(v2TIMMessage);
        chatMessage.setSender(AppParams.getInviteCode());
        V2TIMElem elem = v2TIMMessage.getTextElem();
        chatMessage.setElem(elem);
        V2TIMUserFullInfo userFullInfo = IdGenerator.getSelfInfo();
        chatMessage.setUserFullInfo(userFullInfo);
        V2TIMCustomElem v2TIMCustomElem = buildCustomElem(chatMessage, sendParams);
        V2TIMTextElem v2TIMTextElem = v2TIMMessage.getTextElem();
        v2TIMTextElem.appendElem(v2TIMCustomElem);
        chatMessage.setSortKey(0);
        return chatMessage;
    }

    /**
     * Image variant: the image path becomes a file Uri and is resolved back to a path by
     * PathResolver. That resolved path is what the SDK message, the content and the size lookup
     * all use. User data is a fixed string resource rather than the path. Sort key 32.
     */
    public static MessageInfo createImageMessage(MessageParams sendParams) {
        MessageInfo chatMessage = new MessageInfo();
        Uri imageUri = Uri.fromFile(new File(sendParams.getImagePath()));
        String path = PathResolver.resolvePath(imageUri);
        V2TIMMessage message = MessageFactory.createImageMessage(path);
        chatMessage.setImageUri(imageUri);
        int[] size = BitmapUtils.getImageSize(path);
        chatMessage.setContent(path);
        chatMessage.setStatus(size[0]);
        chatMessage.setDirection(size[1]);
        chatMessage.setSelf(true);
        chatMessage.setMessage(message);
        chatMessage.setUserData(ResourceUtils.getString2(R.string.lx));
        chatMessage.setMsgSeq(System.currentTimeMillis() / 1000);
        chatMessage.setTimestamp(System.currentTimeMillis());
        chatMessage.setSender(AppParams.getInviteCode());
        V2TIMElem elem = message.getImageElem();
        chatMessage.setElem(elem);
        V2TIMUserFullInfo userFullInfo = IdGenerator.getSelfInfo();
        chatMessage.setUserFullInfo(userFullInfo);
        V2TIMCustomElem v2TIMCustomElem = buildCustomElem(chatMessage, sendParams);
        V2TIMImageElem v2TIMImageElem = message.getImageElem();
        v2TIMImageElem.appendElem(v2TIMCustomElem);
        chatMessage.setSortKey(32);
        return chatMessage;
    }

    /**
     * Audio variant: content holds the audio path and user data a fixed string resource. Sort key
     * 48.
     */
    public static MessageInfo createAudioMessage(MessageParams sendParams) {
        MessageInfo chatMessage = new MessageInfo();
        // The duration is divided by 1000 and cast to int, so any fraction is dropped; for
        // example, 2,500 becomes 2.
        V2TIMMessage message = MessageFactory.createSoundMessage(sendParams.getAudioPath(), (int) (sendParams.getDuration() / 1000));
        chatMessage.setContent(sendParams.getAudioPath());
        chatMessage.setSelf(true);
        chatMessage.setMessage(message);
        chatMessage.setUserData(ResourceUtils.getString2(R.string.lz));
        chatMessage.setMsgSeq(System.currentTimeMillis() / 1000);
        chatMessage.setTimestamp(System.currentTimeMillis());
        chatMessage.setSender(AppParams.getInviteCode());
        V2TIMElem elem = message.getSoundElem();
        chatMessage.setElem(elem);
        V2TIMUserFullInfo userFullInfo = IdGenerator.getSelfInfo();
        chatMessage.setUserFullInfo(userFullInfo);
        V2TIMCustomElem v2TIMCustomElem = buildCustomElem(chatMessage, sendParams);
        V2TIMSoundElem v2TIMSoundElem = message.getSoundElem();
        v2TIMSoundElem.appendElem(v2TIMCustomElem);
        chatMessage.setSortKey(48);
        return chatMessage;
    }

    /**
     * Custom variant: the payload string is kept as local JSON instead of user data, and user data
     * is blanked only after buildCustomElem has run. Sort key 128.
     */
    public static MessageInfo createCustomMessage(MessageParams sendParams) {
        V2TIMMessage message = MessageFactory.createSimpleCustomMessage(sendParams.getData());
        MessageInfo chatMessage = new MessageInfo();
        chatMessage.setSelf(true);
        chatMessage.setMessage(message);
        chatMessage.setMsgSeq(System.currentTimeMillis() / 1000);
        chatMessage.setTimestamp(System.currentTimeMillis());
        chatMessage.setSender(AppParams.getInviteCode());
        chatMessage.setLocalJson(sendParams.getData());
        V2TIMElem elem = message.getCustomElem();
        chatMessage.setElem(elem);
        V2TIMUserFullInfo userFullInfo = IdGenerator.getSelfInfo();
        chatMessage.setUserFullInfo(userFullInfo);
        V2TIMCustomElem v2TIMCustomElem = buildCustomElem(chatMessage, sendParams);
        V2TIMCustomElem v2TIMCustomElem2 = message.getCustomElem();
        v2TIMCustomElem2.appendElem(v2TIMCustomElem);
        chatMessage.setUserData("");
        chatMessage.setSortKey(128);
        return chatMessage;
    }

    /**
     * Builds the JSON envelope attached to every outgoing message and stores the same JSONObject
     * on the entry through setExtJson. Any exception is printed and swallowed, and the element is
     * still returned. If the failure happens before setData, the element carries no data and the
     * entry gets no ext JSON.
     */
    private static V2TIMCustomElem buildCustomElem(MessageInfo chatMessage, MessageParams sendParams) {
        V2TIMCustomElem customElem = new V2TIMCustomElem();
        try {
            JSONObject extJson = new JSONObject();
            JSONObject commonJsonObj = new JSONObject();
            // Common parameters are copied key by key into their own object. Further down, that
            // object is serialized and passed through ParamCodec.encryptText, so it travels as a
            // single string field.
            Map<String, String> commonParam = AppParams.getAppCommonParamMap();
            Set<String> implKeys = commonParam.keySet();
            for (String key : implKeys) {
                commonJsonObj.put(key, commonParam.get(key));
            }
            extJson.put("messageType", sendParams.getMessageType());
            extJson.put("subType", sendParams.getSubType());
            extJson.put("smDeviceId", AppParams.getSmDeviceId());
            extJson.put("fromInviteCode", AppParams.getInviteCode());
            extJson.put("toInviteCode", sendParams.getToInviteCode());
            extJson.put("fromAccid", AppParams.getAccid());
            extJson.put("toAccid", sendParams.getToAccId());
            PropHeadFrame propHeadFrame = AccountManager.getInstance(AppContext.getContext()).getPropHeadFrame();
            // The headFrame key has three outcomes. It gets the dynamic style if that is
            // non-empty, otherwise the static style if that is non-empty. A frame object whose
            // styles are both empty writes no key at all, and only a missing frame object writes
            // an empty string.
            if (propHeadFrame != null) {
                if (!TextUtils.isEmpty(propHeadFrame.getDynamicStyle())) {
                    extJson.put("headFrame", propHeadFrame.getDynamicStyle());
                } else if (!TextUtils.isEmpty(propHeadFrame.getStaticStyle())) {
                    extJson.put("headFrame", propHeadFrame.getStaticStyle());
                }
            } else {
                extJson.put("headFrame", "");
            }
            extJson.put("propBubbleFrame", PropBubbleFrame.getBubbleJson(AccountManager.getInstance(AppContext.getContext()).getPropBubbleFrame()));
            extJson.put("propTitle", PersonalityStyle.getPropTitleJson(AccountManager.getInstance(AppContext.getContext()).getPropTitle()));
            extJson.put("propPunishTitle", PersonalityStyle.getPropTitleJson(AccountManager.getInstance(AppContext.getContext()).getPunishmentTitle()));
            // A value of -1 means there is no previous message type and is written as the literal
            // text "null", not JSON null. Any other value, for example 3, is written as the number
            // 3, whereas mType below is always text.
            extJson.put("lastMType", sendParams.getLastMType() == -1 ? "null" : sendParams.getLastMType());
            extJson.put("mType", String.valueOf(sendParams.getMessageType()));
            extJson.put("lastMId", sendParams.getLastMId());
            extJson.put("lastMId2", sendParams.getLastMId2());
            extJson.put("mId", sendParams.getImId());
            extJson.put("lastMTime", sendParams.getLastMTime());
            extJson.put("lastAccid", sendParams.getLastAccId());
            // Concatenating with an empty string makes otherSex always go out as text.
            extJson.put("otherSex", sendParams.getOtherSex() + "");

            extJson.put("cpLevel", AccountManager.getInstance(AppContext.getContext()).getCpLevel());
            extJson.put("cpOtherHeadImg", AccountManager.getInstance(AppContext.getContext()).getCpOtherHeadImg());
            String role = RoomUtil.resolveFamily(sendParams.getToInviteCode());
            // The role resolved for the recipient wins. When it is empty or null, the account's
            // own family role is used instead, converted to text.
            extJson.put("familyRole", StringHelper.isEmptyOrNull(role) ? AccountManager.getInstance(AppContext.getContext()).getFamilyRole() + "" : role);
            extJson.put("belongGroup", RoomUtil.resolveGroup(sendParams.getToInviteCode()));

            extJson.put("wealthLevelModel", JsonUtils.toJson(AccountManager.getInstance(AppContext.getContext()).getWealthLevelModel()));

            // roomId and homeownerAccid are written only when LiveRoomManager knows the params'
            // room id; otherwise both keys are absent.
            LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(sendParams.getRoomId());
            if (roomInfo != null) {
                extJson.put("roomId", roomInfo.getId());
                extJson.put("homeownerAccid", roomInfo.getAccid());
            }
            extJson.put("familyId", sendParams.getFamilyId());
            extJson.put("userFamilyId", sendParams.getUserFamilyId());
            extJson.put("smallGroupId", sendParams.getSmallGroupId());
            extJson.put("msgSource", sendParams.getGroupType());
            extJson.put("commonParam", ParamCodec.encryptText(commonJsonObj.toString()));
            // getBytes uses the platform default charset, which is UTF-8 on Android, matching the
            // decoding done in isInputStatusData.
            customElem.setData(extJson.toString().getBytes());
            chatMessage.setExtJson(extJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customElem;
    }

    /**
     * Walks the element chain from the message's first element. It returns true on the first
     * custom element whose data is the typing signal. A message with no custom element, or none
     * that matches, gives false.
     */
    public static boolean hasInputStatusMessage(V2TIMMessage message) {
        for (V2TIMElem elem = MessageInfo.getFirstElem(message); elem != null; elem = elem.getNextElem()) {
            if (elem instanceof V2TIMCustomElem) {
                V2TIMCustomElem customElem = (V2TIMCustomElem) elem;
                if (isInputStatusData(customElem.getData())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isInputStatusData(byte[] data) {
        try {
            // The bytes are decoded as UTF-8. Null data throws here and ends in the catch, which
            // yields false.
            String customData = new String(data, StandardCharsets.UTF_8);
            MessageExtra messageExtra = JsonUtils.fromJson(customData, MessageExtra.class);
            if (messageExtra != null) {
                // Both conditions must hold: a matching type with count 13 is still false.
                // Malformed JSON is caught below and also gives false.
                return messageExtra.count == 14
                        && TextUtils.equals(messageExtra.type, "EIMAMSG_InputStatus_Ing");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }
}
