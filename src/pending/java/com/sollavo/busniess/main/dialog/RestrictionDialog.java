package com.sollavo.busniess.main.dialog;

public class RestrictionDialog {
}
