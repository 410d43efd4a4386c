/*
 * Subclasses elvemex.QQShareActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.QQShareActivity;

public class WoWoActQQShare extends QQShareActivity {
}
