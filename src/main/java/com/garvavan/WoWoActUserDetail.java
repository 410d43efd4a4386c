/*
 * Subclasses elvemex.UserProfileActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.UserProfileActivity;

public class WoWoActUserDetail extends UserProfileActivity {
}
