package com.beinasong;

/**
 * Stand-in for the Beinasong security SDK's decryption of the text that the long connection
 * receives (ConnectionManager.decodeMessage). The stand-in server sends its text as plain JSON,
 * so the text passes through unchanged.
 */
public final class Beinasong {

    private Beinasong() {
    }

    public static String dr(String text) {
        return text;
    }
}
