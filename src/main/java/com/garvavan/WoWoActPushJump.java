/*
 * Subclasses elvemex.PushRouterActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.PushRouterActivity;

public class WoWoActPushJump extends PushRouterActivity {
}
