/*
 * Subclasses elvemex.NicknameActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.NicknameActivity;

public class WoWoActNickNameEdit extends NicknameActivity {
}
