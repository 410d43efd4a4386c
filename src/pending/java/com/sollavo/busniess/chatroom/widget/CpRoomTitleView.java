package com.sollavo.busniess.chatroom.widget;

public class CpRoomTitleView extends RoomTitleView {
}
