package com.solrarix.client.lib;

/**
 * The customer chat client's settings that the app sets before starting it: the FileProvider
 * authority it shares files through, its theme colour, and the connect timeout of its downloads.
 */
public class ClientConfig {

    public static String fileProviderAuthority;

    public static int themeColor;

    public static int connectTimeout = 15000;
}
