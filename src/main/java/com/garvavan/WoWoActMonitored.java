/*
 * Subclasses elvemex.BaseActivity directly, adding or overriding no members at all.
 */
package com.garvavan;

import elvemex.BaseActivity;

public class WoWoActMonitored extends BaseActivity {
}
