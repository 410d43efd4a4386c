package com.sollavo.busniess.chatroom.callback;

/**
 * A seat view as a seats layout hands it out.
 */
public interface SeatItem {
}
