/*
 * Reacts to each incoming IM message in three independent steps. If an administrator, assistant or
 * secondary assistant sends a custom payload with msgType 8, the sender is passed to blockSender,
 * the event is reported, routing is cleared and the account is logged out quietly, and the login
 * screen opens with the message text or a default string. A private message then raises a system
 * notification when its chat is not on screen and the notice timestamp allows it. It plays a sound
 * instead while the audio chat room runs. The static lastNoticeTime and audioPlayer are shared
 * state, set through the small static helpers.
 */
package elvemex;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.garvavan.WoWoActChatRoomAudio;
import com.garvavan.WoWoActLogin;
import com.garvavan.WoWoActSingleChat;
import com.sollavo.busniess.push.PushNotifier;
import com.xyz.wowokaihei.R;

import org.json.JSONObject;

public class ChatMessageHandler {
    /**
     * Created on first need and then reused; stopMusic stops and discards it, so the next sound
     * gets a new player.
     */
    private static AudioPlayer audioPlayer;

    public static void stopMusic() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        audioPlayer = null;
    }

    /**
     * Milliseconds from SystemClock.elapsedRealtime, which ignores wall-clock changes; 0 turns
     * private-message notifications off, and any other value delays them until 1500 ms after it.
     */
    public static long lastNoticeTime;
    public static void recordNoticeTime(){
        lastNoticeTime = SystemClock.elapsedRealtime();
    }
    public static void resetNoticeTime(){
        lastNoticeTime = 0;
    }

    public static void handleMessage(V2TIMMessage timMessage) {
        if (timMessage == null) {
            return;
        }
        // These role checks gate only the logout branch; the notification and sound steps below
        // run for any sender.
        boolean isManager = RoleUtils.isAdministrator(timMessage.getSender());
        boolean isAssistant = RoleUtils.isAssistant(timMessage.getSender());
        boolean isVip = RoleUtils.isSecondaryAssistant(timMessage.getSender());

        if(isManager || isAssistant || isVip) {
            V2TIMElem v2TIMElem = MessageInfo.findCustomElem(timMessage);
            if (v2TIMElem instanceof V2TIMCustomElem) {
                V2TIMCustomElem elem = (V2TIMCustomElem) v2TIMElem;
                byte[] message = elem.getData();
                // A missing or empty payload becomes an empty string, which parseJson maps to
                // null, so the branch is skipped.
                String json = message != null && message.length > 0 ? new String(message) : "";
                JSONObject joExtra = parseJson(json);
                // This branch does not return, so the notification and sound checks still run for
                // the same message.
                if (joExtra != null && joExtra.optInt("msgType") == 8) {
                    IMSender.blockSender(timMessage.getSender());
                    ReportUtil.reportType(30, "\u8d26\u53f7\u5c01\u7981");
                    ChatRouterImpl.clearRoute();
                    AccountManager.getInstance(AppContext.getAppContext()).logoutQuietly();
                    V2TIMElem elemTip = MessageInfo.getFirstElem(timMessage);
                    String content = ResourceUtils.getString2(R.string.mz);
                    if (elemTip instanceof V2TIMTextElem) {
                        V2TIMTextElem textElem = (V2TIMTextElem) elemTip;
                        if (!TextUtils.isEmpty(textElem.getText())) {
                            content = textElem.getText();
                        }
                    }
                    LoginActivity.relaunchLoginWithError(AppContext.getAppContext(), content);
                }
            }
        }

        // Private message from a chat that is not on screen, more than 1.5s after the notice time was recorded
        if (TextUtils.isEmpty(timMessage.getGroupID()) && isNotViewingChat(timMessage.getUserID())
                && lastNoticeTime != 0 && SystemClock.elapsedRealtime() - lastNoticeTime > 1500) {
            // Example: with the time recorded at 10000 ms, a message at 11200 ms is skipped and
            // one at 11600 ms is notified.
            pushNotification(timMessage);
        }

        // Private message sound while the audio chat room is running
        if (TextUtils.isEmpty(timMessage.getGroupID())
                && ActivityStack.isRunning(WoWoActChatRoomAudio.class.getCanonicalName())
                && TextUtils.equals("0", AccountManager.getInstance(AppContext.getAppContext()).getSex())
                && PreferenceStore.getBoolean("message_music_onff", true)) {
            // isNotViewingChat is false while the audio room runs, so there the sound takes the
            // place of the notification; a sound already playing is not restarted.
            if (audioPlayer == null) {
                audioPlayer = new AudioPlayer();
            }
            if (!audioPlayer.isPlaying()) {
                audioPlayer.play("sollavo/mp3/wowo_audio_message_music.mp3", false, null);
            }
        }
    }

    /**
     * The role checks run in order, so a sender with several roles gets the first matching title.
     */
    private static void pushNotification(V2TIMMessage timMessage) {
        try {
            boolean isManager = RoleUtils.isManager(timMessage.getSender());
            boolean isAssistant = RoleUtils.isAssistant(timMessage.getSender());
            boolean isVip = RoleUtils.isSecondaryAssistant(timMessage.getSender());
            String title = null;
            if (isManager) {
                title = ResourceUtils.getString2(R.string.ll);
            } else if (isAssistant) {
                title = ResourceUtils.getString2(R.string.l0);
            } else if (isVip) {
                title = ResourceUtils.getString2(R.string.l4);
            } else {
                title = timMessage.getNickName();
            }

            // Nothing is shown for a message without a user ID, or when the sender equals the
            // invite code from AppParams or the logged-in account's.
            if (!StringHelper.isEmptyOrNull(timMessage.getUserID())) {
                if (TextUtils.equals(AppParams.getInviteCode(), timMessage.getSender())) {
                    return;
                }
                if (!TextUtils.equals(AccountManager.getInstance(AppContext.getAppContext()).getInviteCode(), timMessage.getSender())) {
                    PushNotifier.getInstance().showMessageNotification(AppContext.getAppContext(),
                            false, null, false, null, timMessage.getSender(), title);
                }
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so message handling goes on.
            e.printStackTrace();
        }
    }

    /**
     * True unless the audio room is running or the open single chat is with this sender; having no
     * single chat open gives true.
     */
    public static boolean isNotViewingChat(String senderUserID){
        if (ActivityStack.isRunning(WoWoActChatRoomAudio.class.getCanonicalName())) {
            return false;
        }
        Activity activity = ActivityStack.getActivity(WoWoActSingleChat.class.getCanonicalName());
        if (activity instanceof WoWoActSingleChat) {
            WoWoActSingleChat singleChatActivity = (WoWoActSingleChat) activity;
            // The open single chat belongs to another user
            return !TextUtils.equals(senderUserID,singleChatActivity.getChatUserId());
        }
        return true;
    }

    /**
     * Returns null for null, empty or malformed input.
     */
    public static JSONObject parseJson(String jsonString) {
        JSONObject jsonObject = null;
        try {
            if (StringHelper.isEmptyOrNull(jsonString)) {
                return jsonObject;
            }

            jsonObject = new JSONObject(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
