/*
 * Subclasses elvemex.MyTagActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.MyTagActivity;

public class WoWoActMyTag extends MyTagActivity {
}
