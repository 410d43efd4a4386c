/*
 * Subclasses elvemex.AccountBindActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.AccountBindActivity;

public class WoWoActBindAccount extends AccountBindActivity {
}
