/*
 * Subclasses elvemex.GameCardEditorActivity unchanged; WoWoActGameCardCreate extends the same
 * base.
 */
package com.garvavan;

import elvemex.GameCardEditorActivity;

public class WoWoActGameCardEdit extends GameCardEditorActivity {
}
