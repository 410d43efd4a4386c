/*
 * Decides when to invite the current user onto the mic in the audio chat room, and shows the
 * invite dialog. handleUpMikeState weighs sex, the CP partner, the config value and room settings,
 * then posts or cancels a delayed message 1 on a main-thread handler. When message 1 fires, the
 * handler checks that the user is still in a room and off the mic. It then builds the invite JSON
 * and calls showInviteDialog, which keeps at most one dialog shown. stopPolling cancels the
 * pending message; dismissDialog closes the dialog and drops it.
 */
package elvemex;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.garvavan.WoWoActChatRoomAudio;

import org.json.JSONObject;

public class UpMikeInviteManager {

    private static UpMikeInviteManager instance;
    /**
     * The one tracked dialog; showInviteDialog replaces it and dismissDialog clears it.
     */
    private InviteDialog inviteDialog;

    /**
     * Bound to the main looper, so message 1 and the dialog it shows run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {

                try {
                    // Repeated handleUpMikeState calls can queue several copies of message 1;
                    // clearing them here stops one firing from being followed by duplicates.
                    UpMikeInviteManager.this.handler.removeMessages(1);

                    // Each early return below leaves nothing scheduled, so polling stays stopped
                    // until handleUpMikeState runs again.
                    String roomId = LiveRoomManager.getInstance().getCurrentRoomId();
                    if (TextUtils.isEmpty(roomId)) {
                        return;
                    }

                    LiveRoomInfo room = LiveRoomManager.getInstance().getRoom(roomId);
                    if (room == null) {
                        return;
                    }

                    if (LiveRoomManager.getInstance().isOnMike(roomId)) {
                        return;
                    }

                    JSONObject object = new JSONObject();
                    String sex = AccountManager.getInstance(AppContext.getContext()).getSex();
                    // For sex "1", having any card yields the card text and an empty coin text.
                    // With no cards, the coin text is the gold count plus "金币": 0 cards and 50
                    // gold gives "50金币". For sex "0", both are empty; any other sex omits both
                    // keys.
                    if (TextUtils.equals("1", sex)) {
                        object.put("upMikeCardMessage", room.getUpMikeCardNum() > 0 ? "（您拥有上麦卡，可免费上麦）" : "");
                        object.put("upMikeGoldCoinMessage", room.getUpMikeCardNum() > 0 ? "" : room.getUpMikeGoldNum() + "金币");
                    } else if (TextUtils.equals("0", sex)) {
                        object.put("upMikeCardMessage","");
                        object.put("upMikeGoldCoinMessage", "");
                    }

                    object.put("inviteMessage", "主持人邀请你上麦开黑组CP");
                    // The target is the current user, so the account check in showInviteDialog
                    // passes.
                    object.put("targetAccid", AppParams.getAccid());
                    object.put("inviterAccid", room.getAccid());
                    object.put("roomId", roomId);

                    showInviteDialog(object);

                } catch (Exception e) {
                    // Any failure from JSON or the managers is printed and the invite is dropped.
                    e.printStackTrace();
                }
            }
        }
    };

    private UpMikeInviteManager() {

    }

    public synchronized static UpMikeInviteManager getInstance() {
        if (instance == null) {
            instance = new UpMikeInviteManager();
        }
        return instance;
    }

    public void showInviteDialog(JSONObject object) {

        // The dialog attaches only to the audio room activity found in ActivityStack; if that is
        // dead, nothing is shown.
        Activity activity = ActivityStack.getActivity(WoWoActChatRoomAudio.class.getCanonicalName());
        if (ActivityUtils.isActivityDead(activity)) {
            return;
        }

        String targetAccid = object.optString("targetAccid");
        // A match only needs the target string to contain the current account id.
        if (StringHelper.isEmptyOrNull(targetAccid) || !targetAccid.contains(AppParams.getAccid())) {
            return;
        }

        // An earlier visible dialog is dismissed first so only one invite shows.
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }
        inviteDialog = InviteDialog.create(activity);
        inviteDialog.bindData(object);
        inviteDialog.show();
    }

    public void handleUpMikeState(LiveRoomInfo room) {
        String sex = AccountManager.getInstance(AppContext.getContext()).getSex();
        boolean cpOtherAccIdEmpty = StringHelper.isEmptyOrNull(AccountManager.getInstance(AppContext.getContext()).getCpOtherAccId());

        // Nothing is scheduled or cancelled unless the room has a free mic for this sex.
        if (LiveRoomManager.hasFreeMike(room.getId(), sex)) {
            if (TextUtils.equals("1", sex)) {
                if (cpOtherAccIdEmpty) {
                    // The guard time is used only when the config value is "2" and both guard time
                    // and card count are positive; guard time 30 gives 30000 ms. Otherwise the
                    // delay is 10 s.
                    if (TextUtils.equals("2", ConfigManager.getInstance().getString("polling_auto_mic_site", ""))
                            && room.getUpMikeGuardTime() > 0 && room.getUpMikeCardNum() > 0) {
                        handler.sendEmptyMessageDelayed(1, room.getUpMikeGuardTime() * 1000L);
                    } else {
                        handler.sendEmptyMessageDelayed(1, 10 * 1000L);
                    }
                } else {
                    // With a CP partner, sub type 1 cancels polling, 2 schedules it, and any other
                    // type leaves any pending message as is.
                    if (room.getSubLiveType() == 1) {
                        handler.removeMessages(1);
                    } else if(room.getSubLiveType() == 2) {
                        handler.sendEmptyMessageDelayed(1, 10 * 1000L);
                    }
                }
            } else {
                if (TextUtils.equals("0", sex)) {
                    // The result arrives asynchronously. A family group cancels polling; so does a
                    // partner with sub type 1. Every other case schedules a 10 s invite.
                    FamilyGroupApi.hasFamilyGroup(new SingleCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean hasFamilyGroup) {
                            if (hasFamilyGroup) {
                                handler.removeMessages(1);
                            } else if (!cpOtherAccIdEmpty && room.getSubLiveType() == 1) {
                                handler.removeMessages(1);
                            } else {
                                handler.sendEmptyMessageDelayed(1, 10 * 1000L);
                            }
                        }
                    });
                }
            }
        }
    }

    public void stopPolling() {
        // Cancels only the pending invite; a dialog already shown stays open.
        handler.removeMessages(1);
    }

    public void dismissDialog() {
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing.
        inviteDialog = null;
    }
}
