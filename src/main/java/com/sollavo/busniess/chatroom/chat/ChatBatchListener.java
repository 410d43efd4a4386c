/*
 * Callbacks through which ChatMessageBatcher hands out message groups, single messages and the
 * current delivery mode.
 */
package com.sollavo.busniess.chatroom.chat;

import java.util.List;

import elvemex.MessageInfo;

public interface ChatBatchListener<T extends MessageInfo> {

    void onBatchReady(List<T> batchList);

    void onMessageReady(T message);

    void onBatchMode(boolean batchMode);
}
