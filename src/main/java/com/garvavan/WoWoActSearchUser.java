/*
 * Subclasses elvemex.UserSearchActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.UserSearchActivity;

public class WoWoActSearchUser extends UserSearchActivity {
}
