package com.garvavan;

import elvemex.WelcomeActivity;

/**
 * Adds no behaviour; all logic is inherited.
 */
public class WoWoActWelcome extends WelcomeActivity {
}
