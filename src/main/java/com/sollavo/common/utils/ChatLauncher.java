/*
 * Static helpers that open single or group chat screens and carry out numbered actions read from
 * JSON. Single chats go from openSingleChat through openSingleChatInRoom and
 * openSingleChatWithOptions, which builds a type 1 ChatInfo, to openSingleChatInfo. That method
 * starts the activity only inside an asynchronous user-info callback. Group chats build a type 2
 * GroupChatInfo and start at once. In both cases, if the audio room activity is on the stack, an
 * open instance of the target chat activity is finished first. dispatchAction maps action types 1
 * to 4 and 7 to a URL jump, room entry, user detail, group chat, or the red packet rule.
 */
package com.sollavo.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.garvavan.WoWoActChatRoomAudio;
import com.garvavan.WoWoActFamilySmallGroupChat;
import com.garvavan.WoWoActGroupFamilyChat;
import com.garvavan.WoWoActSingleChat;
import com.garvavan.WoWoActUserDetail;
import com.xyz.wowokaihei.R;

import org.json.JSONObject;

import elvemex.ActivityLauncher;
import elvemex.ActivityStack;
import elvemex.AccountManager;
import elvemex.AgreementNavigator;
import elvemex.AppContext;
import elvemex.ChatInfo;
import elvemex.Consumer;
import elvemex.GroupChatInfo;
import elvemex.IdGenerator;
import elvemex.JumpExecutor;
import elvemex.ResourceUtils;
import elvemex.RoleUtils;
import elvemex.StringHelper;
import elvemex.ToastUtils;

public class ChatLauncher {

    /**
     * 打开单聊页面
     *
     * @param context  上下文
     * @param chatId   聊天id
     * @param accId    聊天账号id
     * @param chatName 聊天名称
     */
    public static void openSingleChat(Context context, String chatId, String accId, String chatName) {
        openSingleChatInRoom(context, chatId, accId, chatName, "");
    }

    /** The single chat, as a notification opens it. */
    public static void openChat(Context context, String chatId, String accId, String chatName) {
        // Gives the same result as openSingleChat. No extra notification handling happens here.
        openSingleChat(context, chatId, accId, chatName);
    }

    /**
     * 打开单聊页面
     *
     * @param context  上下文
     * @param chatId   聊天id
     * @param accId    聊天账号id
     * @param chatName 聊天名称
     * @param roomId   房间id
     */
    public static void openSingleChatInRoom(Context context, String chatId, String accId, String chatName, String roomId) {
        // Every path through these public helpers passes false. Only a caller-built ChatInfo given
        // to openSingleChatInfo can set enter-audio-room differently.
        openSingleChatWithOptions(context, chatId, accId, chatName, roomId, false);
    }

    private static void openSingleChatWithOptions(Context context, String chatId, String accId, String chatName, String roomId, boolean isEnterAudioRoom) {
        ChatInfo chatInfo = new ChatInfo();
        // Type 1 marks a single chat. Group chats use 2 in openGroupChatWithSource.
        chatInfo.setType(1);
        chatInfo.setId(chatId);
        chatInfo.setChatName(chatName);
        chatInfo.setAccId(accId);
        chatInfo.setRoomId(roomId);
        chatInfo.setEnterAudioRoom(isEnterAudioRoom);
        openSingleChatInfo(context, chatInfo);
    }

    public static void openSingleChatInfo(Context context, ChatInfo chatInfo) {
        // A missing id shows a toast and launches nothing. A null chatInfo would throw here
        // instead.
        if (TextUtils.isEmpty(chatInfo.getId())) {
            ToastUtils.show(ResourceUtils.getString2(R.string.l5));
            return;
        }
        // An open single chat is finished only while the audio room is on the stack, so a new one
        // does not pile on top of it. Without the room, any existing chat is left alone.
        Activity audioChatRoomContext = ActivityStack.findActivity(WoWoActChatRoomAudio.class.getCanonicalName());
        if (audioChatRoomContext != null) {
            Activity singleChatInRoomContext = ActivityStack.findActivity(WoWoActSingleChat.class.getCanonicalName());
            if (singleChatInRoomContext != null) {
                singleChatInRoomContext.finish();
            }
        }
        // The launch happens inside this callback, so the chat opens only after the user lookup
        // answers. The chatInfo is changed there just before it goes into the intent.
        IdGenerator.getUserInfo(chatInfo.getId(), new Consumer<V2TIMUserFullInfo>() {
            @Override
            public void accept(V2TIMUserFullInfo userFullInfo) {
                Intent intent = new Intent();
                // The account id is taken from the user's custom field only when the caller left
                // it null or empty.
                if (StringHelper.isEmptyOrNull(chatInfo.getAccId())) {
                    chatInfo.setAccId(IdGenerator.getCustomInfoValue(userFullInfo, "AccId"));
                }
                // If the lookup yields no user, head URL and gender keep the caller's values and
                // the chat still opens.
                if (userFullInfo != null) {
                    String faceUrl = userFullInfo.getFaceUrl();
                    int gender = userFullInfo.getGender();
                    chatInfo.setHeadUrl(faceUrl);
                    chatInfo.setGender(gender);
                }
                intent.putExtra("chatInfo", chatInfo);
                intent.setClass(context, WoWoActSingleChat.class);
                //非Activity的上下文启动Activity需要加FLAG_ACTIVITY_NEW_TASK标志
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                // Source "2" adds a slide-in-from-right transition, and only an Activity context
                // can apply it. The helpers above never set enterSource, so only a caller-built
                // ChatInfo can trigger this.
                if (TextUtils.equals("2", chatInfo.getEnterSource())) {
                    if (context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(im.zego.lyricview.R.anim.dialog_slide_in_right,
                                im.zego.lyricview.R.anim.dialog_slide_out_left);
                    }
                }
            }
        });

    }

