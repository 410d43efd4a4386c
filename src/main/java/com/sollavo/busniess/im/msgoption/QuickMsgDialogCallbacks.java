/*
 * Groups the two single-method listeners that AddQuickTextDialog and QuickMsgEditDialog call after
 * the server confirms a change.
 */
package com.sollavo.busniess.im.msgoption;

import com.sollavo.busniess.im.bean.QuickMsgInfo;

/**
 * What the quick-message dialogs hand back: a quick message added, or one whose remark was edited.
 */
public class QuickMsgDialogCallbacks {

    public interface QuickMsgAddCallback {
        void onAdd(QuickMsgInfo quickMsgInfo);
    }

    public interface QuickMsgEditCallback {
        void onEdit(QuickMsgInfo msgInfo);
    }
}
