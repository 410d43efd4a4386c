package com.garvavan;

import elvemex.GameCardEditActivity;

/**
 * Adds no behaviour; all logic is inherited.
 */
public class WoWoActGameCardCreate extends GameCardEditActivity {
}
