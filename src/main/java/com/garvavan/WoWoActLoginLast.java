/*
 * Subclasses elvemex.LoginLastActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.LoginLastActivity;

public class WoWoActLoginLast extends LoginLastActivity {
}
