/*
 * Gates a once-per-day event with a timestamp stored under "game_tips_time". showIfNeeded posts
 * event 56 on the bus, and markShown writes the timestamp that later showIfNeeded calls compare
 * against. Both act only when getSex() returns "1".
 */
package com.sollavo.busniess.main.dialog;

import com.garvavan.WoWoActChatRoomAudio;

import elvemex.AccountManager;
import elvemex.ActivityTracker;
import elvemex.AppContext;
import elvemex.BaseDialog;
import elvemex.EventBus;
import elvemex.PreferenceStore;
import elvemex.TimeUtils;

public class GameTipsHelper extends BaseDialog {

    protected GameTipsHelper() {
        super(null, 0);
    }

    public static void showIfNeeded() {
        boolean isMale = "1".equals(AccountManager.getInstance(AppContext.getContext()).getSex());

        if (isMale && !AccountManager.getInstance(AppContext.getContext()).isHasCp()
                && !TimeUtils.isToday(PreferenceStore.getLong("game_tips_time", 0L))) {
            EventBus.getDefault().post(56);
        }
    }

    public static void markShown() {
        boolean isMale = "1".equals(AccountManager.getInstance(AppContext.getContext()).getSex());
        if (isMale && ActivityTracker.isActivityRunning(WoWoActChatRoomAudio.class.getCanonicalName())) {
            PreferenceStore.putLong("game_tips_time", System.currentTimeMillis());
        }
    }
}
