/*
 * Subclasses elvemex.GameSelectActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.GameSelectActivity;

public class WoWoActGameSelect extends GameSelectActivity {
}
