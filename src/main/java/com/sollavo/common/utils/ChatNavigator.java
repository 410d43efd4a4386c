/*
 * Builds a JumpInfo from the numeric jump type and the string under "values" in data, then passes
 * it with the message id to JumpRouter.dispatchJump, together with the activity at the top of
 * ActivityStack.
 */
package com.sollavo.common.utils;

import org.json.JSONObject;

import elvemex.ActivityStack;
import elvemex.JumpInfo;
import elvemex.JumpRouter;

/**
 * Where a rich chat notice leads: its jump type with its values (as a banner's jump), dispatched
 * by JumpRouter from the top screen; the message id tells where it came from.
 */
public class ChatNavigator {

    public static void navigate(int jumpType, JSONObject data, String messageId) {
        JumpInfo jumpInfo = new JumpInfo();
        jumpInfo.setJumpType(String.valueOf(jumpType));
        jumpInfo.setValues(data.optString("values"));
        JumpRouter.dispatchJump(ActivityStack.getTopActivity(), jumpInfo, messageId);
    }
}