    /**
     * 打开群聊
     */
    public static void openGroupChat(Context context, String groupId, String groupName, String groupType) {
        openGroupChatWithSource(context, groupId, groupName, groupType, "");
    }


    /**
     * 打开群聊页面，并带进入来源
     */
    public static void openGroupChatWithSource(Context context, String groupId, String groupName, String groupType, String enterSource) {
        GroupChatInfo groupChatInfo = new GroupChatInfo();
        groupChatInfo.setType(2);
        groupChatInfo.setId(groupId);
        groupChatInfo.setChatName(groupName);
        groupChatInfo.setGroupName(groupName);
        groupChatInfo.setGroupType(groupType);
        groupChatInfo.setEnterSource(enterSource);
        openGroupChatInfo(context, groupChatInfo);
    }


    /**
     * 打开群聊
     */
    public static void openGroupChatInfo(Context context, GroupChatInfo groupChatInfo) {
        if (TextUtils.isEmpty(groupChatInfo.getId())) {
            // An empty group id shows a toast and nothing is launched.
            ToastUtils.show("\u6570\u636e\u5f02\u5e38!");
        } else {
            Activity audioChatRoomContext = ActivityStack.findActivity(WoWoActChatRoomAudio.class.getCanonicalName());
            if (audioChatRoomContext != null) {
                Activity groupActivity;
                // Group type "2" picks the small-group activity. Any other value, empty included,
                // picks the family group chat. The intent below makes the same choice, so the
                // finished activity matches the one that is started.
                if (TextUtils.equals("2", groupChatInfo.getGroupType())) {
                    groupActivity = ActivityStack.findActivity(WoWoActFamilySmallGroupChat.class.getCanonicalName());
                } else {
                    groupActivity = ActivityStack.findActivity(WoWoActGroupFamilyChat.class.getCanonicalName());
                }
                if (groupActivity != null) {
                    groupActivity.finish();
                }
            }
            Intent intent = new Intent();
            intent.putExtra("chatInfo", groupChatInfo);
            // The enter source travels twice: inside the info object and as its own extra.
            intent.putExtra("enterSource", groupChatInfo.getEnterSource());
            if (TextUtils.equals("2", groupChatInfo.getGroupType())) {
                intent.setClass(context, WoWoActFamilySmallGroupChat.class);
            } else {
                intent.setClass(context, WoWoActGroupFamilyChat.class);
            }
            boolean isActivity = context instanceof Activity;
            if (!isActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            if (TextUtils.equals("2", groupChatInfo.getEnterSource())) {
                if (isActivity) {
                    ((Activity) context).overridePendingTransition(im.zego.lyricview.R.anim.dialog_slide_in_right,
                            im.zego.lyricview.R.anim.dialog_slide_out_left);
                }
            }
        }
    }


    /**
     * 根据动作类型执行对应的跳转
     */
    public static void dispatchAction(int actionType, JSONObject jsonObject, String userRole) {
        // Types other than 1, 2, 3, 4 and 7 do nothing. Each case catches its own exceptions, so a
        // bad or null payload only prints a stack trace.
        switch (actionType) {
            case 1:
                try {
                    // optString and optInt return an empty string and 0 for missing keys. A
                    // missing scrollHeightType therefore takes the plain openUrl path.
                    String jumpUrl = jsonObject.optString("values");
                    int open_type = jsonObject.optInt("scrollHeightType");
                    int per = jsonObject.optInt("per");
                    Activity activityContext = ActivityStack.getTopActivity();
                    // With no foreground activity, the jump is silently dropped.
                    if (activityContext != null) {
                        if (open_type == 0) {
                            AgreementNavigator.openUrl(activityContext, jumpUrl);
                        } else {
                            JumpExecutor executor = new JumpExecutor(activityContext, per, open_type);
                            executor.execute(jumpUrl);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    String roomId = jsonObject.optString("values");
                    // The role defaults to 0. Manager maps to 3 and assistant to 4, and manager is
                    // checked first when both match.
                    int roomRole = 0;     //房间角色
                    if (RoleUtils.isManager(userRole)) {
                        roomRole = 3;
                    } else if (RoleUtils.isAssistant(userRole)) {
                        roomRole = 4;
                    }
                    // Uses the application context, unlike case 1, which uses the top activity.
                    WoWoActChatRoomAudio.openRoom(AppContext.getContext(), roomId, roomRole);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    String user_accid = jsonObject.optString("values");
                    Bundle bundle = new Bundle();
                    bundle.putString("tagaccid", user_accid);
                    ActivityLauncher.launch(AppContext.getContext(), WoWoActUserDetail.class, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    String group_id = jsonObject.optString("groupId");
                    String group_name = jsonObject.optString("groupName");
                    String group_type = jsonObject.optString("groupType");
                    // Goes through openGroupChat with an empty enter source, so no slide
                    // transition is applied.
                    openGroupChat(AppContext.getContext(), group_id, group_name, group_type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    // Only a user who has user info, is flagged isNewSister and is not on the CP
                    // white list reaches the rule page. Anyone else gets a toast, and the method
                    // returns.
                    if (AccountManager.getInstance(AppContext.getContext()).getUserInfo() == null ||
                            !AccountManager.getInstance(AppContext.getContext()).getUserInfo().isNewSister() ||
                            AccountManager.getInstance(AppContext.getContext()).getUserInfo().isCpWhiteList()) {
                        ToastUtils.show("\u4ec5\u840c\u65b0\u5c0f\u59d0\u59d0\u6709\u7ea2\u5305\u54e6~");
                        return;
                    }
                    AgreementNavigator.openRedPacketRule(AppContext.getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
