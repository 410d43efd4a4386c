/*
 * Subclasses elvemex.AuthSuccessActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.AuthSuccessActivity;

public class WoWoActAuthSuccess extends AuthSuccessActivity {
}
