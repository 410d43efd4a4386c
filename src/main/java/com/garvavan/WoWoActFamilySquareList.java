/*
 * Subclasses the sollavo family FamilySquareListActivity without adding or overriding any members.
 */
package com.garvavan;

import com.sollavo.busniess.family.activity.FamilySquareListActivity;

public class WoWoActFamilySquareList extends FamilySquareListActivity {
}
