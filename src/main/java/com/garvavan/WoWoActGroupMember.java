/*
 * Subclasses elvemex.GroupMemberSelectActivity unchanged, so it runs under this class name.
 */
package com.garvavan;

import elvemex.GroupMemberSelectActivity;

public class WoWoActGroupMember extends GroupMemberSelectActivity {
}
