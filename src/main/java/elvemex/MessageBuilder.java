/*
 * Each public builder fills a data JSONObject for one kind of room message and passes it with a
 * subType to buildRoomMessage. That shared step adds roomId and a sendUserInfo snapshot of the
 * current account, attaches an optional targetUserInfo and wraps everything as {data, type 1,
 * subType}. It then serializes the body into a custom IM message and fills a MessageInfo marked as
 * the user's own. Builders differ in how they fail: some return null for empty content or for a
 * JSON error before the shared step, while buildRoomMessage itself always returns an object.
 * Account details are read at call time.
 */
package elvemex;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.xyz.wowokaihei.R;

import java.util.Random;

import org.json.JSONObject;

/**
 * Builds outgoing room messages as JSON bodies with type 1 and a per-kind subType; each builder
 * adds roomId and the sender's profile.
 */
public class MessageBuilder {


    /** Sub type 103: the label, with the user it names under targetUserInfo. */
    public static MessageInfo buildNickMessage(String roomId,String label, String nickName, String userAccId) {
        // Example: label "joined", nickName "Ann" and accid "a1" give data {content:"joined"} with
        // targetUserInfo {accid:"a1", nickName:"Ann"} under subType 103.
        return buildTargetUserMessage(roomId, 103, label, nickName, userAccId);
    }

