/*
 * Subclasses elvemex.GameCardListActivity2 unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.GameCardListActivity2;

public class WoWoActGameCard extends GameCardListActivity2 {
}
