/*
 * Subclasses elvemex.FamilySmallGroupChatActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.FamilySmallGroupChatActivity;

public class WoWoActFamilySmallGroupChat extends FamilySmallGroupChatActivity {
}