    /** The content under data, the user under targetUserInfo; null if building the JSON throws. */
    private static MessageInfo buildTargetUserMessage(String roomId, int subType, String content, String nickName, String accid) {
        // Stays null only if building the two objects throws; once buildRoomMessage is reached,
        // the result is never null.
        MessageInfo roomMessage = null;
        try {
            JSONObject data = new JSONObject();
            data.put("content", content);

            JSONObject targetUserInfo = new JSONObject();
            targetUserInfo.put("accid", accid);
            targetUserInfo.put("nickName", nickName);
            roomMessage = buildRoomMessage(roomId,subType,data,targetUserInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return roomMessage;
    }


    /**
     * Sub type 206. Unlike the others, the text goes under the key "message". No targetUserInfo is
     * attached; the target travels inside data instead.
     */
    public static MessageInfo buildTargetMessage(String roomId,String content, String targetAccId) {
        MessageInfo roomMessage = null;
        try {
            JSONObject data = new JSONObject();
            data.put("message", content);
            // The targetAccid key is left out entirely for a null or empty id, rather than sent
            // empty.
            if(!TextUtils.isEmpty(targetAccId)){
                data.put("targetAccid", targetAccId);
            }
            roomMessage = buildRoomMessage(roomId,206,data,null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return roomMessage;
    }

    /** The room's @ line (sub type 106): the text, with the user it names as its target. */
    public static MessageInfo createAtTextMessage(String roomId,String content, String atName, String atAccid) {
        return buildTargetUserMessage(roomId, 106, content, atName, atAccid);
    }

    /**
     * Sub type 104, with the text under content; for example "hi" gives data {content:"hi",
     * roomId, sendUserInfo}.
     */
    public static MessageInfo createTextMessage(String roomId,String content) {
        MessageInfo roomMessage = null;
        // Empty or null content yields null with no message built, unlike buildPlainMessage, which
        // accepts it.
        if(TextUtils.isEmpty(content)){
            return roomMessage;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("content", content);
            roomMessage = buildTypedMessage(roomId,104,data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return roomMessage;
    }

    /**
     * Sub type 101. A null content leaves the content key out, since org.json's put with a null
     * value removes the key rather than storing null.
     */
    public static MessageInfo buildPlainMessage(String roomId,String content) {
        MessageInfo roomMessage = null;
        try {
            JSONObject data = new JSONObject();
            data.put("content", content);
            roomMessage = buildTypedMessage(roomId,101,data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return roomMessage;
    }

    /**
     * Sub type 108. As in createTextMessage, empty content gives null. The highlighted part goes
     * under highLight, and a null highlight leaves that key out.
     */
    public static MessageInfo buildHighlightMessage(String roomId,String content, String highlight) {
        MessageInfo roomMessage = null;
        if(TextUtils.isEmpty(content)){
            return roomMessage;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("content", content);
            data.put("highLight", highlight);
            roomMessage = buildTypedMessage(roomId,108,data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return roomMessage;
    }

    /**
     * Sub type 100, the entry line. The label is formatted from string resources with the user's
     * nickname and a word picked by the cached free stage.
     */
    public static MessageInfo buildSourceMessage(String roomId, String markText,boolean isFree) {
        MessageInfo roomMessage = null;
        try {

            JSONObject data = new JSONObject();
            String content;
            // The same cached value picks the word; anything other than "0" or "1" leaves it
            // empty, so the formatted label still gets an argument.
            if ("0".equals(AppParams.getFreeStage())) {
                content = "小姐姐";
            } else if ("1".equals(AppParams.getFreeStage())) {
                content = "小哥哥";
            }else {
                content = "";
            }
            String label;
            // With no markText the n4 format takes two arguments; otherwise n2 takes three and
            // sourceText is added in 【】 brackets.
            if (StringHelper.isEmptyOrNull(markText)) {
                label = ResourceUtils.getFormattedString(R.string.n4, AppParams.getNickName(),content);
            }
            else {
                label = ResourceUtils.getFormattedString(R.string.n2, AppParams.getNickName(),content,markText);
                data.put("sourceText", "【"+markText+"】");
            }
            // content always holds the formatted label, whichever resource produced it.
            data.put("content", label);
            // The suffix needs all three: isFree, user info present, and isNewSister without
            // isCpWhiteList.
            if(isFree&&AccountManager.getInstance(AppContext.getContext()).getUserInfo()!=null&&
                    AccountManager.getInstance(AppContext.getContext()).getUserInfo().isNewSister()&&
                    !AccountManager.getInstance(AppContext.getContext()).getUserInfo().isCpWhiteList()) {
                data.put("suffixText", "邀ta上麦>");
            }
            // Goes through buildTypedMessage, so no targetUserInfo is added.
            roomMessage = buildTypedMessage(roomId,100,data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return roomMessage;
    }


    /**
     * Sub type 110: the label goes under content, with a targetUserInfo carrying only accid when
     * one is given.
     */
    public static MessageInfo buildInviteMessage(String roomId,String label, String userAccId) {
        MessageInfo roomMessage = null;
        try {
            JSONObject data = new JSONObject();
            data.put("content", label);

            JSONObject targetUserInfo = null;
            // With no account id targetUserInfo stays null, so buildRoomMessage omits that key.
            if(!TextUtils.isEmpty(userAccId)){
                targetUserInfo = new JSONObject();
                targetUserInfo.put("accid", userAccId);
            }
            roomMessage = buildRoomMessage(roomId,110,data,targetUserInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return roomMessage;
    }

    /**
     * Sub type 107, with per and scrollHeightType both 0; the caller's data is sent as
     * targetUserInfo.
     */
    public static MessageInfo buildObjectMessage(String roomId,String content, JSONObject data) {
        return buildScrollMessage(roomId,content, data,0,0);
    }

    /**
     * Content, per and scrollHeightType are put on a fresh object; the caller's data becomes
     * targetUserInfo, so a null data simply omits it.
     */
    private static MessageInfo buildScrollMessage(String roomId, String content,JSONObject data,int per,int scrollHeightType){
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("content", content);
            jsonData.put("scrollHeightType",scrollHeightType);
            jsonData.put("per",per);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Still builds the message even if the puts above failed.
        return buildRoomMessage(roomId,107,jsonData,data);
    }

    /**
     * Sub type 109, a face or mini-game emoji. The random result is drawn here on the sending side
     * and carried inside the message.
     */
    public static MessageInfo createFaceMessage(FaceInfo facePanel,String roomId){
        JSONObject jsonObject = new JSONObject();
        try {
            // A null facePanel throws here. The exception is caught and the message is still built
            // from whatever was put before it.
            jsonObject.put("faceId", facePanel.getId());
            jsonObject.put("faceName", facePanel.getName());
            jsonObject.put("faceUrl", facePanel.getUrl());
            // Names other than these four leave the item's existing faceType, so a type set
            // elsewhere still picks a result below.
            if (TextUtils.equals("yaoshaizi",facePanel.getName())){
                facePanel.setFaceType(1);
            }
            else if(TextUtils.equals("yaohaoji",facePanel.getName())){
                facePanel.setFaceType(2);
            }
            else if(TextUtils.equals("zhenxinhua",facePanel.getName())){
                facePanel.setFaceType(3);
            }
            else if(TextUtils.equals("shitoujiandaobu",facePanel.getName())){
                facePanel.setFaceType(4);
            }
            if(facePanel.getFaceType()==1){
                // Result ranges: type 1 gives 1..6, type 2 gives 1..9, type 3 gives 1..2, type 4
                // gives 1..3. Other types keep the item's current result.
                facePanel.setFaceResult(new Random().nextInt(6)+1);
            }
            else if(facePanel.getFaceType()==2){
                // nextInt(n) returns 0 to n-1, so adding 1 gives 1 to n; for example, a draw of 8
                // from nextInt(9) gives result 9. A fresh Random is made for each draw.
                facePanel.setFaceResult(new Random().nextInt(9)+1);
            }
            else if(facePanel.getFaceType()==3){
                facePanel.setFaceResult(new Random().nextInt(2)+1);
            }
            else if(facePanel.getFaceType()==4){
                facePanel.setFaceResult(new Random().nextInt(3)+1);
            }
            // Type and result are read back from the item. A name that is not recognised, with no
            // preset type, sends whatever type and result the item already held.
            jsonObject.put("faceType",facePanel.getFaceType());
            jsonObject.put("faceResult",facePanel.getFaceResult());
            jsonObject.put("fromInviteCode",AppParams.getInviteCode());
        }catch (Exception e) {
            e.printStackTrace();
        }
        // The FaceItem is mutated as a side effect, so the caller sees the chosen type and result
        // too.
        return  buildRoomMessage(roomId,109,jsonObject,null);
    }

    /**
     * data carries the game card's fields: gameHideType is sent under jumpType and accid under
     * targetAccid. Any null argument leaves its key out.
     */
    public static MessageInfo createGameMessage(String roomId,String gameId,String gameIcon,String content,int source,String gameUrl,String accid, String gameHideType) {

        JSONObject data = new JSONObject();
        try {
            data.put("cover", gameIcon);
            data.put("content", content);
            data.put("source", source);
            data.put("gameUrl", gameUrl);
            data.put("gameId", gameId);
            data.put("jumpType", gameHideType);
            data.put("targetAccid", accid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the exact gameId "woc_cat" uses subType 215; every other id, including null, uses
        // 222.
        if (TextUtils.equals(gameId,"woc_cat")){
            return buildTypedMessage(roomId,215,data);
        }
        return buildTypedMessage(roomId,222,data);
    }

    /**
     * Sub type 223 with an empty data object, so the body carries only roomId and sendUserInfo.
     */
    public static MessageInfo buildRoomNoticeMessage(String roomId){
        return buildTypedMessage(roomId,223,new JSONObject());
    }

    private static MessageInfo buildTypedMessage(String roomId,int subType, JSONObject data) {
        // These kinds carry no target user.
        return buildRoomMessage(roomId,subType,data,null);
    }

    /**
     * Never returns null: on any exception the partly filled MessageInfo is still returned,
     * possibly without message or body.
     */
    private static MessageInfo buildRoomMessage(String roomId,int subType, JSONObject data,JSONObject targetData) {

        // Created outside the try so that the catch below can still return it.
        MessageInfo roomMessage = new MessageInfo();
        try {
            JSONObject body = new JSONObject();
            // Writes into the caller's data object, so roomId and sendUserInfo also appear in it
            // afterwards.
            data.put("roomId",roomId);
            //自己的信息
            JSONObject sendUserInfo = new JSONObject();
            // The sender is described twice: by accid here and by inviteCode further down.
            // headImage comes from AccountManager, while nickName and inviteCode come from
            // AppParams.
            sendUserInfo.put("accid", AppParams.getAccid());
            sendUserInfo.put("headImage", AccountManager.getInstance(AppContext.getContext()).getHeadImg());

            // Dynamic style wins over static; with both empty no headFrame key is sent.
            if (AccountManager.getInstance(AppContext.getContext()).getPropHeadFrame()!=null) {
                if (!TextUtils.isEmpty(AccountManager.getInstance(AppContext.getContext()).getPropHeadFrame().getDynamicStyle())) {
                    sendUserInfo.put("headFrame", AccountManager.getInstance(AppContext.getContext()).getPropHeadFrame().getDynamicStyle());
                } else if (!TextUtils.isEmpty(AccountManager.getInstance(AppContext.getContext()).getPropHeadFrame().getStaticStyle())) {
                    sendUserInfo.put("headFrame", AccountManager.getInstance(AppContext.getContext()).getPropHeadFrame().getStaticStyle());
                }
            }
            // The bubble frame, the two titles and the wealth level are sent as JSON produced by
            // their helpers.
            sendUserInfo.put("propBubbleFrame", PropBubbleFrame.getBubbleJson(AccountManager.getInstance(AppContext.getContext()).getPropBubbleFrame()));
            sendUserInfo.put("cpNick", AccountManager.getInstance(AppContext.getContext()).getCpNick());
            sendUserInfo.put("cpType", AccountManager.getInstance(AppContext.getContext()).getCpLevel());
            sendUserInfo.put("inviteCode",AppParams.getInviteCode());
            sendUserInfo.put("nickName", AppParams.getNickName());
            sendUserInfo.put("sex", AccountManager.getInstance(AppContext.getContext()).getSex());
            // cuteSisterLabel is only ever "1" or absent, while cuteSisterTag is always sent as
            // "1" or "0".
            if(AccountManager.getInstance(AppContext.getContext()).isNewSister()) {
                sendUserInfo.put("cuteSisterLabel", "1");
            }
            if(AccountManager.getInstance(AppContext.getContext()).isCuteSisterTag()) {
                sendUserInfo.put("cuteSisterTag", "1");
            }else{
                sendUserInfo.put("cuteSisterTag", "0");
            }
            sendUserInfo.put("propTitle",PersonalityStyle.getPropTitleJson(AccountManager.getInstance(AppContext.getContext()).getPropTitle()));
            sendUserInfo.put("propPunishTitle",PersonalityStyle.getPropTitleJson(AccountManager.getInstance(AppContext.getContext()).getPunishmentTitle()));
            //财富等级信息
            sendUserInfo.put("wealthLevelModel", JsonUtils.toJson(AccountManager.getInstance(AppContext.getContext()).getWealthLevelModel()));
            // sendUserInfo is attached only after all its fields are filled. A put that throws
            // above skips every later step, including creating the IM message.
            data.put("sendUserInfo",sendUserInfo);
            //目标用户
            if(targetData!=null){
                data.put("targetUserInfo",targetData);
            }
            // Example body:
            // {"data":{"content":"hi","roomId":"r1","sendUserInfo":{...}},"type":1,"subType":104}.
            body.put("data", data);
            body.put("type", 1);
            body.put("subType", subType);
            // The body must be complete before this call, since it is serialized to a string here;
            // later edits to body would not reach the sent message.
            V2TIMMessage message = MessageFactory.createSimpleCustomMessage(body.toString());
            // Marks the message as sent by this user.
            roomMessage.setSelf(true);
            roomMessage.setMessage(message);
            // Seconds and milliseconds come from two separate clock reads, so they can differ
            // slightly.
            roomMessage.setMsgSeq(System.currentTimeMillis() / 1000L);
            roomMessage.setTimestamp(System.currentTimeMillis());
            roomMessage.setSortKey(128);
            // The sender is the invite code, the same value that sendUserInfo carries as
            // inviteCode.
            roomMessage.setSender(AppParams.getInviteCode());
            roomMessage.setElem(message.getCustomElem());
            roomMessage.setUserFullInfo(IdGenerator.getSelfInfo());
            // The built body object is kept beside its serialized form in the message.
            roomMessage.setLocalJsonObject(body);
            // The subType doubles as the MessageInfo's type.
            roomMessage.setType(subType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return roomMessage;
    }
}
