/*
 * Subclasses elvemex.GroupFamilyChatActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.GroupFamilyChatActivity;

public class WoWoActGroupFamilyChat extends GroupFamilyChatActivity {
}
