/*
 * Subclasses elvemex.SmallGroupDetailActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.SmallGroupDetailActivity;

public class WoWoActSmallGroupDetail extends SmallGroupDetailActivity {
}
