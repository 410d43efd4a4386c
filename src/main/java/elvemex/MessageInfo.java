/*
 * Holds one chat message for display: a V2TIM message with its element, sender and group details,
 * send and read state, and three JSON side objects. Identity for KeyedItem comes from a random id
 * created per instance plus a version, while getMsgId and hasMsgId refer to the IM message's own
 * id. Static helpers walk the linked element chain of a V2TIMMessage, starting from the element
 * chosen by its elem type. They count the elements, find the last one, or find a custom element
 * whose data carries known keys. The JSON getters never return null, and isSelf and
 * getUserFullInfo consult the signed-in account.
 */
package elvemex;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.util.UUID;

import org.json.JSONObject;

public class MessageInfo implements Cloneable, KeyedItem {

    /**
     * Random per instance and returned by getKey; clone copies it, so a clone has the same key
     * unless setId is called.
     */
    private String id = UUID.randomUUID().toString();

    /**
     * Nothing in this class assigns it after construction, so getMessageVersion and getVersion
     * both report 0.
     */
    private long version = 0;
    private String userId;
    private int position;
    /**
     * Read and written by getSender and setSender; the display name lives in sender, behind
     * getSenderName.
     */
    private String senderId;

    private String sender;

    private int sortKey;
    private int unreadCount;

    private int flags = 0;

    private boolean isSelf;
    private boolean checked;

    private boolean isFromSelf;
    private Uri imageUri;

    private V2TIMMessage message;
    private V2TIMElem elem;
    private Object userData;

    private int status;
    private int direction;
    private long msgSeq;
    private long timestamp;
    private boolean isRead;
    private String groupId;


