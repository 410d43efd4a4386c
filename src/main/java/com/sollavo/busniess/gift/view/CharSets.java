/*
 * Supplies two fixed character tables, the ten decimal digits and the 52 ASCII letters, lowercase
 * first.
 */
package com.sollavo.busniess.gift.view;

public class CharSets {
    // 数字表
    public static String getDigits() {
        return "0123456789";
    }
    // 字母表
    public static String getLetters() {
        return "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    }
}
