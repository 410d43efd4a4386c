package com.garvavan;

import elvemex.NickNameEditActivity;

/**
 * Adds no behaviour; all logic is inherited.
 */
public class WoWoActNickNameEdit extends NickNameEditActivity {
}
