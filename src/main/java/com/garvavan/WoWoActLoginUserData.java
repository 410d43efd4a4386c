/*
 * Subclasses elvemex.RegisterActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.RegisterActivity;

public class WoWoActLoginUserData extends RegisterActivity {
}
