// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which cannot reach its server here: kept in memory.
package com.tencent.imsdk.v2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM service: login, profiles, groups and the store of every user's conversations. Callbacks
 * run at once on the caller's thread.
 */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_NOT_GROUP_MEMBER = 10007;
    static final int ERR_FILE_IO = 6021;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();

    final Map<String, V2TIMUserFullInfo> profiles = new HashMap<>();
    final Map<String, V2TIMGroupInfo> groups = new LinkedHashMap<>();
    /** owner user id -> conversation id -> conversation */
    private final Map<String, Map<String, V2TIMConversation>> conversations = new HashMap<>();
    private String loginUser;
    private long sequence;
    private int loginStatus = V2TIM_STATUS_LOGOUT;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    /** Any non-empty signature is accepted: the app's server, which signs it, is not here. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (isEmpty(userID) || isEmpty(userSig)) {
            if (callback != null) callback.onError(ERR_INVALID_PARAMETERS, "userID or userSig is empty");
            return;
        }
        loginUser = userID;
        // The status goes straight to logged in. V2TIM_STATUS_LOGINING is never set here, though
        // the SDK reports it while a login is under way.
        loginStatus = V2TIM_STATUS_LOGINED;
        profile(userID);
        if (callback != null) callback.onSuccess();
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        loginStatus = V2TIM_STATUS_LOGOUT;
        if (callback != null) callback.onSuccess();
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (!checkLogin(callback)) return;
        profile(loginUser).merge(info);
        if (callback != null) callback.onSuccess();
    }

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        if (userIDList == null || userIDList.isEmpty()) {
            callback.onError(ERR_INVALID_PARAMETERS, "userIDList is empty");
            return;
        }
        List<V2TIMUserFullInfo> result = new ArrayList<>();
        for (String id : userIDList) {
            result.add(profile(id).copy());
        }
        callback.onSuccess(result);
    }

    /**
     * Creates a group owned by the logged-in user; an empty groupID gets one made up. The group
     * type names what kind of group it is ("Public", "Work", "AVChatRoom"...).
     */
    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        if (!checkLogin(callback)) return;
        if (isEmpty(groupID)) {
            groupID = "@TGS#" + (groups.size() + 1) + "_" + System.currentTimeMillis();
        }
        if (groups.containsKey(groupID)) {
            callback.onError(10021, "group id is used");
            return;
        }
        V2TIMGroupInfo g = new V2TIMGroupInfo();
        g.groupID = groupID;
        g.groupType = groupType;
        g.groupName = groupName;
        g.owner = loginUser;
        g.members.add(loginUser);
        groups.put(groupID, g);
        callback.onSuccess(groupID);
    }

    /**
     * Joins a group and tells its members. A group that nobody has created here is created by the
     * first one who joins it: the groups of the app's rooms and families are made by its server,
     * which does not reach this in-memory service.
     */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        if (!checkLogin(callback)) return;
        if (isEmpty(groupID)) {
            if (callback != null) callback.onError(ERR_INVALID_PARAMETERS, "groupID is empty");
            return;
        }
        V2TIMGroupInfo g = groups.get(groupID);
        if (g == null) {
            g = new V2TIMGroupInfo();
            g.groupID = groupID;
            g.owner = loginUser;
            groups.put(groupID, g);
        }
        // Ignores message and the group's groupAddOpt, so anyone can join. The SDK refuses a join
        // when the group forbids joining, and waits for approval when the group needs it.
        addMember(g, loginUser);
        if (callback != null) callback.onSuccess();
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        if (!checkLogin(callback)) return;
        V2TIMGroupInfo g = groups.get(groupID);
        if (g == null || !g.members.contains(loginUser)) {
            if (callback != null) {
                callback.onError(g == null ? ERR_GROUP_NOT_FOUND : ERR_NOT_GROUP_MEMBER, "not in group " + groupID);
            }
            return;
        }
        V2TIMGroupTipsElem tips = new V2TIMGroupTipsElem(V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_QUIT, groupID, member(g, loginUser));
        tips.memberList.add(member(g, loginUser));
        deliver(loginUser, new V2TIMMessage(tips), null, groupID);
        g.members.remove(loginUser);
        if (callback != null) callback.onSuccess();
    }

    // ---- the service's store, shared by the managers ----

    V2TIMUserFullInfo profile(String userID) {
        V2TIMUserFullInfo u = profiles.get(userID);
        if (u == null) {
            u = new V2TIMUserFullInfo();
            u.userID = userID;
            profiles.put(userID, u);
        }
        return u;
    }

    /** Puts the user in the group and tells its members with a join tips message. */
    void addMember(V2TIMGroupInfo g, String userID) {
        if (g.members.add(userID)) {
            V2TIMGroupTipsElem tips = new V2TIMGroupTipsElem(V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN, g.groupID, member(g, userID));
            tips.memberList.add(member(g, userID));
            deliver(userID, new V2TIMMessage(tips), null, g.groupID);
        }
    }

    V2TIMGroupMemberInfo member(V2TIMGroupInfo g, String userID) {
        V2TIMGroupMemberInfo m = new V2TIMGroupMemberInfo(userID);
        V2TIMUserFullInfo u = profile(userID);
        // nameCard and friendRemark stay null here, where the SDK fills in the member's group name
        // card and the friend remark.
        m.nickName = u.nickName;
        m.faceUrl = u.faceUrl;
        return m;
    }

    boolean checkLogin(Object callback) {
        if (loginStatus == V2TIM_STATUS_LOGINED) {
            return true;
        }
        if (callback instanceof V2TIMCallback) {
            ((V2TIMCallback) callback).onError(ERR_SDK_NOT_LOGGED_IN, "not logged in");
        } else if (callback instanceof V2TIMValueCallback) {
            ((V2TIMValueCallback<?>) callback).onError(ERR_SDK_NOT_LOGGED_IN, "not logged in");
        }
        return false;
    }

    /** The logged-in user's conversations, created on first use when create is set. */
    V2TIMConversation conversation(String owner, int type, String peer, boolean create) {
        Map<String, V2TIMConversation> map = conversations.get(owner);
        if (map == null) {
            if (!create) return null;
            map = new LinkedHashMap<>();
            conversations.put(owner, map);
        }
        String id = V2TIMConversation.idOf(type, peer);
        V2TIMConversation c = map.get(id);
        if (c == null && create) {
            c = new V2TIMConversation(owner, type, peer);
            map.put(id, c);
        }
        return c;
    }

    List<V2TIMConversation> conversationsOf(String owner) {
        Map<String, V2TIMConversation> map = conversations.get(owner);
        return map == null ? new ArrayList<V2TIMConversation>() : new ArrayList<>(map.values());
    }

    void removeConversation(String owner, String conversationID) {
        Map<String, V2TIMConversation> map = conversations.get(owner);
        if (map != null) map.remove(conversationID);
    }

    /**
     * Stores a sent message in the sender's and each receiver's conversation (one peer, or every
     * member of the group; a group's tips are not counted unread) and tells the logged-in user's
     * listeners when it reaches them.
     */
    int deliver(String sender, V2TIMMessage msg, String receiver, String groupID) {
        List<String> owners = new ArrayList<>();
        if (groupID != null) {
            V2TIMGroupInfo g = groups.get(groupID);
            if (g == null) return ERR_GROUP_NOT_FOUND;
            if (!g.members.contains(sender)) return ERR_NOT_GROUP_MEMBER;
            owners.addAll(g.members);
        } else {
            if (isEmpty(receiver)) return ERR_INVALID_PARAMETERS;
            owners.add(sender);
            if (!receiver.equals(sender)) owners.add(receiver);
        }
        V2TIMUserFullInfo from = profile(sender);
        msg.sender = sender;
        msg.receiver = receiver;
        msg.groupID = groupID;
        msg.nickName = from.nickName;
        msg.faceUrl = from.faceUrl;
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.seq = ++sequence;
        if (msg.elem instanceof V2TIMImageElem) {
            ((V2TIMImageElem) msg.elem).upload();
        }
        msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        int type = groupID != null ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C;
        for (String owner : owners) {
            String peer = groupID != null ? groupID : (owner.equals(sender) ? receiver : sender);
            boolean isNew = conversation(owner, type, peer, false) == null;
            V2TIMConversation c = conversation(owner, type, peer, true);
            c.messages.add(msg);
            if (!owner.equals(sender) && !(msg.elem instanceof V2TIMGroupTipsElem)) {
                c.unreadCount++;
            }
            if (owner.equals(loginUser)) {
                if (!owner.equals(sender)) {
                    MESSAGE_MANAGER.notifyNew(msg);
                }
                CONVERSATION_MANAGER.notifyChanged(c, isNew);
            }
        }
        return 0;
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Fetches a stored file: the sender's copy stands for the server's. */
    static void copy(String from, String to, V2TIMDownloadCallback callback) {
        File src = from == null ? null : new File(from);
        if (src == null || !src.isFile() || to == null) {
            callback.onError(ERR_FILE_IO, "no such file: " + from);
            return;
        }
        File dst = new File(to);
        if (dst.getParentFile() != null) dst.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                callback.onProgress(new V2TIMElem.V2ProgressInfo(done, src.length()));
            }
        } catch (IOException e) {
            callback.onError(ERR_FILE_IO, e.getMessage());
            return;
        }
        callback.onSuccess();
    }
}
