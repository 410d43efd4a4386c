/*
 * Subclasses elvemex.MainActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.MainActivity;

public class WoWoActMain extends MainActivity {
}