    private JSONObject localJson;
    private JSONObject extJson;
    private JSONObject dataJson;
    private int type;
    private String content;
    private V2TIMUserFullInfo userFullInfo;
    private String msgId;
    private int errorCode;
    private int sendStatus;
    private String remoteUrl;
    private int subStatus;
    private int displayState;
    private String localPath;
    private int childTipsType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getMessageVersion() {
        return version;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSender() {
        return senderId;
    }

    public void setSender(String sender) {
        this.senderId = sender;
    }

    public int getSortKey() {
        return sortKey;
    }

    public void setSortKey(int sortKey) {
        this.sortKey = sortKey;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * True when the flag is set or userId equals the account's invite code. TextUtils.equals
     * treats two nulls as equal, so a null userId with no invite code also counts as self.
     */
    public boolean isSelf() {
        return isSelf || TextUtils.equals(this.userId, AccountManager.getInstance(AppContext.getContext()).getInviteCode());
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    public boolean isFromSelf() {
        return isFromSelf;
    }

    public void setFromSelf(boolean fromSelf) {
        isFromSelf = fromSelf;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }


    public String getSenderName() {
        return sender;
    }

    public void setSenderName(String sender) {
        this.sender = sender;
    }
/**
 * Object.clone makes a shallow copy, so the message, element, JSON objects and user data are
 * shared with the clone.
 */
@Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Reads the IM message's local int, giving 0 when no message is attached; the setter likewise
     * does nothing then.
     */
    public int getLocalCustomInt() {
        if (this.message == null)
            return 0;
        return this.message.getLocalCustomInt();
    }

    public void setLocalCustomInt(int value) {
        if (this.message == null)
            return;
        message.setLocalCustomInt(value);
    }

    /**
     * Compares with the IM message's own id, not with an id from setMsgId. An empty argument gives
     * false; otherwise a message must be attached.
     */
    public boolean hasMsgId(String evMsgId) {
        if (TextUtils.isEmpty(evMsgId)) {
            return false;
        }
        return TextUtils.equals(message.getMsgID(), evMsgId);
    }

    /**
     * True means only that the revoke was handed to IMSender; with a null callback, its outcome is
     * not reported here.
     */
    public boolean revokeMessage() {
        if (this.message == null)
            return false;
        IMSender.revoke(this.message, null);
        return true;
    }

    public V2TIMMessage getMessage() {
        return message;
    }

    public void setMessage(V2TIMMessage message) {
        this.message = message;
    }

    public V2TIMElem getElem() {
        return elem;
    }

    public void setElem(V2TIMElem elem) {
        this.elem = elem;
    }

    /**
     * Picks the head element by the message's elem type. Any type not listed gives null, and the
     * message must not be null.
     */
    public static V2TIMElem getFirstElem(V2TIMMessage message) {
        switch (message.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                return message.getTextElem();
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                return message.getCustomElem();
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                return message.getImageElem();
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                return message.getSoundElem();
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                return message.getVideoElem();
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE:
                return message.getFileElem();
            case V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION:
                return message.getLocationElem();
            case V2TIMMessage.V2TIM_ELEM_TYPE_FACE:
                return message.getFaceElem();
            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS:
                return message.getGroupTipsElem();
            case V2TIMMessage.V2TIM_ELEM_TYPE_MERGER:
                return message.getMergerElem();
            default:

        }
        return null;
    }

    public static V2TIMElem getLastElem(V2TIMMessage message) {
        V2TIMElem elem = getFirstElem(message);
        while (elem != null && elem.getNextElem() != null) {
            elem = elem.getNextElem();
        }
        return elem;
    }

    /**
     * Counts the head and every element linked after it. For example, a text element followed by
     * two more gives 3, and an unlisted type gives 0.
     */
    public static int getElemCount(V2TIMMessage message) {
        int count = 0;
        V2TIMElem elem = getFirstElem(message);
        if (elem != null) {
            count = 1;
        }
        while (elem != null && elem.getNextElem() != null) {
            count++;
            elem = elem.getNextElem();
        }
        return count;
    }

    /**
     * The loop advances before testing, so the head element is never examined: a message whose
     * only element is custom gives null.
     */
    public static V2TIMElem findCustomElem(V2TIMMessage msg) {
        if (msg == null) {
            return null;
        }
        V2TIMElem elem = getFirstElem(msg);
        if (elem == null)
            return null;
        while (elem.getNextElem() != null) {
            elem = elem.getNextElem();
            if (elem instanceof V2TIMCustomElem) {
                V2TIMCustomElem ele = (V2TIMCustomElem) elem;
                byte[] bytes = ele.getData();
                if (bytes == null)
                    continue;
                // The data is decoded with the platform default charset and matched by substring.
                // Any of the three keys anywhere in the text, even inside a value, selects the
                // element.
                String data = new String(bytes);
                if (StringHelper.isEmptyOrNull(data))
                    continue;
                if (data.contains("messageType") || data.contains("mType") || data.contains("commonParam")) {
                    return ele;
                }
            }

        }
        return null;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public long getMsgSeq() {
        return msgSeq;
    }

    public void setMsgSeq(long msgSeq) {
        this.msgSeq = msgSeq;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * A string that doesn't parse is logged, and the previous localJson is kept.
     */
    public void setLocalJson(String json) {
        try {
            this.localJson = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLocalJsonObject(JSONObject jsonObject) {
        try {
            this.localJson = jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When unset, each call returns a new empty object, so changes made to it are not stored; set
     * an object first to keep edits. getDataJson and getExtJson behave the same way.
     */
    public JSONObject getLocalJson() {
        if (this.localJson == null)
            return new JSONObject();
        return localJson;
    }


    public void setDataJson(JSONObject dataJson) {
        try {
            this.dataJson = dataJson;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setExtJson(JSONObject extJson) {
        try {
            this.extJson = extJson;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject getDataJson() {
        if (this.dataJson == null)
            return new JSONObject();
        return dataJson;
    }

    public JSONObject getExtJson() {
        if (this.extJson == null)
            return new JSONObject();
        return extJson;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * For self messages, the account's info from IdGenerator replaces whatever was set.
     */
    public V2TIMUserFullInfo getUserFullInfo() {
        if(isSelf()){
            return IdGenerator.getSelfInfo();
        }
        return userFullInfo;
    }

    public void setUserFullInfo(V2TIMUserFullInfo userFullInfo) {
        this.userFullInfo = userFullInfo;
    }

    /** The id set by setMsgId, else the IM message's own. */
    public String getMsgId() {
        if (msgId != null) {
            return msgId;
        }
        return message == null ? null : message.getMsgID();
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /** The code of a send that failed before the message left, as the sender checked it. */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * A message counts as a group message when either this object's groupId or the IM message's
     * group id is non-empty.
     */
    public boolean isGroup() {
        return !TextUtils.isEmpty(groupId) || message != null && !TextUtils.isEmpty(message.getGroupID());
    }

    /** The send state (1 sending, 2 sent, 3 failed, 275 revoked); status holds an image's width. */
    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    /** Whether the text holds a #topic# (StringHelper's hash topics). */
    public boolean hasHashTopics() {
        // Scans userData's toString, so any object stored there is read as text; null gives false.
        return userData != null && !StringHelper.extractHashTopics(userData.toString()).isEmpty();
    }

    /** Where an image message's picture was uploaded to. */
    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setSubStatus(int subStatus) {
        this.subStatus = subStatus;
    }

    /** The sub-status set above (a recalled message's 275), read as the message's sub-type. */
    public int getSubType() {
        return subStatus;
    }

    public void setDisplayState(int displayState) {
        this.displayState = displayState;
    }

    /** The file of a sound, image or video message on this device. */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /** The kind of a group tips message (member joined, muted, ...). */
    public void setChildTipsType(int childTipsType) {
        this.childTipsType = childTipsType;
    }

    /**
     * Key and version for KeyedItem: the per-instance id and the fixed version.
     */
    @Override
    public String getKey() {
        return id;
    }

    @Override
    public long getVersion() {
        return this.version;
    }
}
