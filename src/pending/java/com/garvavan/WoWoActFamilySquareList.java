package com.garvavan;

import elvemex.FamilySquareListActivity;

/**
 * Adds no behaviour; all logic is inherited.
 */
public class WoWoActFamilySquareList extends FamilySquareListActivity {
}
