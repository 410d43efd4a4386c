package com.garvavan;

import elvemex.LoginUserDataActivity;

/**
 * Adds no behaviour; all logic is inherited.
 */
public class WoWoActLoginUserData extends LoginUserDataActivity {
}
