/*
 * Subclasses elvemex.AudioRoomActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.AudioRoomActivity;

public class WoWoActChatRoomAudio extends AudioRoomActivity {
}
