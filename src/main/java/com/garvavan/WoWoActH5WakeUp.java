/*
 * Subclasses elvemex.H5WakeUpActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.H5WakeUpActivity;

public class WoWoActH5WakeUp extends H5WakeUpActivity {
}
