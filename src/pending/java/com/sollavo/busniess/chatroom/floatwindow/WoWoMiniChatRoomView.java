package com.sollavo.busniess.chatroom.floatwindow;

public class WoWoMiniChatRoomView {
}
