/*
 * Subclasses elvemex.GetuiLunachLiveActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.GetuiLunachLiveActivity;

public class WoWoActGetuiLunachLive extends GetuiLunachLiveActivity {
}
