/*
 * Subclasses the sollavo realnameauth RealNameAuthActivity without adding or overriding any
 * members.
 */
package com.garvavan;

import com.sollavo.busniess.realnameauth.activity.RealNameAuthActivity;

public class WoWoActAppFaceVerifyIncome extends RealNameAuthActivity {
}
