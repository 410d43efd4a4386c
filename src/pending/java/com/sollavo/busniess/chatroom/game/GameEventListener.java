package com.sollavo.busniess.chatroom.game;

public interface GameEventListener {
}
