package com.garvavan;

import elvemex.QQLoginActivity;

/**
 * Adds no behaviour; all logic is inherited.
 */
public class WoWoActQQLogin extends QQLoginActivity {
}
