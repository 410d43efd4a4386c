/*
 * Constant name tables for the game selection, one for each list of choices; the two rank tables
 * differ in length, with seven and eight names.
 */
package com.sollavo.busniess.userdata.config;

/**
 * The choices of the game selection: the game account kinds, the platforms, and the ranks of
 * each game (1 王者荣耀, 2 和平精英).
 */
public class ConfigAppLogic {
    public static final String[] ACCOUNT_NAMES = {"QQ", "微信"};
    public static final String[] PLATFORM_NAMES = {"安卓", "苹果"};
    public static final String[] WANGZHE_NAMES = {"青铜", "白银", "黄金", "铂金", "钻石", "星耀", "王者"};
    public static final String[] HEPING_NAMES = {"青铜", "白银", "黄金", "铂金", "星钻", "皇冠", "王牌", "战神"};
}
