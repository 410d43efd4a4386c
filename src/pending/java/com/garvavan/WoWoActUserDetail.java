package com.garvavan;

import elvemex.UserDetailActivity;

/**
 * Adds no behaviour; all logic is inherited.
 */
public class WoWoActUserDetail extends UserDetailActivity {
}
