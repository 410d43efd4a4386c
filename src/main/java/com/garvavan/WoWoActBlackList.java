/*
 * Subclasses elvemex.BlacklistActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.BlacklistActivity;

public class WoWoActBlackList extends BlacklistActivity {
}
