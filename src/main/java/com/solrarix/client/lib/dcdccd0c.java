package com.solrarix.client.lib;

/**
 * The customer chat client's settings that the app sets before starting it: the FileProvider
 * authority it shares files through, its theme colour, and the connect timeout of its downloads.
 */
public class dcdccd0c {

    public static String aad;

    public static int dcddd0accc;

    public static int dd0ddcb_2 = 15000;
}
