package com.garvavan;

import elvemex.AppFaceVerifyIncomeActivity;

/**
 * Adds no behaviour; all logic is inherited.
 */
public class WoWoActAppFaceVerifyIncome extends AppFaceVerifyIncomeActivity {
}
