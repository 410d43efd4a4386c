package com.garvavan;

import elvemex.GroupMemberActivity;

/**
 * Adds no behaviour; all logic is inherited.
 */
public class WoWoActGroupMember extends GroupMemberActivity {
}
