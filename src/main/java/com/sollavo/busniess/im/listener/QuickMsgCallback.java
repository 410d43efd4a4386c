/*
 * Notified when the quick-message list is replaced wholesale or when a range, given by start index
 * and count, changes.
 */
package com.sollavo.busniess.im.listener;

import com.sollavo.busniess.im.bean.QuickMsgInfo;

import java.util.List;

/**
 * 快捷语列表监听器
 */
public interface QuickMsgCallback {
    void onQuickMsgListChanged(List<QuickMsgInfo> msgList);

    void onQuickMsgRangeChanged(int startIndex, int count);
}
