/*
 * Subclasses elvemex.AdSplashActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.AdSplashActivity;

public class WoWoActWelcome extends AdSplashActivity {
}
