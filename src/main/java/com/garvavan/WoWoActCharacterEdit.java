/*
 * Subclasses elvemex.CharacterEditActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.CharacterEditActivity;

public class WoWoActCharacterEdit extends CharacterEditActivity {
}
