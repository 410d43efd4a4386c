/*
 * Handles notification taps delivered as broadcasts. The "key_st_push" action reopens a chat with
 * the sender named in the extras. The "key_push_getui" action hands its raw push data to
 * PushDispatcher. Each chat tap is reported as hot or cold before any flag is checked, so it is
 * counted even when a flag then stops the chat from opening.
 */
package com.sollavo.busniess.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollavo.common.utils.ChatLauncher;

import elvemex.ActivityStack;
import elvemex.AppParams;
import elvemex.AppStatus;
import elvemex.PushDispatcher;
import elvemex.PushReporter;
import elvemex.PushRouter;

public class CustomPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if ("key_st_push".equals(action)) {
            PushReporter.reportBoot("clk", PushRouter.isAppRunning() ? "hot" : "cold");
            if (AppStatus.skipChatPush) {
                return;
            }
            if (!AppParams.isPushAllowed()) {
                return;
            }

            String toId = intent.getStringExtra("toId");
            String toNickName = intent.getStringExtra("toNickName");
            final Activity activity = ActivityStack.getCurrentActivity();
            // With no current activity the chat tap is dropped, and nothing queues it for later.
            if (activity != null) {
                ChatLauncher.openChat(activity, toId, "", toNickName);
            }
        } else if ("key_push_getui".equals(action)) {
            String dataStr = intent.getStringExtra("key_push_data");
            PushDispatcher.dispatch(context, dataStr, true);
        }
    }
}
