/*
 * Subclasses elvemex.CreateRoomActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.CreateRoomActivity;

public class WoWoActCreateCustomRoom extends CreateRoomActivity {
}
