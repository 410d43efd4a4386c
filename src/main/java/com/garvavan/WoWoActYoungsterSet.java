/*
 * Subclasses the sollavo youngster YoungsterPasswordActivity without adding or overriding any
 * members.
 */
package com.garvavan;

import com.sollavo.busniess.youngster.YoungsterPasswordActivity;

public class WoWoActYoungsterSet extends YoungsterPasswordActivity {
}
