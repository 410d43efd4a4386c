/*
 * Subclasses elvemex.ChatActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.ChatActivity;

public class WoWoActSingleChat extends ChatActivity {
}
