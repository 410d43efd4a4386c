/*
 * Routes push events from the long connection into account state, the CP binding store, the event
 * bus and popups. getInstance lazily builds one shared handler. register adds its listener to
 * LongConnectionManager, and no event reaches onMessage until register has run. onMessage switches
 * on the event name. CP relation changes update CpRelationStore and AccountManager and then post
 * event 38. Family punishments may show a toast and post 43. The other events show dialogs or
 * popups over the top activity, queue a float message, or post 121, and connection-state callbacks
 * do nothing.
 */
package elvemex;

import android.app.Activity;
import android.text.TextUtils;

import com.garvavan.WoWoActFamilyDetails;
import com.garvavan.WoWoActFamilySetting;
import com.sollavo.busniess.main.dialog.GameTipsHelper;
import com.sollavo.busniess.main.dialog.GroupInvitePopup;

import org.json.JSONObject;

public class CpRelationHandler {
    /**
     * Created on the first getInstance call; the synchronized getInstance makes concurrent first
     * calls still produce one object.
     */
    private static CpRelationHandler instance;

    /**
     * Private, so getInstance is the only way to obtain the handler.
     */
    private CpRelationHandler() {
    }

    public static synchronized CpRelationHandler getInstance() {
        if (instance == null) {
            instance = new CpRelationHandler();
        }
        return instance;
    }

