package com.garvavan;

import elvemex.BindAccountActivity;

/**
 * Adds no behaviour; all logic is inherited.
 */
public class WoWoActBindAccount extends BindAccountActivity {
}
