/*
 * Subclasses elvemex.BaseWebActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.BaseWebActivity;

public class WoWoActCommonH5 extends BaseWebActivity {
}
