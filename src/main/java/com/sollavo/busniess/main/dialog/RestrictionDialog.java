/*
 * Checks whether the logged-in account is in juvenile mode. If so, it shows a toast and reports
 * that the calling action must stop; callers must test the result and return when it is true.
 */
package com.sollavo.busniess.main.dialog;

import elvemex.AccountManager;
import elvemex.AppContext;
import elvemex.ToastUtils;

/**
 * Stops what a restricted account may not do in a room (chatting, going up on a seat): an account
 * in youngster mode is told so and the action is dropped.
 */
public class RestrictionDialog {

    /**
     * True, after telling the user, when the action must not go on.
     */
    public static boolean checkRestricted() {
        // The account is looked up through the application context on every call, so the result
        // follows the current account state.
        if (AccountManager.getInstance(AppContext.getContext()).isJuvenile()) {
            ToastUtils.show("\u9752\u5c11\u5e74\u6a21\u5f0f\u4e0b\u65e0\u6cd5\u4f7f\u7528\u8be5\u529f\u80fd");
            return true;
        }
        return false;
    }
}
