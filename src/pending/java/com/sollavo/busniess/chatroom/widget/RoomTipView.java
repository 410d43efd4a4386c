package com.sollavo.busniess.chatroom.widget;

public class RoomTipView {
}
