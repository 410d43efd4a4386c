/*
 * Subclasses elvemex.ProfileEditActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.ProfileEditActivity;

public class WoWoActEditUserInfo extends ProfileEditActivity {
}
