/*
 * Subclasses elvemex.RealNameAuthActivity, not the sollavo class of the same name.
 */
package com.garvavan;

import elvemex.RealNameAuthActivity;

public class WoWoActRealNameAuth extends RealNameAuthActivity {
}
