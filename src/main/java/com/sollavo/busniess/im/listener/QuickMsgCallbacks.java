/*
 * Groups two listener interfaces. onUpdate carries no data, so whoever handles it fetches the
 * saved list on its own.
 */
package com.sollavo.busniess.im.listener;

import com.sollavo.busniess.im.bean.QuickMsgInfo;

/**
 * The listeners of the quick text and voice pagers: a quick message picked to send, and the saved
 * list changed.
 */
public class QuickMsgCallbacks {

    public interface SendListener {
        void onSend(QuickMsgInfo quickMsgInfo);
    }

    public interface UpdateListener {
        void onUpdate();
    }
}
