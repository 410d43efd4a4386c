/*
 * Subclasses elvemex.LoginActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.LoginActivity;

public class WoWoActLogin extends LoginActivity {
}
