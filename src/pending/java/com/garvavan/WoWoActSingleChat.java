package com.garvavan;

import elvemex.SingleChatActivity;

/**
 * Adds no behaviour; all logic is inherited.
 */
public class WoWoActSingleChat extends SingleChatActivity {
}
