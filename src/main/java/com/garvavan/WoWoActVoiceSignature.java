/*
 * Subclasses elvemex.VoiceSignActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.VoiceSignActivity;

public class WoWoActVoiceSignature extends VoiceSignActivity {
}
