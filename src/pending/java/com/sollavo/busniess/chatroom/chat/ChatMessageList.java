package com.sollavo.busniess.chatroom.chat;

public class ChatMessageList {
}
