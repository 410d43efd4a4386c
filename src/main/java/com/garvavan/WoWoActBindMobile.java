/*
 * Subclasses elvemex.BindMobileActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.BindMobileActivity;

public class WoWoActBindMobile extends BindMobileActivity {
}
