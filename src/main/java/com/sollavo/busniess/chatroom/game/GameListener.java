/*
 * Callbacks reporting game status, round, result and message updates.
 */
package com.sollavo.busniess.chatroom.game;

public interface GameListener {
    void onStatusChange(int status);

    void onRoundChange(int round);

    void onResult(String resultType, String resultMap);

    void onMessage(String message);
}
