/*
 * Turns IM SDK messages into app MessageInfo records for chat display. The public entry points
 * screen out null and deleted messages, take each message's first element and pass it to
 * fillMessage. fillMessage fills the sender, self and send-status fields, builds the display text
 * and sort key for each element type, and then merges extension JSON through fillExtras. Custom
 * elements are decoded by fillCustomMessage from their JSON msgType. A null from fillMessage drops
 * the message: single conversions then return null and list conversions leave it out.
 * convertMessages can also apply a sender filter through isVisibleTo before converting.
 */
package elvemex;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFaceElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import com.xyz.wowokaihei.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 将 IM SDK 的 V2TIMMessage 转换为 app 的消息
 */
public class ImMessageConverter {

    /**
     * Returns null whenever toMemory is false, so only the in-memory path produces a record;
     * otherwise it behaves as convertSingle with toMemory true.
     */
    public static MessageInfo convertMessage(V2TIMMessage message, boolean toMemory) {
        if (message == null) {
            return null;
        }
        if (!toMemory) {
            return null;
        }
        return convertSingle(message, true);
    }

    /**
     * Returns the freshly filled record rather than fillMessage's return value; both are the same
     * object, and a null from fillMessage, for example a group tip with empty text, makes this
     * return null.
     */
    public static MessageInfo convertSingle(V2TIMMessage msg, boolean toMemory) {
        if (msg == null) {
            return null;
        }
        if(msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED){
            return null;
        }
        // getFirstElem supplies the element that fillMessage casts according to the message's
        // element type.
        V2TIMElem elem = MessageInfo.getFirstElem(msg);
        MessageInfo result = new MessageInfo();
        MessageInfo ret = fillMessageWithFlags(result, msg, elem, toMemory, false);
        return ret != null ? result : null;
    }

    public static List<MessageInfo> convertToList(V2TIMMessage msg, boolean toMemory) {
        if (msg == null) {
            return null;
        }
        if(msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED){
            return null;
        }

        // fillMessage rejects element type NONE as well; checking here returns null for it, while
        // other messages that fillMessage drops give an empty list.
        if(msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_NONE){
            return null;
        }
        List<MessageInfo> result = new ArrayList<>();
        V2TIMElem elem = MessageInfo.getFirstElem(msg);
        MessageInfo messageInfo = new MessageInfo();
        if (fillMessageWithFlags(messageInfo, msg, elem, toMemory, false) != null) {
            result.add(messageInfo);
        }
        return result;
    }

    /**
     * Differs from convertToList in two ways: it passes true as allowHonerEvent, which lets custom
     * msgType 10 log its show events, and it checks mentions on the converted record.
     */
    public static List<MessageInfo> convertWithAtMention(V2TIMMessage msg, boolean toMemory) {

        if (msg == null){
            return null;
        }
        if(msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED){
            return null;
        }

        List<MessageInfo> result = new ArrayList<>();
        V2TIMElem elem = MessageInfo.getFirstElem(msg);
        MessageInfo messageInfo = new MessageInfo();
        if (fillMessageWithFlags(messageInfo, msg, elem, toMemory, true) != null) {
            // isFromSelf holds the toMemory argument, so mentions are only checked for in-memory
            // conversions.
            if (messageInfo.isFromSelf()) {
                handleAtMention(messageInfo);
            }
            result.add(messageInfo);
        }
        return result;
    }

