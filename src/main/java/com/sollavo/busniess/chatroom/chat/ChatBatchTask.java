/*
 * Marks a Runnable as a chat batch task; ChatMessageBatcher implements it.
 */
package com.sollavo.busniess.chatroom.chat;

public interface ChatBatchTask extends Runnable {
}
