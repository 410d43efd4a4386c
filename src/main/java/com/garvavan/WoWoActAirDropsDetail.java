/*
 * Subclasses elvemex.AirdropDetailActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.AirdropDetailActivity;

public class WoWoActAirDropsDetail extends AirdropDetailActivity {
}
