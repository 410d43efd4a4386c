/*
 * Subclasses elvemex.ShareInstallWakeUpActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.ShareInstallWakeUpActivity;

public class WoWoActShareInstallWakeUp extends ShareInstallWakeUpActivity {
}
