/*
 * Subclasses elvemex.MyMessageActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.MyMessageActivity;

public class WoWoActGroupAtMeMessage extends MyMessageActivity {
}
