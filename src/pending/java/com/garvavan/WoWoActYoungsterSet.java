package com.garvavan;

import com.sollavo.busniess.youngster.YoungsterSetActivity;

/**
 * Adds no behaviour; all logic is inherited.
 */
public class WoWoActYoungsterSet extends YoungsterSetActivity {
}