    private static void handleAtMention(MessageInfo msg) {
        JSONObject json = msg.getLocalJson();
        // optInt gives 0 for a missing msgType, so such messages are ignored here.
        int msgType = json.optInt("msgType");
        if (msgType == 11) {
            JSONObject atJson = json.optJSONObject("atUserInfo");
            if (atJson != null) {
                String content = json.optString("content");
                List<String> mentioned = StringHelper.extractMentions(content);
                for (String mentionToken:mentioned) {
                    String toMatch = "@" + mentionToken;
                    // indexOf finds only the first occurrence; a negative start means the token
                    // text is not in the content as written, and the token is skipped.
                    int start = content.indexOf(toMatch);
                    int end = start + toMatch.length();
                    if (start >= 0 && end >= 0) {
                        JSONObject item = atJson.optJSONObject(mentionToken.trim());
                        if (item != null) {
                            String accid = item.optString("toAccId");
                            boolean rightId = TextUtils.equals(accid, AccountManager.getInstance(AppContext.getContext()).getAccid());
                            if (rightId) {
                                // @到当前账号时登记该消息
                                GroupRegistry.register(msg);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Converts the batch in order and concatenates each message's records; returns null only for a
     * null list.
     */
    public static List<MessageInfo> convertMessages(List<V2TIMMessage> messages, boolean toMemory, String filterAccid, boolean bAllowTransform) {
        // 转换
        if (messages == null) {
            return null;
        }

        List<MessageInfo> ret = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            V2TIMMessage message = messages.get(i);
            // The visibility filter only applies when toMemory is false; with toMemory true every
            // message is converted. For filterAccid u1, a message sent by u2 that is not the
            // user's own is skipped when toMemory is false and kept when it is true.
            boolean bVisible = isVisibleTo(message, filterAccid);
            if (!toMemory && !bVisible) {
                continue;

            }
            List<MessageInfo> valueList = convertMessageToList(message, toMemory, bAllowTransform);
            if (valueList != null) {
                ret.addAll(valueList);
            }

        }
        return ret;
    }

    /**
     * Runs the same checks as convertToList except the NONE element test, which fillMessage still
     * applies; bAllowTransform is forwarded as fillMessage's last argument.
     */
    public static List<MessageInfo> convertMessageToList(V2TIMMessage msg, boolean toMemory, boolean bAllowTransform) {
        if (msg == null) {
            return null;
        }
        if(msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED){
            return null;
        }
        List<MessageInfo> result = new ArrayList<>();
        V2TIMElem e = MessageInfo.getFirstElem(msg);
        MessageInfo messageInfo = new MessageInfo();
        if (fillMessage(messageInfo, msg, e, toMemory, false, bAllowTransform) != null) {
            result.add(messageInfo);
        }
        return result;
    }

    /**
     * Forwards the caller's allowHonerEvent unchanged and always passes false as fillMessage's
     * last flag.
     */
    private static MessageInfo fillMessageWithFlags(MessageInfo out, V2TIMMessage imMsg,
                                                    V2TIMElem e, boolean toMemory, boolean allowHonerEvent) {
        return fillMessage(out, imMsg, e, toMemory, allowHonerEvent, false);


    }

    /**
     * Fills out from imMsg and returns out, or returns null when the message should not be shown.
     * That happens for a null or deleted message, element type NONE, a face element without data
     * or URL, or a group tip whose text ends up empty. Common fields are set before the switch
     * because the per-type branches read isSelf. After the switch, the element-type sort key is
     * applied only to types whose branch did not set one. The revoke and send-status step runs
     * last, so it overrides the per-type values.
     */
    private static MessageInfo fillMessage(MessageInfo out, V2TIMMessage imMsg,
                                           V2TIMElem e, boolean toMemory, boolean allowHonerEvent, boolean allowAtExtend) {

        if (imMsg == null) {
            return null;
        }
        if(imMsg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED){
            return null;
        }
        if(imMsg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_NONE){
            return null;
        }
        String accid = imMsg.getSender();
        out.setMessage(imMsg);
        out.setElem(e);

        // isFromSelf stores the toMemory argument, not whether the user sent the message; isSelf,
        // set below, is the sender check. Revoke text and gift text later read isFromSelf as this
        // flag.
        out.setFromSelf(toMemory);
        out.setId(imMsg.getMsgID());
        out.setRead(imMsg.isPeerRead());
        out.setSender(accid);
        // The group name card is used as sender name only for in-memory conversions, and only when
        // it is non-empty.
        if (toMemory && !TextUtils.isEmpty(imMsg.getNameCard())) {
            out.setSenderName(imMsg.getNameCard());
        }

        // The message timestamp is stored as the sequence value.
        out.setMsgSeq(imMsg.getTimestamp());
        // The user's own messages are recognized by comparing the sender with the account's invite
        // code, not with its accid.
        boolean bSelf = accid.equals(AccountManager.getInstance(AppContext.getContext()).getInviteCode());

        out.setSelf(bSelf);
        // Maps SDK send status to app codes: 1 sending, 2 sent, 3 failed. The same mapping is
        // repeated after the switch, and that later pass sets the final value for self messages
        // that are not revoked.
        if (out.isSelf()) {
            if (imMsg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SENDING){
                out.setSendStatus(1);
            }else if(imMsg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL){
                out.setSendStatus(3);
            }else if(imMsg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC){
                out.setSendStatus(2);
            }
        }

        switch (imMsg.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT: {
                V2TIMTextElem textEle = (V2TIMTextElem) e;
                String content = textEle.getText();
                out.setUserData(content);
                break;
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:{
                fillCustomMessage(out, imMsg, e, toMemory, allowHonerEvent);
                break;
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_FACE: {
                V2TIMFaceElem faceElem = (V2TIMFaceElem) e;
                byte[] data = faceElem.getData();
                // A face element without data drops the whole message.
                if (data == null ){
                    Logger3.logError("V2MessageConvertAppMessage", "faceEle data is null");
                    return null;
                }else{
                    try {
                        // Face data is parsed as JSON; a parse error is only printed, and the
                        // message is still returned without a face URL or text.
                        JSONObject faceEle = new JSONObject(new String(data));
                        String url = faceEle.optString("faceUrl");
                        if (TextUtils.isEmpty(url)) {
                            Logger3.logError("V2MessageConvertAppMessage", "faceEle url is null");
                            return null;
                        }
                        // The face URL is kept in the groupId field.
                        out.setGroupId(url);
                        String name = faceEle.optString("faceName");
                        if (TextUtils.isEmpty(name)) {
                            // Without a face name the generic l8 text is shown; otherwise the name
                            // is wrapped in brackets, so faceName smile shows as [smile].
                            out.setUserData(ResourceUtils.getString2(R.string.l8));
                        } else {
                            out.setUserData("[" + name + "]");
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                break;
            }

            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS:
                final V2TIMGroupTipsElem mlt = imMsg.getGroupTipsElem();
                int groupTipsType = mlt.getType();
                StringBuilder members = new StringBuilder();
                // Builds the member list text: the first name, then further names joined with a
                // full-width comma. With more than three members, the third slot becomes the lb
                // text and the loop stops. For members A to E the text is A，B plus lb; for three
                // members it is A，B，C; for four it is A，B plus lb.
                if (mlt.getMemberList().size() > 0) {
                    List<V2TIMGroupMemberInfo> memberList = mlt.getMemberList();
                    for(int i = 0;i < memberList.size();i++){
                        V2TIMGroupMemberInfo memberInfo = memberList.get(i);
                        if (i == 0) {
                            members.append(getMemberDisplayName(memberInfo));
                        } else if(i == 2 && memberList.size() > 3) {
                            members.append(ResourceUtils.getString2(R.string.lb));
                            break;
                        }else{
                            members.append("，");
                            members.append(getMemberDisplayName(memberInfo));
                        }
                    }
                }

                String opMember = getMemberDisplayName(mlt.getOpMember());
                String memberStr = members.toString();
                memberStr = Constants.normalizeText(memberStr);

                // Tip types 1, 3, 4, 5 and 6 append an action text to the member list and set sort
                // keys 259, 260, 261 and 263. Types without a branch here keep the member list as
                // their only text and get no sort key in this method.
                if(groupTipsType == 1){// 1:加入群
                    out.setSortKey(259);
                    memberStr += ResourceUtils.getString2(R.string.m0);
                }
                if(groupTipsType == 3){// 3:退群
                    out.setSortKey(260);
                    memberStr += ResourceUtils.getString2(R.string.m2);
                }
                if(groupTipsType == 4){// 4:踢出群
                    out.setSortKey(261);
                    memberStr += ResourceUtils.getString2(R.string.m4);
                }
                if(groupTipsType == 5){// 5:设为管理员
                    out.setSortKey(263);
                    memberStr += ResourceUtils.getString2(R.string.m3);
                }
                if(groupTipsType == 6){// 6:取消管理员
                    out.setSortKey(263);
                    memberStr += ResourceUtils.getString2(R.string.m1);
                }
                if(groupTipsType == 7){// 7:群信息变化
                    // Each change info appends its own text, separated by 、, and resets the sort
                    // key, so the last info's key wins. A name change to X followed by a notice
                    // change to Y yields members, lc, "X", 、, ld, "Y", with key 263.
                    List<V2TIMGroupChangeInfo> changeInfos = mlt.getGroupChangeInfoList();
                    for (int i = 0; i < changeInfos.size(); i++) {
                        V2TIMGroupChangeInfo info = changeInfos.get(i);
                        int infoType = info.getType();
                        if (infoType == 1) {// 群名称
                            out.setSortKey(262);
                            memberStr += ResourceUtils.getString2(R.string.lc) + "\"" + info.getValue() + "\"";
                        } else if (infoType == 3) {// 群公告
                            out.setSortKey(263);
                            memberStr += ResourceUtils.getString2(R.string.ld) + "\"" + info.getValue() + "\"";
                        } else if (infoType == 5) {// 群主变更
                            out.setSortKey(263);
                            // An owner change does not append: it replaces all text built so far
                            // with the operator's name, the le text and the earlier text in
                            // quotes.
                            memberStr = opMember + ResourceUtils.getString2(R.string.le) + "\"" + memberStr + "\"";
                        } else if (infoType == 4) {// 群头像
                            out.setSortKey(263);
                            memberStr += ResourceUtils.getString2(R.string.lf);
                        } else if (infoType == 2) {// 群简介
                            out.setSortKey(263);
                            memberStr += ResourceUtils.getString2(R.string.lg) + "\"" + info.getValue() + "\"";
                        }
                        // No separator follows the last entry; an info of an unlisted type still
                        // receives a separator.
                        if (i < changeInfos.size() - 1) {
                            memberStr += "、";
                        }
                    }
                }
                if(groupTipsType == 8){// 8:群成员信息变化
                    List<V2TIMGroupMemberChangeInfo> changeInfos = mlt.getMemberChangeInfoList();
                    if (changeInfos.size() > 0) {
                        // Only the first member change is read; a positive mute time is formatted
                        // as a duration after the l2 text, and zero or less appends m5.
                        long muteTime = changeInfos.get(0).getMuteTime();
                        out.setSortKey(263);
                        if (muteTime > 0) {
                            // The long mute time is cast to int before formatting.
                            String endTime = TimeUtils.formatDuration((int) muteTime);
                            String userData = memberStr + ResourceUtils.getString2(R.string.l2) + endTime;
                            memberStr = userData;
                        } else {
                            String userData = memberStr + ResourceUtils.getString2(R.string.m5);
                            memberStr = userData;
                        }
                    }
                }

                // An empty tip text drops the message, so it reaches no list.
                if(!TextUtils.isEmpty(memberStr)){
                    out.setUserData(memberStr);
                }else{
                    return null;
                }
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND: {
                V2TIMSoundElem soundEle = (V2TIMSoundElem) e;
                // The user's own voice messages use the SDK's local path; others are cached under
                // SOUND_DIR, named by the sound UUID.
                if (out.isSelf()) {
                    String path = soundEle.getPath();
                    out.setLocalPath(path);
                } else {
                    //获取缓存
                    final String localPath = Constants.SOUND_DIR + soundEle.getUUID();
                    File soundFile = new File(localPath);
                    if (!soundFile.exists()) {
                        // The download runs asynchronously, and this method returns before it
                        // finishes. onSuccess sets the local path on the already returned record
                        // later, so the first conversion of an uncached sound has no local path. A
                        // failure is only logged.
                        soundEle.downloadSound(localPath, new V2TIMDownloadCallback() {
                            @Override
                            public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {

                            }

                            @Override
                            public void onError(int code, String desc) {
                                Logger3.logError("V2MessageConvertAppMessage getSoundToFile", code + ":" + desc);
                            }

                            @Override
                            public void onSuccess() {
                                out.setLocalPath(localPath);
                            }
                        });
                    } else {
                        out.setLocalPath(localPath);
                    }
                }
                // Voice messages show the lz text in place of content.
                out.setUserData(ResourceUtils.getString2(R.string.lz));
                break;
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE: {
                V2TIMImageElem imgEle = (V2TIMImageElem) e;

                // For the user's own image with a local path, width and height are read from the
                // file and stored through setStatus and setDirection.
                if (out.isSelf() && !TextUtils.isEmpty(imgEle.getPath())) {
                    out.setLocalPath(imgEle.getPath());
                    final int[] imgSize = BitmapUtils.getImageSize(imgEle.getPath());
                    out.setStatus(imgSize[0]);
                    out.setDirection(imgSize[1]);
                } else {
                    // Other images use the thumbnail entry, whose size comes from the SDK. The
                    // local path is set only when a cached file named by its UUID already exists
                    // under IMAGE_DIR; nothing is downloaded here, and with several thumbnail
                    // entries the last one wins.
                    List<V2TIMImageElem.V2TIMImage> imgList = imgEle.getImageList();
                    for (int i = 0; i < imgList.size(); i++) {
                        V2TIMImageElem.V2TIMImage image = imgList.get(i);
                        if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB) {
                            String thumbPath = Constants.IMAGE_DIR + image.getUUID();
                            out.setStatus(image.getWidth());
                            out.setDirection(image.getHeight());
                            File thumbFile = new File(thumbPath);
                            if (thumbFile.exists()) {
                                out.setLocalPath(thumbPath);
                            }
                        }
                    }
                }
                out.setUserData(ResourceUtils.getString2(R.string.lx));
                break;
            }

            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO: {
                V2TIMVideoElem videoEle = (V2TIMVideoElem) e;
                // The user's own video with a snapshot path uses the snapshot's measured size and
                // path, and a file URI of the local video as the image URI.
                if (out.isSelf() && !TextUtils.isEmpty(videoEle.getSnapshotPath())) {
                    final int[] imgSize = BitmapUtils.getImageSize(videoEle.getSnapshotPath());
                    out.setStatus(imgSize[0]);
                    out.setDirection(imgSize[1]);
                    out.setLocalPath(videoEle.getSnapshotPath());
                    out.setImageUri(Uri.fromFile(new File(videoEle.getVideoPath())));
                } else {
                    // Otherwise the image URI is built from VIDEO_URI_PREFIX and the video UUID,
                    // the snapshot size comes from the SDK, and the cached snapshot under
                    // IMAGE_DIR is used only if it exists.
                    out.setImageUri(Uri.parse(Constants.VIDEO_URI_PREFIX + videoEle.getVideoUUID()));
                    out.setStatus(videoEle.getSnapshotWidth());
                    out.setDirection(videoEle.getSnapshotHeight());
                    String imgPath = Constants.IMAGE_DIR + videoEle.getVideoUUID();
                    File imgFile = new File(imgPath);// 如果存在此文件，就设置缩略图路径
                    if (imgFile.exists()) {
                        out.setLocalPath(imgPath);
                    }
                }
                out.setUserData(ResourceUtils.getString2(R.string.ly));
                break;
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE: {
            V2TIMFileElem fileEle = (V2TIMFileElem) e;

            // Files are cached under FILE_DIR by UUID; with no UUID, the name is the current time
            // in milliseconds followed by the file name, so it changes from call to call.
            String filename = fileEle.getUUID();
            if (TextUtils.isEmpty(filename)){
                filename = System.currentTimeMillis() + fileEle.getFileName();
            }

            String fullPath = Constants.FILE_DIR + filename;
            File file = new File(fullPath);
            //本地如果已存在，则使用缓存
            if(file.exists()){
                // Send status for files: 2 when the user's own file is available locally, 6 when a
                // received file is already cached, and 5 when no local copy exists. In the missing
                // cases the cache path is still stored as the local path.
                if(out.isSelf()) {
                    out.setSendStatus(2);
                }else{
                    out.setSendStatus(6);
                }
                out.setLocalPath(fullPath);
            }else{// 本地没有
                if(out.isSelf()) {
                    String path = fileEle.getPath();
                    if(TextUtils.isEmpty(path)){
                        out.setSendStatus(5);
                        out.setLocalPath(fullPath);
                    }else{
                        File sdkFile = new File(path);
                        // The user's own file that is not in the cache falls back to the SDK's
                        // path when that file exists.
                        if(sdkFile.exists()) {
                            out.setSendStatus(2);
                            out.setLocalPath(path);
                        }else{
                            out.setSendStatus(5);
                            out.setLocalPath(fullPath);
                        }
                    }
                }else {
                    out.setSendStatus(5);
                    out.setLocalPath(fullPath);
                }
            }

            out.setUserData(ResourceUtils.getString2(R.string.lv));
            break;
        }
        }
        // 自定义消息和群Tips消息已在上面设置排序键
        if (imMsg.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM
                && imMsg.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS) {
            // Text, face, sound, image, video and file messages get their sort key from the
            // element type, for example 32 for images.
            out.setSortKey(getElemTypeToCode(imMsg.getElemType()));
        }
        // A revoked message gets 275 as send status, sort key and position together, and its text
        // becomes a revoke notice. With isFromSelf set, that is mc formatted with 你 for the user's
        // own message, or with the sender's nickname otherwise; without it, the fixed l1 text.
        if(imMsg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED){
            out.setSendStatus(275);
            out.setSortKey(275);
            out.setPosition(275);
            if(out.isFromSelf()){
                if(out.isSelf()) {
                    out.setUserData(ResourceUtils.getFormattedString(R.string.mc, "你"));
                }else{
                    out.setUserData(ResourceUtils.getFormattedString(R.string.mc, out.getMessage().getNickName()));
                }
            }else{
                out.setUserData(ResourceUtils.getString2(R.string.l1));
            }
        }else{
            if(out.isSelf()) {
                // For self messages this reapplies the send-status mapping whenever the status is
                // sending, failed or sent, overriding values set in the switch, such as the file
                // branch's 2 or 5.
                if(imMsg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL) {
                    out.setSendStatus(3);
                }else if(imMsg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC) {
                    out.setSendStatus(2);
                }else if(imMsg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SENDING) {
                    out.setSendStatus(1);
                }
            }
        }
        // Extras run last, so every returned record, revoked ones included, gets its ext JSON.
        fillExtras(out, imMsg);
        return out;
    }

    /**
     * Picks a group member's display name from the first non-empty of group name card, friend
     * remark, nickname and user ID; returns null for a null member.
     */
    public static String getMemberDisplayName(V2TIMGroupMemberInfo memberInfo) {
        if(memberInfo == null){
            return null;
        }
        // 优先群名片
        if(!TextUtils.isEmpty(memberInfo.getNameCard())){
            return memberInfo.getNameCard();
        }
        // 其它
        if(!TextUtils.isEmpty(memberInfo.getFriendRemark())){
            return memberInfo.getFriendRemark();
        }
        if(!TextUtils.isEmpty(memberInfo.getNickName())){
            return memberInfo.getNickName();
        }
        return memberInfo.getUserID();
    }

    private static void fillExtras(MessageInfo msg, V2TIMMessage source) {
        try {
            // The first custom element after the content that holds the send parameters
            // supplies the ext JSON, where MessageFactory2 keeps them on a message it builds; the
            // local JSON stays the content's.
            JSONObject extJson = null;
            V2TIMElem customElem = MessageInfo.findCustomElem(source);
            if (customElem instanceof V2TIMCustomElem) {
                byte[] data = ((V2TIMCustomElem) customElem).getData();
                final JSONObject json = ChatMessageHandler.parseJson(new String(data));
                extJson = json;
                msg.setExtJson(json);
            }

            /**
             * 本地拓展字段
             */
            if (MessageInfo.getElemCount(source) > 2) {
                // With more than two elements, the last one, if it is custom, carries local
                // extension fields.
                V2TIMElem lastElem = MessageInfo.getLastElem(source);
                if (lastElem instanceof V2TIMCustomElem) {
                    byte[] data = ((V2TIMCustomElem) lastElem).getData();
                    final JSONObject json = ChatMessageHandler.parseJson(new String(data));
                    // Without send parameters, the extension JSON becomes the ext JSON on its own;
                    // otherwise it is merged, so ext {"a":1} and extension {"a":2,"b":3} give
                    // {"a":1,"b":3}.
                    if (extJson == null) {
                        msg.setExtJson(json);
                    } else if (json != null) {
                        // Extension fields are added to the ext JSON; the send parameters keep
                        // their values.
                        Iterator<String> keys = json.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (!extJson.has(key)) {
                                extJson.put(key, json.opt(key));
                            }
                        }
                    }
                }
            }
        } catch (Exception eo) {
            // Any parse or JSON error keeps whatever ext JSON was set so far and does not drop the
            // message.
            eo.printStackTrace();
        }
    }

    /**
     * Decides whether a message passes a sender filter: null messages, the user's own messages and
     * an empty filter always pass; otherwise the sender must equal toAccid exactly.
     */
    public static boolean isVisibleTo(V2TIMMessage message, String toAccid) {
        if (message == null) {
            return true;
        }
        if (message.isSelf()) {
            return true;
        }
        if (StringHelper.isEmptyOrNull(toAccid)) {
            return true;
        }
        return TextUtils.equals(message.getSender(), toAccid);
    }

    private static void fillCustomMessage(MessageInfo message, V2TIMMessage msgin, V2TIMElem e, boolean toMemory,
                                          boolean allowHonerEvent) {
        V2TIMCustomElem custom = (V2TIMCustomElem) e;
        // The custom bytes are read as JSON text using the platform default charset.
        String customJson = new String(custom.getData());
        try {
            // 128, the custom element code, is set before parsing, so a message whose JSON fails
            // still has a sort key; the catch below then shows the l9 fallback text.
            message.setSortKey(128);
            JSONObject jsonObject = new JSONObject(customJson);
            message.setLocalJsonObject(jsonObject);
            // subType becomes the record's type, and msgType selects the display text and a sort
            // key for each kind, most of them in the 2049 to 2070 range.
            message.setType(jsonObject.optInt("subType"));
            int msgType = jsonObject.optInt("msgType");
            switch (msgType) {
                case 1: {// 送礼
                    message.setSortKey(2049);
                    // A missing data object throws when it is read, and the catch shows the l9
                    // fallback text; the same holds for cases 7, 9, 13 and 14.
                    JSONObject object = jsonObject.optJSONObject("data");
                    String mGiftName = object.optString("giftName");
                    String mGiftNum = object.optString("giftNum");
                    String display = "";
                    // With isFromSelf, the toMemory flag, the text names both sender and target
                    // along with gift and count, and it stays empty if either user object is
                    // missing; otherwise jd or jb is chosen by whether the user sent the gift.
                    if (message.isFromSelf()) {
                        JSONObject sendUserInfoObject = object.optJSONObject("sendUserInfo");
                        JSONObject targetUserInfoObject = object.optJSONObject("targetUserInfo");

                        if (sendUserInfoObject != null && targetUserInfoObject != null) {
                            String sendNickName = sendUserInfoObject.optString("nickName");
                            String targetNickName = targetUserInfoObject.optString("nickName");
                            display = ResourceUtils.getFormattedString(R.string.j_, sendNickName, targetNickName, mGiftName, mGiftNum);
                        }
                    } else {
                        if (message.isSelf()) {
                            display = ResourceUtils.getFormattedString(R.string.jd, mGiftName, mGiftNum);
                        } else {
                            display = ResourceUtils.getFormattedString(R.string.jb, mGiftName, mGiftNum);
                        }
                    }
                    message.setUserData(display);
                    break;
                }
                case 2: {
                    message.setSortKey(2050);
                    // The text depends only on whether the user sent the message.
                    if (message.isSelf()) {
                        message.setUserData(ResourceUtils.getString2(R.string.it));
                    } else {
                        message.setUserData(ResourceUtils.getString2(R.string.is));
                    }
                    break;
                }

                case 3: {
                    // A custom face shares sort key 112 with face elements, and the name [] is
                    // treated as no name.
                    message.setSortKey(112);
                    String url = jsonObject.optString("faceUrl");
                    message.setGroupId(url);
                    String name = jsonObject.optString("faceName");
                    if (TextUtils.isEmpty(name) || TextUtils.equals(name, "[]")) {
                        message.setUserData(ResourceUtils.getString2(R.string.l8));
                    } else {
                        message.setUserData("[" + name + "]");
                    }
                    break;
                }

                case 5:{
                    // Tip text comes from tips, with l9 when tips is empty; childTipsType 1
                    // overrides either with a fixed text.
                    message.setSortKey(256);
                    message.setUserData(jsonObject.optString("tips"));

                    // 空投被领取
                    int childTipsType = jsonObject.optInt("childTipsType");
                    message.setChildTipsType(childTipsType);
                    if (StringHelper.isEmptyOrNull(jsonObject.optString("tips"))) {
                        message.setUserData(ResourceUtils.getString2(R.string.l9));
                    }
                    if (childTipsType == 1){
                        message.setUserData("空投被领取");
                    }
                    break;
                }

                case 4: {
                    String msgTip = jsonObject.optString("content");
                    message.setUserData(msgTip);
                    message.setSortKey(2051);
                    break;
                }

                case 6: {
                    String msgTip = jsonObject.optString("content");
                    message.setUserData(msgTip);
                    message.setSortKey(2052);
                    break;
                }
                case 7: {
                    message.setSortKey(2053);
                    JSONObject object = jsonObject.optJSONObject("data");
                    // On an upgrade, the text names the other party: the target when the user sent
                    // it, the sender otherwise, plus the CP type description. Without an upgrade,
                    // e5 or e4 is used with the gift name, chosen by sender side. cpType arrives
                    // as a string and is converted by parseIntOrZero before the description
                    // lookup.
                    boolean upgradeSuccess = object.optBoolean("upgradeSuccess");
                    String giftName = object.optString("giftName");
                    String cpType = object.optString("cpType");
                    JSONObject sendUserInfoObject = object.optJSONObject("sendUserInfo");
                    String sendNickName = sendUserInfoObject.optString("nickName");
                    JSONObject targetUserInfoObject = object.optJSONObject("targetUserInfo");
                    String targetNickName = targetUserInfoObject.optString("nickName");

                    String msgTip = "";
                    if (upgradeSuccess) {
                        if (message.isSelf()) {
                            msgTip = ResourceUtils.getFormattedString(R.string.e6, targetNickName, CpTypes.getDescription(StringHelper.parseIntOrZero(cpType)));
                        } else {
                            msgTip = ResourceUtils.getFormattedString(R.string.e6, sendNickName, CpTypes.getDescription(StringHelper.parseIntOrZero(cpType)));
                        }
                    } else {
                        if (message.isSelf()) {
                            msgTip = ResourceUtils.getFormattedString(R.string.e5, giftName, CpTypes.getDescription(StringHelper.parseIntOrZero(cpType)));

                        } else {
                            msgTip = ResourceUtils.getFormattedString(R.string.e4, giftName, CpTypes.getDescription(StringHelper.parseIntOrZero(cpType)));

                        }
                    }
                    message.setUserData(msgTip);
                    break;
                }
                case 9: {
                    message.setSortKey(2054);
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    // groupType is read from data here; only 2 selects group wording, and any
                    // other value, including a missing one, shows family wording.
                    String groupType = dataObject.optString("groupType");
                    String familyContent = "";
                    //1 家族模式     2 小组模式
                    if (TextUtils.equals(groupType, "2")) {
                        familyContent = "小组";
                    } else {
                        familyContent = "家族";
                    }
                    if (message.isSelf()){
                        String content = ResourceUtils.getFormattedString(R.string.f2, familyContent);
                        message.setUserData(content);
                    }else{
                        String content = ResourceUtils.getFormattedString(R.string.f1, familyContent);
                        message.setUserData(content);
                    }
                    break;
                }
                case 10: {
                    message.setSortKey(2055);
                    // Here groupType is read from the top level and the default is reversed: only
                    // 1 gives the family text, and any other value gives the group text.
                    String groupType = jsonObject.optString("groupType");
                    String familyContent = "";
                    //1 家族模式     2 小组模式
                    if (TextUtils.equals("1", groupType)) {
                        familyContent = "恭喜您的家族创建成功！";
                    } else {
                        familyContent = "恭喜您的小组创建成功！";
                    }
                    message.setUserData(familyContent);
                    // Show events are logged only when allowHonerEvent is set, which
                    // convertWithAtMention does; each such conversion logs two events again.
                    if (allowHonerEvent) {
                        if (TextUtils.equals("1", groupType)) {
                            ActivityLogger2.logShow("100000091");
                        } else {
                            ActivityLogger2.logShow("100000115");
                        }
                        if (TextUtils.equals("1", groupType)) {
                            ActivityLogger2.logShow("100000093");
                        } else {
                            ActivityLogger2.logShow("100000117");
                        }
                    }
                    break;
                }

                case 11: {
                    message.setSortKey(2056);
                    String msgTip = jsonObject.optString("content");
                    message.setUserData(msgTip);
                    break;
                }
                case 12: {
                    // The invitation text is fixed and ignores the JSON content.
                    String msgTip = "我正在语音房里聊天，快来加入吧…";
                    message.setSortKey(2057);
                    message.setUserData(msgTip);
                    break;
                }
                case 13: {
                    message.setSortKey(2064);
                    JSONObject object = jsonObject.optJSONObject("data");
                    boolean upgradeSuccess = object.optBoolean("upgradeSuccess");
                    String giftName = object.optString("giftName");
                    String cpType = object.optString("cpType");
                    JSONObject sendUserInfoObject = object.optJSONObject("sendUserInfo");
                    String sendNickName = sendUserInfoObject.optString("nickName");
                    JSONObject targetUserInfoObject = object.optJSONObject("targetUserInfo");
                    String targetNickName = targetUserInfoObject.optString("nickName");
                    String display = "";
                    // The text names both users: e7 with the CP type description on success, e3
                    // with the gift name otherwise.
                    if (upgradeSuccess) {
                        display = ResourceUtils.getFormattedString(R.string.e7, sendNickName, targetNickName, CpTypes.getDescription(StringHelper.parseIntOrZero(cpType)));
                    } else {
                        display = ResourceUtils.getFormattedString(R.string.e3, sendNickName, targetNickName, giftName);
                    }
                    message.setUserData(display);
                    break;
                }
                case 14: {
                    message.setSortKey(2065);
                    JSONObject object = jsonObject.optJSONObject("data");
                    JSONObject sendUserObject = object.optJSONObject("sendUserInfo");
                    String nickName = sendUserObject.optString("nickName");
                    String title = object.optString("title");
                    // Shown as the sender's nickname, a full-width colon, then the title.
                    String display = nickName + "：" + title;
                    message.setUserData(display);
                    break;
                }
                case 16: {
                    message.setSortKey(2070);
                    JSONObject object = jsonObject.optJSONObject("data");
                    // A missing data object leaves the user data unset instead of failing.
                    if (object != null) {
                        String airdopsTitle = object.optString("airdropsTitle");
                        message.setUserData(airdopsTitle);
                    }
                    break;
                }
                default: {
                    // Unknown msgType values, including a missing one read as 0, show the l9
                    // fallback text.
                    message.setUserData(ResourceUtils.getString2(R.string.l9));
                    break;
                }
            }
        } catch (Exception eo) {
            message.setUserData(ResourceUtils.getString2(R.string.l9));
            eo.printStackTrace();
        }
    }


    /**
     * Maps an element type to the sort key code used when a branch set none; unknown types give
     * -1. Face shares 112 with custom face messages, and group tips share 256 with custom tip
     * messages.
     */
    private static int getElemTypeToCode(int elemType){
        switch (elemType){
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:// 文本消息
                return 0;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:// 自定义消息
                return 128;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:// 图片消息
                return 32;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:// 语音消息
                return 48;
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:// 视频消息
                return 64;
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE:// 文件消息
                return 80;
            case V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION:// 位置消息
                return 96;
            case V2TIMMessage.V2TIM_ELEM_TYPE_FACE:// 表情消息
                return 112;
            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS:// 群Tips消息（入群、退群消息）
                return 256;
            case V2TIMMessage.V2TIM_ELEM_TYPE_MERGER:// 合并消息
                return 129;
            default:
                return -1;
        }
    }
}
