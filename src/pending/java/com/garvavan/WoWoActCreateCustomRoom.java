package com.garvavan;

import elvemex.CreateCustomRoomActivity;

/**
 * Adds no behaviour; all logic is inherited.
 */
public class WoWoActCreateCustomRoom extends CreateCustomRoomActivity {
}
