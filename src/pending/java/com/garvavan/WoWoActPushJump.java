package com.garvavan;

import elvemex.PushJumpActivity;

/**
 * Adds no behaviour; all logic is inherited.
 */
public class WoWoActPushJump extends PushJumpActivity {
}