    /**
     * One listener per handler, and the handler is a singleton, so register always hands over this
     * same object.
     */
    private CpEventListener cpEventListener = new CpEventListener() {
        @Override
        public void onConnecting() {

        }

        @Override
        public void onMessage(JSONObject eventContentJson, String eventName) {
            // eventName must not be null, because a switch on a null String throws
            // NullPointerException. Names that match no case are ignored.
            switch (eventName) {
                //CP变更通知 CP_RELATION_CHANGE
                case "CP_RELATION_CHANGE":
                    // Every CP_RELATION_CHANGE branch needs the payload, so a null payload drops
                    // the event. optString returns "" for missing keys, so fromCode and toCode are
                    // never null.
                    if (eventContentJson != null) {
                        String fromCode = eventContentJson.optString("fromInviteCode");
                        String toCode = eventContentJson.optString("toInviteCode");
                        // The type field picks the branch: "1" binds, "2" updates the level and
                        // partner profile, "3" removes a binding; any other value does nothing.
                        if (TextUtils.equals("1", eventContentJson.optString("type"))) {
                            //1绑定CP
                            if (TextUtils.equals(fromCode, AppParams.getInviteCode())) {
                                // The other party is whichever side is not the current user. With
                                // from = own code "A" and to = "B", fromCode becomes "B". When the
                                // user is the receiver, fromCode already names the other party.
                                fromCode = toCode;
                            }
                            // An empty code (for example, the user sent the event and toInviteCode
                            // was missing) binds nothing and posts nothing, yet the tips helper
                            // below still runs.
                            if (!TextUtils.isEmpty(fromCode)) {
                                CpRelationStore.bindCode(fromCode);
                                EventBus.getDefault().post(38);
                            }
                            // Runs for every type "1" event, whether or not a code was bound.
                            GameTipsHelper.showIfNeeded();
                        } else if (TextUtils.equals("2", eventContentJson.optString("type"))) {
                            // The cute-sister flag is cleared and hasCp set before the level
                            // check, so both happen even when cpLevel is 0.
                            if (AccountManager.getInstance(AppContext.getContext()).isCuteSisterTag()) {
                                AccountManager.getInstance(AppContext.getContext()).setCuteSisterTag(false);
                            }
                            AccountManager.getInstance(AppContext.getContext()).setHasCp(true);
                            // optInt gives 0 when the key is missing or not numeric, and 0 or less
                            // skips the whole profile update.
                            int cpLevel = eventContentJson.optInt("cpLevel");
                            if (cpLevel > 0) {
                                String cpNick = "";
                                String cpAccId = "";
                                String cpHeadImg = "";
                                // Same side choice as type "1": when the user sent the event, the
                                // other party's data is in the to* fields and the level is stored
                                // under toCode. With fromCode = own code and cpLevel 3, this calls
                                // bindCpLevel(toCode, "3").
                                if (TextUtils.equals(fromCode, AppParams.getInviteCode())) {
                                    cpNick = eventContentJson.optString("toNickname");
                                    cpAccId = eventContentJson.optString("toAccid");
                                    cpHeadImg = eventContentJson.optString("toHeadImage");
                                    CpRelationStore.bindCpLevel(toCode, "" + cpLevel);
                                } else {
                                    cpNick = eventContentJson.optString("fromNickname");
                                    cpAccId = eventContentJson.optString("fromAccid");
                                    cpHeadImg = eventContentJson.optString("fromHeadImage");
                                    CpRelationStore.bindCpLevel(fromCode, "" + cpLevel);
                                }
                                // The profile fields are written only from this branch, after the
                                // side has been chosen.
                                AccountManager.getInstance(AppContext.getContext()).setCpNick(cpNick);
                                AccountManager.getInstance(AppContext.getContext()).setCpLevel(cpLevel);
                                AccountManager.getInstance(AppContext.getContext()).setCpOtherAccId(cpAccId);
                                AccountManager.getInstance(AppContext.getContext()).setCpOtherHeadImg(cpHeadImg);
                                // Posted only when cpLevel > 0; a zero-level event changes the
                                // flags silently.
                                EventBus.getDefault().post(38);
                            }

                        } else if (TextUtils.equals("3", eventContentJson.optString("type"))) {
                            // Removes the other party's code, chosen the same way as in the other
                            // branches: toCode when the user sent the event, fromCode otherwise.
                            if (TextUtils.equals(fromCode, AppParams.getInviteCode())) {
                                CpRelationStore.unbindCode(toCode);
                            } else {
                                CpRelationStore.unbindCode(fromCode);
                            }
                            //3删除CP
                            if (!CpRelationStore.isBound()) {
                                // The account CP fields are reset only when
                                // CpRelationStore.isBound() reports false after the unbind above,
                                // so this check must stay after the unbind.
                                AccountManager.getInstance(AppContext.getContext()).setHasCp(false);
                                AccountManager.getInstance(AppContext.getContext()).setCpNick("");
                                AccountManager.getInstance(AppContext.getContext()).setCpOtherAccId("");
                                AccountManager.getInstance(AppContext.getContext()).setCpOtherHeadImg("");//CP字段清空
                                AccountManager.getInstance(AppContext.getContext()).setCpLevel(0);
                            }
                            // Posted for every type "3" event, whether or not the account fields
                            // were cleared.
                            EventBus.getDefault().post(38);
                        }

                    }
                    break;
                case "FAMILY_PUNISH":
                    //家族处罚通知
                    if (eventContentJson != null) {
                        // Missing keys come back as "", so the comparisons below never see null.
                        String punishType = eventContentJson.optString("punishType");
                        String toAccid = eventContentJson.optString("toAccid");
                        String toastMsg = eventContentJson.optString("toastMsg");
                        String groupId = eventContentJson.optString("groupId");
                        // Acts only when the punished account is the current user; any other
                        // account's punishment is ignored.
                        if (TextUtils.equals(AccountManager.getInstance(AppContext.getContext()).getAccid(), toAccid)) {
                            Activity topActivity = ActivityTracker.getTopActivity();
                            // The toast appears only on the group chat or family detail and
                            // setting screens, but the punishType check below runs on any screen.
                            if (topActivity instanceof GroupChatActivity || topActivity instanceof WoWoActFamilyDetails
                                    || topActivity instanceof WoWoActFamilySetting) {
                                ToastUtils.show(toastMsg);
                            }
                            // punishType "1" posts 43 with the groupId, even when no toast was
                            // shown.
                            if (TextUtils.equals(punishType, "1")) {
                                EventBus.getDefault().post(43, groupId);
                            }
                        }
                    }
                    break;

                case "CP_POOL_TASK_COMPLETE":
                    //CP池任务完成通知
                    if (eventContentJson != null) {
                        String message = eventContentJson.optString("message");
                        String message2 = eventContentJson.optString("message2");
                        // Both texts are required; if either is empty, nothing is shown.
                        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(message2)) {
                            Activity topActivity = ActivityTracker.getTopActivity();
                            if (topActivity != null) {
                                // Shown over whatever activity is on top; with no tracked
                                // activity, the event is dropped.
                                PoolTaskNotifier.instance.with(topActivity)
                                        .showTaskComplete(message, message2);
                            }
                        }
                    }
                    break;

                case "FLOAT_MESSAGE":
                    // The payload is queued unchanged, even when it is null.
                    FloatMessageManager.getInstance().enqueue(eventContentJson);
                    break;

                case "USER_GET_REWARD_DIALOG":
                    // The payload is not checked for null here; the factory receives it as it is.
                    Activity rewardActivity = ActivityTracker.getTopActivity();
                    if (rewardActivity != null) {
                        RewardDialogFactory.create(rewardActivity, eventContentJson).show();
                    }
                    break;

                case "CP_SMASHING_EGG":
                    // A variable declared directly under a case is in scope for the rest of the
                    // switch block. That is why this case and the reward case use different names,
                    // and a new case declaring one at this level needs a fresh name.
                    Activity topActivity = ActivityTracker.getTopActivity();
                    if (topActivity != null) {
                        new GroupInvitePopup(topActivity).bindData(eventContentJson);
                    }
                    break;

                case "cancelMakeMoneyInfo":
                    // No payload is read; only event 121 is posted.
                    EventBus.getDefault().post(121);
                    break;
            }
        }

        @Override
        public void onNotConnected() {

        }
    };

    /**
     * getInstance alone does not subscribe; onMessage sees no events until this has run.
     */
    public synchronized void register() {
        LongConnectionManager.getInstance().addMessageListener(cpEventListener);
    }

}
